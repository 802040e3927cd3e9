/*
 * Wraps an AtmosphericCalParametersT element as calibrator parameters. Beyond the inherited timing
 * fields it adds only a hot-load flag. New instances come from the static factory, which runs
 * initAsNew on a fresh element.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;


/** The parameters of an atmospheric (system temperature) calibration. */
public class AtmosphericCalParameters extends CalibratorParameters {


	public AtmosphericCalParameters(AtmosphericCalParametersT element) { super(element); }

	@Override
	protected AtmosphericCalParametersT el() { return (AtmosphericCalParametersT) getElement(); }

	public static AtmosphericCalParameters createAtmosphericCalParameters() {
		AtmosphericCalParameters p = new AtmosphericCalParameters(new AtmosphericCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.ATMOSPHERICCALPARAMETERS; }

	/**
	 * The flag is read from and written to the bound element directly, with no copy held in this
	 * object.
	 */
	public boolean getUseHotLoad() { return el().isUseHotLoad(); }
	public void setUseHotLoad(boolean value) { el().setUseHotLoad(value); }
}
