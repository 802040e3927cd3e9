package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A spectral scan: a frequency range covered by several tunings, each placing one window of the
 * scan bandwidth in each of the four basebands, side by side.
 */
public class SpectralScan extends AbstractScienceSpectralWindow {

	/** Windows (basebands) per tuning. */
	static final int WINDOWS_PER_TUNING = 4;

	public SpectralScan(SpectralScanT element) {
		super(element);
	}

	@Override
	protected SpectralScanT el() {
		return (SpectralScanT) getElement();
	}

	public Frequency getStartFrequency() { return el().getStartFrequency(); }
	public Frequency getEndFrequency() { return el().getEndFrequency(); }
	public Frequency getSpectralResolution() { return el().getSpectralResolution(); }

	/** The middle of the scan range. */
	@Override
	public Frequency getCenterFrequency() {
		return Frequency.createFrequencyGHZ((getStartFrequency().getContentInGHz() + getEndFrequency().getContentInGHz()) / 2);
	}

	@Override
	public Frequency getEffectiveBandwidth() {
		return hasCorrConfigMode() ? getCorrConfigMode().getEffectiveBandwidth() : getBandWidth();
	}

	/** The range the tunings of this scan cover, or null when no tunings can be found. */
	public FrequencyRange getRealisableScanRange() {
		try {
			return getTunings().getAchievedScanRange();
		} catch (UnableToFindSolutionException | SpectralScanTunings.SpectralScanTuningException e) {
			return null;
		}
	}

	/**
	 * The tunings that cover the scan range: the window centres of each tuning in GHz order. The
	 * last tuning may reach beyond the end frequency.
	 */
	public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		double start = getStartFrequency().getContentInGHz();
		double end = getEndFrequency().getContentInGHz();
		double width = getEffectiveBandwidth().getContentInGHz();
		if (!getStartFrequency().hasContent() || !getEndFrequency().hasContent() || width <= 0 || end <= start) {
			throw new UnableToFindSolutionException("The scan range or bandwidth is not set: " + start + " to " + end + " GHz, width " + width + " GHz");
		}
		int count = (int) Math.ceil((end - start) / (WINDOWS_PER_TUNING * width) - 1e-9);
		List<ArrayList<Frequency>> tunings = new ArrayList<>();
		for (int t = 0; t < count; t++) {
			ArrayList<Frequency> centres = new ArrayList<>();
			for (int w = 0; w < WINDOWS_PER_TUNING; w++) {
				centres.add(Frequency.createFrequencyGHZ(start + (t * WINDOWS_PER_TUNING + w + 0.5) * width));
			}
			tunings.add(centres);
		}
		return new SpectralScanTunings(tunings, width);
	}

	/**
	 * A spectral line setup for one tuning of a scan: a copy of the scan's setup with one window
	 * (of the scan's bandwidth and resolution) at each centre of the tuning. The window nearest to
	 * the representative frequency is the representative window.
	 */
	public static SpectralSetupParameters createSPWBasedSSPFromSpectralScanTuning(SpectralSetupParameters ssp, ArrayList<Frequency> tuning)
			throws UnableToFindSolutionException, SpectralScanTunings.SpectralScanTuningException {
		SpectralScan scan = ssp.getSpectralScan();
		if (scan == null) {
			throw new UnableToFindSolutionException("The spectral setup has no spectral scan");
		}
		if (tuning == null || tuning.isEmpty()) {
			throw new SpectralScanTunings.SpectralScanTuningException("The tuning has no windows");
		}
		SpectralSetupParameters result = SpectralSetupParameters.createSpectralSetupParameters();
		result.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
		result.setPolarisation(ssp.getPolarisation());
		result.setDerivedForDGCCalibrator(ssp.isDerivedSSP());
		ScienceSpectralWindow nearest = null;
		double rep = ssp.getRepresentativeFrequency().getContentInGHz();
		for (int i = 0; i < tuning.size(); i++) {
			ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
			w.setCenterFrequency(tuning.get(i).deepCopy());
			w.setBandwidth(scan.getBandWidth().deepCopy());
			w.setSpectralResolution(scan.getSpectralResolution().deepCopy());
			w.setIsSkyFrequency(scan.getIsSkyFrequency());
			w.setGroupIndex(i % WINDOWS_PER_TUNING);
			w.setTransitionName("Scan window " + (i + 1));
			w.setCorrConfigMode(scan.getCorrConfigMode());
			w.getAdvancedWindowSetup().setUseImage(scan.getAdvancedWindowSetup().getUseImage());
			w.getAdvancedWindowSetup().setSmoothingFactor(scan.getAdvancedWindowSetup().getSmoothingFactor());
			result.addScienceSpectralWindow(w);
			if (nearest == null || Math.abs(tuning.get(i).getContentInGHz() - rep) < Math.abs(nearest.getCenterFrequency().getContentInGHz() - rep)) {
				nearest = w;
			}
		}
		result.setRepresentativeSpectralWindow(nearest);
		return result;
	}

	/** The tunings of a spectral scan. */
	public static class SpectralScanTunings {

		/** A tuning that is asked for does not exist. */
		@SuppressWarnings("serial")
		public static class SpectralScanTuningException extends Exception {
			public SpectralScanTuningException(String message) {
				super(message);
			}
		}

		private final List<ArrayList<Frequency>> tunings;
		private final double windowWidthGHz;

		SpectralScanTunings(List<ArrayList<Frequency>> tunings, double windowWidthGHz) {
			this.tunings = tunings;
			this.windowWidthGHz = windowWidthGHz;
		}

		/** The window centres of each tuning. */
		public List<ArrayList<Frequency>> getTunings() {
			return Collections.unmodifiableList(tunings);
		}

		public ArrayList<Frequency> getTuning(int index) throws SpectralScanTuningException {
			if (index < 0 || index >= tunings.size()) {
				throw new SpectralScanTuningException("No tuning " + index + " in a scan of " + tunings.size() + " tunings");
			}
			return tunings.get(index);
		}

		/** From the lower edge of the first window to the upper edge of the last. */
		public FrequencyRange getAchievedScanRange() throws SpectralScanTuningException {
			if (tunings.isEmpty()) {
				throw new SpectralScanTuningException("The scan has no tunings");
			}
			double low = tunings.get(0).get(0).getContentInGHz() - windowWidthGHz / 2;
			ArrayList<Frequency> last = tunings.get(tunings.size() - 1);
			double high = last.get(last.size() - 1).getContentInGHz() + windowWidthGHz / 2;
			return new FrequencyRange(Frequency.createFrequencyGHZ(low), Frequency.createFrequencyGHZ(high));
		}
	}
}
