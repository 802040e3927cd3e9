package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.OptionalInt;

/**
 * What the classes building one scheduling block share: the goal, the array and its configuration,
 * the kind of block, the generation schema, the time multiplier and the observing group of each
 * target made for the block.
 */
public class SBGenerationContext {

	private RequestedArray array;
	private ScienceGoal goal;
	private SchedBlock sb;
	private SchedBlockType sbType;
	private Configuration configuration;
	/**
	 * Starts empty rather than null, so isB2B and the getters work before a schema is set.
	 */
	private EnumSet<SBGenerationSchema> schemaToUseForSBGeneration = EnumSet.noneOf(SBGenerationSchema.class);
	private double antennaRelatedTOSTimeMultiplier = 1.0;
	/**
	 * Keyed by identity, so distinct targets that compare equal keep their own group index.
	 */
	private Map<Target, Integer> observingGroupIndexes = new IdentityHashMap<>();

	public SBGenerationContext setArray(RequestedArray array) { this.array = array; return this; }
	public SBGenerationContext setScienceGoal(ScienceGoal goal) { this.goal = goal; return this; }
	public SBGenerationContext setSB(SchedBlock sb) { this.sb = sb; return this; }
	public SBGenerationContext setSBType(SchedBlockType sbType) { this.sbType = sbType; return this; }
	public SBGenerationContext setConfiguration(Configuration configuration) { this.configuration = configuration; return this; }

	public SBGenerationContext setSBGenerationSchema(EnumSet<SBGenerationSchema> schema) {
		// A copy, so later changes to the caller's set do not reach the context.
		this.schemaToUseForSBGeneration = EnumSet.copyOf(schema);
		return this;
	}

	public SBGenerationContext setAntennaRelatedTOSTimeMultiplier(double multiplier) {
		this.antennaRelatedTOSTimeMultiplier = multiplier;
		return this;
	}

	public RequestedArray getArray() { return array; }
	public ScienceGoal getGoal() { return goal; }
	public SchedBlockType getSBType() { return sbType; }
	public Configuration getConfiguration() { return configuration; }
	/**
	 * The live set; callers that change it change the context, which is why targets copy it.
	 */
	public EnumSet<SBGenerationSchema> getSchemaToUseForSBGeneration() { return schemaToUseForSBGeneration; }
	public double getAntennaRelatedTOSTimeMultiplier() { return antennaRelatedTOSTimeMultiplier; }

	/** Records the observing group (by index) a target made for the block goes into. */
	public void setObservingGroupIndex(Target target, int index) { observingGroupIndexes.put(target, index); }

	/** The observing group index recorded for a target, or empty when none was. */
	public OptionalInt getObservingGroupIndex(Target target) {
		// A target made for another context, or never recorded, gives empty.
		Integer index = observingGroupIndexes.get(target);
		return index == null ? OptionalInt.empty() : OptionalInt.of(index);
	}

	/** Whether the goal's proposal is for VLBI or phased array observing. */
	public boolean isVLBI() {
		// Without a goal there is no proposal, so not VLBI.
		if (goal == null) {
			return false;
		}
		try {
			ObsProposal proposal = goal.getObsProposal();
			return proposal != null && proposal.isVLBIorPhasedArray();
		} catch (UnknownEntityException e) {
			return false;
		}
	}

	/** Whether the goal observes the Sun. */
	public boolean isSolar() {
		try {
			return goal != null && goal.isSolarScienceGoal();
		} catch (UnknownEntityException e) {
			// An unresolved goal counts as not solar.
			return false;
		}
	}

	/** A block for the 12-m array in its extended configuration. */
	public boolean isTM1SB() { return sbType == SchedBlockType.TWELVEMEXTENDEDCONFIGURATION; }

	/** A block for the 12-m array in its compact configuration. */
	public boolean isTM2SB() { return sbType == SchedBlockType.TWELVEMCOMPACTCONFIGURATION; }

	public boolean is7mSB() { return sbType == SchedBlockType.ACA7M; }

	public boolean isTPScienceSB() { return sbType == SchedBlockType.TPSCIENCE; }

	/** Whether differential gain calibration is done band to band. */
	public boolean isB2B() { return schemaToUseForSBGeneration.contains(SBGenerationSchema.DGC_B2B); }

	/** A copy that later changes to this context do not alter (the goal and block are shared). */
	public SBGenerationContext deepCopy() {
		SBGenerationContext copy = new SBGenerationContext();
		copy.array = array;
		copy.goal = goal;
		copy.sb = sb;
		copy.sbType = sbType;
		copy.configuration = configuration;
		copy.schemaToUseForSBGeneration = EnumSet.copyOf(schemaToUseForSBGeneration);
		copy.antennaRelatedTOSTimeMultiplier = antennaRelatedTOSTimeMultiplier;
		// A new map, so groups recorded afterwards in one context do not show in the other. The
		// targets themselves are shared.
		copy.observingGroupIndexes = new IdentityHashMap<>(observingGroupIndexes);
		return copy;
	}
}
