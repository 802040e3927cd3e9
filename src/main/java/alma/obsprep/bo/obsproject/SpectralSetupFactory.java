package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

import java.util.List;
import java.util.Optional;

/** Builds windows of spectral setups made by the program. */
public final class SpectralSetupFactory {

	private SpectralSetupFactory() {
	}

	/**
	 * Adds the back-to-back (B2B) windows to a setup: one TDM window at each centre, in the
	 * sky frame, one per baseband in order. The representative window becomes the one at the
	 * representative frequency of the setup (else the last one).
	 */
	public static void createB2BWindows(Optional<SpectralSetupParameters> ssp, List<Frequency> centres) {
		// An empty Optional does nothing. An empty list of centres leaves no window marked
		// representative.
		ssp.ifPresent(params -> {
			ScienceSpectralWindow representative = null;
			for (int i = 0; i < centres.size(); i++) {
				ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
				w.setCenterFrequency(centres.get(i).deepCopy());
				w.setIsSkyFrequency(true);
				w.setGroupIndex(i % 4);
				w.setTransitionName("B2B " + (i + 1));
				params.addScienceSpectralWindow(w);
				// Called after adding, so the mode is chosen for the polarisation of the setup the
				// window is in.
				w.updateContinuumCorrMode();
				// The first window is taken, then replaced by each later one whose centre equals
				// the representative frequency, so the last match wins. getRepresentativeFrequency
				// stores an empty frequency if none is set.
				if (representative == null || centres.get(i).isEqual(params.getRepresentativeFrequency())) {
					representative = w;
				}
			}
			params.setRepresentativeSpectralWindow(representative);
		});
	}
}
