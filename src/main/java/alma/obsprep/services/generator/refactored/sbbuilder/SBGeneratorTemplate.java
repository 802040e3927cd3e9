package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * The common steps of making the scheduling blocks of one kind for a science goal: the subclasses
 * collect intermediate targets and assemble them into blocks with the helpers here.
 */
public abstract class SBGeneratorTemplate implements SBGenerator {

	/** The kind of a generated scheduling block. */
	public enum SchedBlockType {
		/**
		 * Every type other than the two 12-m and the 7-m ones gets a total power generator.
		 */
		TWELVEMEXTENDEDCONFIGURATION, TWELVEMCOMPACTCONFIGURATION, ACA7M, TPSCIENCE, TPAMPCAL
	}

	/** Ways of generating a block, chosen from the goal; they trigger calibrations and layouts. */
	public enum SBGenerationSchema {
		/** One tuning, no spectral scan. */
		STANDARD,
		/** Several tunings, each in its own observing group. */
		MULTIPLE_TUNING,
		/**
		 * One tuning per scan tuning, each in its own science group.
		 */
		SPECTRAL_SCAN,
		/** Full polarization: polarization calibrations are added. */
		POLARISATION,
		/** Differential gain calibration, done band to band (DGC_B2B) or by bandwidth switching (DGC_BWSW). */
		DGC, DGC_B2B, DGC_BWSW;

		/**
		 * Any of the three counts as DGC.
		 */
		public static boolean isDGC(@NonNull EnumSet<SBGenerationSchema> schema) {
			return schema.contains(DGC) || schema.contains(DGC_B2B) || schema.contains(DGC_BWSW);
		}
	}

	protected final RequestedArray array;
	protected SBGenerationContext sbContext;
	/** The (clustered) goal the blocks are made for. */
	protected ScienceGoal parentScienceGoal;
	/**
	 * 1.0 leaves the goal's on-source time unchanged.
	 */
	protected double antennaRelatedTOSTimeMultiplier = 1.0;
	/** The tuning (1 based) whose targets are being collected. */
	protected Integer tuningGroup = 1;
	/**
	 * One numbering per generator, shared by all its intermediate targets.
	 */
	private final ObservingGroupManager observingGroupManager = new ObservingGroupManager();

	protected SBGeneratorTemplate(@NonNull RequestedArray array) {
		this.array = array;
		// The context knows the array from the start; the type and configuration are added by
		// subclasses.
		this.sbContext = new SBGenerationContext().setArray(array);
	}

	@Override
	public abstract Collection<Collection<SchedBlock>> getSchedBlocks(@NonNull ScienceGoal scienceGoal);

	/** The factor on the goal's on-source time for this array. */
	protected abstract double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException;

	/** The calibrations the user chose for a tuning; a generator without such calibrations adds none. */
	protected List<IntermediateTarget> getManualCalIntermediateTargets(ScienceGoal scienceGoal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> sbGenerationSchema) {
		// A new mutable list, so callers can add to it.
		return new ArrayList<>();
	}

	/** The calibrations the system chooses for a tuning; a generator without such calibrations adds none. */
	protected List<IntermediateTarget> getSystemCalIntermediateTargets(ScienceGoal scienceGoal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> sbGenerationSchema) {
		return new ArrayList<>();
	}

	/** The system calibrations with a separately chosen amplitude calibrator; none by default. */
	protected List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(ScienceGoal scienceGoal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> sbGenerationSchema) {
		return new ArrayList<>();
	}

	protected ObservingGroupManager getObservingGroupManager() {
		return observingGroupManager;
	}

	/**
	 * The schema of a goal on an array: the tuning layout (spectral scan, several tunings or
	 * standard), polarization, and differential gain calibration with its strategy on the
	 * interferometers. Without a tuning count given it is worked out.
	 */
	public static EnumSet<SBGenerationSchema> determineSBGenerationSchema(@NonNull ScienceGoal goal, @NonNull RequestedArray array,
			@NonNull Optional<Boolean> multipleTunings) throws UnknownEntityException {
		// Exactly one of spectral scan, multiple tuning or standard is always set, in that order
		// of precedence.
		EnumSet<SBGenerationSchema> schema = EnumSet.noneOf(SBGenerationSchema.class);
		if (goal.isSpectralScan()) {
			schema.add(SBGenerationSchema.SPECTRAL_SCAN);
		} else if (multipleTunings.orElseGet(() -> hasMultipleTunings(goal))) {
			schema.add(SBGenerationSchema.MULTIPLE_TUNING);
		} else {
			schema.add(SBGenerationSchema.STANDARD);
		}
		if (goal.isFullPolarization()) {
			schema.add(SBGenerationSchema.POLARISATION);
		}
		// Differential gain calibration only on interferometers and never for solar goals.
		if (array.isInterferometeric() && !goal.isSolarScienceGoal()) {
			Set<DGCExpert.DGCTypeEnum> strategies = DGCExpert.getExpert(false).dgcObservingStrategiesRequired(goal, true);
			// Band to band wins when both strategies are required. DGC is always added with its
			// strategy, so isDGC and the specific checks agree.
			if (strategies.contains(DGCExpert.DGCTypeEnum.DGCBandToBand)) {
				schema.add(SBGenerationSchema.DGC);
				schema.add(SBGenerationSchema.DGC_B2B);
			} else if (strategies.contains(DGCExpert.DGCTypeEnum.DGCBandwidthSwitching)) {
				schema.add(SBGenerationSchema.DGC);
				schema.add(SBGenerationSchema.DGC_BWSW);
			}
		}
		return schema;
	}

	/** The schema for blocks requesting an array (an ObsUnitControl array requested value). */
	public static EnumSet<SBGenerationSchema> determineSBGenerationSchema(@NonNull ScienceGoal goal, @NonNull String arrayRequested)
			throws UnknownEntityException {
		// Matches the requested value exactly against each array's type; no match throws.
		RequestedArray array = Arrays.stream(RequestedArray.values()).filter(a -> a.getType().equals(arrayRequested)).findFirst()
				.orElseThrow(() -> new UnknownEntityException("Unknown requested array " + arrayRequested));
		return determineSBGenerationSchema(goal, array, Optional.empty());
	}

	private static boolean hasMultipleTunings(ScienceGoal goal) {
		try {
			return ScienceGoalSchedBlockGenerator.splitByTuning(goal).size() > 1;
		} catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings | RuntimeException e) {
			return false;
		}
	}

	/**
	 * Raises the science integration times of a block whose (already set) on-source time is below
	 * the policies' minimum per block, in proportion; tells whether it did.
	 */
	public static boolean enforceMinimumOnSourceTimePerSB(@NonNull SchedBlock sb) {
		// A parameter set shared by several targets is summed and scaled only once.
		Set<ScienceParameters> parameters = new HashSet<>();
		double total = 0;
		for (Target t : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			for (ScienceParameters sp : t.getScienceParametersList()) {
				if (parameters.add(sp)) {
					total += sp.getIntegrationTime().getContentInUnits(Time.UNIT_S);
				}
			}
		}
		double minimum = AlmaPolicies.getInstance().getMinTimeOnSourcePerSB().getContentInUnits(Time.UNIT_S);
		// A zero total is left alone, which also keeps the division below from being by zero. A
		// block at or above the minimum is unchanged.
		if (total <= 0 || total >= minimum) {
			return false;
		}
		// E.g. a minimum of 600 s and a total of 400 s give 1.5, so 100 s and 300 s become 150 s
		// and 450 s.
		double factor = minimum / total;
		for (ScienceParameters sp : parameters) {
			sp.setIntegrationTime(IntTimeSource.createIntTimeSource(sp.getIntegrationTime().getContentInUnits(Time.UNIT_S) * factor, Time.UNIT_S));
		}
		return true;
	}

	/** Sorts intermediate targets by their priority (observing order); equal ones keep their order. */
	protected static void sortTargets(@NonNull List<IntermediateTarget> intermediateTargets) {
		// List.sort is stable, so targets of equal priority keep the order they were collected in.
		intermediateTargets.sort(Comparator.comparingInt(IntermediateTarget::getTargetPriority));
	}

	/** Adds a target and the field source, spectral spec and observing parameters it uses to a block (each once). */
	protected void addTargetToSchedBlock(@NonNull SchedBlock sb, @NonNull Target target) {
		FieldSource fs = target.getFieldSource();
		// Compared by identity, so a shared source is added once while equal but distinct ones are
		// each added.
		if (fs != null && Arrays.stream(sb.getFieldSource()).noneMatch(f -> f == fs)) {
			sb.addFieldSource(fs);
		}
		SpectralSpec ss = target.getSpectralSpec();
		if (ss != null && Arrays.stream(sb.getSpectralSpec()).noneMatch(s -> s == ss)) {
			sb.addSpectralSpec(ss);
		}
		for (ObservingParameters op : target.getObservingParameters()) {
			if (Arrays.stream(sb.getObservingParameters()).noneMatch(p -> p == op)) {
				sb.addObservingParameters(op);
			}
		}
		// The target goes in after its source, spec and parameters.
		if (Arrays.stream(sb.getTarget()).noneMatch(t -> t == target)) {
			sb.addTarget(target);
		}
	}

	/** The observing group of a block with the given name, added (as the next group) if missing. */
	protected ObservingGroup getObservingGroup(@NonNull SchedBlock sb, @NonNull String name) {
		for (ObservingGroup og : sb.getObservingGroup()) {
			// Groups are matched by name; a group without name never matches.
			if (name.equals(og.getName())) {
				return og;
			}
		}
		ObservingGroup og = sb.createObservingGroup();
		og.setName(name);
		return og;
	}

	/**
	 * The observing group a target was made for (the calibrator group when none was recorded),
	 * added in index order if missing.
	 */
	protected ObservingGroup getObservingGroup(@NonNull SchedBlock sb, @NonNull Target target) {
		// A target with no recorded group lands in the calibrator group (1).
		int index = sbContext.getObservingGroupIndex(target)
				.orElse(ObservingGroupManager.ObservingGroupType.CALIBRATOR.getNominalObservingGroup());
		for (ObservingGroup og : sb.getObservingGroup()) {
			if (og.getIndex() == index) {
				return og;
			}
		}
		ObservingGroup og = ObservingGroup.createObservingGroup();
		og.setIndex(index);
		// E.g. index 3 gets "Science 2".
		og.setName(observingGroupManager.getObservingGroupName(index));
		List<ObservingGroup> groups = new ArrayList<>(Arrays.asList(sb.getObservingGroup()));
		groups.add(og);
		// Groups stay in index order however they are added, e.g. adding 2 to 1 and 3 gives 1, 2,
		// 3.
		groups.sort(Comparator.comparingInt(ObservingGroup::getIndex));
		sb.setObservingGroup(groups.toArray(new ObservingGroup[0]));
		return og;
	}

	/** Makes a target the representative one of the block, with its band, frequency and position. */
	protected void setRepresentativeTarget(@NonNull SchedBlock sb, @NonNull Target target) {
		SchedulingConstraints sc = sb.getSchedulingConstraints();
		sc.setRepresentativeTarget(target);
		SpectralSpec ss = target.getSpectralSpec();
		if (ss != null) {
			sc.setRepresentativeReceiverBand(ss.getReceiverBandName());
			// The goal's frequency with sky offset is preferred. Without a goal, the spec's rest
			// frequency is used. Copies keep the constraints from sharing the value.
			sc.setRepresentativeFrequency(parentScienceGoal != null
					? parentScienceGoal.getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset().deepCopy()
					: ss.getRestFrequency().deepCopy());
		}
		FieldSource fs = target.getFieldSource();
		// Without coordinates the previous representative coordinates stay.
		if (fs != null && fs.getSourceCoordinates() != null) {
			sc.setRepresentativeCoordinates(fs.getSourceCoordinates().deepCopy());
		}
	}

	/**
	 * Gives every observing group of a block its main (Doppler reference) target: its first science
	 * target, else the block's first one; a block without science target throws.
	 */
	protected void setObservingGroupDopplerTarget(@NonNull SchedBlock sb) {
		List<Target> science = sb.getScienceTargets();
		if (science.isEmpty()) {
			// Thrown before any group is changed.
			throw new WizardSBGenerationException("The block " + sb.getName() + " has no science target to take the Doppler reference from");
		}
		for (ObservingGroup og : sb.getObservingGroup()) {
			List<Target> groupScience = og.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
			// A group without a science target of its own, such as the calibrator group, takes the
			// block's first science target.
			og.setMainTarget(groupScience.isEmpty() ? science.get(0) : groupScience.get(0));
		}
	}

	/**
	 * Makes the clustered goal's key target the master source of its (only) tuning, so that the
	 * representative target is the one the tuning was made for.
	 */
	protected void setKeyTargetParameterToTuningMasterSource(@NonNull ScienceGoal clusteredSG, @NonNull ScienceGoal tuningSG) {
		TargetParameters master = tuningSG.getKeyTargetParameters();
		// A tuning goal without key target leaves the clustered goal unchanged.
		if (master == null) {
			return;
		}
		TargetParameters[] targets = clusteredSG.getTargetParameters();
		for (int i = 0; i < targets.length; i++) {
			// The first target with the master's source name wins; no match leaves the key as it
			// was.
			if (targets[i].getSourceName().equals(master.getSourceName())) {
				// The key is set only when it differs, so an unchanged key is not reset.
				if (targets[i] != clusteredSG.getKeyTargetParameters()) {
					clusteredSG.setKeyTargetParameters(i);
				}
				return;
			}
		}
	}

	/** The generator of a kind of scheduling block, its context set up for the goal. */
	public static SBGenerator getSBGenerator(@NonNull SchedBlockType type, @NonNull ScienceGoal goal) {
		try {
			switch (type) {
			case TWELVEMEXTENDEDCONFIGURATION:
				return new ArrayInterferometryGenerator(RequestedArray.TWELVE_M, type,
						Configuration.getConfigurationsToBeScheduled(goal).getMostExtendedTM1Configuration());
			case TWELVEMCOMPACTCONFIGURATION:
				// The first configuration to be scheduled that has a compact configuration. None
				// throws, as the goal needs no compact block.
				Configuration compact = Configuration.getConfigurationsToBeScheduled(goal).stream()
						.map(c -> c.getTM2Configuration()).flatMap(Optional::stream).findFirst()
						.orElseThrow(() -> new WizardSBGenerationException("The goal " + goal.getName() + " needs no compact 12-m configuration"));
				return new ArrayInterferometryGenerator(RequestedArray.TWELVE_M, type, compact);
			case ACA7M:
				return new ArrayInterferometryGenerator(RequestedArray.SEVEN_M, type, Configuration.getACAConfiguration());
			default:
				// Covers both the total power science and amplitude calibration types.
				SBGenerationContext context = new SBGenerationContext().setArray(RequestedArray.TP).setScienceGoal(goal)
						.setConfiguration(Configuration.getACAConfiguration());
				// Solar goals take the generator built without this context.
				return goal.isSolarScienceGoal() ? new TotalPowerSBGenerator() : new TPStandardSBGenerator(context);
			}
		} catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException | UnknownEntityException e) {
			throw new WizardSBGenerationException("Unable to determine the configuration of the " + type + " blocks: " + e.getMessage());
		}
	}

	/**
	 * The interferometry generator of one kind of block: the 12-m array in its extended or compact
	 * configuration, or the 7-m array.
	 */
	private static final class ArrayInterferometryGenerator extends InterferometrySchedBlockGenerator {

		private final SchedBlockType type;

		ArrayInterferometryGenerator(RequestedArray array, SchedBlockType type, Configuration configuration) {
			super(array);
			this.type = type;
			// The context was made by the superclass constructor, so type and configuration can
			// only be set after it.
			sbContext.setSBType(type).setConfiguration(configuration);
		}

		/**
		 * The extended 12-m configuration and a stand-alone 7-m goal take the goal's time; the
		 * compact configuration its multiplier of it; the 7-m array as much time as its sensitivity
		 * needs relative to the 12-m array for the key target.
		 */
		@Override
		protected double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
			switch (type) {
			case TWELVEMCOMPACTCONFIGURATION:
				return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal);
			case ACA7M:
				// A stand-alone 7-m goal is not scaled against the 12-m array.
				if (scienceGoal.isStandAloneACA()) {
					return 1.0;
				}
				TargetParameters key = scienceGoal.getKeyTargetParameters();
				double twelve = scienceGoal.getSinglePointOnSourceTime(Array.ARRAY_12M, key).getSecs();
				double seven = scienceGoal.getSinglePointOnSourceTime(Array.ARRAY_7M, key).getSecs();
				// A zero or negative 12-m time would make the ratio meaningless, so it throws.
				if (twelve <= 0) {
					throw new InvalidObsProgramParametersException("No 12-m on-source time for " + scienceGoal.getName());
				}
				// E.g. 3600 s on the 12-m array and 10800 s on the 7-m array give 3.0.
				return seven / twelve;
			default:
				return 1.0;
			}
		}
	}
}
