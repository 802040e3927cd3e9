/*
 * Lists the science spectral windows of a tuning's setup, one row each, when that setup is a
 * spectral line one.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;

import java.util.ArrayList;
import java.util.List;

/** The windows of a spectral line setup (empty for other setups). */
public class SpectralLineSetupTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters.TuningInfo> {

	public SpectralLineSetupTableModel() {
		super("Transition", "Centre (rest)", "Centre (sky)", "Bandwidth", "Resolution", "Representative");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters.TuningInfo info) {
		List<Object[]> rows = new ArrayList<>();
		// Other setup kinds give no rows. The last column holds the window's
		// getRepresentativeWindow value as returned.
		if (info.ssp.isSpectralLine()) {
			for (ScienceSpectralWindow w : info.ssp.getScienceSpectralWindow()) {
				rows.add(new Object[] { w.getTransitionName(), w.getCenterFrequencyRest(), w.getCenterFrequencySky(),
						w.getEffectiveBandwidth(), w.getSpectralResolution(), w.getRepresentativeWindow() });
			}
		}
		return rows;
	}
}
