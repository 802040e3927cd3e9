package alma.obsprep.services.generator.refactored.intermediatetarget;

import lombok.NonNull;

/**
 * Numbers the observing groups of a scheduling block: the calibrator group comes first (1), then
 * one science group per tuning (2 for tuning 1, and so on).
 */
public class ObservingGroupManager {

	/** The kinds of observing group. */
	public enum ObservingGroupType {
		/**
		 * The index and name arithmetic below rely on the calibrator group being 1 and the first
		 * science group 2.
		 */
		CALIBRATOR(1), SCIENCE(2);

		private final int nominalObservingGroup;

		ObservingGroupType(int nominalObservingGroup) {
			this.nominalObservingGroup = nominalObservingGroup;
		}

		/** The group index of this kind for the first tuning. */
		public int getNominalObservingGroup() {
			return nominalObservingGroup;
		}
	}

	/** The name of the calibrator group. */
	public static final String CALIBRATOR_GROUP_NAME = "Calibrators 1";

	/** The group index of a kind for a tuning (1 based); all tunings share the calibrator group. */
	public Integer getObservingGroupIndex(@NonNull ObservingGroupType type, Integer tuningIndex) {
		// A null, zero or negative tuning counts as tuning 1.
		int tuning = tuningIndex == null || tuningIndex < 1 ? 1 : tuningIndex;
		// The calibrator group is 1 for every tuning. The science group is 1 + tuning, e.g. tuning
		// 3 gives 2 + 3 - 1 = 4.
		return type == ObservingGroupType.CALIBRATOR ? type.getNominalObservingGroup() : type.getNominalObservingGroup() + tuning - 1;
	}

	/** The name of the group of an index: the calibrator group, else the science group of its tuning. */
	public String getObservingGroupName(int index) {
		// Index 1 and anything below it name the calibrator group. Index 4 gives "Science 3",
		// matching tuning 3 above.
		return index <= ObservingGroupType.CALIBRATOR.getNominalObservingGroup() ? CALIBRATOR_GROUP_NAME
				: "Science " + (index - ObservingGroupType.CALIBRATOR.getNominalObservingGroup());
	}
}
