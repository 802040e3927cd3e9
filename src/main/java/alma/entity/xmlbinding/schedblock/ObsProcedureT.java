/*
 * Holds the observing procedure script, which defaults to an empty string rather than null.
 */
package alma.entity.xmlbinding.schedblock;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsProcedureT {
	protected String obsProcScript = "";
}
