/*
 * Models a target observed with one pointing: a field whose pattern type is POINT and whose
 * pointing count is fixed at one.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SinglePointT;
import alma.obsprep.bo.schedblock.FieldPattern;

/** A single pointing of a target. */
public class SinglePoint extends Field {

	public SinglePoint(SinglePointT element) {
		super(element);
	}

	/**
	 * Wraps a fresh element, then runs initAsNew before use.
	 */
	public static SinglePoint createSinglePoint() {
		SinglePoint p = new SinglePoint(new SinglePointT());
		p.initAsNew();
		return p;
	}

	@Override
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return FieldPattern.FieldPatternType.POINT;
	}

	@Override
	public int getNumberOfPointings() {
		return 1;
	}
}
