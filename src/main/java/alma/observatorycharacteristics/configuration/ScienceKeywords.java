package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for ScienceKeywords complex type: a science keyword with its code within its group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywords", namespace = "OTConfiguration")
@Getter
@Setter
public class ScienceKeywords {

    @XmlAttribute(name = "keyword", required = true)
    protected String keyword;
    /**
     * This code is only the part within its group. Prefix ScienceKeywordGroup's group to get the
     * full code.
     */
    @XmlAttribute(name = "code", required = true)
    protected String code;

}
