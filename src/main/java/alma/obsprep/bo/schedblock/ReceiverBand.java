package alma.obsprep.bo.schedblock;

import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * The receiver bands of the telescope: sky (RF) range, IF range and LO1 tuning range in GHz, and
 * the receiver type (single sideband, sideband separating or double sideband).
 */
public enum ReceiverBand {
	/**
	 * Arguments: number, RF min and max, IF min and max, LO min and max (all GHz), receiver type.
	 * Band 2 overlaps band 3 from 84 to 116 GHz. Neighbouring bands share edges, such as 163, 211
	 * and 275 GHz.
	 */
	ALMA_RB_01(1, 35.0, 50.0, 4.0, 12.0, 31.0, 38.0, SpectralSpec.RECEIVERTYPE_SSB),
	ALMA_RB_02(2, 67.0, 116.0, 4.0, 18.0, 85.0, 98.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_03(3, 84.0, 116.0, 4.0, 8.0, 92.0, 108.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_04(4, 125.0, 163.0, 4.0, 8.0, 133.0, 155.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_05(5, 163.0, 211.0, 4.0, 8.0, 171.0, 203.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_06(6, 211.0, 275.0, 4.5, 10.0, 221.0, 265.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_07(7, 275.0, 373.0, 4.0, 8.0, 282.9, 365.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_08(8, 385.0, 500.0, 4.0, 8.0, 393.0, 492.0, SpectralSpec.RECEIVERTYPE_TSB),
	ALMA_RB_09(9, 602.0, 720.0, 4.0, 12.0, 610.2, 711.9, SpectralSpec.RECEIVERTYPE_DSB),
	ALMA_RB_10(10, 787.0, 950.0, 4.0, 12.0, 794.7, 942.3, SpectralSpec.RECEIVERTYPE_DSB);

	/** Bands whose receivers allow full polarisation products. */
	private static final Set<ReceiverBand> FULL_POLARIZATION = EnumSet.of(ALMA_RB_01, ALMA_RB_03, ALMA_RB_04,
			ALMA_RB_05, ALMA_RB_06, ALMA_RB_07);

	private final int number;
	private final double rfMin, rfMax, ifMin, ifMax, loMin, loMax;
	private final String type;

	ReceiverBand(int number, double rfMin, double rfMax, double ifMin, double ifMax, double loMin, double loMax,
			String type) {
		this.number = number;
		this.rfMin = rfMin;
		this.rfMax = rfMax;
		this.ifMin = ifMin;
		this.ifMax = ifMax;
		this.loMin = loMin;
		this.loMax = loMax;
		this.type = type;
	}

	/** Thrown when no receiver band matches. */
	public static class ReceiverNotFoundException extends Exception {
		public ReceiverNotFoundException(String message) {
			super(message);
		}
	}

	public int getNumber() { return number; }
	public String getName() { return name(); }
	/** One of SpectralSpec.RECEIVERTYPE_SSB, _TSB (sideband separating) or _DSB. */
	public String getType() { return type; }
	public double getRFMin() { return rfMin; }
	public double getRFMax() { return rfMax; }
	public double getLOMin() { return loMin; }
	public double getLOMax() { return loMax; }

	public FrequencyRange getIFRange() {
		// A new range object is built on each call.
		return new FrequencyRange(Frequency.createFrequencyGHZ(ifMin), Frequency.createFrequencyGHZ(ifMax));
	}

	/** Whether a sky frequency in GHz lies within the band, edges included. */
	public boolean isValidFrequency(double frequencyGHz) {
		// Edges are included, so 163 GHz is valid in both band 4 and band 5.
		return frequencyGHz >= rfMin && frequencyGHz <= rfMax;
	}

	/** 90-degree Walsh switching separates the sidebands of the double sideband receivers. */
	public boolean is90DegWalshSwitchingCapable() {
		return SpectralSpec.RECEIVERTYPE_DSB.equals(type);
	}

	public static String[] getKnownReceiverBandNames() {
		return Arrays.stream(values()).map(ReceiverBand::name).toArray(String[]::new);
	}

	public static Set<ReceiverBand> getFullPolarizationReceiverBands() {
		// A copy, so callers cannot change the shared set.
		return EnumSet.copyOf(FULL_POLARIZATION);
	}

	public static boolean isReceiverBandInSet(ReceiverBand band, int... numbers) {
		// A null band, or no numbers given, gives false.
		return band != null && Arrays.stream(numbers).anyMatch(n -> n == band.number);
	}

	/** The band of the given number, or null. */
	public static ReceiverBand getReceiverBand(int number) {
		return Arrays.stream(values()).filter(b -> b.number == number).findFirst().orElse(null);
	}

	/** The band of the given name (e.g. ALMA_RB_07), or null. */
	public static ReceiverBand getReceiverBand(String name) {
		return Arrays.stream(values()).filter(b -> b.name().equals(name)).findFirst().orElse(null);
	}

	/**
	 * The band that observes a sky frequency in GHz. Where bands overlap, band 2 is chosen only when
	 * no other band covers the frequency; band 2 is left out when it is disabled.
	 * @throws IllegalArgumentException when no band covers the frequency
	 */
	public static ReceiverBand getReceiverBand(double frequencyGHz) {
		ReceiverBand found = null;
		for (ReceiverBand b : values()) {
			// Band 2 is skipped only while MiscUtils.isB2Disabled() is true.
			if (b.isValidFrequency(frequencyGHz) && !(b == ALMA_RB_02 && MiscUtils.isB2Disabled())) {
				// The first matching band in declaration order is kept, except that any later
				// match replaces band 2. Example: 100 GHz matches bands 2 and 3 and gives 3. 163
				// GHz matches 4 and 5 and gives 4.
				if (found == null || found == ALMA_RB_02) {
					found = b;
				}
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("No receiver band covers the frequency " + frequencyGHz + " GHz");
		}
		return found;
	}

	public static ReceiverBand getReceiverBand(Frequency frequency) {
		// Converted to GHz. Throws IllegalArgumentException like the double form when no band
		// covers the frequency.
		return getReceiverBand(frequency.getContentInGHz());
	}

	/** The band that covers the whole range (where bands overlap, the one getReceiverBand(double) gives for its centre first). */
	public static ReceiverBand getReceiverBand(FrequencyRange range) throws ReceiverNotFoundException {
		double low = range.getLow().getContentInGHz();
		double high = range.getHigh().getContentInGHz();
		try {
			// The band of the centre is tried first. Example: 110 to 115 GHz centres on 112.5,
			// band 3, which covers both ends. 150 to 170 GHz centres on 160, band 4, which misses
			// 170. The search below then finds no band covering both ends and throws.
			ReceiverBand centre = getReceiverBand((low + high) / 2);
			if (centre.isValidFrequency(low) && centre.isValidFrequency(high)) {
				return centre;
			}
		} catch (IllegalArgumentException e) {
			// no band at the centre: none covers the range
		}
		// Fallback: the first band in declaration order that covers both ends.
		return Arrays.stream(values()).filter(b -> b.isValidFrequency(low) && b.isValidFrequency(high)).findFirst()
				.orElseThrow(() -> new ReceiverNotFoundException("No receiver band covers " + range));
	}
}
