package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.KeywordValue;

import lombok.NonNull;

/**
 * Records in a block the state (hash) of the science goal it was generated from, so that a block
 * whose goal has changed since can be told.
 */
public final class StaleSBDetector {

	/** The expert parameter holding the goal's hash. */
	public static final String GENERATING_GOAL_HASH_KEYWORD = "generatingScienceGoalHash";

	/**
	 * One instance, no state: the hash lives in the block.
	 */
	private static final StaleSBDetector INSTANCE = new StaleSBDetector();

	private StaleSBDetector() {
	}

	public static StaleSBDetector getInstance() {
		return INSTANCE;
	}

	/** Marks a block as generated from the goal as it is now. */
	public void setSBInSyncWithGeneratingSG(@NonNull SchedBlock sb, @NonNull ScienceGoal goal) {
		// The hash is recomputed first, so the stored value reflects the goal as it is now.
		goal.generateObjectHash();
		// An earlier hash is removed, so a block marked again holds only one, the latest.
		sb.getExpertParameterList().removeIf(k -> GENERATING_GOAL_HASH_KEYWORD.equals(k.getKeyword()));
		KeywordValue keywordValue = KeywordValue.createKeywordValue();
		keywordValue.setKeyword(GENERATING_GOAL_HASH_KEYWORD);
		keywordValue.setValue(Integer.toString(goal.getObjectHash()));
		sb.addExpertParameter(keywordValue);
	}
}
