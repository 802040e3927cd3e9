package alma.obsprep.bo.enumerations;

import lombok.Getter;

/**
 * The fraction of a baseband's correlator resources that a spectral window uses, counted in
 * units of 1/32 of a baseband.
 */
@Getter
public enum CorrFraction {
	FULL("1(full)", 32), HALF("1/2", 16), QUARTER("1/4", 8), EIGHTH("1/8", 4), SIXTEENTH("1/16", 2),
	THIRTY_SECOND("1/32", 1);

	private final String label;
	private final int units;

	CorrFraction(String label, int units) {
		this.label = label;
		this.units = units;
	}

	/** The fraction of the baseband used: 1 for FULL, 0.5 for HALF, ... */
	public double getResourceUse() {
		// Units over 32: QUARTER is 8/32 = 0.25.
		return units / 32.0;
	}

	/** The fraction nearest to a resource use (a fraction of the baseband). */
	public static CorrFraction forResourceUse(double resourceUse) {
		CorrFraction best = FULL;
		for (CorrFraction f : values()) {
			// Strict less-than keeps the earlier, larger fraction on a tie: 0.375 lies midway
			// between HALF and QUARTER and gives HALF. Values above 1 give FULL.
			if (Math.abs(f.getResourceUse() - resourceUse) < Math.abs(best.getResourceUse() - resourceUse)) {
				best = f;
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return label;
	}
}
