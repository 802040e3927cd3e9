package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The receiver and antenna figures of the sensitivity calculations (receiver temperatures,
 * sideband ratio, aperture and forward efficiencies), read from Receivers.properties.
 */
public final class ReceiverExpert {

	private static final String RESOURCE = "alma/obsprep/services/experts/Receivers.properties";
	private static final double SPEED_OF_LIGHT = 299792458.0;
	private static ReceiverExpert instance;

	/**
	 * Read once per instance.
	 */
	private final Properties figures = new Properties();

	private ReceiverExpert() {
		try (InputStream in = ReceiverExpert.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			if (in == null) {
				throw new IOException(RESOURCE + " not found");
			}
			figures.load(in);
		} catch (IOException e) {
			// Rethrown unchecked, so getInstance fails and leaves no instance; the next call tries
			// again.
			throw new UncheckedIOException("Unable to read the receiver figures", e);
		}
	}

	public static synchronized ReceiverExpert getInstance() {
		if (instance == null) {
			instance = new ReceiverExpert();
		}
		return instance;
	}

	/** Reads the figures again (e.g. after the telescope setting changed). */
	public static synchronized void refresh() {
		// The next getInstance reads the file again. Callers holding the old instance keep its
		// figures.
		instance = null;
	}

	private double figure(String key) {
		String v = figures.getProperty(key);
		if (v == null) {
			throw new IllegalArgumentException("No receiver figure " + key);
		}
		// A missing key gives IllegalArgumentException; a value that is not a number gives
		// NumberFormatException.
		return Double.parseDouble(v.trim());
	}

	/** The receiver noise temperature (K) of a band. */
	public double getReceiverTemperature(ReceiverBand band) {
		return figure("band." + band.getNumber() + ".trx");
	}

	/** The ratio of image to signal sideband gain: 1 for double sideband receivers, else 0. */
	public double getSidebandGainRatio(ReceiverBand band) {
		// Read from the band type, not from the properties.
		return SpectralSpec.RECEIVERTYPE_DSB.equals(band.getType()) ? 1.0 : 0.0;
	}

	/** The aperture efficiency of an antenna at a frequency (Ruze's formula). */
	public double getApertureEfficiency(Antenna antenna, double frequencyGHz) {
		// The property is in micrometres; the factor converts to metres.
		double rms = figure("antenna." + antenna.name() + ".surfaceRms") * 1e-6;
		double lambda = SPEED_OF_LIGHT / (frequencyGHz * 1e9);
		// For example 25 um rms at 230 GHz: lambda is 1.303 mm and (4 pi rms / lambda) squared is
		// 0.0581, so eta0 is scaled by 0.944.
		return figure("antenna." + antenna.name() + ".eta0") * Math.exp(-Math.pow(4 * Math.PI * rms / lambda, 2));
	}

	public double getForwardEfficiency() {
		return figure("forwardEfficiency");
	}

	public double getAmbientTemperature() {
		return figure("ambientTemperature");
	}

	public double getCorrelatorEfficiency() {
		return figure("correlatorEfficiency");
	}
}
