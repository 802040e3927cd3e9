/*
 * Lists the summarised goal's requested performance and control settings as eight fixed
 * Parameter/Value rows for a Swing table.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.List;

/** The control and performance parameters of the summarised goal, one per row. */
public class SgControlTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters> {

	public SgControlTableModel() {
		super("Parameter", "Value");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters params) {
		// The row list is immutable and always has eight entries. Both array flags become "Yes" or
		// "No". The time-constrained row shows params.dateRanges as it stands, so the table
		// renders it by its own text.
		ScienceGoal sg = params.getScienceGoal();
		PerformanceParameters pp = sg.getPerformanceParameters();
		return List.of(
				new Object[] { "Desired angular resolution", pp.getDesiredAngularResolution() },
				new Object[] { "Largest angular scale", pp.getDesiredLargestScale() },
				new Object[] { "Desired sensitivity", pp.getDesiredSensitivity() },
				new Object[] { "Bandwidth for sensitivity", pp.getDesiredSensitivityFrequencyMeasure() },
				new Object[] { "Representative frequency", sg.getRepresentativeFrequency() },
				new Object[] { "7-m array", pp.getUseACA() ? "Yes" : "No" },
				new Object[] { "Total power array", pp.getUseTP() ? "Yes" : "No" },
				new Object[] { "Time constrained", params.dateRanges });
	}
}
