package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for SplatalogLine complex type: a spectral line of the line catalogue: its name and rest frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SplatalogLine", namespace = "OTConfiguration", propOrder = {
    "restFrequency"
})
@Getter
@Setter
public class SplatalogLine {

    // The frequency carries its own unit, so two lines may hold the same frequency as 230.538 GHz
    // and as 230538 MHz.
    @XmlElement(name = "RestFrequency", namespace = "OTConfiguration", required = true)
    protected Frequency restFrequency;
    @XmlAttribute(name = "name", required = true)
    protected String name;

}
