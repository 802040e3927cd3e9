package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.KeywordValue;

import lombok.NonNull;

/**
 * The total power antennas observe the Sun with their square law detectors as well: a solar total
 * power block asks for their data with an expert parameter.
 */
public class TPSquareLawGenerator {

	/** The expert parameter asking for the square law detector data. */
	public static final String SQUARE_LAW_DETECTOR_KEYWORD = "useSQLD";

	private final SchedBlock sb;

	public TPSquareLawGenerator(@NonNull SchedBlock sb) {
		this.sb = sb;
	}

	public void process() {
		// Only total power blocks; a block already holding the keyword keeps it whatever its
		// value, so processing twice adds one parameter only.
		if (!sb.isTP() || sb.getExpertParameterList().stream().anyMatch(k -> SQUARE_LAW_DETECTOR_KEYWORD.equals(k.getKeyword()))) {
			return;
		}
		KeywordValue keywordValue = KeywordValue.createKeywordValue();
		keywordValue.setKeyword(SQUARE_LAW_DETECTOR_KEYWORD);
		keywordValue.setValue("1");
		sb.addExpertParameter(keywordValue);
	}
}
