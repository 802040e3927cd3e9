/*
 * Base accessors for a goal's source: name, coordinates, velocity, proper motion, parallax,
 * non-sidereal flag, solar system object and ephemeris, all read from the target element. Most
 * getters come in pairs: the gettrue form returns what is stored, null allowed, and the plain form
 * returns "" or fills in a default object, writing it into the element. The solar system names are
 * the values the object field is compared with. The classification methods combine them with the
 * non-sidereal flag, so a named planet counts only while that flag is set.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.Optional;
import java.util.Set;

/** The element accessors and solar system object names of the sources of goals. */
public abstract class AbstractTargetParametersData extends BusinessObject {

	public static final String SOLARSYSTEMOBJECT_UNSPECIFIED = "Unspecified";
	public static final String SOLARSYSTEMOBJECT_EPHEMERIS = "Ephemeris";
	public static final String SOLARSYSTEMOBJECT_SUN = "Sun";
	public static final String SOLARSYSTEMOBJECT_MOON = "Moon";
	public static final String SOLARSYSTEMOBJECT_MERCURY = "Mercury";
	public static final String SOLARSYSTEMOBJECT_VENUS = "Venus";
	public static final String SOLARSYSTEMOBJECT_MARS = "Mars";
	public static final String SOLARSYSTEMOBJECT_JUPITER = "Jupiter";
	public static final String SOLARSYSTEMOBJECT_SATURN = "Saturn";
	public static final String SOLARSYSTEMOBJECT_URANUS = "Uranus";
	public static final String SOLARSYSTEMOBJECT_NEPTUNE = "Neptune";
	public static final String SOLARSYSTEMOBJECT_IO = "Io";
	public static final String SOLARSYSTEMOBJECT_EUROPA = "Europa";
	public static final String SOLARSYSTEMOBJECT_GANYMEDE = "Ganymede";
	public static final String SOLARSYSTEMOBJECT_CALLISTO = "Callisto";
	public static final String SOLARSYSTEMOBJECT_TITAN = "Titan";
	public static final String SOLARSYSTEMOBJECT_CERES = "Ceres";
	public static final String SOLARSYSTEMOBJECT_PALLAS = "Pallas";
	public static final String SOLARSYSTEMOBJECT_VESTA = "Vesta";
	public static final String SOLARSYSTEMOBJECT_JUNO = "Juno";

	/**
	 * These are built with Set.of, so they cannot change and contains(null) throws
	 * NullPointerException; the classifiers below test for null first for that reason.
	 */
	private static final Set<String> GAS_GIANTS = Set.of(SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN);
	private static final Set<String> GAS_GIANT_MOONS = Set.of(SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_EUROPA,
			SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_TITAN);
	private static final Set<String> ICE_GIANTS = Set.of(SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE);

	protected AbstractTargetParametersData(AbstractTargetParametersT element) {
		super(element);
	}

	protected AbstractTargetParametersT el() {
		return (AbstractTargetParametersT) getElement();
	}

	public String gettrueSourceName() { return el().getSourceName(); }
	public String getSourceName() { return el().getSourceName() == null ? "" : el().getSourceName(); }
	/**
	 * The old value comes from getSourceName, so the event carries "" rather than null when no
	 * name was set.
	 */
	public void setSourceName(String value) { String old = getSourceName(); el().setSourceName(value); firePropertyChange("sourceName", old, value); }

	public SkyCoordinates gettrueSourceCoordinates() { return el().getSourceCoordinates(); }
	public SkyCoordinates getSourceCoordinates() {
		// The default is written straight into the element, not through setSourceCoordinates, so
		// creating it fires no sourceCoordinates change.
		if (el().getSourceCoordinates() == null) {
			el().setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates());
		}
		return el().getSourceCoordinates();
	}
	public void setSourceCoordinates(SkyCoordinates value) { SkyCoordinates old = el().getSourceCoordinates(); el().setSourceCoordinates(value); firePropertyChange("sourceCoordinates", old, value); }

	public Velocity gettrueSourceVelocity() { return el().getSourceVelocity(); }
	public Velocity getSourceVelocity() {
		// Unlike the coordinates, the default velocity goes through the setter, so the first read
		// fires a sourceVelocity change from null.
		if (el().getSourceVelocity() == null) {
			setSourceVelocity(Velocity.createVelocity());
		}
		return el().getSourceVelocity();
	}
	public void setSourceVelocity(Velocity value) { Velocity old = el().getSourceVelocity(); el().setSourceVelocity(value); firePropertyChange("sourceVelocity", old, value); }

	/**
	 * The source velocity in the default (kinematic LSR) frame; for a solar goal or a topocentric
	 * velocity it is given as it is (a copy either way).
	 */
	public Velocity getSourceVelocityInDefaultReferenceFrame(Optional<ScienceGoal> goal) {
		// Both getters used here fill in defaults, so calling this on a fresh target writes
		// default coordinates and velocity into its element.
		return getSourceVelocity().getVelocityInDefaultReferenceFrame(getSourceCoordinates(), goal);
	}

	public AngularVelocity gettruePmRA() { return el().getPmRA(); }
	public AngularVelocity gettruePmDec() { return el().getPmDec(); }
	public Angle gettrueParallax() { return el().getParallax(); }
	/**
	 * Each of these three stores a default on first read (a zero arcsec parallax for the last), so
	 * a read can change the element.
	 */
	public AngularVelocity getPmRA() { if (el().getPmRA() == null) el().setPmRA(AngularVelocity.createAngularVelocity()); return el().getPmRA(); }
	public AngularVelocity getPmDec() { if (el().getPmDec() == null) el().setPmDec(AngularVelocity.createAngularVelocity()); return el().getPmDec(); }
	public Angle getParallax() { if (el().getParallax() == null) el().setParallax(Angle.createAngleArcsec(0.0)); return el().getParallax(); }

	public boolean gettrueNonSiderealMotion() { return el().isNonSiderealMotion(); }
	/**
	 * Reads the same flag as gettrueNonSiderealMotion; both return the element's boolean
	 * unchanged.
	 */
	public boolean getNonSiderealMotion() { return el().isNonSiderealMotion(); }
	public void setNonSiderealMotion(boolean value) { boolean old = getNonSiderealMotion(); el().setNonSiderealMotion(value); firePropertyChange("nonSiderealMotion", old, value); }
	/** The solar system object; interned, so that it is the same String as the constant it was set from. */
	public String getSolarSystemObject() { return el().getSolarSystemObject() == null ? null : el().getSolarSystemObject().intern(); }
	/**
	 * The old value is the interned stored name or null; the new value is stored as given.
	 */
	public void setSolarSystemObject(String value) { String old = getSolarSystemObject(); el().setSolarSystemObject(value); firePropertyChange("solarSystemObject", old, value); }
	public String gettrueSourceEphemeris() { return el().getSourceEphemeris(); }
	public String getSourceEphemeris() { return el().getSourceEphemeris() == null ? "" : el().getSourceEphemeris(); }

	/** A moving source given by an ephemeris (the Sun included). */
	public boolean isEphemerisSource() {
		// Example: non-sidereal with object "Sun" gives true through isSun, and with "Ephemeris"
		// also true; with "Mars" it gives false, and with the flag off it gives false for every
		// object.
		return getNonSiderealMotion() && (SOLARSYSTEMOBJECT_EPHEMERIS.equals(getSolarSystemObject()) || isSun());
	}

	public boolean isSun() { return getNonSiderealMotion() && SOLARSYSTEMOBJECT_SUN.equals(getSolarSystemObject()); }
	/**
	 * Example: flag set and object "Titan" gives false here and true from isGasGiantMoon; flag set
	 * and object null gives false in all three without reaching contains.
	 */
	public boolean isGasGiant() { return getNonSiderealMotion() && getSolarSystemObject() != null && GAS_GIANTS.contains(getSolarSystemObject()); }
	public boolean isGasGiantMoon() { return getNonSiderealMotion() && getSolarSystemObject() != null && GAS_GIANT_MOONS.contains(getSolarSystemObject()); }
	public boolean isIceGiant() { return getNonSiderealMotion() && getSolarSystemObject() != null && ICE_GIANTS.contains(getSolarSystemObject()); }
}
