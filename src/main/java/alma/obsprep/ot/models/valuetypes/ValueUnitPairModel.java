package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Model of a value with a unit (a Time, Angle, Frequency, ...): the value field shows the content,
 * the unit field the unit. Choosing another unit converts the content, so the quantity stays.
 */
public class ValueUnitPairModel extends Model {

	private final FieldID valueFID;
	private final FieldID unitFID;

	public ValueUnitPairModel() {
		this(null, new FieldID("value"), new FieldID("unit"));
	}

	public ValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document);
		this.valueFID = valueFID;
		this.unitFID = unitFID;
	}

	public FieldID getValueFID() {
		return valueFID;
	}

	public FieldID getUnitFID() {
		return unitFID;
	}

	public ValueUnitPair getValueUnitPair() {
		return (ValueUnitPair) document;
	}

	/** The units offered for the document's kind of value. */
	public UnitList unitMap() {
		return new UnitList(document == null ? Object.class : document.getClass());
	}

	@Override
	public void publish() {
		ValueUnitPair pair = getValueUnitPair();
		if (pair == null) {
			return;
		}
		publish(unitFID, pair.getUnit());
		publish(valueFID, rounded(pair.getContent()));
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ValueUnitPair pair = getValueUnitPair();
		if (pair == null || value == null) {
			return value;
		}
		// Field ids are compared by identity, so only the FieldID objects given to the constructor
		// match.
		if (fid == valueFID) {
			// Text that is no number throws NumberFormatException out of update, and the pair
			// keeps its content.
			double content = Double.parseDouble(value.toString().trim());
			pair.setContent(content);
			return rounded(content);
		}
		if (fid == unitFID) {
			String unit = value.toString();
			if (!unit.equals(pair.getUnit())) {
				changeUnit(pair, unit);
				// The editor only gets the unit back, so the converted content is pushed to the
				// value field here.
				publish(valueFID, rounded(pair.getContent()));
			}
			return unit;
		}
		return value;
	}

	/** Expresses the pair in another unit. */
	protected void changeUnit(ValueUnitPair pair, String unit) {
		pair.convertToUnit(unit);
	}

	/** A content as shown: ten significant digits, so that unit conversions show no rounding noise. */
	public static Double rounded(double content) {
		// NaN and the infinities are returned as they are, since BigDecimal cannot hold them.
		if (!Double.isFinite(content)) {
			return content;
		}
		// Example: 0.30000000000000004 becomes 0.3, and 1234567.891234 becomes 1234567.891.
		return BigDecimal.valueOf(content).round(new MathContext(10)).doubleValue();
	}
}
