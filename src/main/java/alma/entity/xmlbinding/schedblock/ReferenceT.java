/*
 * A reference position for a field source: coordinates with their own integration time, cycle time
 * and sub-scan duration, each starting from a factory value.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ReferenceT {
	protected SkyCoordinates referenceCoordinates = SkyCoordinates.createSkyCoordinates();
	protected Time integrationTime = Time.createTime();
	protected Time cycleTime = Time.createTime();
	protected Time subScanDuration = Time.createTime();
}
