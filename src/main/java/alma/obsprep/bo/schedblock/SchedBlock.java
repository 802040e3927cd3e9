package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A scheduling block: the unit the telescope observes. It holds field sources, spectral specs and
 * observing parameters, the targets combining them and the observing groups ordering the targets.
 */
public class SchedBlock extends SchedBlockData implements ObsUnitSetComponent {

	public static final String DEFAULT_NAME = "SchedBlock";

	/** Thrown when no science goal generated the ObsUnitSet a scheduling block lies in. */
	public static class UnableToFindParentScienceGoalException extends Exception {
		public UnableToFindParentScienceGoalException(String message) {
			super(message);
		}
	}

	/** The context of the generation that made this block (while generating only). */
	private SBGenerationContext sbGenerationContext;
	/** The ObsUnitSet this block is being put into, before it is its parent. */
	private ObsUnitSet obsUnitSetGiven;

	public SchedBlock(SchedBlockT element) {
		super(element);
	}

	public static SchedBlock createSchedBlock() {
		SchedBlock sb = new SchedBlock(new SchedBlockT());
		sb.initAsNew();
		return sb;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Each new block is its own entity with a fresh id; deepCopy replaces the id in the same
		// way.
		setEntityID(EntityIdFactoryImpl.createEntityId());
		setName(DEFAULT_NAME);
		setStatus(STATUS_READY);
		setModeName(ObservingModeExpert.STANDARD_INTERFEROMETRY);
		setModeType(MODETYPE_OBSERVATORY);
		setStandardMode(true);
		// The results are discarded. These getters are called only so that their first access
		// happens while the block is being made.
		getObsProcedure();
		getSchedBlockControl();
		getSchedulingConstraints();
	}

	/** A copy: another entity, with an id of its own. */
	@Override
	public <B extends BusinessObject> B deepCopy() {
		// The copy gets a fresh entity id, so copy and original never share one.
		B copy = super.deepCopy();
		((SchedBlock) copy).setEntityID(EntityIdFactoryImpl.createEntityId());
		return copy;
	}

	public SBGenerationContext getSbGenerationContext() { return sbGenerationContext; }
	public void setSbGenerationContext(SBGenerationContext value) { sbGenerationContext = value; }

	/** Tells the block which ObsUnitSet it goes into, before it is added there. */
	public void setObsUnitSet(ObsUnitSet ous) { obsUnitSetGiven = ous; }

	@Override
	public ObsUnitSet getContainingObsUnitSet() {
		return getParent() instanceof ObsUnitSet ous ? ous : obsUnitSetGiven;
	}

	/** The science goal whose ObsUnitSet contains this block. */
	public ScienceGoal getParentScienceGoal() throws UnableToFindParentScienceGoalException {
		List<BusinessObject> ancestors = new ArrayList<>();
		ObsPhase phase = null;
		// Walks up from the containing ObsUnitSet and collects every ancestor below the first
		// ObsPhase. A goal matches when its ObsUnitSet is one of them, so a block in a nested set
		// still finds its goal. With no phase or no match, the exception below is thrown.
		for (BusinessObject at = getContainingObsUnitSet(); at != null; at = at.getParent()) {
			if (at instanceof ObsPhase p) {
				phase = p;
				break;
			}
			ancestors.add(at);
		}
		if (phase != null) {
			for (ScienceGoal goal : phase.getAbstractScienceGoalScienceGoal()) {
				if (ancestors.contains(goal.getObsUnitSet())) {
					return goal;
				}
			}
		}
		throw new UnableToFindParentScienceGoalException("No science goal was found for the SchedBlock " + getName());
	}

	// ------------------------------------------------------------ new parts

	public FieldSource createFieldSource() { FieldSource fs = FieldSource.createFieldSource(); addFieldSource(fs); return fs; }

	public SpectralSpec createSpectralSpec() {
		// The correlator configuration follows the array: the baseline correlator for the 12-m
		// array, the ACA one otherwise.
		SpectralSpec ss = isForBL() ? SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.empty())
				: SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration(Optional.empty());
		addSpectralSpec(ss);
		return ss;
	}

	public Target createTarget() { Target t = Target.createTarget(); addTarget(t); return t; }
	/**
	 * Indices start at 1, one past the current count; with two groups, the new one gets 3.
	 */
	public ObservingGroup createObservingGroup() { ObservingGroup og = ObservingGroup.createObservingGroup(); og.setIndex(getObservingGroupCount() + 1); addObservingGroup(og); return og; }

	private <P extends ObservingParameters> P added(P p) { addObservingParameters(p); return p; }
	public ScienceParameters createScienceParameters() { return added(ScienceParameters.createScienceParameters()); }
	public AmplitudeCalParameters createAmplitudeCalParameters() { return added(AmplitudeCalParameters.createAmplitudeCalParameters()); }
	public BandpassCalParameters createBandpassCalParameters() { return added(BandpassCalParameters.createBandpassCalParameters()); }
	public FocusCalParameters createFocusCalParameters() { return added(FocusCalParameters.createFocusCalParameters()); }
	public PhaseCalParameters createPhaseCalParameters() { return added(PhaseCalParameters.createPhaseCalParameters()); }
	public PointingCalParameters createPointingCalParameters() { return added(PointingCalParameters.createPointingCalParameters()); }
	public PolarizationCalParameters createPolarizationCalParameters() { return added(PolarizationCalParameters.createPolarizationCalParameters()); }

	// ------------------------------------------------------------ lookups

	/** The observing parameters of the given kind. */
	public ObservingParameters[] getObservingParameters(AddInteractor.ObjectType type) {
		return Arrays.stream(getObservingParameters()).filter(p -> p.whatType() == type).toArray(ObservingParameters[]::new);
	}

	public int getObservingParametersCount(AddInteractor.ObjectType type) { return getObservingParameters(type).length; }

	/**
	 * The targets in observing order (group by group), then those in no group; only those the
	 * filter accepts (all without filter).
	 */
	public List<Target> getAllTargets(Optional<Predicate<Target>> filter) {
		// The LinkedHashSet keeps each target once, at its first position. A target in several
		// groups, or in a group and in the block's list, appears only once. Grouped targets come
		// first, and the filter runs only after the order is fixed.
		Set<Target> all = new LinkedHashSet<>();
		for (ObservingGroup og : getObservingGroup()) {
			all.addAll(og.getAllOrderedTargets(Optional.empty()));
		}
		all.addAll(Arrays.asList(getTarget()));
		return all.stream().filter(filter.orElse(t -> true)).collect(Collectors.toList());
	}

	/** The targets the filter accepts, in the order the block holds them. */
	public List<Target> getAllUnorderedTargets(Predicate<Target> filter) {
		return Arrays.stream(getTarget()).filter(filter).collect(Collectors.toList());
	}

	public List<Target> getScienceTargets() { return getAllTargets(ScienceParameters.scienceParametersFilter); }

	/** The targets observed for the given intent. */
	public List<Target> getTargets(ObsType intent) {
		// A target counts for an intent when it has observing parameters for it.
		return getAllTargets(Optional.of(t -> t.getObservingParameters(intent) != null));
	}

	// ------------------------------------------------------------ kind of block

	private Array getArray() {
		try {
			return Array.getArray(getObsUnitControl().getArrayRequested());
		} catch (IllegalArgumentException e) {
			// An array request that Array.getArray rejects is taken as the 12-m array, so isForBL
			// is then true.
			return Array.ARRAY_12M;
		}
	}

	/** Whether the block observes with the 12-m array, whose baseline correlator it uses. */
	public boolean isForBL() { return getArray() == Array.ARRAY_12M; }

	/** Whether the block observes with the ACA (7-m or total power antennas), whose correlators it uses. */
	public boolean isForACA() { return !isForBL(); }

	/** Whether the block observes with the total power antennas. */
	public boolean isTP() { return getArray() == Array.ARRAY_TP; }

	private boolean isType(SchedBlockType type) {
		// Always false outside generation, when no generation context is set.
		return sbGenerationContext != null && sbGenerationContext.getSBType() == type;
	}

	public boolean is12mCompactArraySB() { return isType(SchedBlockType.TWELVEMCOMPACTCONFIGURATION); }
	public boolean is12mExtendedArraySB() { return isType(SchedBlockType.TWELVEMEXTENDEDCONFIGURATION); }
	public boolean isACA7mArraySB() { return isType(SchedBlockType.ACA7M); }
	public boolean isTotalPowerAmpcalSB() { return isType(SchedBlockType.TPAMPCAL); }
	public boolean isTotalPowerScienceSB() { return isType(SchedBlockType.TPSCIENCE); }
}
