package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The data processing wishes of an obs unit set. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class DataProcessingParametersT {
}
