package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverCalibrationParameters;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;

/**
 * Query for configuration specific calibration parameters.
 */
public interface CalibrationTimeQueryInterface {
    /**
     *
     * @param config The configuration
     * @param calibrationType phase or bandpass. Pointing and flux calibrators use default values based on the band of the calibrator
     * @param correlatorType TDM or baseline (could be others in the future AC?)
     * @param receiverBand The receiver band - phased array observations change the ssPhaseParams depending on the band
     * @param isWithWalshSwitching is walsh switching on
     * @return the object with all of the information known for the requested configuration, calibrationtype, correlator, and receiver band
     * @throws UnableToDetermineCalibrationParametersException if it could not locate the parameters
     */
    public ReceiverCalibrationParameters getCalibrationParameters(final Configuration config, final ObsType calibrationType, final CorrelatorType correlatorType, final int receiverBand, final boolean isWithWalshSwitching) throws UnableToDetermineCalibrationParametersException;
    
    /**
     * The kind of calibration time that can be requested
     */
    
    public enum CalibrationTimeType {
        /**
         * In CalibrationConfigurationHelper.getTime these map to the record's integration
         * duration, cycle time and subscan duration fields respectively.
         */
        DEFAULTINTEGRATIONTIME, CYCLETIME, SUBSCANTIME;
    }
    
}
