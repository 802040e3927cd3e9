package alma.obsprep.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import alma.valuetypes.Frequency;

/**
 * A range of frequencies.
 */
public class FrequencyRange extends VupRange<Frequency> {

	public FrequencyRange(Frequency a, Frequency b) {
		super(a, b);
	}

	/** The range of the given width around centre, in the unit of centre. */
	public static FrequencyRange centredOn(Frequency centre, Frequency width) {
		Frequency half = (Frequency) width.divide(2);
		return new FrequencyRange((Frequency) centre.minus(half), (Frequency) centre.plus(half));
	}

	/** As centredOn, computed directly in GHz. */
	public static FrequencyRange fastCentredOn(Frequency centre, Frequency width) {
		// Works in GHz rather than in centre's unit, so the result is in GHz: centre 100 GHz and
		// width 2 GHz give 99 to 101 GHz.
		double c = centre.getContentInGHz();
		double half = width.getContentInGHz() / 2;
		return new FrequencyRange(Frequency.createFrequencyGHZ(c - half), Frequency.createFrequencyGHZ(c + half));
	}

	/** The union of the ranges as disjoint ranges, lowest first (overlapping ranges are merged). */
	public static List<FrequencyRange> aggregate(List<FrequencyRange> ranges) {
		// Copied so the caller's list is not reordered. An empty list gives an empty result.
		List<FrequencyRange> sorted = new ArrayList<>(ranges);
		// Sorting by low end lets one pass merge: each range can only overlap the last merged one.
		sorted.sort(Comparator.comparing(FrequencyRange::getLow));
		List<FrequencyRange> result = new ArrayList<>();
		for (FrequencyRange r : sorted) {
			int last = result.size() - 1;
			if (last >= 0 && result.get(last).overlaps(r)) {
				FrequencyRange merged = result.get(last);
				// A range inside the last merged one leaves it as it is, and one reaching further
				// extends its high end. 1–3 and 2–5 give 1–5; 1–5 and 2–3 stay 1–5.
				if (r.getHigh().compareTo(merged.getHigh()) > 0) {
					result.set(last, new FrequencyRange(merged.getLow(), r.getHigh()));
				}
			} else {
				result.add(r);
			}
		}
		return result;
	}
}
