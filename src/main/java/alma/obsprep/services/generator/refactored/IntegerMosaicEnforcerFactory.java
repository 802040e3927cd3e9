package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/**
 * Makes each execution of a block cover its mosaics completely: the integration time of a mosaic
 * target becomes a whole number of passes over its pointings.
 */
public final class IntegerMosaicEnforcerFactory {

	/**
	 * FIXED_SUBSCAN keeps the subscans (long baselines need their length) and rounds the passes
	 * up; VARIABLE_SUBSCAN keeps the time and fits the subscans to a whole number of passes.
	 */
	public enum MosaicEnforcer {
		FIXED_SUBSCAN_MOSAIC_ENFORCER, VARIABLE_SUBSCAN_MOSAIC_ENFORCER
	}

	/** Enforces whole mosaic passes in a block. */
	public interface IntegerMosaicEnforcer {
		/** Whether the block's science targets are all mosaics, now covered completely. */
		boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray array, EnumSet<SBGenerationSchema> schema);
	}

	private IntegerMosaicEnforcerFactory() {
	}

	public static IntegerMosaicEnforcer getIntegerMosaicEnforcer(@NonNull MosaicEnforcer type) {
		boolean fixed = type == MosaicEnforcer.FIXED_SUBSCAN_MOSAIC_ENFORCER;
		return (sb, array, schema) -> {
			List<Target> science = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
			// No science targets gives false. A single-pointing target makes the result false, but
			// the other targets are still adjusted.
			boolean allMosaics = !science.isEmpty();
			for (Target target : science) {
				int pointings = target.getFieldSource().getNumberOfPointings();
				if (pointings <= 1) {
					allMosaics = false;
					continue;
				}
				for (ScienceParameters sp : target.getScienceParametersList()) {
					double subscan = sp.getSubScanDuration().getContentInUnits(Time.UNIT_S);
					double time = sp.getIntegrationTime().getContentInUnits(Time.UNIT_S);
					// Non-positive subscan or integration times are left unchanged.
					if (subscan <= 0 || time <= 0) {
						continue;
					}
					// One pass is one subscan per pointing, e.g. 6 s × 10 pointings = 60 s.
					double pass = subscan * pointings;
					if (fixed) {
						// E.g. 130 s / 60 s = 2.17 gives 3 passes = 180 s. The 1e-9 keeps
						// near-whole ratios from gaining a pass, and there is at least one pass.
						sp.setIntegrationTime(IntTimeSource.createIntTimeSource(Math.max(1, Math.ceil(time / pass - 1e-9)) * pass, Time.UNIT_S));
					} else {
						// E.g. 130 s gives round(2.17) = 2 passes, so subscans of 6.5 s before
						// alignment. At least one pass.
						double passes = Math.max(1, Math.round(time / pass));
						sp.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(time / passes / pointings), target));
						// Recomputed from the aligned subscan, so the time stays a whole number of
						// passes after alignment.
						sp.setIntegrationTime(IntTimeSource.createIntTimeSource(
								passes * pointings * sp.getSubScanDuration().getContentInUnits(Time.UNIT_S), Time.UNIT_S));
					}
				}
			}
			return allMosaics;
		};
	}
}
