package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.RequiredConfigurations;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.io.FileNotFoundException;
import java.util.EnumSet;

import javax.xml.bind.JAXBException;

import lombok.NonNull;

/**
 * The purpose of this class is to implement all phase calibration timing methods that must be calculated using 
 * configuration-based timing information read from the calibration configuration XML file.
 */

public class ConfigurationDrivenPhaseTimer extends CalibrationTimer {
    /**
     * Have a default phase calibration integration time for VLBI projects
     */
	private final static Time VLBI_DEFAULT_PHASE_INT_TIME = Time.createTimeSec(30.0);
    /**
     * Stash the science goal away
     */
	protected ScienceGoal scienceGoal = null;
    /**
     * Helper for inquiring in and learning about values read in from the XML file
     */
    private CalibrationConfigurationHelper calibrationConfigurationHelper = null;
    /**
     * The type of array...used to decide what to do
     */
    private final RequestedArray array;

    /**
     * @param scienceGoal  the science goal for which this works
     * @param ss           the ss for which this works
     * @param sbContext    the SB Generation context
     * @param requestedArray the array the timings are for
     */
    public ConfigurationDrivenPhaseTimer(final @NonNull ScienceGoal scienceGoal, final SpectralSpec ss, final SBGenerationContext sbContext, final RequestedArray requestedArray) {
        // Only the spectral spec and context go to the superclass. The science goal and array are
        // kept here for the configuration lookup.
        super(ss, sbContext);
        this.scienceGoal = scienceGoal;
        this.array = requestedArray;

        try {
            // A failure to load the XML is rethrown unchecked, so no timer exists without a loaded
            // helper.
            calibrationConfigurationHelper = CalibrationConfigurationHelper.getInstance();
        } catch (FileNotFoundException | JAXBException e) {
            Log.logger(ConfigurationDrivenPhaseTimer.class).warning("Unable to read in the configuration specific calibration parameter XML file: " + e.getMessage());
            throw new WizardSBGenerationException(e);
        }
    }

    /**
     * A big IF between the cycle time and the subscan duration takes some work
     *
     * @param calibrationTimeType which is needed
     *
     * @return the requested time; the subscan time is aligned, the others are returned as read
     */
    private Time getAdjustedTimeParameter(@NonNull final CalibrationTimeQueryInterface.CalibrationTimeType calibrationTimeType) throws Configuration.UnableToDetermineConfigurationException, InvalidConfigurationParametersException, SchedBlockExpert.UnableToDetermine12mCompactConfiguration {
        // Only the subscan time is passed through getAlignedSubscanDuration. Cycle and integration
        // times are returned exactly as looked up.
        switch (calibrationTimeType) {
            case CYCLETIME:
            case DEFAULTINTEGRATIONTIME:
                return fetchTime(calibrationTimeType);
            case SUBSCANTIME:

                // some additional arm-twisting is needed for the subscan time
                final Time subscanTime = fetchTime(calibrationTimeType);

                return getAlignedSubscanDuration(subscanTime);

            default:
                throw new IllegalArgumentException("calibrationTimeType of " + calibrationTimeType + " is unknown: cannot process it");
        }
    }

    /**
     * @return the duration of a subscan in this SS.
     *         {@inheritDoc}.
     */
    @Override
    public Time getScanDuration() {
        // The checked lookup exceptions are wrapped because an override cannot throw them.
        try {
            return getAdjustedTimeParameter(CalibrationTimeQueryInterface.CalibrationTimeType.SUBSCANTIME);
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidConfigurationParametersException | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
            throw new WizardSBGenerationException(e);
        }
    }


    /**
     * The checked exceptions are wrapped as an override cannot throw them.
     *
     * @return the integration time
     */
    @Override
    public Time getDefaultIntegrationTime() {
        try {
            return getAdjustedTimeParameter(CalibrationTimeQueryInterface.CalibrationTimeType.DEFAULTINTEGRATIONTIME);
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidConfigurationParametersException | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
            throw new WizardSBGenerationException(e);
        }
    }


    /**
     * Looks up the requested phase calibration time for the configuration in use.
     *
     * @param calibrationTimeRequired What type of time is wanted
     * @return the time to be used in the inquiry/calculation
     * @throws WizardSBGenerationException for all kinds of things that the compiler does not think could happen
     */
    @SuppressWarnings("fallthrough")
    private Time fetchTime(@NonNull final CalibrationTimeQueryInterface.CalibrationTimeType calibrationTimeRequired) throws Configuration.UnableToDetermineConfigurationException, InvalidConfigurationParametersException, SchedBlockExpert.UnableToDetermine12mCompactConfiguration {
        // used to ask the calibration configuration stuff for appropriate times
        Configuration configuration = null;

        // Extract needed items from the context
        final PerformanceParameters sgPerformanceParameters = scienceGoal.getPerformanceParameters();

        // This sky frequency is what picks the recommended 12-m configurations below.
        final Frequency frequency = scienceGoal.getRepresentativeFrequencyInSky();

        // VLBI and phased array projects get a predefined interval
        try {
            ObsProposal obsProposal = scienceGoal.getObsProposal();
            // VLBI and phased array projects return before any configuration lookup. They get the
            // same 30 s for every time kind: cycle, integration and subscan. The copy keeps
            // callers from altering the shared constant.
            if (obsProposal != null && obsProposal.isVLBIorPhasedArray()) return VLBI_DEFAULT_PHASE_INT_TIME.deepCopy();

        } catch (UnknownEntityException ex) {
            Log.logger(ConfigurationDrivenPhaseTimer.class).warning("Unable to determine if project is a VLBI project");
            throw new WizardSBGenerationException("Unable to determine if project is a VLBI project");
        }

        // The SB type picks the compact or extended configuration below and is also checked
        // against the allowed set.
        final SBGeneratorTemplate.SchedBlockType sbType = sbContext.getSBType();

        // Determine the representative configuration used by the calibrator.
        if (array.isACA7M()) {
            configuration = Configuration.getACAConfiguration();
        } else {
            RequiredConfigurations configurationsRecommendedBySchedBlockExpert;
            // Tuning-specific goals take their recommended configurations from the parent science
            // goal.
            if (scienceGoal.getScienceGoalType().equals(ScienceGoal.ScienceGoalType.TUNINGSPECIFIC)) {
                configurationsRecommendedBySchedBlockExpert = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal.getParentScienceGoal(), frequency);
            } else {
                configurationsRecommendedBySchedBlockExpert = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal, frequency);
            }

            // Only a compact-configuration SB uses the compact configuration. Every other type,
            // including ACA7M on a non-7-m array, gets the best extended one.
            if (sbType.equals(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION)) {
                configuration = configurationsRecommendedBySchedBlockExpert.getTwelveMetreCompactConfig();
            } else {
                // otherwise use the best extended 12m config
                configuration = configurationsRecommendedBySchedBlockExpert.getBest12mExtConfig();
            }
        }
        // Used to make decision as to what part of the XML file to query
        final EnumSet<SBGeneratorTemplate.SchedBlockType> QUERY_ALLOWED_SBGENERATIONTYPES = EnumSet.of(SBGeneratorTemplate.SchedBlockType.ACA7M, SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION, SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
        // This check runs after the configuration lookup, so SchedBlockExpert exceptions can
        // surface before a disallowed SB type is reported.
        if (!QUERY_ALLOWED_SBGENERATIONTYPES.contains(sbType)) {
            throw new WizardSBGenerationException("A configuration-driven phase timer cannot be used with anything other than the 12-m array currently");
        }

        // Obtain the appropriate calibration parameters for the configuration in use
        try {
            // retrieve info:
            boolean isWithWalshSwitching = scienceGoal.getSpectralSetupParameters().isWalshSwitching();

            // The query is always for phase with the BL correlator. The band comes from the
            // spectral spec and Walsh switching from the science goal.
            Time requestedTime = CalibrationConfigurationHelper.getTime(calibrationTimeRequired, calibrationConfigurationHelper.getCalibrationParameters(configuration, ObsType.PHASE, CorrelatorType.BL, ss.getReceiverBand().getNumber(), isWithWalshSwitching));

            assert (requestedTime != null);
            // The logged frequency is the performance parameters' representative frequency, which
            // is not necessarily the sky frequency used to choose the configuration.
            final String message = String.format("For configuration %s at freq %.4g GHz the %s time is %.4g secs",
                    configuration.getName(),
                    sgPerformanceParameters.getRepresentativeFrequency().getContentInGHz(),
                    calibrationTimeRequired.toString(),
                    requestedTime.getContentInUnits(Time.UNIT_S));
            Log.logger(ConfigurationDrivenPhaseTimer.class).fine(message);

            return requestedTime;

        } catch (UnableToDetermineCalibrationParametersException e) {
            // A missing XML record becomes the same unchecked exception as the other failures.
            throw new WizardSBGenerationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Time getCycleTime() {
        try {
            // The cycle time is returned as read from the XML, without alignment.
            return fetchTime(CalibrationTimeQueryInterface.CalibrationTimeType.CYCLETIME);
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidConfigurationParametersException | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
            throw new WizardSBGenerationException(e);
        }

    }
}
