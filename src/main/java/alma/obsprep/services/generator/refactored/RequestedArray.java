package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;

/**
 * The array a scheduling block is generated for: the 12-m array, the 7-m array, the whole Atacama
 * Compact Array (7-m and total power) or the total power array.
 */
public enum RequestedArray {
	/**
	 * ACA has the same antenna and array as SEVEN_M, so both give identical types.
	 * valueOf(ControlBlockTArrayRequestedType) never returns ACA.
	 */
	TWELVE_M(Antenna.ANTENNA_12M, Array.ARRAY_12M), SEVEN_M(Antenna.ANTENNA_7M, Array.ARRAY_7M), ACA(Antenna.ANTENNA_7M, Array.ARRAY_7M),
	TP(Antenna.ANTENNA_12M, Array.ARRAY_TP);

	/** The antennas of the array; total power uses 12-m antennas. */
	private final Antenna antenna;
	/** The array of the observing project; the ACA's is the 7-m array. */
	private final Array array;

	RequestedArray(Antenna antenna, Array array) {
		this.antenna = antenna;
		this.array = array;
	}

	public Array getArray() {
		return array;
	}

	public Antenna getAntenna() {
		return antenna;
	}

	/** The array requested value (of an ObsUnitControl) of blocks for this array. */
	public String getType() {
		return array.getName();
	}

	/** The array requested by the control block of blocks for this array. */
	public ControlBlockTArrayRequestedType getControlBlockArray() {
		// Enum.valueOf throws IllegalArgumentException when the array name is not a constant of
		// this type.
		return ControlBlockTArrayRequestedType.valueOf(getType());
	}

	/** The 12-m array. */
	public boolean isTM() {
		return this == TWELVE_M;
	}

	/**
	 * This is false for ACA, so checks for the 7-m side must test ACA too, as totalToScienceRatio
	 * does.
	 */
	public boolean isACA7M() {
		return this == SEVEN_M;
	}

	public boolean isTP() {
		return this == TP;
	}

	/** Every array but total power forms an interferometer. */
	public boolean isInterferometeric() {
		return this != TP;
	}

	/** The array requested by a scheduling block's control block. */
	public static RequestedArray valueOf(ControlBlockTArrayRequestedType arrayRequested) {
		return switch (arrayRequested) {
			case TWELVE_M -> TWELVE_M;
			case SEVEN_M -> SEVEN_M;
			case TP_ARRAY -> TP;
			default -> throw new IllegalArgumentException("Unknown requested array " + arrayRequested);
		};
	}
}
