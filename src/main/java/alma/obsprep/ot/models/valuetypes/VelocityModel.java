/*
 * Binds a Velocity document to five editor fields: publish pushes the centre speed's unit and
 * rounded content, the reference system, the Doppler convention and the redshift, and update
 * writes one edited field back and republishes the fields that follow from it. Value edits and
 * convention changes republish the redshift, a unit change converts the speed and republishes its
 * content, and an entered redshift replaces the centre speed's content. Fields are matched by
 * identity, so the editor must hand back the same FieldID objects given to the constructor.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.List;

/**
 * Model of a Velocity: centre velocity value and unit, reference system, Doppler convention and
 * the redshift that follows from them. A redshift entered sets the centre velocity.
 */
public class VelocityModel extends Model {

	private final FieldID valueFID;
	private final FieldID unitFID;
	private final FieldID referenceSystemFID;
	private final FieldID dopplerCalcTypeFID;
	private final FieldID redshiftFID;

	public VelocityModel(Object document, FieldID valueFID, FieldID unitFID, FieldID referenceSystemFID,
			FieldID dopplerCalcTypeFID, FieldID redshiftFID) {
		super(document);
		this.valueFID = valueFID;
		this.unitFID = unitFID;
		this.referenceSystemFID = referenceSystemFID;
		this.dopplerCalcTypeFID = dopplerCalcTypeFID;
		this.redshiftFID = redshiftFID;
	}

	public FieldID getCenterVelocityValueFID() {
		return valueFID;
	}

	public FieldID getCenterVelocityUnitFID() {
		return unitFID;
	}

	public FieldID getReferenceSystemFID() {
		return referenceSystemFID;
	}

	public FieldID getDopplerCalcTypeFID() {
		return dopplerCalcTypeFID;
	}

	public FieldID getRedshiftFID() {
		return redshiftFID;
	}

	public Velocity getVelocity() {
		return (Velocity) document;
	}

	/**
	 * The centre velocity is a Speed, so the units offered are those configured for Speed,
	 * whatever the document's class.
	 */
	public UnitList unitMap() {
		return new UnitList(Speed.class);
	}

	public List<String> getKnownReferenceSystemList() {
		return Arrays.asList(Velocity.getKnownReferenceSystemList());
	}

	public String[] getKnownDopplerCalcTypeList() {
		return Velocity.getKnownDopplerCalcTypeList();
	}

	@Override
	public void publish() {
		Velocity v = getVelocity();
		if (v == null) {
			return;
		}
		Speed speed = v.getCenterVelocity();
		publish(unitFID, speed.getUnit());
		publish(valueFID, ValueUnitPairModel.rounded(speed.getContent()));
		publish(referenceSystemFID, v.getReferenceSystem());
		publish(dopplerCalcTypeFID, v.getDopplerCalcType());
		publishRedshift(v);
	}

	private void publishRedshift(Velocity v) {
		// The redshift is published as unrounded text; text typed into this field comes back to
		// update and is parsed there.
		publish(redshiftFID, String.valueOf(v.getRedshift()));
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		Velocity v = getVelocity();
		// With no document or no value, nothing changes and the value is returned as given.
		if (v == null || value == null) {
			return value;
		}
		Speed speed = v.getCenterVelocity();
		if (fid == valueFID) {
			// Surrounding blanks are trimmed, so " 12.5 " reads as 12.5; text that is not a number
			// throws NumberFormatException before the content is touched.
			double content = Double.parseDouble(value.toString().trim());
			speed.setContent(content);
			publishRedshift(v);
			return ValueUnitPairModel.rounded(content);
		} else if (fid == unitFID) {
			String unit = value.toString();
			// An unchanged unit converts nothing; otherwise convertToUnit rescales the content so
			// the speed stays, and only the value field needs republishing, not the redshift.
			if (!unit.equals(speed.getUnit())) {
				speed.convertToUnit(unit);
				publish(valueFID, ValueUnitPairModel.rounded(speed.getContent()));
			}
		} else if (fid == referenceSystemFID) {
			v.setReferenceSystem(value.toString());
		} else if (fid == dopplerCalcTypeFID) {
			// the velocity stays; the redshift it means changes with the convention
			v.setDopplerCalcType(value.toString());
			publishRedshift(v);
		} else if (fid == redshiftFID) {
			String text = value.toString().trim();
			// A blank redshift leaves the velocity as it is.
			if (text.isEmpty()) {
				return value;
			}
			// The centre speed derived from z is re-expressed in the current unit, so the unit
			// field keeps its unit and only the content changes.
			Speed fromZ = v.fromRedshift(Double.parseDouble(text)).getCenterVelocity();
			speed.setContent(fromZ.getContentInUnits(speed.getUnit()));
			publish(valueFID, ValueUnitPairModel.rounded(speed.getContent()));
		}
		// Unit, reference system, convention and redshift edits return the value as entered.
		return value;
	}
}
