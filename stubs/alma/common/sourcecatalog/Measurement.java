/*
 * Stand-in for a flux measurement of the calibrator source catalogue client
 * (alma.common.sourcecatalog), which no package registry serves.
 */
package alma.common.sourcecatalog;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One flux density measurement of a catalogue source: its source, names, position (J2000, degrees),
 * catalogue, frequency (Hz), flux and error (Jy), longest baseline at which the source is
 * unresolved (uvMax, m; null for a point source) and date.
 */
@Getter
@AllArgsConstructor
public class Measurement {
	private final Integer sourceId;
	private final List<String> names;
	private final Double ra;
	private final Double dec;
	private final Integer catalogueId;
	private final Double frequency;
	private final Double flux;
	private final Double fluxError;
	private final Double uvMax;
	private final Date dateObserved;

	@Override
	public String toString() {
		return String.join(", ", names) + String.format(" %.1f GHz %.3f Jy", frequency / 1e9, flux);
	}
}
