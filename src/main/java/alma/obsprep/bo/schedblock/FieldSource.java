package alma.obsprep.bo.schedblock;

import alma.common.horizonsparser.HorizonParser;
import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.entity.xmlbinding.schedblock.SchedBlockRefT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.AddableToSubSBCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.BOWithSpecificName;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.data.FieldSourceData;
import alma.obsprep.ot.editors.misc.FieldSourceSummaryTableColumns;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.sciencegoals.AbstractTargetModel;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.OTHorizonParser;
import alma.obsprep.util.OTLoggerAdapter;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Magnitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 *      Field source is a sky object.
 * </pre>
 * 
 */
public class FieldSource extends FieldSourceData implements AddableToSubSBCollection, AttachableToTarget,
		FieldTargetPart, SpatialDocument, SpatialPartOfSpectralSpecDocument, SpatialPartOfSpatialDocument,
		BOWithSpecificName, SummaryTableRow {

	private QuerySource previousQuerySource = null;
	/**
	 * Shared by every FieldSource and keyed by the full ephemeris text, so identical text is
	 * parsed only once across all sources.
	 */
	private static CacheAccess<String, OTHorizonParser> horizonsCache = JCS.getInstance("horizonsCache");

	@Override
	public String toString() {
		return "FieldSource [targetParameters=" + targetParameters + ", referenceMem=" + Arrays.toString(referenceMem)
				+ ", oldFieldPattern=" + oldFieldPattern + ", spatialVisualParameters=" + spatialVisualParameters
				+ ", summaryTableColumns=" + summaryTableColumns + ", previousNonQuerySourceName="
				+ previousNonQuerySourceName + "]";
	}

	private TargetParameters targetParameters = null;
	private Reference[] referenceMem = null;
	private FieldPattern oldFieldPattern = null;

	private final SpatialVisualParameters spatialVisualParameters = new SpatialVisualParameters(this);
	private final SummaryTableColumns summaryTableColumns = new FieldSourceSummaryTableColumns(this);

	private String previousNonQuerySourceName = "";

	/**
	 * <pre>
	 *      Construct a FieldSource.
	 * </pre>
	 * 
	 */
	public FieldSource(FieldSourceT element) {
		super(element);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The returned value is discarded; the call is kept for the getter's initialisation, as
		// with the ephemeris getter below.
		getSourceCoordinates();
		getSourceVelocity().getCenterVelocity().setUnit(Speed.UNIT_KM_S);
		getPMRA().setUnit(AngularVelocity.UNIT_MAS_YR);
		getPMDec().setUnit(AngularVelocity.UNIT_MAS_YR);
		getParallax().setUnit(Angle.UNIT_MAS);
		setSourceName("");
		setNonSiderealMotion(false);
		getSourceEphemeris(); // ephemeris getters initialise to empty String.
	}

	/**
	 * Get the source property that is for the 'visible' band,
	 * as indicated by Flux.visibleCentreFrequency(), or null if absent.
	 */
	private SourceProperty getVisibleSourcePropertyOrNull() {

		SourceProperty visibleSourceProperty = null;
		
		// Matches within 1e-4 in default units rather than by exact equality, so a frequency that
		// went through a unit conversion still matches. The first matching property wins.
		double visbileFrequency = Flux.visibleCentreFrequency().getContentInDefaultUnits();
		for (int i=0;i<getSourcePropertyCount(); ++i) {
			SourceProperty sp = getSourceProperty(i);
			if (Math.abs(visbileFrequency - sp.getSourceFrequency().getContentInDefaultUnits()) < 1e-4) {
				return sp;
			}
		}
		return visibleSourceProperty;
	}
	
	/** 
	 * Get source magnitude at visible wavelengths, add it if missing,
	 * using Flux.visibleCentreFrequency().
	 */
	public SourceProperty getVisibleSourceProperty() {

		// Unlike getVisibleMagnitudeOrNull, this adds a property when none matches, so calling it
		// changes the source.
		SourceProperty visibleSourceProperty = getVisibleSourcePropertyOrNull();
		
		if (visibleSourceProperty == null) {
			visibleSourceProperty = SourceProperty.createSourceProperty();
			visibleSourceProperty.setSourceFrequency(Flux.visibleCentreFrequency());
			addSourceProperty(visibleSourceProperty);
		}
		return visibleSourceProperty;
	}

	/**
	 * Get visible magnitude at visible wavelengths.
	 * Returns null if there is no stored magnitude for this wavelength.
	 */
	public Magnitude getVisibleMagnitudeOrNull() {
		// Uses the OrNull lookup so that reading a magnitude never adds a property.
		SourceProperty sourceProperty = getVisibleSourcePropertyOrNull();
		return (sourceProperty != null) ? sourceProperty.getVisibleMagnitude() : null;
	}
	
	/**
	 * Set source magnitude at visible wavelengths; null clears it.
	 */
	public void setVisibleMagnitude(Double v) {
		getVisibleSourceProperty().setVisibleMagnitude(v);
	}
	
	/**
	 * Set source magnitude at visible wavelengths.
	 */
	public void setVisibleMagnitude(Magnitude th) {
		// Only the numeric value is passed on; the Magnitude object itself is not kept.
		setVisibleMagnitude(th.getValue());
	}
	
	/**
	 * Return the source velocity as a function of
	 * (a) the reference frame and (b) any surrounding sciencegoal
	 * and (c) the source coordinates.
     *
	 * @return a Velocity.
	 */
	public Velocity getSourceVelocityInReferenceFrame () {
		Velocity sourceVelocity = getSourceVelocity();
		// Assumes the parent is a SchedBlock; a null parent fails at the next line.
		SchedBlock parentSB=(SchedBlock)getParent();
		ScienceGoal goal = null;
		// A generation context's goal takes precedence over navigating up to the parent goal.
		if (parentSB.getSbGenerationContext() != null) {
			/* As long as the wizard does not produce context 
			 * we need to rely on the object navigation.
			 */
			goal = parentSB.getSbGenerationContext().getGoal();
		}
		else {
			try {
				goal = parentSB.getParentScienceGoal();
			} catch (SchedBlock.UnableToFindParentScienceGoalException e) {
				// The goal stays null, so the velocity below is computed with an empty Optional.
				Log.logger(FieldSource.class).warning("Unable to determine the science goal associated with the SB");
			}
		}
		
		return sourceVelocity.getVelocityInDefaultReferenceFrame(getSourceCoordinates(), Optional.ofNullable(goal));
	}

	/**
	 * Provides a label for the node as it appears in the tree in the overview editor.
	 * 
	 * @see BO.toTreeString
	 * 
	 */
	@Override
	public String toTreeString(int level, boolean shortFlag, boolean noIcon) {
		// Label, a space, then the source name; an empty source name leaves a trailing space.
		String label = getNameOrDefault();
        StringBuilder sb  =new StringBuilder();
		sb.append(label);
		sb.append(" ");
		sb.append(briefDescription());
		return sb.toString();
	}

	public String briefDescription() {
		return getSourceName();
	}

   public String getFieldPatternType() {

      FieldPattern fieldPattern = getFieldPattern();
      if ( fieldPattern == null ) return null;
      return fieldPattern.getType();

   }

	/**
	 * get a field pattern object representing a point (the default for a new
	 * field source).
	 * 
	 * @return the field pattern.
	 */
	public FieldPattern setDefaultFieldPattern() {

		FieldPattern result = FieldPattern.createFieldPattern(FieldPattern.FieldPatternType.POINT);

		setFieldPattern(result);
		return result;
	}

	/**
	 * Save any references that are in memory because they are being displayed in
	 * a Target.  These reference objects do *not* have this source as their parent
	 * so after any kind of copy, they will vanish.  So this is how we preserve
	 * them.
	 */
	public void saveReferences ()
	{
		// Only the first save is kept; repeated saves before a restore do not overwrite the
		// earlier snapshot.
		if ( referenceMem == null ) {
			referenceMem = getReference();
		}
	}

	/**
	 * Restore any references that were preserved by a previous call to
	 * saveReferences.
	 */
	public void restoreReferences ()
	{
		// Clearing after restoring lets the next save capture a fresh snapshot.
		if ( referenceMem != null ) {
			setReference(referenceMem);
			referenceMem = null;
		}
	}

	/**
	 * Set the field pattern. When a non-null pattern is given, the current
	 * field pattern is remembered as the old field pattern first.
	 */
	@Override
	public void setFieldPattern(FieldPattern fld) {
		// A null pattern does not overwrite the remembered old pattern.
		if (fld != null) {
			oldFieldPattern = gettrueFieldPattern();
		}
		super.setFieldPattern(fld);
	}

	@Override
	public SchedBlockRefT getEntityPartReference() {
		SchedBlockRefT ref = super.getEntityPartReference();
		ref.setDocumentVersion("1");
		return ref;
	}

	@Override
	public void attachTo(Target t) {
		t.setFieldSource(this);
	}

	@Override
	public void detachFrom(Target t) {
		// Only detaches when the target points at this very source, so another source's link is
		// left alone.
		if (t.getFieldSource() == this) {
			t.setFieldSource(null);
		}
	}

	@Override
	public Target[] getTargetList() {
		SchedBlock parentSB = (SchedBlock) getParent();
		if (parentSB == null) {
			// Null, not an empty array, when there is no parent SB; getUsedCount maps this to 0.
			return null;
		}
		List<Target> targetList = new ArrayList<Target>();
		Target[] allTargets = parentSB.getTarget();
		for (Target t : allTargets) {
			// Identity comparison: an equal but distinct copy of this source does not count.
			if (t.getFieldSource() == this) {
				targetList.add(t);
			}
		}
		return targetList.toArray(new Target[targetList.size()]);
	}

	@Override
	public int getUsedCount() {
		Target[] allTargets = getTargetList();
		if (allTargets == null) {
			return 0;
		}
		return allTargets.length;
	}

	@Override
	public ObsUnitSet getContainingObsUnitSet() {
		// Assumes the parent implements ObsUnitSetComponent; otherwise the cast throws.
		ObsUnitSetComponent parent = (ObsUnitSetComponent) getParent();
		return parent.getContainingObsUnitSet();
	}

	@Override
	public SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument() {
		return this;
	}

	@Override
	public Frequency getSingleFrequency() {
		SchedBlock sb = (SchedBlock) getParent();
		if (sb == null) {
			return null;
		}

		SchedulingConstraints sc = sb.getSchedulingConstraints();

		return sc.getRepresentativeFrequency();
	}

	@Override
	public String getSingleFrequencySource() {
		SchedBlock sb = (SchedBlock) getParent();
		if (sb == null) {
			return null;
		}

		// For example, an SB named "SB1" gives "SB1:representativeFrequency".
		return sb.getNameOrDefault() + ":representativeFrequency";
	}

	/*
	 * Returns the subscan duration of the science parameters used by the
	 * targets of this source. It returns null if there are no science
	 * parameters or if any target has more than one set of them.
	 */
	public Time getSingleSubscanDuration() {
		ScienceParameters reference = null;
		Target[] targets = getTargetList();
		if (targets == null) {
			return null;
		}

		// Targets with no science parameters are skipped. When several targets each have exactly
		// one, the last target's parameters are used and they are not compared.
		for (Target target : targets) {
			ScienceParameters[] srList = target.getScienceParametersList();
			if (srList != null && srList.length > 0) {
				if (srList.length == 1) {
					reference = srList[0];
				} else {
					return null;
				}
			}
		}

		if (reference == null) {
			return null; // there were no science parameters
		}

		return reference.getSubScanDuration();
	}

	@Override
	public int getNumberOfPointings() {
		FieldPattern fieldPattern = getFieldPattern();
		return (fieldPattern == null ? 0 : fieldPattern.getNumberOfPointings());
	}

	/**
	 * Return the SkyCoordinates associated with this field source. There is an
	 * implicit assumption that these are the target center coordinates and it is
	 * simple to add them to an AbstractFieldPatternModel as centre coordinates.
	 * 
	 * @return the source coordinates.
	 */
	public SkyCoordinates getTargetCenter() {
		return this.getSourceCoordinates();
	}

	/**
	 * Deep copy an instance of this field source.
	 * 
	 * @return a FieldSource object.
	 */
	@Override
	public FieldSource deepCopy() {
		FieldSource fcopy = super.deepCopy();
		// The copy shares the same TargetParameters object with this source; only the reference is
		// assigned.
		fcopy.setTargetParameters(getTargetParameters());
		return fcopy;
	}


	/**
	 * Initialise the attributes (such as the source name and coordinates) of a
	 * field source from the parsed ephemeris data.
	 */
	public void initialiseFieldSourceAttributesWithEphemerisData(final Optional<String> sourceNameOrig) {

		final Log.Logger logger = Log.logger(this);
		final String ephemerisData = getSourceEphemeris();

		// Null or whitespace-only data leaves the name and coordinates unchanged.
		if (StringUtils.isBlank(ephemerisData)) {
			return;
		}

		// Parse the ephemeris data which should be in JPL HORIZON format ...
		try {

			// A cached parser keeps the logger adapter of whichever source first parsed that text.
			OTHorizonParser h = horizonsCache.get(ephemerisData);
			if (h == null) {
				h = new OTHorizonParser(new OTLoggerAdapter(logger, this.getClass().getName(), null), ephemerisData);
				horizonsCache.put(ephemerisData, h);
			}
			
			assert h != null;

			// Initialize the source name.
			if (sourceNameOrig.isPresent()) {
				// An explicit name always overrides the current one. Otherwise the ephemeris name
				// is used only when no name is set yet.
				setSourceName(MiscUtils.getSanitizedSourceName(sourceNameOrig.get()));
			} else if (getSourceName().isEmpty()) {
				String sourceName = h.getSourceName(ephemerisData);
				setSourceName(MiscUtils.getSanitizedSourceName(sourceName));
			}

			// Take only the first ephemeris line to set the source coordinates
			List<HorizonParser.ParsedEphemerisLine> ephemerisLines = h.parseEphemeris();

			// The name has already been set by this point, so empty ephemeris data still changes
			// the name but leaves the coordinates untouched.
			if (ephemerisLines.isEmpty()) {
				final String e = "No ephemeris entries found in ephemeris data.";
				Log.logger(AbstractTargetModel.class).warning(e);
				throw new WizardSBGenerationException(e);
			}

			// Finally, we have the source coordinates

			HorizonParser.ParsedEphemerisLine ephemerisLine = ephemerisLines.get(0);
			SkyCoordinates sourceCoordinates = getSourceCoordinates();
			// The parsed line values are taken as radians; only the first ephemeris line is used.
			sourceCoordinates.setLatitude(Latitude.createLatitude(ephemerisLine.declination, Latitude.UNIT_RAD));
			sourceCoordinates.setLongitude(Longitude.createLongitude(ephemerisLine.rightAscension, Longitude.UNIT_RAD));
			// The system and type are forced to ICRS absolute, whatever they were before.
			sourceCoordinates.setSystem(SkyCoordinates.SYSTEM_ICRS);
			sourceCoordinates.setType(SkyCoordinates.TYPE_ABSOLUTE);
		} catch (IOException | HorizonParser.UnableToParseEphemerisDataException
				| NullPointerException e) {
			// Parse failures are only logged. A source name set before the failure stays in place.
			logger.info("Logic error: the ephemeris data should be in JPL HORIZONS format : " + e.getMessage());
		}
	}

	public boolean isEphemerisSource () {
		String wsSystemObject = getSolarSystemObject();
		// Requires the non-sidereal motion flag as well. The Sun counts as an ephemeris source, so
		// isSolar implies isEphemerisSource.
		return getNonSiderealMotion() && (wsSystemObject != null) &&
				(wsSystemObject.equals(FieldSourceData.SOLARSYSTEMOBJECT_EPHEMERIS) || wsSystemObject.equals(FieldSourceData.SOLARSYSTEMOBJECT_SUN));
	}

	public boolean isSolar () {
		String wsSystemObject = getSolarSystemObject();
		return getNonSiderealMotion() && (wsSystemObject != null) &&
				wsSystemObject.equals(FieldSourceData.SOLARSYSTEMOBJECT_SUN);
	}

	public QuerySource getPreviousQuerySource() {
		return previousQuerySource;
	}

	public void setPreviousQuerySource(QuerySource previousQuerySource) {
		this.previousQuerySource = previousQuerySource;
	}

	public TargetParameters getTargetParameters() {
		return targetParameters;
	}

	public void setTargetParameters(TargetParameters targetParameters) {
		this.targetParameters = targetParameters;
	}

	public FieldPattern getOldFieldPattern() {
		return oldFieldPattern;
	}

	@Override
	public SpatialVisualParameters getSpatialVisualParameters() {
		return spatialVisualParameters;
	}

	@Override
   public SummaryTableColumns getSummaryTableColumns() {
		return summaryTableColumns;
	}

	public String getPreviousNonQuerySourceName() {
		return previousNonQuerySourceName;
	}

	public void setPreviousNonQuerySourceName(String previousNonQuerySourceName) {
		this.previousNonQuerySourceName = previousNonQuerySourceName;
	}
	   
}
