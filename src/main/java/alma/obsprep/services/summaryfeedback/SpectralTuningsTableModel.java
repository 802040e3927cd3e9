package alma.obsprep.services.summaryfeedback;

import java.util.ArrayList;
import java.util.List;

/** The tunings of a spectral line or single continuum setup: LO1 and the window centres of each. */
public class SpectralTuningsTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters.TuningInfo> {

	public SpectralTuningsTableModel() {
		super("Tuning", "LO1", "Window centres (sky)");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters.TuningInfo info) {
		List<Object[]> rows = new ArrayList<>();
		for (int i = 0; i < info.getNumTunings(); i++) {
			// LO1 is taken from the setup, so every row shows the same value. The tunings list
			// must hold at least getNumTunings entries.
			rows.add(new Object[] { i + 1, info.ssp.getLO1Frequency(), info.tunings.get(i).toString() });
		}
		return rows;
	}
}
