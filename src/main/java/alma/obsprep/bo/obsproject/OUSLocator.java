package alma.obsprep.bo.obsproject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the member ObsUnitSets (those holding SchedBlocks) below a root ObsUnitSet, for the
 * scheduling blocks generated for a science goal.
 */
public class OUSLocator {

	/** No member ObsUnitSet could be found. */
	@SuppressWarnings("serial")
	public static class UnableToLocateObsUnitSetException extends Exception {
		public UnableToLocateObsUnitSetException(String message) {
			super(message);
		}
	}

	/** The parameters of a search. */
	public static class Builder {
		private ObsUnitSet rootOUS;
		private ScienceGoal scienceGoal;
		private boolean simultaneousArrayOperation;

		public Builder rootOUS(ObsUnitSet value) {
			rootOUS = value;
			return this;
		}

		public Builder scienceGoal(ScienceGoal value) {
			scienceGoal = value;
			return this;
		}

		/** Whether the 12 m and 7 m arrays observe at the same time (their SBs share a member set). */
		public Builder simultaneousArrayOperation(boolean value) {
			simultaneousArrayOperation = value;
			return this;
		}
	}

	private final ObsUnitSet rootOUS;
	private final ScienceGoal scienceGoal;
	private final boolean simultaneousArrayOperation;

	/**
	 * The builder's values are copied, so later changes to the builder do not affect this locator.
	 */
	public OUSLocator(Builder builder) {
		rootOUS = builder.rootOUS;
		scienceGoal = builder.scienceGoal;
		simultaneousArrayOperation = builder.simultaneousArrayOperation;
	}

	/** The ObsUnitSets holding SchedBlocks, depth first from the root (the root included). */
	public List<ObsUnitSet> locateOUS() throws UnableToLocateObsUnitSetException {
		// Checked before the walk, which would otherwise fail on a null root.
		if (rootOUS == null) {
			throw new UnableToLocateObsUnitSetException("No root ObsUnitSet to search for the science goal " + goalName());
		}
		List<ObsUnitSet> result = new ArrayList<>();
		collect(rootOUS, result);
		// An empty result is reported as an exception, so callers never get an empty list. The
		// array flag changes only this message.
		if (result.isEmpty()) {
			throw new UnableToLocateObsUnitSetException("No ObsUnitSet holds SchedBlocks of the science goal " + goalName()
					+ (simultaneousArrayOperation ? " (simultaneous 12 m and 7 m)" : ""));
		}
		return result;
	}

	private String goalName() {
		// A missing goal gives an empty name in the messages.
		return scienceGoal == null ? "" : scienceGoal.getName();
	}

	private static void collect(ObsUnitSet ous, List<ObsUnitSet> result) {
		// A set is added before its children, so parents come before their descendants. A set
		// without SchedBlocks is left out, but its children are still searched.
		if (ous.getSchedBlockCount() > 0) {
			result.add(ous);
		}
		for (ObsUnitSet sub : ous.getObsUnitSet()) {
			collect(sub, result);
		}
	}
}
