/*
 * Optical pointing parameters over an OpticalPointingParametersT element: the getters read the
 * magnitude range and elevation limit straight from the element, and whatType names this kind for
 * the add actions.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OpticalPointingParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Angle;
import alma.valuetypes.Magnitude;

/** The parameters of a optical pointing observation: the brightness range of usable sources and the elevation limit. */
public class OpticalPointingParameters extends ObservingParameters {

	public OpticalPointingParameters(OpticalPointingParametersT element) { super(element); }

	@Override
	protected OpticalPointingParametersT el() { return (OpticalPointingParametersT) getElement(); }

	/**
	 * initAsNew, inherited from ObservingParameters, gives the new object a fresh entity part id
	 * and its simple class name as its name.
	 */
	public static OpticalPointingParameters createOpticalPointingParameters() {
		OpticalPointingParameters p = new OpticalPointingParameters(new OpticalPointingParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.OPTICALPOINTINGPARAMETERS; }

	public Magnitude getMinMagnitude() { return el().getMinMagnitude(); }
	public Magnitude getMaxMagnitude() { return el().getMaxMagnitude(); }
	public Angle getElevationLimit() { return el().getElevationLimit(); }
}
