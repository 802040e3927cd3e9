/*
 * Focus calibration parameters add only the typed FocusCalParametersT element to
 * CalibratorParameters here, along with a factory that runs initAsNew on a fresh element.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;

/** The element accessors of focus calibration parameters. */
public abstract class FocusCalParametersData extends CalibratorParameters {

	protected FocusCalParametersData(FocusCalParametersT element) {
		super(element);
	}

	@Override
	protected FocusCalParametersT el() {
		return (FocusCalParametersT) getElement();
	}

	public static FocusCalParameters createFocusCalParameters() {
		FocusCalParameters p = new FocusCalParameters(new FocusCalParametersT());
		p.initAsNew();
		return p;
	}
}
