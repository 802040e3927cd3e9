package alma.obsprep.services.experts;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceCatalogue;
import alma.hla.runtime.obsprep.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Access to the calibrator catalogue: the observatory's catalogue server (its address is the
 * setting calibratorCatalogue.url; without it the catalogue shipped with the program) and, when
 * offline access is enabled, the program's own copy of the catalogue.
 */
public final class CalibratorExpert {

	/** The catalogue (of the catalogue server) of the observatory's calibrators. */
	public static final Integer ALMACalibratorCatalogue = 5;

	/**
	 * Matched against the whole trimmed name: "J0123+4567" qualifies, "J0123+456" or "X
	 * J0123+4567" does not.
	 */
	private static final Pattern J2000_NAME = Pattern.compile("J\\d{4}[+-]\\d{4}");
	private static CalibratorExpert instance;

	/** The catalogues the program can query. */
	public enum SourceCatalog {
		ALMA("ALMA"), OFFLINE("Offline copy");

		/**
		 * Volatile because the flag may be set on one thread and read by open() on another.
		 * OFFLINE refuses to open until the flag is set.
		 */
		private static volatile boolean offlineCatalogAccess = false;
		private final String name;

		SourceCatalog(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public static void setEnableOfflineCatalogAccess(boolean enable) {
			offlineCatalogAccess = enable;
		}

		public static SourceCatalog byName(String name) {
			for (SourceCatalog c : values()) {
				if (c.name.equals(name)) {
					return c;
				}
			}
			throw new IllegalArgumentException("Unknown source catalogue " + name);
		}

		/** Opens the catalogue. */
		public SourceCatalogue open() throws IOException {
			if (this == OFFLINE && !offlineCatalogAccess) {
				throw new IOException("Offline catalogue access is not enabled");
			}
			// Only ALMA reads the address setting. OFFLINE always passes null, and so does ALMA
			// when the setting is unset or blank.
			String url = this == ALMA ? System.getProperty("calibratorCatalogue.url") : null;
			try {
				return SourceCatalogue.open(url == null || url.isBlank() ? null : new URL(url));
			} catch (MalformedURLException e) {
				throw new IOException("Invalid catalogue address " + url, e);
			}
		}
	}

	private SourceCatalog catalog = SourceCatalog.ALMA;

	private CalibratorExpert() {
	}

	public static synchronized CalibratorExpert getInstance() {
		if (instance == null) {
			instance = new CalibratorExpert();
		}
		return instance;
	}

	public SourceCatalog getCatalog() {
		return catalog;
	}

	/** A source of the catalogue with all its measurements, or null when it is unknown or the catalogue cannot be read. */
	public Source getSource(Integer sourceId) {
		try {
			// A null id returns null without opening the catalogue. Otherwise the catalogue is
			// opened anew on every call, and a read failure is logged rather than thrown.
			return sourceId == null ? null : catalog.open().getSource(sourceId);
		} catch (IOException e) {
			Log.logger(CalibratorExpert.class).warning("Unable to read the calibrator catalogue: " + e.getMessage());
			return null;
		}
	}

	/** The measurements of a cone search of the given catalogues (all when empty). */
	public List<Measurement> query(CatalogQueryParameters parameters, Collection<Integer> catalogues) throws IOException {
		// Copied into a new ArrayList so callers may change the returned list. Unlike getSource, a
		// failure to open propagates as IOException.
		return new ArrayList<>(catalog.open().query(parameters, catalogues));
	}

	/** The J2000 name (Jhhmm+ddmm) among a source's names, else its first name, else "unknown". */
	public static String findJ2000NameOrDefault(List<String> names) {
		if (names == null || names.isEmpty()) {
			return "unknown";
		}
		// The first matching name in list order wins, else the first name. Either is returned
		// trimmed.
		return names.stream().filter(n -> J2000_NAME.matcher(n.trim()).matches()).findFirst().orElse(names.get(0)).trim();
	}
}
