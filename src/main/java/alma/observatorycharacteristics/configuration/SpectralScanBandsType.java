/*
 * Binds the list of receiver bands offering spectral scans, each with a required integer band and
 * an optional total-power flag. getSpectralScanBand never returns null, so callers can iterate
 * over it or add to it directly.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpectralScanBandsType complex type: the receiver bands in which spectral scans
 * are offered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectralScanBandsType", namespace = "OTConfiguration", propOrder = {
    "spectralScanBand"
})
public class SpectralScanBandsType {

    @XmlElement(name = "SpectralScanBand", namespace = "OTConfiguration", required = true)
    protected List<SpectralScanBandsType.SpectralScanBand> spectralScanBand;

    /** The live list, created on first access. */
    public List<SpectralScanBandsType.SpectralScanBand> getSpectralScanBand() {
        if (spectralScanBand == null) {
            spectralScanBand = new ArrayList<SpectralScanBandsType.SpectralScanBand>();
        }
        return this.spectralScanBand;
    }

    /** A band offering spectral scans; isTPSpectralScanAllowed tells whether total power may scan too. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SpectralScanBand {

        /**
         * A primitive int, so an entry built in code reads as band 0 until setBand is called.
         */
        @XmlAttribute(name = "band", required = true)
        protected int band;
        /**
         * Kept as a Boolean so that the field can hold null when the attribute is not given.
         */
        @XmlAttribute(name = "isTPSpectralScanAllowed")
        protected Boolean isTPSpectralScanAllowed;

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

        /**
         * Collapses null to false: an absent attribute and "false" both give false, and only an
         * explicit true gives true.
         */
        public boolean isIsTPSpectralScanAllowed() {
            return isTPSpectralScanAllowed != null && isTPSpectralScanAllowed;
        }

        public void setIsTPSpectralScanAllowed(Boolean value) {
            this.isTPSpectralScanAllowed = value;
        }

    }

}
