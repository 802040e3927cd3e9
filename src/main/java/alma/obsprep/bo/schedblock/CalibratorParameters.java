/*
 * Base class for the calibration parameter types. It reaches the shared calibrator fields through
 * a narrowed el(). When a new element is initialised it sets the data origin to channel-averaged
 * cross correlation. Subclasses narrow el() further to their own element type.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CalibratorParametersT;
import alma.valuetypes.Time;

/** The parameters of a calibration: integration time, subscan duration and how often it is repeated. */
public abstract class CalibratorParameters extends ObservingParameters {

	/**
	 * These are the string values stored as the data origin. Only CHANNEL_AVERAGE_CROSS is applied
	 * automatically.
	 */
	public static final String DATAORIGIN_CHANNEL_AVERAGE_CROSS = "CHANNEL_AVERAGE_CROSS";
	public static final String DATAORIGIN_FULL_RESOLUTION_CROSS = "FULL_RESOLUTION_CROSS";

	protected CalibratorParameters(CalibratorParametersT element) { super(element); }

	@Override
	protected CalibratorParametersT el() { return (CalibratorParametersT) getElement(); }

	@Override
	protected void initAsNew() {
		// The superclass setup runs first, and the data origin is set after it, so every newly
		// created calibration starts as CHANNEL_AVERAGE_CROSS.
		super.initAsNew();
		el().setDataOrigin(DATAORIGIN_CHANNEL_AVERAGE_CROSS);
	}

	public Time getDefaultIntegrationTime() { return el().getDefaultIntegrationTime(); }
	public void setDefaultIntegrationTime(Time value) { el().setDefaultIntegrationTime(value); }
	public Time getSubScanDuration() { return el().getSubScanDuration(); }
	public void setSubScanDuration(Time value) { el().setSubScanDuration(value); }
	public Time getCycleTime() { return el().getCycleTime(); }
	public void setCycleTime(Time value) { el().setCycleTime(value); }
	/**
	 * This getter is not defaulted, so an element that was loaded rather than created keeps
	 * whatever origin it holds, null included.
	 */
	public String getDataOrigin() { return el().getDataOrigin(); }
	public void setDataOrigin(String value) { el().setDataOrigin(value); }
}
