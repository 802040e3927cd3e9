/*
 * A science target: adds type, index, mosaic and solar mapping choices, its fields and expected
 * properties to the shared source data.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A science target of a science goal with its fields and expected properties. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class TargetParametersT extends AbstractTargetParametersT {
	protected String type;
	protected int index;
	protected boolean isMosaic;
	protected String solarMapping;
	protected Angle solarMappingDiameter = Angle.createAngle();
	/**
	 * Typed with the abstract FieldT, so single points and rectangles can be mixed in the list;
	 * starts empty.
	 */
	protected List<FieldT> field = new ArrayList<>();
	protected ExpectedPropertiesT expectedProperties;
	protected Frequency representativeFrequency;
}
