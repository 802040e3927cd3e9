/*
 * Stand-in for the calibrator source catalogue server (alma.common.sourcecatalog), which the
 * program queries over the network and no package registry serves: it answers cone searches
 * from the catalogue data file it ships (alma/common/sourcecatalog/calibrators.txt, a few dozen
 * bright quasars) or from another file of the same format named by a URL.
 */
package alma.common.sourcecatalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SourceCatalogue {

	/** The catalogue data file shipped with the program. */
	public static final String DEFAULT_CATALOGUE = "alma/common/sourcecatalog/calibrators.txt";

	private static final Map<String, SourceCatalogue> OPEN = new LinkedHashMap<>();

	private final Map<Integer, Source> sources = new LinkedHashMap<>();

	private SourceCatalogue(URL url) throws IOException {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(";", -1);
				int id = Integer.parseInt(f[0]);
				List<String> names = Arrays.asList(f[1].split(","));
				Source s = sources.computeIfAbsent(id, k -> new Source(k, names));
				s.getMeasurements().add(new Measurement(id, names, Double.valueOf(f[2]), Double.valueOf(f[3]), Integer.valueOf(f[4]),
						Double.valueOf(f[5]), Double.valueOf(f[6]), Double.valueOf(f[7]), f[8].isEmpty() ? null : Double.valueOf(f[8]),
						date.parse(f[9])));
			}
		} catch (ParseException | RuntimeException e) {
			throw new IOException("Malformed catalogue " + url + ": " + e.getMessage(), e);
		}
	}

	/** The catalogue at a URL (null: the shipped one), read once. */
	public static synchronized SourceCatalogue open(URL url) throws IOException {
		if (url == null) {
			url = SourceCatalogue.class.getClassLoader().getResource(DEFAULT_CATALOGUE);
			if (url == null) {
				throw new IOException("Catalogue " + DEFAULT_CATALOGUE + " not found");
			}
		}
		SourceCatalogue c = OPEN.get(url.toString());
		if (c == null) {
			c = new SourceCatalogue(url);
			OPEN.put(url.toString(), c);
		}
		return c;
	}

	public Source getSource(int sourceId) {
		return sources.get(sourceId);
	}

	/** Great-circle distance in degrees. */
	public static double separation(double ra1, double dec1, double ra2, double dec2) {
		double d1 = Math.toRadians(dec1), d2 = Math.toRadians(dec2), dra = Math.toRadians(ra2 - ra1);
		double a = Math.pow(Math.sin((d2 - d1) / 2), 2) + Math.cos(d1) * Math.cos(d2) * Math.pow(Math.sin(dra / 2), 2);
		return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(a))));
	}

	/**
	 * The measurements, within the frequency range, of the sources of the given catalogues (all
	 * when empty) inside the cone: of the nearest maxSources sources, by source id or by distance.
	 */
	public List<Measurement> query(CatalogQueryParameters q, Collection<Integer> catalogues) {
		record Hit(Source source, double distance, List<Measurement> measurements) {
		}
		List<Hit> hits = new ArrayList<>();
		for (Source s : sources.values()) {
			List<Measurement> ms = s.getMeasurements().stream()
					.filter(m -> catalogues == null || catalogues.isEmpty() || catalogues.contains(m.getCatalogueId()))
					.filter(m -> q.getMinFrequency() == null || m.getFrequency() >= q.getMinFrequency() * 1e9)
					.filter(m -> q.getMaxFrequency() == null || m.getFrequency() <= q.getMaxFrequency() * 1e9).toList();
			if (ms.isEmpty()) {
				continue;
			}
			double d = separation(q.getRightAscension(), q.getDeclination(), ms.get(0).getRa(), ms.get(0).getDec());
			if (d <= q.getRadius()) {
				hits.add(new Hit(s, d, ms));
			}
		}
		hits.sort(Comparator.comparingDouble(Hit::distance));
		List<Hit> kept = new ArrayList<>(hits.subList(0, Math.min(hits.size(), Math.max(0, q.getMaxSources()))));
		if ("source_id".equals(q.getSortBy())) {
			kept.sort(Comparator.comparingInt(h -> h.source().getSourceId()));
		}
		List<Measurement> result = new ArrayList<>();
		kept.forEach(h -> result.addAll(h.measurements()));
		return result;
	}
}
