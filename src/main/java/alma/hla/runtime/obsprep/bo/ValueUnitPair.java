package alma.hla.runtime.obsprep.bo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import lombok.Getter;
import lombok.Setter;

/**
 * A number with a unit name. Changes are told to the property change listeners of the pair
 * ("content", "unit") and, when the pair is part of a larger value (the centre speed of a
 * velocity, the latitude of sky coordinates), to the listeners of that owner as well.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ValueUnitPair extends BusinessObject {

	@Getter
	protected double content;
	@Getter
	protected String unit;
	@Getter
	@Setter
	protected String name;

	/**
	 * Transient, so copyOf leaves it null: a copied pair tells only its own listeners.
	 */
	private transient BusinessObject owner;
	private transient String ownerProperty;

	protected ValueUnitPair() {
		// There is no binding element because the pair is its own value, so wrap never returns it.
		super(null);
	}

	public void setContent(double content) {
		setContentAndUnit(content, unit);
	}

	public void setUnit(String unit) {
		setContentAndUnit(content, unit);
	}

	/** Sets both, telling listeners of what changed. */
	public void setContentAndUnit(double content, String unit) {
		set(content, unit, false);
	}

	/** Sets both; listeners hear of the value even when it is unchanged if always is true. */
	protected void set(double content, String unit, boolean always) {
		double oldContent = this.content;
		String oldUnit = this.unit;
		this.content = content;
		this.unit = unit;
		// always forces a content event, but a unit event still needs an actual change.
		boolean c = always || Double.compare(oldContent, content) != 0;
		boolean u = !Objects.equals(oldUnit, unit);
		if (c) {
			// With always, the old value is sent as null, because PropertyChangeSupport drops
			// events whose old and new values are equal and non-null.
			firePropertyChange("content", always ? null : oldContent, content);
		}
		if (u) {
			firePropertyChange("unit", oldUnit, unit);
		}
		if ((c || u) && owner != null) {
			// A null old value, so the event always reaches the owner's listeners. They get the
			// pair itself as the new value.
			owner.firePropertyChange(ownerProperty, null, this);
		}
	}

	/** Converts the content to the given unit, keeping the quantity. */
	public abstract void convertToUnit(String unit);

	/** Makes changes of this pair also reach the listeners of owner, as property. */
	public void setOwner(BusinessObject owner, String property) {
		this.owner = owner;
		this.ownerProperty = property;
	}

	/** A copy of the value (content, unit and any extra state) without listeners or owner. */
	@Override
	@SuppressWarnings("unchecked")
	public <B extends BusinessObject> B deepCopy() {
		return (B) copyOf(this);
	}

	@Override
	public String toString() {
		// BigDecimal.valueOf throws for NaN and infinities.
		if (!Double.isFinite(content)) {
			return content + " " + unit;
		}
		// Ten significant digits, without trailing zeros or an exponent. For example,
		// 0.30000000000000004 prints as "0.3" and 1.5E-7 as "0.00000015".
		return BigDecimal.valueOf(content).round(new MathContext(10)).stripTrailingZeros().toPlainString() + " " + unit;
	}
}
