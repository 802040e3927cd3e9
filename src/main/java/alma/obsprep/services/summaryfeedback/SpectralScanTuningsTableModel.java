package alma.obsprep.services.summaryfeedback;

import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/** The tunings of a spectral scan: the lowest and highest window centre and all centres of each. */
public class SpectralScanTuningsTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters.TuningInfo> {

	public SpectralScanTuningsTableModel() {
		super("Tuning", "Lowest window", "Highest window", "Window centres");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters.TuningInfo info) {
		List<Object[]> rows = new ArrayList<>();
		// Rows are numbered from 1. The tunings list must hold at least getNumTunings entries,
		// else get throws.
		for (int i = 0; i < info.getNumTunings(); i++) {
			List<Frequency> t = info.tunings.get(i);
			// Lowest and highest are the first and last centres, so each tuning's centres must be
			// in ascending order. An empty tuning shows no bounds.
			rows.add(new Object[] { i + 1, t.isEmpty() ? null : t.get(0), t.isEmpty() ? null : t.get(t.size() - 1), t.toString() });
		}
		return rows;
	}
}
