package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for FrequencyList complex type: an ordered list of frequencies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrequencyList", namespace = "OTConfiguration", propOrder = {
    "frequency"
})
public class FrequencyList {

    // Keeps document order. It is null until first read through the getter.
    @XmlElement(name = "Frequency", namespace = "OTConfiguration")
    protected List<FrequencyList.Frequency> frequency;

    /** The live list, created on first access. */
    public List<FrequencyList.Frequency> getFrequency() {
        // The getter never returns null. There is no setter, so changes go through the returned
        // live list.
        if (frequency == null) {
            frequency = new ArrayList<FrequencyList.Frequency>();
        }
        return this.frequency;
    }

    /** One frequency of the list: a value with its unit. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    @Getter
    @Setter
    public static class Frequency {

        // The same shape as the top-level Frequency type, but a separate nested class, so the two
        // are not interchangeable.
        @XmlValue
        protected double value;
        @XmlAttribute(name = "unit", required = true)
        protected FrequencyUnits unit;

    }

}
