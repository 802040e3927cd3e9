package alma.valuetypes;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.util.astro.SkyPoint;
import lombok.EqualsAndHashCode;

/**
 * The radial velocity of a source: the centre velocity (positive when receding), the reference
 * system it is measured in and the Doppler convention that relates it to frequencies. Changes of
 * the centre velocity object are told to the listeners of the velocity too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@EqualsAndHashCode(callSuper = false)
public class Velocity extends BusinessObject {

	public static final String REFERENCESYSTEM_LSRK = "lsrk";
	public static final String REFERENCESYSTEM_LSR = "lsr";
	public static final String REFERENCESYSTEM_BAR = "bar";
	public static final String REFERENCESYSTEM_HEL = "hel";
	public static final String REFERENCESYSTEM_TOPO = "topo";

	public static final String DOPPLERCALCTYPE_RADIO = "RADIO";
	public static final String DOPPLERCALCTYPE_OPTICAL = "OPTICAL";
	public static final String DOPPLERCALCTYPE_RELATIVISTIC = "RELATIVISTIC";

	private static final double SPEED_OF_LIGHT_KM_S = 299792.458;

	/** Standard solar motion relative to the kinematic LSR: 20 km/s towards RA 18h, Dec +30 (B1900). */
	private static final double SOLAR_MOTION_KM_S = 20.0;
	/**
	 * The apex is set in J2000 and converted to ICRS once, at class load. This puts it in the same
	 * system as the ICRS source position it is compared with.
	 */
	private static final SkyCoordinates SOLAR_APEX = SkyCoordinates.createSkyCoordinates();

	static {
		SOLAR_APEX.setAbsoluteCoordinatesInDegInSystem(270.9595, 30.0047, SkyCoordinates.SYSTEM_J2000);
		SOLAR_APEX.convertToICRS();
	}

	protected Speed centerVelocity = Speed.createSpeed(0.0, Speed.UNIT_KM_S);
	protected String referenceSystem = REFERENCESYSTEM_LSRK;
	protected String dopplerCalcType = DOPPLERCALCTYPE_RADIO;

	protected Velocity() {
		super(null);
	}

	/** Zero km/s, LSRK, radio convention. */
	public static Velocity createVelocity() {
		return new Velocity();
	}

	public static String[] getKnownReferenceSystemList() {
		return new String[] { REFERENCESYSTEM_LSRK, REFERENCESYSTEM_BAR, REFERENCESYSTEM_HEL, REFERENCESYSTEM_TOPO,
				REFERENCESYSTEM_LSR };
	}

	public static String[] getKnownDopplerCalcTypeList() {
		return new String[] { DOPPLERCALCTYPE_RADIO, DOPPLERCALCTYPE_OPTICAL, DOPPLERCALCTYPE_RELATIVISTIC };
	}

	public Speed getCenterVelocity() {
		// setCenterVelocity accepts null. The getter then puts in zero km/s, so callers never get
		// null.
		if (centerVelocity == null) {
			centerVelocity = Speed.createSpeed(0.0, Speed.UNIT_KM_S);
		}
		// The owner is set again on every get. This also covers speeds written straight to the
		// field, as in fromRedshift and the default-frame conversion, so their changes still reach
		// this velocity's listeners.
		centerVelocity.setOwner(this, "centerVelocity");
		return centerVelocity;
	}

	public void setCenterVelocity(Speed value) {
		Speed old = centerVelocity;
		centerVelocity = value;
		if (value != null) {
			value.setOwner(this, "centerVelocity");
		}
		firePropertyChange("centerVelocity", old, value);
	}

	public String getReferenceSystem() {
		return referenceSystem;
	}

	public void setReferenceSystem(String value) {
		String old = referenceSystem;
		referenceSystem = value;
		firePropertyChange("referenceSystem", old, value);
	}

	public String getDopplerCalcType() {
		return dopplerCalcType;
	}

	public void setDopplerCalcType(String value) {
		String old = dopplerCalcType;
		dopplerCalcType = value;
		firePropertyChange("dopplerCalcType", old, value);
	}

	/** The ratio of observed to rest frequency for this velocity and convention. */
	public double getDopplerFactor() {
		// beta is positive when receding. At 3000 km/s, beta ≈ 0.010007, which gives a radio
		// factor of 0.98999 and an optical factor of 0.99009.
		double beta = getCenterVelocity().getKMs() / SPEED_OF_LIGHT_KM_S;
		if (DOPPLERCALCTYPE_OPTICAL.equals(dopplerCalcType)) {
			return 1 / (1 + beta);
		} else if (DOPPLERCALCTYPE_RELATIVISTIC.equals(dopplerCalcType)) {
			return Math.sqrt((1 - beta) / (1 + beta));
		}
		// Radio is used for DOPPLERCALCTYPE_RADIO, null and any unknown convention.
		return 1 - beta;
	}

	/** The observed frequency of a line with the given rest frequency (same unit and class). */
	public Frequency dopplerShift(Frequency restFrequency) {
		Frequency f = restFrequency.deepCopy();
		// The content is scaled in its own unit, so the copy keeps both unit and class.
		f.setContent(restFrequency.getContent() * getDopplerFactor());
		return f;
	}

	/** The rest frequency of a line observed at the given frequency (same unit and class). */
	public Frequency reverseShift(Frequency observedFrequency) {
		Frequency f = observedFrequency.deepCopy();
		f.setContent(observedFrequency.getContent() / getDopplerFactor());
		return f;
	}

	/** The redshift z (1 + z = rest / observed frequency) of this velocity. */
	public double getRedshift() {
		// At 3000 km/s, radio: 1 / 0.98999 − 1 ≈ 0.01011.
		return 1 / getDopplerFactor() - 1;
	}

	/**
	 * A new velocity of redshift z, in this reference system and Doppler convention, in km/s.
	 */
	public Velocity fromRedshift(double z) {
		// Each branch inverts getDopplerFactor. Optical: 1 + z = 1 + beta. Relativistic: (1 + z)²
		// = (1 + beta)/(1 − beta). Radio: 1 / (1 + z) = 1 − beta.
		double beta;
		if (DOPPLERCALCTYPE_OPTICAL.equals(dopplerCalcType)) {
			beta = z;
		} else if (DOPPLERCALCTYPE_RELATIVISTIC.equals(dopplerCalcType)) {
			double s = (1 + z) * (1 + z);
			beta = (s - 1) / (s + 1);
		} else {
			beta = z / (1 + z);
		}
		Velocity v = createVelocity();
		// The fields are set directly, so the new object fires no property changes.
		v.referenceSystem = referenceSystem;
		v.dopplerCalcType = dopplerCalcType;
		v.centerVelocity = Speed.createSpeed(beta * SPEED_OF_LIGHT_KM_S, Speed.UNIT_KM_S);
		return v;
	}

	/**
	 * This velocity in the default frame, the kinematic LSR, for a source at the given position:
	 * a barycentric (or heliocentric) velocity gets the solar motion towards the source added.
	 * Topocentric velocities, velocities of solar science goals and sources in a horizon system
	 * are given unchanged (as copies).
	 */
	public Velocity getVelocityInDefaultReferenceFrame(SkyCoordinates sourceCoordinates, Optional<ScienceGoal> goal) {
		Velocity v = deepCopy();
		// In these cases the copy keeps its own reference system and is not relabelled LSRK.
		if (REFERENCESYSTEM_TOPO.equals(referenceSystem) || isSolar(goal) || sourceCoordinates == null
				|| SkyCoordinates.isAltAz(sourceCoordinates.getSystem())) {
			return v;
		}
		// LSRK, LSR and any other system are only relabelled LSRK, with the speed unchanged.
		if (REFERENCESYSTEM_BAR.equals(referenceSystem) || REFERENCESYSTEM_HEL.equals(referenceSystem)) {
			SkyPoint s = sourceCoordinates.getAbsoluteSkyPointInICRSDeg();
			SkyPoint a = SOLAR_APEX.getAbsoluteSkyPointInICRSDeg();
			double d1 = Math.toRadians(s.getY());
			double d2 = Math.toRadians(a.getY());
			// Spherical law of cosines for the angle between source and apex. A source at the apex
			// adds +20 km/s, one opposite it adds −20 km/s, and one 90° away adds 0.
			double cosAngle = Math.sin(d1) * Math.sin(d2)
					+ Math.cos(d1) * Math.cos(d2) * Math.cos(Math.toRadians(s.getX() - a.getX()));
			double kms = getCenterVelocity().getKMs() + SOLAR_MOTION_KM_S * cosAngle;
			Speed speed = Speed.createSpeed(kms, Speed.UNIT_KM_S);
			// The result is returned in the caller's unit, so a speed given in m/s stays in m/s.
			speed.convertToUnit(getCenterVelocity().getUnit());
			v.centerVelocity = speed;
		}
		v.referenceSystem = REFERENCESYSTEM_LSRK;
		return v;
	}

	private static boolean isSolar(Optional<ScienceGoal> goal) {
		try {
			// A goal whose entity cannot be resolved counts as not solar, so its velocity is still
			// converted.
			return goal.isPresent() && goal.get().isSolarScienceGoal();
		} catch (UnknownEntityException e) {
			return false;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <B extends BusinessObject> B deepCopy() {
		return (B) copyOf(this);
	}

	@Override
	public String toString() {
		// The getter is used so that a null speed prints as zero.
		return getCenterVelocity() + " " + referenceSystem + " " + dopplerCalcType;
	}
}
