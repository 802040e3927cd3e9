package alma.obsprep.services.generator;

import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;

import lombok.NonNull;

/**
 * Places the basebands of a spectral setup: each window group (0 to 3) goes into the baseband of
 * the same number, centred on the middle of the group's windows.
 */
public class BaseBandDeployer {

	/** The frame the centre frequencies are given in. */
	public enum ObservedFrame {
		Sky, Rest
	}

	/** The width of a baseband. */
	public static final Frequency BASEBANDWIDTH = Frequency.createFrequencyGHZ(2.0);

	/** Stands for a baseband slot that holds no window group. */
	public static final Frequency dummyFrequency = Frequency.createFrequencyGHZ(0.0);

	private final SpectralSetupParameters ssp;

	public BaseBandDeployer(@NonNull SpectralSetupParameters ssp) {
		this.ssp = ssp;
	}

	/**
	 * One centre frequency per baseband slot (dummyFrequency for a slot without windows). The
	 * windows of a group must fit into one baseband width.
	 */
	public Frequency[] getAdjustedBaseBandCenterFrequencies(@NonNull ObservedFrame frame) throws BaseBandNotDeployableException {
		// Slots whose group has no windows keep the dummyFrequency value.
		Frequency[] result = new Frequency[SpectralSpec.maxBaseBandCount()];
		for (int i = 0; i < result.length; i++) {
			result[i] = dummyFrequency.deepCopy();
		}
		try {
			for (int group : ssp.getGroupIndexSet()) {
				// -Double.MAX_VALUE rather than Double.MIN_VALUE, which is positive, so the first
				// window sets both bounds.
				double low = Double.MAX_VALUE;
				double high = -Double.MAX_VALUE;
				for (ScienceSpectralWindow w : ssp.getScienceSpectralWindowGroup(group)) {
					double centre = (frame == ObservedFrame.Sky ? w.getCenterFrequencySky() : w.getCenterFrequencyRest()).getContentInGHz();
					double half = w.getEffectiveBandwidth().getContentInGHz() / 2;
					low = Math.min(low, centre - half);
					high = Math.max(high, centre + half);
				}
				// The 1e-9 GHz tolerance lets a span of exactly 2 GHz pass despite rounding. E.g.
				// windows 100.0±0.5 and 101.0±0.5 span 99.5–101.5 = 2.0 GHz and fit.
				if (high - low > BASEBANDWIDTH.getContentInGHz() + 1e-9) {
					throw new BaseBandNotDeployableException(String.format(
							"The windows of baseband %d span %.3f GHz, more than a baseband holds", group + 1, high - low));
				}
				// The middle of the covered span, not the mean of the window centres: 100.5 GHz in
				// the example above.
				result[group] = Frequency.createFrequencyGHZ((low + high) / 2);
			}
		} catch (InvalidGroupIndexException e) {
			// Only the message of the group index error is kept.
			throw new BaseBandNotDeployableException(e.getMessage());
		}
		return result;
	}
}
