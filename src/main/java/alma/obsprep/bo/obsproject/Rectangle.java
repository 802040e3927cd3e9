package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/**
 * A rectangular area of a target, mapped with a mosaic: its long and short sides, the position
 * angle of the long side and the spacing of the pointings, which may be a fraction of the main
 * beam at the representative (reference) frequency.
 */
public class Rectangle extends Field implements RepresentativeFrequencyListener {

	/** The target this rectangle is for when it is not (yet) one of its fields. */
	private TargetParameters targetParameters;

	public Rectangle(RectangleT element) {
		super(element);
	}

	@Override
	protected RectangleT el() {
		return (RectangleT) getElement();
	}

	public static Rectangle createRectangle() {
		Rectangle r = new Rectangle(new RectangleT());
		r.initAsNew();
		return r;
	}

	@Override
	public FieldPattern.FieldPatternType getFieldPatternType() {
		return FieldPattern.FieldPatternType.RECTANGLE;
	}

	public UserAngle getLong() { return el().getLongSide(); }
	public UserAngle getShort() { return el().getShortSide(); }
	public UserAngle getSpacing() { return el().getSpacing(); }
	/** The position angle of the long side. */
	public Angle getPALong() { return el().getPALong(); }
	/** Whether the position angle is already turned from the source's coordinate system to ICRS. */
	public boolean isSystemRotationApplied() { return el().isSystemRotationApplied(); }
	public void setSystemRotationApplied(boolean value) { el().setSystemRotationApplied(value); }

	/** The frequency at which a spacing in fractions of the main beam is taken. */
	public void setReferenceFrequency(Frequency value) {
		el().setReferenceFrequency(value);
		// All three sides get the frequency, so any side given as a fraction of the main beam
		// converts at the same frequency.
		for (UserAngle a : new UserAngle[] { getLong(), getShort(), getSpacing() }) {
			a.setObservingFrequency(value);
		}
	}

	/** The centre of the rectangle. */
	public SkyCoordinates getSourceCoordinates() {
		return getCentre();
	}

	/** The centre of the rectangle (absolute, or an offset from the origin). */
	public SkyCoordinates getFieldCenterCoordinates() {
		return getCentre();
	}

	/** The position offsets are taken from: the source of the target. */
	public SkyCoordinates getOrigin() {
		TargetParameters tp = getTargetParameters();
		// Without a target the origin is a new absolute coordinate.
		return tp == null ? SkyCoordinates.createAbsoluteCoordinates() : tp.getSourceCoordinates();
	}

	/** The rotation of the rectangle: the position angle of its long side. */
	public Angle getRotationAngle() { return getPALong(); }
	public void setRotationAngle(Angle value) { el().setPALong(value); }

	/** The target: the one set, else the target this rectangle is a field of. */
	public TargetParameters getTargetParameters() {
		// A target set explicitly wins over the parent, so a rectangle not yet placed under its
		// target still has an origin.
		if (targetParameters != null) {
			return targetParameters;
		}
		BusinessObject parent = getParent();
		return parent instanceof TargetParameters ? (TargetParameters) parent : null;
	}

	public void setTargetParameters(TargetParameters value) {
		targetParameters = value;
	}

	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		if (event.getRepresentativeFrequency() != null) {
			// An event without a frequency leaves the reference frequency as it was.
			setReferenceFrequency(event.getRepresentativeFrequency().deepCopy());
		}
	}

	@Override
	public int getNumberOfPointings() {
		// Without an array, the 12 m antennas are assumed.
		return getNumberOfPointings(Array.ARRAY_12M);
	}

	/**
	 * The pointings of a mosaic covering the rectangle with the antennas of an array: rows along
	 * the long side at the spacing, rows apart by the hexagonal row step (spacing times sqrt(3)/2).
	 */
	public int getNumberOfPointings(Array array) {
		double spacing = getSpacingArcsec(array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M);
		// A zero or unset spacing counts as one pointing rather than dividing by zero.
		if (spacing <= 0) {
			return 1;
		}
		// Example: long 60", short 30", spacing 10" gives 7 per row, a row step of 8.66", 4 rows
		// and 28 pointings. The 1e-9 stops a ratio that should be whole but comes out as 5.9999999
		// from losing a row.
		int perRow = (int) Math.floor(getLong().getArcsec() / spacing + 1e-9) + 1;
		int rows = (int) Math.floor(getShort().getArcsec() / (spacing * Math.sqrt(3) / 2) + 1e-9) + 1;
		return perRow * rows;
	}

	/** The spacing in arcsec for an antenna (a fraction of the main beam depends on it). */
	private double getSpacingArcsec(Antenna antenna) {
		// The antenna and frequency are set on the deepCopy result, not on the stored spacing.
		UserAngle spacing = getSpacing().deepCopy();
		// Only a spacing not in the model unit needs the antenna and the reference frequency for
		// its conversion.
		if (!spacing.inModelUnit()) {
			spacing.setAntenna(antenna);
			spacing.setObservingFrequency(el().getReferenceFrequency());
		}
		return spacing.getArcsec();
	}

	/**
	 * The area a total power map must cover: this rectangle with each side extended by the 12 m
	 * main beam at the highest frequency of the spectral spec.
	 */
	public Rectangle getTPArrayRectangle(SpectralSpec spectralSpec) throws SpectralSpec.IncompleteCorrelatorSetupFoundException {
		Frequency highest = spectralSpec.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
		// Example: long side 60" with a beam of 20" becomes 80". Both new sides are stored in
		// arcsec, whatever unit they had.
		double beam = Antenna.ANTENNA_12M.getBeamSize(highest).getArcsec();
		Rectangle copy = deepCopy();
		// The target is set explicitly so that the copy's origin resolves to the same target as
		// this rectangle's.
		copy.targetParameters = getTargetParameters();
		copy.el().setLongSide(UserAngle.createUserAngle(getLong().getArcsec() + beam, UserAngle.USERUNIT_ARCSEC));
		copy.el().setShortSide(UserAngle.createUserAngle(getShort().getArcsec() + beam, UserAngle.USERUNIT_ARCSEC));
		return copy;
	}
}
