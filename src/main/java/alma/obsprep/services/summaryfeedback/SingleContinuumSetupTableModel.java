/*
 * Lists one row per science spectral window when the tuning's setup is a single continuum one.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;

import java.util.ArrayList;
import java.util.List;

/** The continuum frequency and windows of a single continuum setup (empty for other setups). */
public class SingleContinuumSetupTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters.TuningInfo> {

	public SingleContinuumSetupTableModel() {
		super("Window", "Centre (sky)", "Bandwidth", "Continuum frequency", "Correlator mode");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters.TuningInfo info) {
		List<Object[]> rows = new ArrayList<>();
		// For any other setup kind the list stays empty, so the table shows no rows. Each window
		// row repeats the setup-wide continuum frequency and correlator mode in its last two
		// columns.
		if (info.ssp.isSingleContinuum()) {
			for (ScienceSpectralWindow w : info.ssp.getScienceSpectralWindow()) {
				rows.add(new Object[] { w.getTransitionName(), w.getCenterFrequencySky(), w.getEffectiveBandwidth(),
						info.ssp.getSingleContinuumFrequency(), info.ssp.getSingleContinuumCorrelatorMode() });
			}
		}
		return rows;
	}
}
