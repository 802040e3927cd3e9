package alma.obsprep.services.calibration;

import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Time;

/** The calibration time of a generated calibration target. */
public final class CalTimeCalculator {

	private CalTimeCalculator() {
	}

	/** The time to reach the SNR of the target's calibration type, not limited. */
	public static Time rawCalTime(CalTimeDataAdapter adapter) throws InvalidFrequencyException, SourceNeverVisibleException {
		CalObs calObs = CalObs.createCalObs(adapter);
		// Configuring first means that an invalid frequency or a never visible source throws even
		// for a type with a fixed time.
		calObs.configure();
		return calObs.rawCalTime();
	}
}
