/*
 * Describes one correlator timing entry of the schedule-block timing XML, as bound by JAXB from
 * child elements and attributes. It holds three required durations, a timing index, the correlator
 * and division mode, and several optional yes/no attributes. The reader loads a list of these,
 * checks that no two share the same attributes, and the expert then picks the single entry
 * matching a requested configuration.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB binds through the annotated fields and ignores the getters, so the
 * null-to-false mapping in some getters does not affect what is read or written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CorrelatorTimings", namespace = "http://www.example.org/TimingParameters/", propOrder = {
    "dumpDuration",
    "integrationDuration",
    "channelAverageDuration"
})
public class CorrelatorTimings {

    // The three duration elements are required and must appear in the order set by propOrder:
    // dump, integration, channel average.
    @XmlElement(required = true)
    protected Time dumpDuration;
    @XmlElement(required = true)
    protected Time integrationDuration;
    @XmlElement(required = true)
    protected Time channelAverageDuration;
    // Optional attributes are kept as Boolean wrappers so an absent attribute stays null; the
    // reader's duplicate check hashes these raw fields, so absent and explicit false count as
    // different.
    @XmlAttribute(name = "isWalshEnabled")
    protected Boolean isWalshEnabled;
    @XmlAttribute(name = "timingIndex", required = true)
    protected String timingIndex;
    @XmlAttribute(name = "divisionMode", required = true)
    protected DivisionModeType divisionMode;
    @XmlAttribute(name = "isSingleContinuumFDM")
    protected Boolean isSingleContinuumFDM;
    @XmlAttribute(name = "isFullPolarization")
    protected Boolean isFullPolarization;
    @XmlAttribute(name = "isVLBI")
    protected Boolean isVLBI;
    @XmlAttribute(name = "correlator", required = true)
    protected CorrelatorType correlator;
    @XmlAttribute(name = "isHighDataRate")
    protected Boolean isHighDataRate;
    @XmlAttribute(name = "isLongBaseline")
    protected Boolean isLongBaseline;

    public Time getDumpDuration() {
        return dumpDuration;
    }

    public void setDumpDuration(Time value) {
        this.dumpDuration = value;
    }

    public Time getIntegrationDuration() {
        return integrationDuration;
    }

    public void setIntegrationDuration(Time value) {
        this.integrationDuration = value;
    }

    public Time getChannelAverageDuration() {
        return channelAverageDuration;
    }

    public void setChannelAverageDuration(Time value) {
        this.channelAverageDuration = value;
    }

    // An absent attribute reads as false here, so a filter asking for false matches entries that
    // omit the attribute.
    public boolean isIsWalshEnabled() {
        if (isWalshEnabled == null) {
            return false;
        } else {
            return isWalshEnabled;
        }
    }

    public void setIsWalshEnabled(Boolean value) {
        this.isWalshEnabled = value;
    }

    public String getTimingIndex() {
        return timingIndex;
    }

    public void setTimingIndex(String value) {
        this.timingIndex = value;
    }

    public DivisionModeType getDivisionMode() {
        return divisionMode;
    }

    public void setDivisionMode(DivisionModeType value) {
        this.divisionMode = value;
    }

    public boolean isIsSingleContinuumFDM() {
        if (isSingleContinuumFDM == null) {
            return false;
        } else {
            return isSingleContinuumFDM;
        }
    }

    public void setIsSingleContinuumFDM(Boolean value) {
        this.isSingleContinuumFDM = value;
    }

    // Unlike the Walsh, continuum, VLBI and long-baseline getters, this returns the raw wrapper,
    // so an absent attribute yields null and the expert's filter for either true or false leaves
    // that entry out.
    public Boolean isIsFullPolarization() {
        return isFullPolarization;
    }

    public void setIsFullPolarization(Boolean value) {
        this.isFullPolarization = value;
    }

    public boolean isIsVLBI() {
        if (isVLBI == null) {
            return false;
        } else {
            return isVLBI;
        }
    }

    public void setIsVLBI(Boolean value) {
        this.isVLBI = value;
    }

    public CorrelatorType getCorrelator() {
        return correlator;
    }

    public void setCorrelator(CorrelatorType value) {
        this.correlator = value;
    }

    // Returns null when the attribute is absent, with the same filtering result as the
    // full-polarization getter.
    public Boolean isIsHighDataRate() {
        return isHighDataRate;
    }

    public void setIsHighDataRate(Boolean value) {
        this.isHighDataRate = value;
    }

    public boolean isIsLongBaseline() {
        if (isLongBaseline == null) {
            return false;
        } else {
            return isLongBaseline;
        }
    }

    public void setIsLongBaseline(Boolean value) {
        this.isLongBaseline = value;
    }
}
