package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

/** Chooses how member sets are assembled for a time calculation. */
public final class StandardOUSStructureAssemblerFactory {

	/**
	 * STANDARD_FORMAT keeps the member sets (one per array) under the assembled set;
	 * SIMULTANEOUS_12M_ACA puts all blocks into one set, as the arrays observe together.
	 */
	public enum OUSStructureFormat {
		STANDARD_FORMAT, SIMULTANEOUS_12M_ACA
	}

	private StandardOUSStructureAssemblerFactory() {
	}

	public static StandardOUSStructureAssemblerInterface getStandardOUSStructureAssembler(@NonNull OUSStructureFormat format) {
		// Any format other than SIMULTANEOUS_12M_ACA keeps the member sets.
		return new Assembler(format == OUSStructureFormat.SIMULTANEOUS_12M_ACA);
	}

	/** Moves the sets (or blocks) under a new set and remembers their parents to restore them. */
	private static final class Assembler implements StandardOUSStructureAssemblerInterface {

		private final boolean flatten;
		/**
		 * Keyed by identity, so distinct objects that compare equal keep their own parent entries.
		 */
		private final Map<BusinessObject, BusinessObject> parents = new IdentityHashMap<>();
		private ObsUnitSet assembled;

		Assembler(boolean flatten) {
			this.flatten = flatten;
		}

		@Override
		public ObsUnitSet assembleStandardOUSStructure(@NonNull List<ObsUnitSet> memberOUSes) {
			// An earlier assembly is undone first, so one assembler holds at most one assembled
			// set.
			resetOUSStructure();
			assembled = ObsUnitSet.createObsUnitSet();
			assembled.setName("Assembled OUS");
			for (ObsUnitSet member : memberOUSes) {
				if (flatten) {
					for (SchedBlock sb : member.getSchedBlock()) {
						// Flattened, each block remembers its member set; otherwise the member set
						// remembers its own parent, which may be null.
						parents.put(sb, member);
						assembled.addSchedBlock(sb);
					}
				} else {
					parents.put(member, member.getParent());
					assembled.addObsUnitSet(member);
				}
			}
			return assembled;
		}

		@Override
		public void resetOUSStructure() {
			// Nothing assembled, or already reset: a second call does nothing.
			if (assembled == null) {
				return;
			}
			// The assembled set lets go of its items before they are added back to the parents
			// recorded for them.
			assembled.clearSchedBlock();
			assembled.clearObsUnitSet();
			for (Map.Entry<BusinessObject, BusinessObject> e : new ArrayList<>(parents.entrySet())) {
				// An item recorded with no parent is not put back under any set.
				if (e.getValue() != null) {
					e.getKey().addedTo(e.getValue(), Referring.By.UmlComposition);
				}
			}
			parents.clear();
			assembled = null;
		}
	}
}
