package alma.obsprep.services.etc;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand;
import alma.valuetypes.Time;

/**
 * Splits the on-source time of a solar goal into execution blocks from the solar band figures of
 * the observatory configuration: an execution holds at most t_t_max on source, and every pointing
 * needs at least one interferometric scan (t_int_scan) in each execution. The total power part of
 * an execution is the full disc scan (t_tp_scan) plus, with regional mapping, its scan.
 */
public class SolarExecutionTimeCalculator {

	/** The on-source time of one interferometric execution, the number of executions and the total power time of one execution. */
	public static class SolarExecutionTimeResult {
		public final Time t_t_EB;
		public final int n_EB_int;
		public final Time t_int_EB;

		public SolarExecutionTimeResult(Time t_t_EB, int n_EB_int, Time t_int_EB) {
			this.t_t_EB = t_t_EB;
			this.n_EB_int = n_EB_int;
			this.t_int_EB = t_int_EB;
		}

		@Override
		public String toString() {
			return n_EB_int + " x " + t_t_EB + " (total power " + t_int_EB + ")";
		}
	}

	public SolarExecutionTimeResult calculateSolarIntegrationTimes(Time desiredTime, int receiverBand, int numberOfPointings,
			boolean regionalMapping) {
		// A band without solar figures is rejected with an IllegalArgumentException.
		SolarBand band = AlmaCapabilities.getInstance().getSolarBands().stream().filter(b -> b.getBand() == receiverBand).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Band " + receiverBand + " is not offered for solar observations"));
		double total = desiredTime.getContentInUnits(Time.UNIT_S);
		double max = OTConfigurationHelper.getTime(band.getTTMax()).getContentInUnits(Time.UNIT_S);
		double scan = OTConfigurationHelper.getTime(band.getTIntScan()).getContentInUnits(Time.UNIT_S);
		// Take the larger of the executions needed for the total time and for one scan per
		// pointing, and at least 1. Fewer than one pointing counts as one. Example: 3000 s total
		// with a 1200 s maximum needs 3. Five pointings of 300 s need 2. The result is 3.
		int executions = (int) Math.max(1, Math.max(Math.ceil(total / max), Math.ceil(Math.max(1, numberOfPointings) * scan / max)));
		Time tp = OTConfigurationHelper.getTime(band.getTTpScan());
		if (regionalMapping) {
			// With regional mapping, its scan is added to the full disc scan.
			tp = tp.plus(OTConfigurationHelper.getTime(band.getTTpScanRegionalMapping()));
		}
		// On-source time is split evenly, so 3000 s over 3 executions gives 1000 s each.
		return new SolarExecutionTimeResult(Time.createTimeSec(total / executions), executions, tp);
	}
}
