package alma.obsprep.services.etc.editor;

import alma.common.sensitivitycalculatorcore.lookup.AtmosphereTable;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;

import java.util.Optional;

/**
 * Chooses the water vapour column (an index into the atmosphere table, driest first) that an
 * observation is planned for: the wettest column at which the atmospheric transmission at the
 * frequency, at the source's transit airmass, is still within MIN_RELATIVE_TRANSMISSION of that
 * of the driest column.
 */
public final class WaterVaporColumns {

	/** The transmission kept relative to the driest column. */
	public static final double MIN_RELATIVE_TRANSMISSION = 0.9;
	/** The column of median weather, for a goal without a usable frequency. */
	public static final int MEDIAN_INDEX = 3;

	private WaterVaporColumns() {
	}

	/**
	 * @param frequency   the representative sky frequency
	 * @param declination of the source
	 * @param band        the receiver band, whose centre stands for a frequency not set
	 */
	public static int wvindexSelector(Frequency frequency, Latitude declination, Optional<ReceiverBand> band) {
		double f = frequency == null ? 0 : frequency.getContentInGHz();
		// The test !(f > 0) also catches NaN and negative values. In that case the band's centre
		// is used, so 84 and 116 GHz give 100 GHz.
		if (!(f > 0) && band.isPresent()) {
			f = (band.get().getRFMin() + band.get().getRFMax()) / 2;
		}
		if (!(f > 0)) {
			return MEDIAN_INDEX;
		}
		double elevation;
		try {
			// A missing declination is treated as 0 degrees.
			elevation = ETCTimeCalculator.transitElevation(declination == null ? 0 : declination.getDegs());
		} catch (SourceNeverVisibleException e) {
			// A source that never rises is rated at the site's elevation limit.
			elevation = AlmaCapabilities.getInstance().getElLimit().getDegs();
		}
		// Airmass is 1/sin(elevation), so 30 degrees gives 2.
		double airmass = 1.0 / Math.sin(Math.toRadians(elevation));
		AtmosphereTable table = AtmosphereTable.getInstance();
		double best = Math.exp(-table.lookup(f, 0).getTau() * airmass);
		int columns = table.getWaterVapourColumns().length;
		int index = 0;
		// The loop does not stop at the first column that fails. The last column that passes wins,
		// even after a failing one.
		for (int i = 1; i < columns; i++) {
			if (Math.exp(-table.lookup(f, i).getTau() * airmass) >= MIN_RELATIVE_TRANSMISSION * best) {
				index = i;
			}
		}
		return index;
	}
}
