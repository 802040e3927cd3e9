package alma.obsprep.util;

import alma.valuetypes.Angle;

/**
 * A range of angles, such as the angular resolutions an array can give.
 */
public class AngleRange extends VupRange<Angle> {

	public AngleRange(Angle a, Angle b) {
		super(a, b);
	}
}
