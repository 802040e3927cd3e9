package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.KeywordValue;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.NonNull;

/**
 * Tells the quality assurance and the pipeline how the data of a block are to be processed, as
 * expert parameters: polarization, spectral scan, differential gain calibration and solar data.
 */
public class AQUADataProcessingFlagGenerator {

	private final ScienceGoal scienceGoal;

	public AQUADataProcessingFlagGenerator(@NonNull ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	public void setAQUASBDataProcessingFlags(@NonNull SchedBlock sb, boolean isDGC) {
		// Insertion order fixes the order in which the parameters are added.
		Map<String, Boolean> flags = new LinkedHashMap<>();
		flags.put("aquaPolarization", scienceGoal.isFullPolarization());
		flags.put("aquaSpectralScan", scienceGoal.isSpectralScan());
		flags.put("aquaDGC", isDGC);
		try {
			flags.put("aquaSolar", scienceGoal.isSolarScienceGoal());
		} catch (UnknownEntityException e) {
			// A goal that cannot be resolved is treated as not solar.
			flags.put("aquaSolar", false);
		}
		// Earlier flags are removed first, so rerunning adds no duplicates and a flag now false
		// disappears.
		sb.getExpertParameterList().removeIf(k -> flags.containsKey(k.getKeyword()));
		flags.forEach((keyword, value) -> {
			// Only true flags are written, with the value "1"; an absent keyword means false.
			if (value) {
				KeywordValue keywordValue = KeywordValue.createKeywordValue();
				keywordValue.setKeyword(keyword);
				keywordValue.setValue("1");
				sb.addExpertParameter(keywordValue);
			}
		});
	}
}
