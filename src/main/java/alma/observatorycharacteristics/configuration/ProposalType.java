package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for ProposalType complex type: a kind of proposal with the letter code that ends its project codes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalType", namespace = "OTConfiguration")
@Getter
@Setter
public class ProposalType {

    /**
     * There is no element content: both fields come from attributes, so the XmlType declares no
     * propOrder.
     */
    @XmlAttribute(name = "code", required = true)
    protected String code;
    @XmlAttribute(name = "description", required = true)
    protected String description;

}
