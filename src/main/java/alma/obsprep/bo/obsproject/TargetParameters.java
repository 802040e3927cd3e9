package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.entity.xmlbinding.obsproject.TargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;
import alma.valuetypes.data.SkyCoordinatesData;

import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

/**
 * A science target of a science goal: the source, its fields (single pointings or a rectangle)
 * and its expected properties. Follows the representative frequency of the goal, the frequency
 * of its fields' beams.
 */
public class TargetParameters extends AbstractTargetParametersData implements SpatialPartOfSpatialDocument, FieldTargetPart,
		SpatialPartOfSpectralSpecDocument, SummaryTableRow, RepresentativeFrequencyListener, TargetWithIntent {

	public static final String TYPE_F_MULTIPLEPOINTS = "F_MultiplePoints";
	public static final String TYPE_F_SINGLERECTANGLE = "F_SingleRectangle";

	public static final String SOLARMAPPING_FULLSOLARDISC = "FullSolarDisc";
	public static final String SOLARMAPPING_REGIONALMAPPING = "RegionalMapping";

	/** Below this highest elevation (degrees) at the site a source is hard to observe. */
	private static final double MIN_MAX_ELEVATION_DEG = 20.0;

	/**
	 * Forwards changes made inside the velocity object under this target's "sourceVelocity"
	 * property. The old value is passed as null.
	 */
	private final PropertyChangeListener velocityWatcher = e -> firePropertyChange("sourceVelocity", null, getSourceVelocity());
	private Velocity watchedVelocity;
	private SpatialVisualParameters spatialVisualParameters;

	public TargetParameters(TargetParametersT element) {
		super(element);
	}

	@Override
	protected TargetParametersT el() {
		return (TargetParametersT) getElement();
	}

	/** A new target: a single pointing at the source position. */
	public static TargetParameters createTargetParameters() {
		TargetParameters tp = new TargetParameters(new TargetParametersT());
		tp.initAsNew();
		return tp;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setType(TYPE_F_MULTIPLEPOINTS);
		setSolarSystemObject(SOLARSYSTEMOBJECT_UNSPECIFIED);
		// A new target starts with exactly one pointing.
		addField(SinglePoint.createSinglePoint());
	}

	/** The science goal of this target, or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		return parent instanceof ScienceGoal ? (ScienceGoal) parent : null;
	}

	@Override
	public ObsType getObsType() {
		return ObsType.SCIENCE;
	}

	/**
	 * A missing type reads as multiple points.
	 */
	public String getType() { return el().getType() == null ? TYPE_F_MULTIPLEPOINTS : el().getType(); }
	public void setType(String value) { String old = el().getType(); el().setType(value); firePropertyChange("type", old, value); }
	/** The mark of the key target of the goal (-1), 0 for the others. */
	public int getIndex() { return el().getIndex(); }
	public void setIndex(int value) { el().setIndex(value); }
	public boolean getIsMosaic() { return el().isMosaic(); }
	public void setIsMosaic(boolean value) { boolean old = getIsMosaic(); el().setMosaic(value); firePropertyChange("isMosaic", old, value); }
	public String getSolarMapping() { return el().getSolarMapping(); }
	/** The diameter of the region a regional solar map covers. */
	public Angle getSolarMappingDiameter() { return el().getSolarMappingDiameter(); }

	/** Whether the fields form a mosaic: marked as one, a rectangle, or several pointings. */
	public boolean isMosaic() {
		// True even when the flag is unset, if the pattern is a rectangle or has more than one
		// point.
		return getIsMosaic() || isRectanglePattern() || getFieldSinglePointCount() > 1;
	}

	// ---------------------------------------------------------------- fields

	public Field[] getField() { return children(el().getField(), Field.class); }
	public Field getField(int index) { return child(el().getField().get(index)); }
	public int getFieldCount() { return el().getField().size(); }
	public void addField(Field field) { addChild(el().getField(), field); }
	public void clearField() { setChildren(el().getField(), null); }
	public Rectangle[] getFieldRectangle() { return Stream.of(getField()).filter(Rectangle.class::isInstance).toArray(Rectangle[]::new); }
	public SinglePoint[] getFieldSinglePoint() { return Stream.of(getField()).filter(SinglePoint.class::isInstance).toArray(SinglePoint[]::new); }
	public int getFieldSinglePointCount() { return getFieldSinglePoint().length; }

	/** The (first) rectangle of a rectangle target, or null. */
	public Rectangle getSingleRectangle() {
		Rectangle[] r = getFieldRectangle();
		// Only the first rectangle is used; any further ones are ignored.
		return r.length == 0 ? null : r[0];
	}

	public boolean isRectanglePattern() { return TYPE_F_SINGLERECTANGLE.equals(getType()); }
	public boolean isPointingPattern() { return TYPE_F_MULTIPLEPOINTS.equals(getType()); }

	/** Whether the pointings are given as offsets from the source. */
	public boolean isOffsetPointingPattern() {
		return isPointingPattern() && Stream.of(getFieldSinglePoint()).anyMatch(p -> !p.getCentre().isAbsoluteCoordinates());
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return isRectanglePattern() ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	/** The pointings as a pattern; its phase centres are the pointings' own centres, so changes to them reach this target. */
	public PointingPattern getPointingPattern() {
		PointingPattern pp = PointingPattern.createPointingPattern();
		pp.setPhaseCenterCoordinates(Stream.of(getFieldSinglePoint()).map(SinglePoint::getCentre).toArray(SkyCoordinates[]::new));
		pp.setIsMosaic(getIsMosaic());
		return pp;
	}

	/** The (absolute) centre of the field: the rectangle centre, else the source position. */
	public SkyCoordinates getFieldCenterCoordinates() {
		Rectangle r = isRectanglePattern() ? getSingleRectangle() : null;
		if (r == null) {
			return getSourceCoordinates();
		}
		// A relative rectangle centre is resolved against the source position.
		return r.getCentre().isAbsoluteCoordinates() ? r.getCentre() : r.getCentre().getAbsoluteCoordinates(getSourceCoordinates());
	}

	/** The pointings for the goal's own array (7 m for standalone ACA, else 12 m). */
	@Override
	public int getNumberOfPointings() {
		ScienceGoal sg = getScienceGoal();
		// Without a goal, the 12 m array is assumed.
		return getNumberOfPointings(sg == null ? Array.ARRAY_12M : sg.getPrincipalActualArray());
	}

	/** The pointings: of the rectangle's mosaic for the array, else one per single point. */
	public int getNumberOfPointings(Array array) {
		Rectangle r = isRectanglePattern() ? getSingleRectangle() : null;
		// A rectangle type without any rectangle falls back to counting single points.
		return r == null ? getFieldSinglePointCount() : r.getNumberOfPointings(array);
	}

	// ---------------------------------------------------------------- parts

	/** The expected properties, made on first use. */
	public ExpectedProperties getExpectedProperties() {
		if (el().getExpectedProperties() == null) {
			// Adopted as a child and stored on the element, so later calls return the same object.
			el().setExpectedProperties((ExpectedPropertiesT) adopt(new ExpectedProperties(new ExpectedPropertiesT())));
		}
		return child(el().getExpectedProperties());
	}

	@Override
	public SpatialVisualParameters getSpatialVisualParameters() {
		// One instance per target, kept for its lifetime.
		if (spatialVisualParameters == null) {
			spatialVisualParameters = new SpatialVisualParameters(this);
		}
		return spatialVisualParameters;
	}

	/** The columns of the summary table this target is a row of: those of its goal. */
	public SummaryTableColumns getSummaryTableColumns() {
		ScienceGoal sg = getScienceGoal();
		return sg == null ? null : sg.getSummaryTableColumns();
	}

	// ---------------------------------------------------------------- frequency

	/** The frequency of the target's beams: the representative frequency last told, else the goal's. */
	@Override
	public Frequency getSingleFrequency() {
		// A frequency stored by the last update wins over the goal's current one.
		if (el().getRepresentativeFrequency() != null) {
			return el().getRepresentativeFrequency();
		}
		ScienceGoal sg = getScienceGoal();
		return sg == null ? Frequency.createFrequency() : sg.getRepresentativeFrequencyInSky();
	}

	@Override
	public String getSingleFrequencySource() {
		return getNameOrDefault() + ":representativeFrequency";
	}

	@Override
	public String getNameOrDefault() {
		return getSourceName().isEmpty() ? "TargetParameters" : getSourceName();
	}

	/** Keeps the representative frequency and gives the rectangles their reference frequency. */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		Frequency f = event.getRepresentativeFrequency();
		// An event without a frequency leaves the last stored frequency and the rectangles
		// untouched.
		if (f == null) {
			return;
		}
		Frequency old = el().getRepresentativeFrequency();
		// Each copy is a separate object, so the target and every rectangle hold their own
		// frequency, apart from the event's.
		el().setRepresentativeFrequency(f.deepCopy());
		for (Rectangle r : getFieldRectangle()) {
			r.setReferenceFrequency(f.deepCopy());
		}
		// Fired after the rectangles are updated, so listeners see them already matching.
		firePropertyChange("representativeFrequency", old, el().getRepresentativeFrequency());
	}

	// ---------------------------------------------------------------- position

	/** Whether the source never rises high enough above the horizon of the site. */
	public boolean isMaxElevationTooLow() {
		// A source with non-sidereal motion has no fixed declination, so it is never flagged.
		if (getNonSiderealMotion()) {
			return false;
		}
		double dec = getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getDegs();
		double lat = SiteCharacteristics.getInstance().getObsLatitude().getDegs();
		// The highest elevation a fixed source reaches is 90 minus the distance between its
		// declination and the site latitude. With latitude -20 and declination +50 this is 90 - 70
		// = 20, which is not below the limit; declination +55 gives 15, which is too low.
		return 90.0 - Math.abs(dec - lat) < MIN_MAX_ELEVATION_DEG;
	}

	/** The source velocity, made on first use; changes to it in place are told as "sourceVelocity". */
	@Override
	public Velocity getSourceVelocity() {
		Velocity v = super.getSourceVelocity();
		// Compares by identity. The velocity may have been made on first use or replaced, and the
		// listener must then move to the new object.
		if (v != watchedVelocity) {
			attachSourceVelocityListeners(this);
		}
		return v;
	}

	@Override
	public void setSourceVelocity(Velocity value) {
		super.setSourceVelocity(value);
		// Rewires only once watching has started; otherwise the listener is attached lazily by the
		// next get.
		if (watchedVelocity != null) {
			attachSourceVelocityListeners(this);
		}
	}

	/**
	 * Makes the target tell its listeners ("sourceVelocity") of any change to its source velocity,
	 * also of changes made in place to the velocity object.
	 */
	public static void attachSourceVelocityListeners(TargetParameters tp) {
		// If the element has no velocity yet, getSourceVelocity creates one and attaches to it
		// first. The steps below then remove and re-add the listener on that same object, so it
		// ends up registered once.
		Velocity v = tp.el().getSourceVelocity() == null ? tp.getSourceVelocity() : tp.el().getSourceVelocity();
		// The listener comes off the old object before going onto the new one, so a replaced
		// velocity no longer reports and no object holds the listener twice.
		if (tp.watchedVelocity != null) {
			tp.watchedVelocity.removePropertyChangeListener(tp.velocityWatcher);
		}
		tp.watchedVelocity = v;
		v.addPropertyChangeListener(tp.velocityWatcher);
	}

	/** A copy of a target with a galactic source position and its pointings turned into ICRS. */
	public static TargetParameters getPointingSourceInICRS(TargetParameters tp) {
		if (tp == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}
		TargetParameters copy = tp.deepCopy();
		SkyCoordinates source = tp.getSourceCoordinates();
		if (source.isGalactic()) {
			copy.setSourceCoordinates(source.getICRSSkyCoordinates());
			PointingCoordsConverter pcc = new PointingCoordsConverter(copy.getSourceCoordinates());
			// Decided once, from the original, before the copy's centres are converted in place.
			boolean offsets = tp.isOffsetPointingPattern();
			for (SinglePoint p : copy.getFieldSinglePoint()) {
				if (offsets) {
					// Offsets are matched to the system of the now-ICRS source; absolute centres
					// are converted directly.
					pcc.matchSystemToOrigin(p.getCentre());
				} else {
					p.getCentre().convertToSystem(SkyCoordinatesData.SYSTEM_ICRS);
				}
			}
		}
		// A non-galactic source comes back as an unconverted copy; the argument is never changed.
		return copy;
	}
}
