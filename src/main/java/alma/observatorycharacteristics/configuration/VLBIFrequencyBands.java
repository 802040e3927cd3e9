/*
 * Binds the per-band VLBI setups. Each entry carries its band as an attribute and three required
 * child elements, in propOrder sequence: the LO frequency, the spectral window frequency list and
 * the phasing calibrator search radius. The outer list is created empty on first access when the
 * file has no entries, and callers read entries by iterating it and matching getBand.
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
 * <p>Java class for VLBIFrequencyBands complex type: per receiver band offered for VLBI, the first LO
 * frequency, the centre frequencies of the spectral windows and the search radius for passive
 * phasing calibrators.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VLBIFrequencyBands", namespace = "OTConfiguration", propOrder = {
    "vlbiBands"
})
public class VLBIFrequencyBands {

    @XmlElement(name = "VLBIBands", namespace = "OTConfiguration", required = true)
    protected List<VLBIFrequencyBands.VLBIBands> vlbiBands;

    /** The live list, created on first access. */
    public List<VLBIFrequencyBands.VLBIBands> getVLBIBands() {
        if (vlbiBands == null) {
            vlbiBands = new ArrayList<VLBIFrequencyBands.VLBIBands>();
        }
        return this.vlbiBands;
    }

    // The type name is empty, so this is an anonymous type that exists only inside
    // VLBIFrequencyBands and cannot be referenced elsewhere in the schema.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "lo1Frequency",
        "spwFrequency",
        "passivePhaseCalibratorSearchRadius"
    })
    public static class VLBIBands {

        @XmlElement(name = "LO1Frequency", namespace = "OTConfiguration", required = true)
        protected Frequency lo1Frequency;
        @XmlElement(name = "SPWFrequency", namespace = "OTConfiguration", required = true)
        protected FrequencyList spwFrequency;
        // This element is marked required, yet getPassivePhaseCalibratorSearchRadius returns null
        // for an entry built in code without the setter.
        @XmlElement(name = "PassivePhaseCalibratorSearchRadius", namespace = "OTConfiguration", required = true)
        protected Angle passivePhaseCalibratorSearchRadius;
        // A primitive int, so an entry whose band was never set reports band 0.
        @XmlAttribute(name = "band", required = true)
        protected int band;

        // The getters return the stored objects, not copies, and the setters store what they are
        // given, null included.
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

        public Angle getPassivePhaseCalibratorSearchRadius() {
            return passivePhaseCalibratorSearchRadius;
        }

        public void setPassivePhaseCalibratorSearchRadius(Angle value) {
            this.passivePhaseCalibratorSearchRadius = value;
        }

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

    }

}
