package alma.obsprep.services.calibration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The figures of each calibration type (CalObs.properties): target SNR, typical calibrator flux, time limits. */
public final class CalObsProperties {

	private static final String RESOURCE = "alma/obsprep/services/calibration/CalObs.properties";
	/**
	 * Only read or written under the class lock of getInstance and refresh.
	 */
	private static CalObsProperties instance;

	private final Properties figures = new Properties();

	private CalObsProperties() {
		// The path goes through the class loader, so it has no leading slash.
		try (InputStream in = CalObsProperties.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			// A missing resource gives a null stream, which is turned into an error here.
			if (in == null) {
				throw new IOException(RESOURCE + " not found");
			}
			figures.load(in);
		} catch (IOException e) {
			// A failed read leaves instance null, so every later getInstance tries to read again
			// and throws the same way.
			throw new UncheckedIOException("Unable to read the calibration figures", e);
		}
	}

	public static synchronized CalObsProperties getInstance() {
		if (instance == null) {
			instance = new CalObsProperties();
		}
		return instance;
	}

	/** Reads the figures again (e.g. after the telescope setting changed). */
	public static synchronized void refresh() {
		// The next getInstance reads the file again. Callers that already hold the old instance
		// keep the old figures.
		instance = null;
	}

	/** A figure of a calibration type, or the default when the type has none. */
	public double get(CalType type, String figure, double defaultValue) {
		// The key is the type's name, a dot and the figure, as in <name>.snr. A value that is not
		// a number throws NumberFormatException.
		String v = figures.getProperty(type.name() + "." + figure);
		return v == null ? defaultValue : Double.parseDouble(v.trim());
	}

	public double getSNR(CalType type) {
		return get(type, "snr", 10);
	}

	/** The flux density (Jy) of a typical calibrator of the type at a frequency. */
	public double getTypicalFlux(CalType type, double frequencyGHz) {
		// With 1 Jy and the default index of -0.7, the typical flux at 200 GHz is 2^-0.7 = 0.616
		// Jy.
		return get(type, "flux", 1.0) * Math.pow(frequencyGHz / 100.0, get(type, "index", -0.7));
	}

	public double getBandwidthFraction(CalType type) {
		return get(type, "fraction", 1.0);
	}

	public double getMinTime(CalType type) {
		return get(type, "min", 0);
	}

	public double getMaxTime(CalType type) {
		return get(type, "max", Double.POSITIVE_INFINITY);
	}

	/** The fixed time (s) of a type that does not depend on an SNR, or NaN. */
	public double getFixedTime(CalType type) {
		return get(type, "fixed", Double.NaN);
	}
}
