package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import lombok.NonNull;

/**
 * Timing parameters for atmospheric calibrations, chosen by receiver band.
 */
public abstract class AtmosphericTimer extends CalibrationTimer {

    /**
     * @param ss
     *          ss has the band and freq needed for this calc
     *
     * @param sbContext
     *          context we in which we live
     */
    protected AtmosphericTimer(final SpectralSpec ss, final SBGenerationContext sbContext) {
        super(ss, sbContext);
    }
    
    /**
     * @param band to get the atm cal cycle time for
     * @return the cycle time of an atmcal in the given band; unknown bands fall back to the band 3 value
     */

    @SuppressWarnings("fallthrough")
	public static Time getCycleTime(@NonNull final ReceiverBand band) {
        // Bands 1 to 6 share a 600 s cycle, and higher bands get shorter cycles: 480 s in band 7,
        // 420 s in band 8, 360 s in bands 9 and 10.
        Time result;
        switch (band.getNumber()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                result = Time.createTime(600, Time.UNIT_S);
                break;

            case 7:
                result = Time.createTime(480, Time.UNIT_S);
                break;

            case 8:
                result = Time.createTime(420, Time.UNIT_S);
                break;

            case 9:
            case 10:
                result = Time.createTime(360, Time.UNIT_S);
                break;

            // Any other band number is logged and given the 600 s of bands 1 to 6, so this method
            // never fails for an unrecognised band.
            default:
                Log.logger(AtmosphericTimer.class).warning("Unable to determine the cycle time for the atm cal in band " + band + " defaulting to band 3 cycle time");
                result = Time.createTime(600, Time.UNIT_S);
        }

        return result;
    }

    /**
     * Convenience routine
     *
     * @return the cycle time
     */
    @Override
    public Time getCycleTime() {
        assert ss != null;
        // The band always comes from the spectral spec given at construction.
        return getCycleTime(ss.getReceiverBand());
    }
    
    /**
     * Does not make sense for an atm cal
     *
     * @return throws exception
     *
     */
    @Override
    public Time getDefaultIntegrationTime() {
        // Atmospheric calibrations carry no integration time, so callers get an unchecked
        // exception if they ask.
        throw new UnsupportedOperationException("Integration time is unknown");
    }

    

    /**
     *
     * Most calibrator types this is a sensible query but this is the time for an atmospheric calibration.
     * It is really not sensible to be asking for it and so an exception is thrown.
     *
     * @return throws exception
     */
    @Override
    public Time getScanDuration() {
        throw new UnsupportedOperationException("Subscan duration is unknown");
    }
}
