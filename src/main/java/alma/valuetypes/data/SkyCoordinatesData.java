/*
 * Keeps the state of a sky position as bound properties. Each setter records the old value, stores
 * the new one and fires a change under the field's name. The longitude and latitude objects are
 * tied to this object through setOwner under their field names. Defaults are an absolute ICRS
 * position with zero angles, and the angle getters recreate a missing angle rather than return
 * null.
 */
package alma.valuetypes.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import lombok.EqualsAndHashCode;

/**
 * The data of a sky position: longitude and latitude in a coordinate system, either absolute or
 * an offset (relative) from another position. Changes of the longitude or latitude objects are
 * told to the listeners of the coordinates too.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
@EqualsAndHashCode(callSuper = false)
public abstract class SkyCoordinatesData extends BusinessObject {

	public static final String SYSTEM_ICRS = "ICRS";
	public static final String SYSTEM_J2000 = "J2000";
	public static final String SYSTEM_GALACTIC = "galactic";
	public static final String SYSTEM_ECLIPTIC = "ecliptic";
	public static final String SYSTEM_HORIZON = "horizon";
	public static final String SYSTEM_AZEL = "azel";

	public static final String TYPE_ABSOLUTE = "absolute";
	public static final String TYPE_RELATIVE = "relative";

	protected Longitude longitude = Longitude.createLongitude();
	protected Latitude latitude = Latitude.createLatitude();
	protected String system = SYSTEM_ICRS;
	protected String type = TYPE_ABSOLUTE;
	/** The name of the field at this position, when it has one. */
	protected String fieldName;

	protected SkyCoordinatesData() {
		super(null);
	}

	public static String[] getKnownSystemList() {
		return new String[] { SYSTEM_ICRS, SYSTEM_J2000, SYSTEM_GALACTIC, SYSTEM_ECLIPTIC, SYSTEM_HORIZON, SYSTEM_AZEL };
	}

	public Longitude getLongitude() {
		// A null field, for example after setLongitude(null), is replaced here by a fresh zero
		// longitude, so this getter never returns null.
		if (longitude == null) {
			longitude = Longitude.createLongitude();
		}
		// The owner is set again on every read, so an object placed in the field without going
		// through the setter is attached the first time it is read.
		longitude.setOwner(this, "longitude");
		return longitude;
	}

	public void setLongitude(Longitude value) {
		Longitude old = longitude;
		longitude = value;
		// Null is stored as given and fired as the new value; the next getLongitude call then
		// replaces it with a zero longitude.
		if (value != null) {
			value.setOwner(this, "longitude");
		}
		firePropertyChange("longitude", old, value);
	}

	public Latitude getLatitude() {
		if (latitude == null) {
			latitude = Latitude.createLatitude();
		}
		latitude.setOwner(this, "latitude");
		return latitude;
	}

	public void setLatitude(Latitude value) {
		Latitude old = latitude;
		latitude = value;
		if (value != null) {
			value.setOwner(this, "latitude");
		}
		firePropertyChange("latitude", old, value);
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String value) {
		String old = system;
		system = value;
		firePropertyChange("system", old, value);
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		String old = type;
		type = value;
		firePropertyChange("type", old, value);
	}

	public void setFieldName(String value) {
		String old = fieldName;
		fieldName = value;
		firePropertyChange("fieldName", old, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <B extends BusinessObject> B deepCopy() {
		// copyOf produces the copy; the cast to the caller's type B is unchecked, so assigning the
		// result to an unrelated BusinessObject type fails only at runtime with a
		// ClassCastException.
		return (B) copyOf(this);
	}
}
