package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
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
	 * The tunings that cover the scan range: the window centres of each tuning in GHz order. A
	 * sideband separating (or double sideband) receiver takes two windows side by side just
	 * outside the IF start in each sideband; the lower sideband blocks of the tunings follow each
	 * other from the start frequency, and the upper sideband blocks fill the range above. A single
	 * sideband receiver takes four windows side by side above the LO.
	 */
	public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		double start = getStartFrequency().getContentInGHz();
		double end = getEndFrequency().getContentInGHz();
		double width = getEffectiveBandwidth().getContentInGHz();
		// The end must be strictly above the start and the bandwidth positive. The message shows
		// the raw values even when they are unset.
		if (!getStartFrequency().hasContent() || !getEndFrequency().hasContent() || width <= 0 || end <= start) {
			throw new UnableToFindSolutionException("The scan range or bandwidth is not set: " + start + " to " + end + " GHz, width " + width + " GHz");
		}
		ReceiverBand band;
		try {
			// The band is picked from the scan centre alone, so a scan crossing a band edge gets
			// the centre's band.
			band = ReceiverBand.getReceiverBand((start + end) / 2);
		} catch (IllegalArgumentException e) {
			throw new UnableToFindSolutionException("No receiver band covers the scan " + start + " to " + end + " GHz");
		}
		double ifLow = band.getIFRange().getLow().getContentInGHz();
		double range = end - start;
		List<ArrayList<Frequency>> tunings = new ArrayList<>();
		if (SpectralSpec.RECEIVERTYPE_SSB.equals(band.getType())) {
			// Example: 100 to 110 GHz with width 2 GHz needs ceil(10/8) = 2 tunings, with centres
			// 101, 103, 105, 107 and then 109 to 115 GHz. The 1e-9 keeps an exact multiple from
			// adding a tuning.
			int count = (int) Math.ceil(range / (WINDOWS_PER_TUNING * width) - 1e-9);
			for (int t = 0; t < count; t++) {
				ArrayList<Frequency> centres = new ArrayList<>();
				for (int w = 0; w < WINDOWS_PER_TUNING; w++) {
					centres.add(Frequency.createFrequencyGHZ(start + (t * WINDOWS_PER_TUNING + w + 0.5) * width));
				}
				tunings.add(centres);
			}
		} else {
			double block = 2 * width;
			int lowerOnly = (int) Math.ceil(range / block - 1e-9);
			// Example: 200 to 240 GHz, width 2, IF low 4 gives lowerOnly 10 and both max(3, 7) = 7
			// tunings. LO 208 puts windows at 201, 203, 213 and 215. Each next LO is 4 GHz higher,
			// so the lower blocks cover 200 to 228 and the upper blocks 212 to 240.
			int both = Math.max((int) Math.ceil(1 + 2 * ifLow / block - 1e-9), (int) Math.ceil((range - 2 * ifLow) / block - 1 - 1e-9));
			int count = Math.max(1, Math.min(lowerOnly, both));
			double lastLo = Double.NaN;
			for (int t = 0; t < count; t++) {
				// the LO is kept within the tuning range of the band
				double lo = Math.min(band.getLOMax(), Math.max(band.getLOMin(), start + (t + 1) * block + ifLow));
				// A clamped LO equal to the previous one would repeat that tuning, so it is
				// skipped. The list can therefore hold fewer tunings than count.
				if (lo == lastLo) {
					continue;
				}
				lastLo = lo;
				ArrayList<Frequency> centres = new ArrayList<>();
				// Two windows sit side by side just beyond the IF start on each side of the LO.
				for (double offset : new double[] { -ifLow - 1.5 * width, -ifLow - 0.5 * width, ifLow + 0.5 * width, ifLow + 1.5 * width }) {
					centres.add(Frequency.createFrequencyGHZ(lo + offset));
				}
				tunings.add(centres);
			}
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
		// getRepresentativeFrequency stores an empty representative frequency on the source setup
		// if it has none.
		double rep = ssp.getRepresentativeFrequency().getContentInGHz();
		for (int i = 0; i < tuning.size(); i++) {
			ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
			w.setCenterFrequency(tuning.get(i).deepCopy());
			w.setBandwidth(scan.getBandWidth().deepCopy());
			w.setSpectralResolution(scan.getSpectralResolution().deepCopy());
			w.setIsSkyFrequency(scan.getIsSkyFrequency());
			// Windows go to basebands 0 to 3 in order, wrapping round for more than four centres.
			w.setGroupIndex(i % WINDOWS_PER_TUNING);
			w.setTransitionName("Scan window " + (i + 1));
			w.setCorrConfigMode(scan.getCorrConfigMode());
			w.getAdvancedWindowSetup().setUseImage(scan.getAdvancedWindowSetup().getUseImage());
			w.getAdvancedWindowSetup().setSmoothingFactor(scan.getAdvancedWindowSetup().getSmoothingFactor());
			result.addScienceSpectralWindow(w);
			// The comparison is strict, so on a tie the earlier window stays nearest.
			if (nearest == null || Math.abs(tuning.get(i).getContentInGHz() - rep) < Math.abs(nearest.getCenterFrequency().getContentInGHz() - rep)) {
				nearest = w;
			}
		}
		// Set after all windows are added, so the new setup's representative frequency follows
		// this window's centre.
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
			// Only the outer list is read-only; the tuning lists inside are the stored ones.
			return Collections.unmodifiableList(tunings);
		}

		public ArrayList<Frequency> getTuning(int index) throws SpectralScanTuningException {
			if (index < 0 || index >= tunings.size()) {
				throw new SpectralScanTuningException("No tuning " + index + " in a scan of " + tunings.size() + " tunings");
			}
			// Returns the stored list, so edits to it change this tuning.
			return tunings.get(index);
		}

		/** The range the windows of all tunings cover without a gap, from the lowest window up. */
		public FrequencyRange getAchievedScanRange() throws SpectralScanTuningException {
			if (tunings.isEmpty()) {
				throw new SpectralScanTuningException("The scan has no tunings");
			}
			List<Double> centres = new ArrayList<>();
			tunings.forEach(t -> t.forEach(f -> centres.add(f.getContentInGHz())));
			Collections.sort(centres);
			// Example: width 2 GHz with centres 201, 203, 205 and 209 gives 200 to 206 GHz. The
			// gap from 206 to 208 ends the range.
			double low = centres.get(0) - windowWidthGHz / 2;
			double high = centres.get(0) + windowWidthGHz / 2;
			for (double c : centres) {
				if (c - windowWidthGHz / 2 > high + 1e-9) {
					break;
				}
				high = Math.max(high, c + windowWidthGHz / 2);
			}
			return new FrequencyRange(Frequency.createFrequencyGHZ(low), Frequency.createFrequencyGHZ(high));
		}
	}
}
