/*
 * Builds one row per target of the summarised goal, in the order the goal returns them, from each
 * target's expected properties.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.ArrayList;
import java.util.List;

/** The expected properties of each target of the summarised goal. */
public class SourcePropertiesTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters> {

	public SourcePropertiesTableModel() {
		super("Source", "Peak continuum flux", "Peak line flux", "Line width", "Polarization %");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters params) {
		List<Object[]> rows = new ArrayList<>();
		// A goal with no targets gives an empty table. Each row's five values must follow the
		// constructor's header order, since getValueAt indexes them by column.
		for (TargetParameters tp : params.getScienceGoal().getTargetParameters()) {
			ExpectedProperties p = tp.getExpectedProperties();
			rows.add(new Object[] { tp.getSourceName(), p.getExpectedPeakFluxDensity(), p.getExpectedPeakLineFluxDensity(),
					p.getExpectedLineWidth(), p.getDesiredPolarizationPercentage() });
		}
		return rows;
	}
}
