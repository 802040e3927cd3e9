/*
 * A pointing pattern as a list of phase-centre coordinates that starts empty, plus flags for a
 * mosaic and for being derived from a rectangle, both false by default.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.SkyCoordinates;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class PointingPatternT extends FieldPatternT {
	protected List<SkyCoordinates> phaseCenterCoordinates = new ArrayList<>();
	protected boolean mosaic;
	protected boolean derivedFromRectangle;
}
