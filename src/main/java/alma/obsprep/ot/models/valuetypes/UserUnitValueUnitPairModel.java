package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.FieldID;

/**
 * Model of a value in user units (UserAngle, UserFrequency, UserSensitivity), some of which need
 * more than the unit to convert (hours, fractions of the main beam, kelvin). When a unit cannot be
 * converted to, the number is kept and only the unit changes.
 */
public class UserUnitValueUnitPairModel extends ValueUnitPairModel {

	public UserUnitValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document, valueFID, unitFID);
	}

	@Override
	protected void changeUnit(ValueUnitPair pair, String unit) {
		try {
			pair.convertToUnit(unit);
		} catch (IllegalStateException | IllegalArgumentException e) {
			pair.setUnit(unit);
		}
	}
}
