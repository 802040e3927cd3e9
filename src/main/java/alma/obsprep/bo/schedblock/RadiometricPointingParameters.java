/*
 * Radiometric pointing parameters over a RadiometricPointingParametersT element: the getters read
 * the flux range and elevation limit straight from the element, and whatType names this kind for
 * the add actions.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;

/** The parameters of a radiometric pointing observation: the brightness range of usable sources and the elevation limit. */
public class RadiometricPointingParameters extends ObservingParameters {

	public RadiometricPointingParameters(RadiometricPointingParametersT element) { super(element); }

	@Override
	protected RadiometricPointingParametersT el() { return (RadiometricPointingParametersT) getElement(); }

	public static RadiometricPointingParameters createRadiometricPointingParameters() {
		RadiometricPointingParameters p = new RadiometricPointingParameters(new RadiometricPointingParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.RADIOMETRICPOINTINGPARAMETERS; }

	/**
	 * The brightness range is given as flux here, where optical pointing parameters give it as
	 * magnitudes.
	 */
	public Flux getMinFlux() { return el().getMinFlux(); }
	public Flux getMaxFlux() { return el().getMaxFlux(); }
	public Angle getElevationLimit() { return el().getElevationLimit(); }
}
