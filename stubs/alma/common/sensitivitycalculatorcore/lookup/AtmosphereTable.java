/*
 * Stand-in for the atmosphere lookup of the sensitivity calculator core library
 * (alma.common.sensitivitycalculatorcore.lookup), which no package registry serves: it looks up
 * the zenith opacity and sky temperature at the site by frequency and water vapour column in the
 * small table it ships (alma/common/sensitivitycalculatorcore/lookup/atmosphere.txt), interpolating
 * linearly in frequency.
 */
package alma.common.sensitivitycalculatorcore.lookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AtmosphereTable {

	private static final String TABLE = "alma/common/sensitivitycalculatorcore/lookup/atmosphere.txt";
	private static AtmosphereTable instance;

	/** The zenith opacity and sky brightness temperature (K) at one frequency and water vapour column. */
	public record Entry(double frequency, double tau, double tsky) {
		public double getTau() {
			return tau;
		}

		public double getTsky() {
			return tsky;
		}
	}

	private final double[] pwv;
	private final double[] frequencies;
	private final double[][] tau;
	private final double[][] tsky;

	private AtmosphereTable() {
		try (InputStream s = AtmosphereTable.class.getClassLoader().getResourceAsStream(TABLE)) {
			if (s == null) {
				throw new IOException(TABLE + " not found");
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(s, StandardCharsets.UTF_8));
			double[] columns = null;
			List<double[]> rows = new ArrayList<>();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\s+");
				double[] v = new double[f.length - 1];
				for (int i = 1; i < f.length; i++) {
					v[i - 1] = Double.parseDouble(f[i]);
				}
				if (f[0].equals("pwv")) {
					columns = v;
				} else {
					double[] row = new double[v.length + 1];
					row[0] = Double.parseDouble(f[0]);
					System.arraycopy(v, 0, row, 1, v.length);
					rows.add(row);
				}
			}
			pwv = columns;
			int n = pwv.length;
			frequencies = new double[rows.size()];
			tau = new double[rows.size()][n];
			tsky = new double[rows.size()][n];
			for (int r = 0; r < rows.size(); r++) {
				frequencies[r] = rows.get(r)[0];
				System.arraycopy(rows.get(r), 1, tau[r], 0, n);
				System.arraycopy(rows.get(r), 1 + n, tsky[r], 0, n);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Unable to read the atmosphere table", e);
		}
	}

	public static synchronized AtmosphereTable getInstance() {
		if (instance == null) {
			instance = new AtmosphereTable();
		}
		return instance;
	}

	/** The water vapour columns (mm) of the table, by index. */
	public double[] getWaterVapourColumns() {
		return pwv.clone();
	}

	/**
	 * The opacity and sky temperature at a frequency (GHz, clipped to the table) for the water
	 * vapour column of an index (clipped to the columns).
	 */
	public Entry lookup(double frequencyGHz, int wvcIndex) {
		int c = Math.max(0, Math.min(pwv.length - 1, wvcIndex));
		double f = Math.max(frequencies[0], Math.min(frequencies[frequencies.length - 1], frequencyGHz));
		int i = 0;
		while (i < frequencies.length - 2 && frequencies[i + 1] < f) {
			i++;
		}
		double w = (f - frequencies[i]) / (frequencies[i + 1] - frequencies[i]);
		return new Entry(frequencyGHz, tau[i][c] + w * (tau[i + 1][c] - tau[i][c]), tsky[i][c] + w * (tsky[i + 1][c] - tsky[i][c]));
	}
}
