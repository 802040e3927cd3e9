package alma.obsprep.services.sfi;

import alma.valuetypes.Sensitivity;

/**
 * Works out the flux (Jy) a calibrator needs per antenna from the sensitivity of an image.
 */
@FunctionalInterface
public interface S_AntennaCalculator {

	double getS_Antenna(Sensitivity sensitivity);
}
