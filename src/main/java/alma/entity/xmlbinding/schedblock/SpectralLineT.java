/*
 * One spectral line of a window: a rest frequency, a transition string and a splatalogId string.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Frequency;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SpectralLineT {
	protected Frequency restFrequency = Frequency.createFrequency();
	protected String transition;
	protected String splatalogId;
}
