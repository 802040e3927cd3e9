package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;
/**
 * Pointing calibration timing: 30 s (60 s above band 7) split into ten subscans, which keeps the
 * subscans on the 48 ms pointing ticks; done once.
 */
public class BLPointingTimer extends CalibrationTimer {

	public BLPointingTimer(SpectralSpec ss, SBGenerationContext sbContext) {
		super(ss, sbContext);
	}

	@Override
	public Time getDefaultIntegrationTime() {
		// Band 7 still gets 30 s; band 8 and up get 60 s.
		return Time.createTimeSec(band() <= 7 ? 30 : 60);
	}

	@Override
	public Time getScanDuration() {
		// Built from the default integration so both overloads agree.
		return getScanDuration(getDefaultIntegrationTime());
	}

	@Override
	public Time getScanDuration(Time integrationTime) {
		// Overrides the base rule of capping by the scan duration. The subscan is always a tenth
		// of the integration, e.g. 30 s gives 3 s and 60 s gives 6 s, before alignment.
		return getAlignedSubscanDuration(Time.createTimeSec(integrationTime.getContentInUnits(Time.UNIT_S) / 10));
	}

	@Override
	public Time getCycleTime() {
		return ONCE.deepCopy();
	}
}
