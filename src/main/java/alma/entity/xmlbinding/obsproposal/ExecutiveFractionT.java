/*
 * One named share of charged time; value is a plain double, read as 0.0 if absent.
 */
package alma.entity.xmlbinding.obsproposal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ExecutiveFractionT {
	protected String name;
	protected double value;
}
