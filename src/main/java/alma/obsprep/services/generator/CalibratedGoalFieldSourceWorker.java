/*
 * Turns a calibrated science goal into two ordered observing groups: an initial calibration group,
 * and a group of calibrators followed by science targets. The caller first fills the list from
 * getTargetFieldSources, then calls calculate. calculate gathers calibrator field sources into
 * per-intent queues, query-based ones first and then fixed-position ones from the goal's target
 * parameters. It then walks the two static intent sequences to build targets. Each use of an
 * intent takes the head of its queue and puts it back at the tail, so repeated uses cycle through
 * the available sources. The maps and groups are never cleared, so a second calculate call adds to
 * the earlier results.
 */
package alma.obsprep.services.generator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class CalibratedGoalFieldSourceWorker {
	
	/**
	 * These intent sequences drive calculateInitialCalibrationGroup and calculateTargetGroup. An
	 * intent appears once per target it yields, so repeated entries such as pointing and bandpass
	 * produce repeated targets. Intents with no field sources are skipped.
	 */
	protected static final List<String> GROUP_ONE_CALIBRATORS = new ArrayList<String>();
	protected static final List<String> GROUP_TWO_CALIBRATORS = new ArrayList<String>();
	
	private final CalibratedAbstractScienceGoal goal;
	/**
	 * Per-intent queues of calibrator field sources, used round-robin: each lookup removes the
	 * head and re-appends it. The atmospheric intent never gets a key here, because both create
	 * methods skip that intent.
	 */
	private final Map<String,Queue<FieldSource>> calibratorFieldSources = new HashMap<String,Queue<FieldSource>>();
	/**
	 * Calibrator targets built for both groups, keyed by intent. The atmospheric key collects the
	 * extra target made for each amplitude, bandpass and phase entry.
	 */
	private final Map<String, Queue<Target>> calibratorTargets = new HashMap<String, Queue<Target>>();
	/**
	 * Targets built from the science field sources, filed under the key Science and under the
	 * atmospheric intent.
	 */
	private final Map<String, Queue<Target>> surveyTargets = new HashMap<String, Queue<Target>>();
	/**
	 * Science field sources supplied by the caller through getTargetFieldSources; the first one
	 * sets the default query centre.
	 */
	private final List<FieldSource> targetFieldSources = new ArrayList<FieldSource>();
	/**
	 * Set by calculate before any query is built; system queries and padded default queries copy
	 * it as their centre.
	 */
	private SkyCoordinates defaultCenterCoords;
	private final ObservingGroup initialCalibrationGroup = ObservingGroup.createObservingGroup();
	private final ObservingGroup targetsObservingGroup = ObservingGroup.createObservingGroup();
	
	static {
		//the order of the calibrators listed here is the order of the observing group
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_AMPLITUDE);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_BANDPASS);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_BANDPASS);//done twice
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_SIDEBANDRATIO);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POLARIZATION);
		
		//the order of the calibrators listed here is the order of the observing group
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_PHASE);
	}
	
	public CalibratedGoalFieldSourceWorker(CalibratedAbstractScienceGoal goal) {
		this.goal = goal;
	}
	
	/**
	 * Order matters here. defaultCenterCoords must be set before the query field sources are
	 * built, and both field-source steps must fill the queues before the groups consume them. At
	 * least one science field source must already be in targetFieldSources, because
	 * getRepresentativeFieldSource returns null for an empty list and its coordinates are read at
	 * once.
	 */
	public void calculate() {
		HashSet<String> intentsWithQuery = new HashSet<String>(ObservingModeExpert.getCalibratorQuerySourceIntents(this.goal));
		HashSet<String> intentsWithTarget = new HashSet<String>(ObservingModeExpert.getCalibratorTargetIntents(this.goal));
		HashSet<String> allIntentsUsed = new HashSet<String>(ObservingModeExpert.getCalibratorIntents(this.goal));
		defaultCenterCoords = getRepresentativeFieldSource().getSourceCoordinates();
		calculateDynamicCalibratorFieldSources(intentsWithQuery);
		calculateStaticCalibratorFieldSources(intentsWithTarget);
		calculateInitialCalibrationGroup(allIntentsUsed);
		calculateTargetGroup();
	}
	
	public ObservingGroup getInitialCalibrationObservingGroup() {
		return this.initialCalibrationGroup;
	}
	
	public Queue<Target> getTargets() {
		// Returns null until calculate has run with at least one science field source, because the
		// Science queue is created lazily.
		return this.surveyTargets.get("Science");
	}
	
	public Queue<Target> getTargets(String intendedUse) {
		return this.surveyTargets.get(intendedUse);
	}
	
	/**
	 * Returns the live queue, whose order shifts each time a group consumes it; null for an intent
	 * with no field sources.
	 */
	public Queue<FieldSource> getCalibratorFieldSources(String intentUsed) {
		return this.calibratorFieldSources.get(intentUsed);
	}
	
	public Queue<Target> getCalibratorTargets(String intentUsed) {
		return this.calibratorTargets.get(intentUsed);
	}
	
	/**
	 * Merges every intent's queue into a new list; the order between intents follows the hash
	 * map's iteration and is not fixed.
	 */
	public Collection<Target> getCalibratorTargets() {
		Collection<Target> targets = new ArrayList<Target>();
		for (Queue<Target> queue : this.calibratorTargets.values()) {
			targets.addAll(queue);
		}
		return targets;
	}
	
	/**
	 * Returns null when the caller has supplied no science field sources.
	 */
	public FieldSource getRepresentativeFieldSource() {
		if (!this.targetFieldSources.isEmpty()) {
			return this.targetFieldSources.get(0);
		} else {
		 return null;
		}
	}
	
	/**
	 * Builds the second group from GROUP_TWO_CALIBRATORS, then adds two targets per science field
	 * source, numbering from 1 again. With one pointing source, one phase source and one science
	 * source, the indices run: pointing 1, atmospheric 2, phase 3, atmospheric 4, science 5. The
	 * atmospheric entry in the sequence itself is skipped because that intent has no queue.
	 */
	private void calculateTargetGroup() {
		FieldSource fs;
		int index = 1;
		Target calibratorTarget;
		OrderedTarget orderedTarget;
		for (String intent : GROUP_TWO_CALIBRATORS) {
			if (calibratorFieldSources.containsKey(intent)) {
				// Rotate the queue so the next use of this intent picks the following source; with
				// a single source, that source is reused every time.
				fs = calibratorFieldSources.get(intent).remove();
				calibratorFieldSources.get(intent).add(fs);
				// Each amplitude, bandpass and phase calibrator is preceded by an atmospheric
				// target on the same field source, filed under the atmospheric intent. In the
				// current GROUP_TWO_CALIBRATORS only phase takes this branch.
				if (intent.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || intent.equals(QuerySource.INTENDEDUSE_BANDPASS) || intent.equals(QuerySource.INTENDEDUSE_PHASE)) {
					calibratorTarget = Target.createTarget();
					calibratorTarget.setFieldSource(fs);
					if (!calibratorTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
						calibratorTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
					} //fi
					calibratorTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(calibratorTarget);
					orderedTarget = OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(index++);
					orderedTarget.setTarget(calibratorTarget);
					targetsObservingGroup.addOrderedTarget(orderedTarget);
				} //fi
				
				calibratorTarget = Target.createTarget();
				calibratorTarget.setFieldSource(fs);
				if (!this.calibratorTargets.containsKey(intent)) {
					this.calibratorTargets.put(intent, new ArrayDeque<Target>());
				} //fi
				this.calibratorTargets.get(intent).add(calibratorTarget);
				orderedTarget = OrderedTarget.createOrderedTarget();
				orderedTarget.setIndex(index++);
				orderedTarget.setTarget(calibratorTarget);
				targetsObservingGroup.addOrderedTarget(orderedTarget);
			} //fi
		} //for
		
		// Each science field source gets an atmospheric target and then a science target, both on
		// the same field source and kept in surveyTargets rather than calibratorTargets.
		for (FieldSource scienceFS : targetFieldSources) {	
			calibratorTarget = Target.createTarget();
			calibratorTarget.setFieldSource(scienceFS);
			if (!this.surveyTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				this.surveyTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
			}
			this.surveyTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(calibratorTarget);
			orderedTarget = OrderedTarget.createOrderedTarget();
			orderedTarget.setIndex(index++);
			orderedTarget.setTarget(calibratorTarget);
			targetsObservingGroup.addOrderedTarget(orderedTarget);
			
			Target scienceTarget = Target.createTarget();
			scienceTarget.setFieldSource(scienceFS);
			if (!this.surveyTargets.containsKey("Science")) {
				this.surveyTargets.put("Science", new ArrayDeque<Target>());
			}
			this.surveyTargets.get("Science").add(scienceTarget);
			orderedTarget = OrderedTarget.createOrderedTarget();
			orderedTarget.setIndex(index++);
			orderedTarget.setTarget(scienceTarget);
			targetsObservingGroup.addOrderedTarget(orderedTarget);
		} //for
	}
	
	/**
	 * Builds the first group from GROUP_ONE_CALIBRATORS, with indices from 1. The two pointing
	 * entries take successive sources from the pointing queue. With sources A and B, the first
	 * uses A and the second B, which leaves A at the head for the target group.
	 */
	private void calculateInitialCalibrationGroup(Collection<String> intentsUsed) {
		FieldSource fs;
		int index = 1;
		Target calibratorTarget;
		OrderedTarget orderedTarget;
		for (String intent : GROUP_ONE_CALIBRATORS) {
			if (calibratorFieldSources.containsKey(intent)) {
				fs = calibratorFieldSources.get(intent).remove();
				calibratorFieldSources.get(intent).add(fs);				
				// Same atmospheric pairing as in the target group; here amplitude and both
				// bandpass entries take it.
				if (intent.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || intent.equals(QuerySource.INTENDEDUSE_BANDPASS) || intent.equals(QuerySource.INTENDEDUSE_PHASE)) {
					calibratorTarget = Target.createTarget();
					calibratorTarget.setFieldSource(fs);
					if (!calibratorTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
						calibratorTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
					} //fi
					calibratorTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(calibratorTarget);
					orderedTarget = OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(index++);
					orderedTarget.setTarget(calibratorTarget);
					initialCalibrationGroup.addOrderedTarget(orderedTarget);
				}
				
				calibratorTarget = Target.createTarget();
				calibratorTarget.setFieldSource(fs);
				if (!this.calibratorTargets.containsKey(intent)) {
					this.calibratorTargets.put(intent, new ArrayDeque<Target>());
				} //fi
				this.calibratorTargets.get(intent).add(calibratorTarget);
				orderedTarget = OrderedTarget.createOrderedTarget();
				orderedTarget.setIndex(index++);
				orderedTarget.setTarget(calibratorTarget);
				initialCalibrationGroup.addOrderedTarget(orderedTarget);
			} //fi
		} //for
	}
	
	/**
	 * Query-based sources go in first, so within an intent's queue they come before the
	 * fixed-position ones added next.
	 */
	private void calculateDynamicCalibratorFieldSources(Set<String> intents) throws WizardSBGenerationException {
		for (String intent : intents) {
			for (FieldSource fs : this.createCalibratorQueryFieldSource(intent)) {
				this.addCalibratorFieldSource(fs, intent);
			} //for
		} //for
	}
	
	/**
	 * Appends fixed-position sources built from the goal's calibration target parameters after the
	 * query ones.
	 */
	private void calculateStaticCalibratorFieldSources(Set<String> intents) throws WizardSBGenerationException {
		for (String intent : intents) {
			for (FieldSource fs : this.createCalibratorTargetFieldSource(intent)) {
				this.addCalibratorFieldSource(fs, intent);
			} //for
		} //for
	}
			
	/**
	 * Creates the queue for an intent on first use and appends in arrival order.
	 */
	private void addCalibratorFieldSource(FieldSource fs, String intendedUse) {
		if (!this.calibratorFieldSources.containsKey(intendedUse)) {
			this.calibratorFieldSources.put(intendedUse, new ArrayDeque<FieldSource>());
		} //fi
		this.calibratorFieldSources.get(intendedUse).add(fs);
	}

	/**
	 * Makes one query field source per query returned by getQuerySource; the atmospheric intent
	 * yields none. Each source is named after the intent, with source name query and its own
	 * zero-offset pointing pattern.
	 */
	private Collection<FieldSource> createCalibratorQueryFieldSource(String intendedUse) {
		ArrayList<FieldSource> fieldSources = new ArrayList<FieldSource>();
		for (QuerySource querySource : this.getQuerySource(intendedUse)) {
			if (!intendedUse.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				FieldSource fieldSource = this.createCalibratorFieldSource();
				fieldSource.setIsQuery(true);
				fieldSource.setQuerySource(querySource);
				fieldSource.setName(intendedUse);
				fieldSource.setSourceName("query");
				// Amplitude, bandpass and phase sources get one reference with a cycle time of
				// 360000 s and offset horizon coordinates of 2 arcmin in longitude and 0 in
				// latitude.
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) 
						|| intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					Reference ref = Reference.createReference();
					ref.setCycleTime(Time.createTimeSec(360000.0));
					//4 sec
					ref.setIntegrationTime(Time.createTimeSec(4.0));
					//2 sec
					ref.setSubScanDuration(Time.createTimeSec(2.0));
					//arbitrary
					SkyCoordinates c = SkyCoordinates.createOffsetCoordinates();
					c.setSystem(SkyCoordinates.SYSTEM_HORIZON);
					c.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
					c.setLongitude(Longitude.createLongitude(2.0, Angle.UNIT_ARCMIN));
					ref.setReferenceCoordinates(c);
					fieldSource.addReference(ref);
				}
				fieldSources.add(fieldSource);
			} //fi
		} //for
		return fieldSources;
	}

	/**
	 * Makes one fixed-position field source per matching calibration target parameter set,
	 * skipping atmospheric. The name is the intent plus " calibrator", and position, velocity and
	 * fluxes come from setupFieldSource.
	 */
	private Collection<FieldSource> createCalibratorTargetFieldSource(String intendedUse) {
		ArrayList<FieldSource> fieldSources = new ArrayList<FieldSource>();
		for (CalibrationTargetParameters targetParameters : this.getCalibrationTargetParameters(intendedUse)) {
			if (!intendedUse.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				FieldSource fieldSource = this.createCalibratorFieldSource();
				fieldSource.setIsQuery(false);
				// Same reference settings as for query sources.
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) 
						|| intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					Reference ref = Reference.createReference();
					ref.setCycleTime(Time.createTimeSec(360000.0));
					//4 sec
					ref.setIntegrationTime(Time.createTimeSec(4.0));
					//2 sec
					ref.setSubScanDuration(Time.createTimeSec(2.0));
					//arbitrary
					SkyCoordinates c = SkyCoordinates.createOffsetCoordinates();
					c.setSystem(SkyCoordinates.SYSTEM_HORIZON);
					c.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
					c.setLongitude(Longitude.createLongitude(2.0, Angle.UNIT_ARCMIN));
					ref.setReferenceCoordinates(c);
					fieldSource.addReference(ref);
				}
				fieldSource.setName(intendedUse + " calibrator");
				this.setupFieldSource(targetParameters, fieldSource);
				fieldSources.add(fieldSource);
			} //fi
		} //for
		return fieldSources;
	}

	/**
	 * Filters the goal's calibration target parameters by exact intended-use match; returns an
	 * empty list when none match.
	 */
	private Collection<CalibrationTargetParameters> getCalibrationTargetParameters(String intendedUse) {
		ArrayList<CalibrationTargetParameters> targetParametersReturn = new ArrayList<CalibrationTargetParameters>();
		for (CalibrationTargetParameters targetParameters : this.goal.getCalibrationSetupParameters().getCalibrationTargetParameters()) {
			if (targetParameters.getIntendedUse().equals(intendedUse)) {
				targetParametersReturn.add(targetParameters);
			} //fi
		} //for
		return targetParametersReturn;
	}

	/**
	 * Copies a calibration target's position, motion, name, velocity and flux properties onto the
	 * field source. Coordinates and velocity are deep copied, and only when present, so the field
	 * source does not share them with the goal.
	 */
	protected void setupFieldSource(CalibrationTargetParameters target, FieldSource fieldSource) {
		BusinessObject sc;
		if ((sc = target.gettrueSourceCoordinates()) != null) {
			fieldSource.setSourceCoordinates((SkyCoordinates)sc.deepCopy());
		}
		fieldSource.setNonSiderealMotion(target.gettrueNonSiderealMotion());
		// For non-sidereal targets the solar system object name also serves as the source name.
		if (target.getNonSiderealMotion()) {
			fieldSource.setSolarSystemObject(target.getSolarSystemObject());
			fieldSource.setSourceName(target.getSolarSystemObject());
		}
		else {
			fieldSource.setSourceName(target.gettrueSourceName());
		}
		BusinessObject sv;
		if ((sv = target.gettrueSourceVelocity()) != null) {
			fieldSource.setSourceVelocity((Velocity)sv.deepCopy());
		}

		// Adds one SourceProperty per properties entry, each with deep copied flux and frequency;
		// the elements come back as Object and are cast.
		for (Object objL:target.getCalibrationTargetProperties())
		{ CalibrationTargetProperties current =
			(CalibrationTargetProperties)objL;

			SourceProperty sp = SourceProperty.createSourceProperty();
			sp.setSourceFluxI(current.getFlux().deepCopy());
			sp.setSourceFrequency(current.getFrequency().deepCopy());
			fieldSource.addSourceProperty(sp);
		}
	}

	/**
	 * Builds a fresh single-point pattern with one relative phase centre at zero offset, so each
	 * calibrator field source owns its own pattern.
	 */
	private PointingPattern getPointingPattern() {
		PointingPattern pointingPattern = PointingPattern.createPointingPattern();
		pointingPattern.setType(PointingPattern.TYPE_POINT);
		SkyCoordinates coor = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_RELATIVE);
		coor.setLongitude(Longitude.createLongitude(0.0, Longitude.UNIT_ARCMIN));
		coor.setLatitude(Latitude.createLatitude(0.0, Latitude.UNIT_ARCMIN));
		pointingPattern.setPhaseCenterCoordinates(new SkyCoordinates[] {coor});
		return pointingPattern;
	}

	private FieldSource createCalibratorFieldSource() {
		FieldSource fs = FieldSource.createFieldSource();
		fs.setFieldPattern(this.getPointingPattern());
		return fs;
	}

	/**
	 * Returns the system queries when the selection is system or system alternate. Otherwise it
	 * returns the user's queries for the intent, padded with default queries until there are as
	 * many as system ones. For example, two system queries and one user query give that user query
	 * plus one default; three user queries against two system ones are returned unchanged.
	 */
	private Collection<QuerySource> getQuerySource(String intendedUse) {
		Collection<QuerySource> systemDefinedQueries = this.getSystemDefinedQueries(intendedUse);
		Collection<QuerySource> userDefinedQueries = null;
		String userSelection = this.goal.getCalibrationSetupParameters().getSelection();
		if (userSelection.equals(CalibrationSetupParameters.SELECTION_SYSTEM) || userSelection.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE)) {
			return systemDefinedQueries;
		}
		if (userDefinedQueries == null) {
			userDefinedQueries = this.getUserDefinedQueries(intendedUse);
		}
		// pad the user queries with default ones up to the number of system queries
		int userDefinedSize = userDefinedQueries.size();
		for (int index = userDefinedSize; index < systemDefinedQueries.size(); ++index) {
			QuerySource defaultQueryFilled = QuerySource.createQuerySource();
			defaultQueryFilled.setIntendedUse(intendedUse);
			// Default queries match the system ones: centred on a copy of the representative
			// coordinates, with a 20 degree radius and at most 100 sources.
			defaultQueryFilled.setQueryCenter(this.defaultCenterCoords.deepCopy());
			defaultQueryFilled.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
			defaultQueryFilled.setMaxSources(100);
			userDefinedQueries.add(defaultQueryFilled);
		}
		return userDefinedQueries;
	}
	
	/**
	 * Converts each of the goal's project-level query sources with a matching intent into a
	 * scheduling-block QuerySource.
	 */
	private Collection<QuerySource> getUserDefinedQueries(String intendedUse) {
		ArrayList<QuerySource> l = new ArrayList<QuerySource>();
		for (alma.obsprep.bo.obsproject.QuerySource querySource : this.goal.getCalibrationSetupParameters().getQuerySource()) {
			if (querySource.getIntendedUse().equals(intendedUse)) {
				l.add(QuerySource.createQuerySource(querySource));
			} //fi
		} //for
		return l;
	}

	/**
	 * Adds one query per occurrence of the intent in the ObservingModeExpert list, so the count
	 * depends on how often the intent is listed there.
	 */
	private Collection<QuerySource> getSystemDefinedQueries(String intendedUse) {
		ArrayList<QuerySource> l = new ArrayList<QuerySource>();
		for (String intendUsed : ObservingModeExpert.getCalibratorQuerySourceIntents(this.goal)) {
			if (intendUsed.equals(intendedUse)) {
				QuerySource q = QuerySource.createQuerySource();
				q.setIntendedUse(intendUsed);
				q.setQueryCenter(this.defaultCenterCoords.deepCopy());
				q.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
				q.setMaxSources(100);
				l.add(q);
			} //fi
		} //for
		return l;
	}

	/**
	 * Returns the live list. Callers add science field sources here before calculate, and the
	 * class itself never adds to it.
	 */
	public List<FieldSource> getTargetFieldSources() {
		return this.targetFieldSources;
	}
	
	/**
	 * Empty until calculate has run; later calls append to the same group.
	 */
	public ObservingGroup getTargetsObservingGroup() {
		return this.targetsObservingGroup;
	}

}
