package alma.obsprep.ot.valdef.obsproject;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.generator.refactored.DGCExpert;

import lombok.NonNull;

/** Checks shared by the validators of a project's parts. */
public final class ObsProjectValidationUtils {

	private ObsProjectValidationUtils() {
	}

	/** Large programs may not use differential gain calibration (DGC), forced or scheduled. */
	public static void validateNoDGCInLargeProgram(@NonNull ProblemListModel plm, @NonNull ScienceGoal sg) {
		// Lombok's @NonNull makes a null plm or sg throw NullPointerException before this check
		// runs. The goal is the resource of the error, so the problem points at it.
		if (DGCExpert.getExpert(false).isDGCScheduled(sg, false)) {
			plm.add(DefaultProblem.createError(
					"Science goal " + sg.getNameOrDefault() + " needs DGC, which is not allowed with Large Programs",
					"Change the spectral or calibration setup of this Science Goal so that DGC is not needed, or deselect Large Program",
					sg));
		}
	}
}
