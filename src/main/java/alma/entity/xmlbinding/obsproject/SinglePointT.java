package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A single pointing. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SinglePointT extends FieldT {
}
