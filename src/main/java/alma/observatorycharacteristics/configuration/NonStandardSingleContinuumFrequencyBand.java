/*
 * Binds a list of per-band entries, each pairing a first LO frequency and a list of spectral
 * window frequencies with an integer band attribute. With field access, JAXB fills the fields
 * directly while unmarshalling, so the getters and setters return exactly what the file held. A
 * file without any FrequencyBands element leaves the list field null, which getFrequencyBands
 * turns into an empty list.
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
 * <p>Java class for NonStandardSingleContinuumFrequencyBand complex type: per receiver band, the
 * first LO frequency of a single continuum setup away from the standard one, and the centre
 * frequencies of its spectral windows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonStandardSingleContinuumFrequencyBand", namespace = "OTConfiguration", propOrder = {
    "frequencyBands"
})
public class NonStandardSingleContinuumFrequencyBand {

    @XmlElement(name = "FrequencyBands", namespace = "OTConfiguration")
    protected List<NonStandardSingleContinuumFrequencyBand.FrequencyBands> frequencyBands;

    /** The live list, created on first access. */
    public List<NonStandardSingleContinuumFrequencyBand.FrequencyBands> getFrequencyBands() {
        if (frequencyBands == null) {
            frequencyBands = new ArrayList<NonStandardSingleContinuumFrequencyBand.FrequencyBands>();
        }
        return this.frequencyBands;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "lo1Frequency",
        "spwFrequency"
    })
    public static class FrequencyBands {

        // LO1Frequency and SPWFrequency appear in this order inside each entry, as propOrder lists
        // them. Both are marked required, yet the getters still return null for an entry built in
        // code whose setters were never called.
        @XmlElement(name = "LO1Frequency", namespace = "OTConfiguration", required = true)
        protected Frequency lo1Frequency;
        @XmlElement(name = "SPWFrequency", namespace = "OTConfiguration", required = true)
        protected FrequencyList spwFrequency;
        // The band is a primitive int, so an entry whose band was never set reads as 0 rather than
        // null.
        @XmlAttribute(name = "band", required = true)
        protected int band;

        public Frequency getLO1Frequency() {
            return lo1Frequency;
        }

        public void setLO1Frequency(Frequency value) {
            this.lo1Frequency = value;
        }

        public FrequencyList getSPWFrequency() {
            return spwFrequency;
        }

        public void setSPWFrequency(FrequencyList value) {
            this.spwFrequency = value;
        }

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

    }

}
