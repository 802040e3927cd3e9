/*
 * Wraps a ChannelAverageRegionT element that gives a start channel and a channel count. New
 * instances come from the initialising factory.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A range of channels of a spectral window averaged into one channel average. */
public class ChannelAverageRegion extends BusinessObject {

	public ChannelAverageRegion(ChannelAverageRegionT element) { super(element); }

	protected ChannelAverageRegionT el() { return (ChannelAverageRegionT) getElement(); }

	public static ChannelAverageRegion createChannelAverageRegion() {
		ChannelAverageRegion car = new ChannelAverageRegion(new ChannelAverageRegionT());
		car.initAsNew();
		return car;
	}

	/**
	 * Both values go to the element unchecked. The class does not enforce non-negative values or
	 * keep the range inside the window's channels.
	 */
	public void setStartChannel(int value) { el().setStartChannel(value); }
	public void setNumberChannels(int value) { el().setNumberChannels(value); }
}
