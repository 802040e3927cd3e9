package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A technical justification of a science goal, keyed by its subject. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class TechnicalJustificationT {
	/**
	 * Nothing here keeps keys unique within a goal's list.
	 */
	protected String justificationKey;
	protected String justificationText;
}
