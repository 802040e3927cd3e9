/*
 * Summarises a spectral scan setup as a single table row, or as none for any other setup.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.SpectralScan;

import java.util.List;

/** The range, window width and resolution of a spectral scan (empty for other setups). */
public class SpectralScanSetupTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters.TuningInfo> {

	public SpectralScanSetupTableModel() {
		super("Start", "End", "Window bandwidth", "Resolution", "Tunings");
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters.TuningInfo info) {
		// A setup flagged as a scan but without one also gives no rows.
		SpectralScan scan = info.ssp.isSpectralScan() ? info.ssp.getSpectralScan() : null;
		if (scan == null) {
			return List.of();
		}
		// The type argument keeps the array as the single element, giving exactly one row.
		return List.<Object[]>of(new Object[] { scan.getStartFrequency(), scan.getEndFrequency(), scan.getEffectiveBandwidth(),
				scan.getSpectralResolution(), info.getNumTunings() });
	}
}
