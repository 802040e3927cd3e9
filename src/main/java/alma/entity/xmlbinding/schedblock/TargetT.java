/*
 * Joins a field source, a spectral spec and any number of observing parameters, each named by a
 * reference string rather than held directly.
 */
package alma.entity.xmlbinding.schedblock;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class TargetT {
	protected String entityPartId;
	protected String name;
	protected String fieldSourceRef;
	protected String spectralSpecRef;
	protected List<String> observingParametersRef = new ArrayList<>();
}
