package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import lombok.NonNull;

/** The common part of calibration timers: the spectral spec timed and the alignment of subscans to its correlator. */
public abstract class CalibrationTimer implements CalibrationTimerInterface {

	/** A cycle time meaning the calibration is done once. */
	protected static final Time ONCE = Time.createTime(99999, Time.UNIT_H);

	/**
	 * Never null; every timing reads its band and correlator from it.
	 */
	protected final SpectralSpec ss;
	protected final SBGenerationContext sbContext;

	protected CalibrationTimer(@NonNull SpectralSpec ss, SBGenerationContext sbContext) {
		this.ss = ss;
		this.sbContext = sbContext;
	}

	/** The receiver band number of the spectral spec (3 when it has none). */
	protected int band() {
		ReceiverBand band = ss.getReceiverBand();
		// A spec without band gets band 3 timings, which is the lowest tier in every timer.
		return band == null ? 3 : band.getNumber();
	}

	@Override
	public Time getScanDuration(@NonNull Time integrationTime) {
		Time scan = getScanDuration();
		// A zero integration, or one longer than the nominal subscan, gives the nominal subscan.
		// E.g. nominal 30 s: 20 s stays 20 s, 45 s becomes 30 s. Either result is then aligned.
		return getAlignedSubscanDuration(integrationTime.isGreaterThan(scan) || integrationTime.isZero() ? scan : integrationTime);
	}

	/** The desired duration made a whole number of the correlator's integrations. */
	protected Time getAlignedSubscanDuration(@NonNull Time desired) {
		// The correlator's integration duration in seconds is the unit the subscan is rounded to.
		double integration = ss.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		return Time.createTimeSec(ss.getCorrelatorExpert().calcSubscanDuration(desired.getContentInUnits(Time.UNIT_S), integration, null));
	}
}
