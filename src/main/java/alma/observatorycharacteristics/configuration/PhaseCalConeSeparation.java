package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for PhaseCalConeSeparation complex type: for a receiver band, the radius of the cone searched around a target
 * for its phase calibrator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhaseCalConeSeparation", namespace = "OTConfiguration", propOrder = {
    "separation"
})
@Getter
@Setter
public class PhaseCalConeSeparation {

    @XmlElement(name = "Separation", namespace = "OTConfiguration", required = true)
    protected Angle separation;
    // This is a plain band number, not a ValidBandTag. Being a primitive int, it reads 0 when
    // never set.
    @XmlAttribute(name = "receiverBand", required = true)
    protected int receiverBand;

}
