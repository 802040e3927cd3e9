/*
 * Wraps a BLCorrelatorConfigurationT element as the baseline correlator's configuration. It fixes
 * the correlator type and creates basebands of the baseline type. It adds the dump duration on top
 * of the inherited settings, and new instances come from the initialising factory.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLCorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.Time;

/** The setup of the baseline (12-m array) correlator. */
public class BLCorrelatorConfiguration extends AbstractCorrelatorConfiguration {

	public BLCorrelatorConfiguration(BLCorrelatorConfigurationT element) { super(element); }

	@Override
	protected BLCorrelatorConfigurationT el() { return (BLCorrelatorConfigurationT) getElement(); }

	public static BLCorrelatorConfiguration createBLCorrelatorConfiguration() {
		BLCorrelatorConfiguration cc = new BLCorrelatorConfiguration(new BLCorrelatorConfigurationT());
		cc.initAsNew();
		return cc;
	}

	/**
	 * Answers BL from the class alone, whatever the element holds.
	 */
	@Override
	public CorrelatorType getCorrelatorType() { return CorrelatorType.BL; }

	@Override
	protected AbstractBaseBandConfig createBaseBandConfig() { return BLBaseBandConfig.createBLBaseBandConfig(); }

	/**
	 * The dump duration passes straight through to the element. It is null until it has been set.
	 */
	public Time getDumpDuration() { return el().getDumpDuration(); }
	public void setDumpDuration(Time value) { el().setDumpDuration(value); }
}
