package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * Finishes generated scheduling blocks: names, requested array and bands, on-source times split
 * into executions, quantized integration times, and lookups of the blocks of a goal.
 */
public final class SchedBlockWorker {

	/** Thrown when a goal has no block of a kind. */
	public static class SBNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public SBNotFoundException(String message) {
			super(message);
		}
	}

	/** Thrown when integration times cannot be made whole numbers of subscans. */
	public static class UnableToQuantizeIntegrationTimeException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToQuantizeIntegrationTimeException(String message) {
			super(message);
		}
	}

	private SchedBlockWorker() {
	}

	/**
	 * Finishes a block whose targets are in place: its name, requested array and bands, a
	 * representative target, its science times scaled by the array's multiplier and split into
	 * executions.
	 */
	public static void setupSchedBlock(@NonNull ScienceGoal goal, @NonNull SchedBlock sb, @NonNull RequestedArray array, double multiplier,
			@NonNull EnumSet<SBGenerationSchema> schema) {
		ReceiverBand band = goal.getReceiverBand();
		String key = goal.getKeyTargetParameters() == null ? goal.getNameOrDefault() : goal.getKeyTargetParameters().getSourceName();
		// For example, source "src" in band 6 on the extended 12-m array gives "src_a_06_TM1". A
		// goal with no band gets "00".
		sb.setName(String.format("%s_a_%02d_%s", key, band == null ? 0 : band.getNumber(), suffix(sb, array)));
		sb.getObsUnitControl().setArrayRequested(array.getType());
		SchedulingConstraints constraints = sb.getSchedulingConstraints();
		// The bands are cleared before being refilled from the spectral specs, so running this
		// again leaves no stale entries.
		constraints.clearRequiredReceiverBands();
		Arrays.stream(sb.getSpectralSpec()).map(SpectralSpec::getReceiverBandName).distinct().forEach(constraints::addRequiredReceiverBands);
		List<Target> science = sb.getScienceTargets();
		// A representative target already set is kept.
		if (constraints.getRepresentativeTarget() == null && !science.isEmpty()) {
			constraints.setRepresentativeTarget(science.get(0));
		}
		// The times are scaled in place and then divided by the execution count below. Calling
		// this twice on a block therefore compounds both steps.
		for (ScienceParameters sp : scienceParameters(sb)) {
			sp.setIntegrationTime(sp.getIntegrationTime().multiply(multiplier));
		}
		try {
			setupSchedBlockControl(SchedBlockExpert.getInstance(goal), sb.getSchedBlockControl(), array, schema);
		} catch (InvalidFrequencyException | SourceNeverVisibleException | UnableToFindSolutionException e) {
			throw new WizardSBGenerationException("Unable to set up the executions of " + sb.getName() + ": " + e.getMessage());
		}
	}

	private static String suffix(SchedBlock sb, RequestedArray array) {
		SchedBlockType type = sb.getSbGenerationContext() == null ? null : sb.getSbGenerationContext().getSBType();
		// The compact 12-m configuration is named TM2 whatever the requested array.
		if (type == SchedBlockType.TWELVEMCOMPACTCONFIGURATION) {
			return "TM2";
		}
		return array.isTP() ? "TP" : array.isTM() ? "TM1" : "7M";
	}

	/**
	 * Splits the block's science time (its integration times, over all executions) into executions
	 * no longer than the nominal block (of the total power array for it) with its calibrations,
	 * which is the maximum time of an execution. The goal must be observable: its representative
	 * frequency in a band and its key target rising.
	 */
	public static void setupSchedBlockControl(@NonNull SchedBlockExpert expert, @NonNull SchedBlockControl control, @NonNull RequestedArray array,
			@NonNull EnumSet<SBGenerationSchema> schema) throws InvalidFrequencyException, SourceNeverVisibleException, UnableToFindSolutionException {
		// The control's parent must be a SchedBlock, or the cast throws.
		SchedBlock sb = (SchedBlock) control.getParent();
		ScienceGoal goal = sb.getSbGenerationContext() == null ? null : sb.getSbGenerationContext().getGoal();
		double ratio = totalToScienceRatio(goal, array, schema);
		AlmaPolicies policies = AlmaPolicies.getInstance();
		double nominal = (array.isTP() ? policies.getTPNominalSbLength() : policies.getNominalSbLength()).getContentInUnits(Time.UNIT_S);
		Set<ScienceParameters> parameters = scienceParameters(sb);
		double total = parameters.stream().mapToDouble(sp -> sp.getIntegrationTime().getContentInUnits(Time.UNIT_S)).sum();
		// Executions = ceil(total × ratio / nominal), and at least 1. For example, 5400 s × 2 /
		// 3600 gives 3 executions. The 1e-9 keeps an exact multiple from rounding up to one more
		// execution. A zero total gives 1.
		int executions = Math.max(1, (int) Math.ceil(total * ratio / nominal - 1e-9));
		for (ScienceParameters sp : parameters) {
			// Input times are totals over all executions, and output times are per execution. A
			// second call without first multiplying back divides again.
			sp.setIntegrationTime(sp.getIntegrationTime().multiply(1.0 / executions));
		}
		control.setExecutionCount(executions);
		control.setSBMaximumTime(Time.createTimeSec(nominal).convertToFriendlyUnit());
		Log.logger(SchedBlockWorker.class).fine(sb.getName() + ": " + executions + " executions of " + total / executions + " s on source");
	}

	/** The ratio of a block's total to its science time by the policies, checking that the goal can be observed. */
	private static double totalToScienceRatio(ScienceGoal goal, RequestedArray array, EnumSet<SBGenerationSchema> schema)
			throws InvalidFrequencyException, SourceNeverVisibleException, UnableToFindSolutionException {
		AlmaPolicies policies = AlmaPolicies.getInstance();
		if (goal == null) {
			// Without a goal, the nominal ratio is used and no observability checks are made.
			return policies.getNominalTotalToScienceRatio();
		}
		if (goal.getSpectralSetupParameters().getReceiverBand() == null) {
			throw new InvalidFrequencyException("No receiver band covers the representative frequency of " + goal.getNameOrDefault());
		}
		TargetParameters key = goal.getKeyTargetParameters();
		if (key != null && !key.getNonSiderealMotion()) {
			double latitude = SiteCharacteristics.getInstance().getObsLatitude().getDegs();
			double declination = key.getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getDegs();
			// A source with |declination − latitude| of at least 90° never rises. For example,
			// latitude −30° and declination +60° give exactly 90. Non-sidereal sources are not
			// checked.
			if (Math.abs(declination - latitude) >= 90) {
				throw new SourceNeverVisibleException(key.getSourceName() + " never rises at the site");
			}
		}
		boolean multipleTunings = schema.contains(SBGenerationSchema.MULTIPLE_TUNING)
				|| goal.isSpectralScan() && goal.getSpectralSetupParameters().getSpectralScan().getTunings().getTunings().size() > 1;
		double ratio;
		// Precedence is polarization, then 7-m or ACA, then 12-m DGC, then multiple tunings.
		if (goal.isFullPolarization()) {
			ratio = policies.getNominalTotalToSciencePolarizationRatio();
		} else if (array.isACA7M() || array == RequestedArray.ACA) {
			ratio = policies.getNominalTotalToScienceACA7MRatio();
		} else if (array.isTM() && SBGenerationSchema.isDGC(schema)) {
			ratio = policies.getNominalTotalToScienceDGCRatio();
		} else if (multipleTunings) {
			ratio = policies.getNominalTotalToScienceMultipleTuningsRatio();
		} else {
			ratio = policies.getNominalTotalToScienceRatio();
		}
		return ratio;
	}

	/** The science parameters of a block, each once. */
	private static Set<ScienceParameters> scienceParameters(SchedBlock sb) {
		// A set, so parameters shared by several targets are scaled only once.
		Set<ScienceParameters> result = new LinkedHashSet<>();
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			result.addAll(Arrays.asList(t.getScienceParametersList()));
		}
		return result;
	}

	/** Names the science groups after their tuning when there are several tunings (or scan tunings). */
	public static void renameMultipleTuningObservingGroups(@NonNull SchedBlock sb, @NonNull EnumSet<SBGenerationSchema> schema) {
		boolean scan = schema.contains(SBGenerationSchema.SPECTRAL_SCAN);
		if (!scan && !schema.contains(SBGenerationSchema.MULTIPLE_TUNING)) {
			return;
		}
		// Only groups holding science targets are numbered, starting at 1.
		int tuning = 0;
		for (ObservingGroup og : sb.getObservingGroup()) {
			List<Target> science = og.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
			if (science.isEmpty()) {
				continue;
			}
			tuning++;
			og.setName((scan ? "Spectral scan tuning " : "Tuning ") + tuning + " (" + science.get(0).getSpectralSpec().getName() + ")");
		}
	}

	/** Makes the science integration times whole numbers of passes over all pointings of their target. */
	public static void quantizeScienceIntegrationTimes(@NonNull SchedBlock sb, @NonNull EnumSet<SBGenerationSchema> schema) {
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			// A target reporting zero pointings is counted as one.
			int pointings = Math.max(1, t.getFieldSource().getNumberOfPointings());
			for (ScienceParameters sp : t.getScienceParametersList()) {
				double pass = sp.getSubScanDuration().getContentInUnits(Time.UNIT_S) * pointings;
				if (pass > 0) {
					// Rounded up, so the time never shrinks and is at least one pass. For example,
					// with a 30 s subscan and 7 pointings a pass is 210 s, so 500 s becomes 3
					// passes, or 630 s. A zero pass leaves the time untouched.
					double passes = Math.max(1, Math.ceil(sp.getIntegrationTime().getContentInUnits(Time.UNIT_S) / pass - 1e-9));
					sp.setIntegrationTime(IntTimeSource.createIntTimeSource(passes * pass, Time.UNIT_S));
				}
			}
		}
	}

	/** Makes the science integration times whole (nearest, at least one) numbers of subscans. */
	public static void quantizeIntegrationTimesOnSourceBySubscanDuration(@NonNull SchedBlock sb, @NonNull EnumSet<SBGenerationSchema> schema)
			throws UnableToQuantizeIntegrationTimeException {
		for (ScienceParameters sp : scienceParameters(sb)) {
			double subscan = sp.getSubScanDuration().getContentInUnits(Time.UNIT_S);
			if (subscan <= 0) {
				throw new UnableToQuantizeIntegrationTimeException(sp.getNameOrDefault() + " of " + sb.getName() + " has no subscan duration");
			}
			// Rounded to the nearest whole number, so the time can shrink. With 30 s subscans, 100
			// s becomes 90 s and 10 s becomes 30 s.
			double subscans = Math.max(1, Math.round(sp.getIntegrationTime().getContentInUnits(Time.UNIT_S) / subscan));
			sp.setIntegrationTime(IntTimeSource.createIntTimeSource(subscans * subscan, Time.UNIT_S));
		}
	}

	/** A duration made a whole number of the correlator integrations of a target's spectral spec. */
	public static Time getAlignedSubscanDuration(@NonNull Time desired, @NonNull Target target) {
		SpectralSpec ss = target.getSpectralSpec();
		double integration = ss.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		return Time.createTimeSec(ss.getCorrelatorExpert().calcSubscanDuration(desired.getContentInUnits(Time.UNIT_S), integration, null));
	}

	/** Adds the blocks in a set and its subsets to a list. */
	public static void findSBsUnderOUS(@NonNull List<SchedBlock> sbs, @NonNull ObsUnitSet ous) {
		// Depth-first: a set's own blocks come before those of its subsets.
		sbs.addAll(Arrays.asList(ous.getSchedBlock()));
		for (ObsUnitSet sub : ous.getObsUnitSet()) {
			findSBsUnderOUS(sbs, sub);
		}
	}

	/** Adds the blocks in sets and their subsets to a list. */
	public static void findSBsUnderOUS(@NonNull List<SchedBlock> sbs, @NonNull List<ObsUnitSet> ouses) {
		for (ObsUnitSet ous : ouses) {
			findSBsUnderOUS(sbs, ous);
		}
	}

	/** The blocks generated for a science goal (none when it has no ObsUnitSet). */
	public static List<SchedBlock> findSBsInSG(@NonNull AbstractScienceGoal goal) {
		List<SchedBlock> sbs = new ArrayList<>();
		// Any other kind of goal, or one without a set, gives an empty list.
		if (goal instanceof ScienceGoal sg && sg.getObsUnitSet() != null) {
			findSBsUnderOUS(sbs, sg.getObsUnitSet());
		}
		return sbs;
	}

	/** The block by the name of each source it observes for science. */
	public static Map<String, SchedBlock> createTargetParametersSBMap(@NonNull SchedBlock sb) {
		Map<String, SchedBlock> map = new LinkedHashMap<>();
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			TargetParameters tp = t.getFieldSource().getTargetParameters();
			// The target parameters' name is preferred over the field source's. The first entry
			// for a source is kept.
			map.putIfAbsent(tp == null ? t.getFieldSource().getSourceName() : tp.getSourceName(), sb);
		}
		return map;
	}

	/** The blocks of an array (not those of the compact 12-m configuration) by the sources they observe. */
	public static Map<String, SchedBlock> createTargetParametersSBMap(@NonNull Array array, @NonNull List<SchedBlock> sbs) {
		Map<String, SchedBlock> map = new LinkedHashMap<>();
		for (SchedBlock sb : sbs) {
			if (Array.getArray(sb.getObsUnitControl().getArrayRequested()) == array && !sb.is12mCompactArraySB()) {
				// The first block in list order wins for each source.
				createTargetParametersSBMap(sb).forEach(map::putIfAbsent);
			}
		}
		return map;
	}

	/** The first block of a kind generated for a goal. */
	public static SchedBlock findSBUnderScienceGoal(@NonNull ScienceGoal goal, @NonNull SchedBlockType type) throws SBNotFoundException {
		ObsUnitSet ous = goal.getObsUnitSet();
		if (ous == null) {
			throw new SBNotFoundException("The science goal " + goal.getNameOrDefault() + " has no scheduling blocks");
		}
		List<SchedBlock> sbs = new ArrayList<>();
		findSBsUnderOUS(sbs, ous);
		// The first match in depth-first order is returned.
		return sbs.stream().filter(sb -> sb.getSbGenerationContext() != null && sb.getSbGenerationContext().getSBType() == type).findFirst()
				.orElseThrow(() -> new SBNotFoundException("The science goal " + goal.getNameOrDefault() + " has no " + type + " block"));
	}
}
