package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.valuetypes.Speed;

/**
 * Accepts a velocity whose size is below the speed of light, in the unit the velocity editor shows.
 */
public class VelocityVerifier extends Verifier {

	private static final double SPEED_OF_LIGHT_KM_S = 299792.458;

	public VelocityVerifier(Editor editor) {
		super(editor);
	}

	@Override
	protected boolean isAcceptable(String text) {
		double v;
		try {
			v = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return false;
		}
		// Without a VelocityEditor or a selected unit, the number is taken as already in km/s.
		Object unit = editor instanceof VelocityEditor ? ((VelocityEditor) editor).getUnits().getSelectedItem() : null;
		try {
			if (unit != null) {
				v = Speed.createSpeed(v, unit.toString()).getContentInUnits(Speed.UNIT_KM_S);
			}
		} catch (IllegalArgumentException e) {
			// a unit that is no speed (e.g. a redshift) has no speed limit here
			return Double.isFinite(v);
		}
		// The limit is strict, so exactly 299792.458 km/s fails. NaN and infinity fail here too,
		// because their comparison is false.
		return Math.abs(v) < SPEED_OF_LIGHT_KM_S;
	}
}
