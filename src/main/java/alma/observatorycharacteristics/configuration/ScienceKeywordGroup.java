package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for ScienceKeywordGroup complex type: the science keywords of one group; a keyword's full code is the
 * group followed by the keyword's own code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywordGroup", namespace = "OTConfiguration", propOrder = {
    "keyword"
})
@Getter
@Setter
public class ScienceKeywordGroup {

    // Initialised here, so getKeyword() gives an empty list rather than null for a group without
    // keywords, unless setKeyword(null) was called. Group "A" with keyword code "01" gives the
    // full code "A01".
    @XmlElement(name = "Keyword", namespace = "OTConfiguration", required = true)
    protected List<ScienceKeywords> keyword = new ArrayList<>();
    @XmlAttribute(name = "group", required = true)
    protected String group;

}
