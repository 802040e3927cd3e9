/*
 * Works out a sensitivity goal for each distinct set of science parameters in a scheduling block
 * and stores it back on those parameters. The entry point is setScienceParametersSensitivity. For
 * each science target it either copies the sensitivity the user asked for, or sends the target to
 * one of four private helpers. Which helper it picks depends on the block type: total-power
 * amplitude calibration, total-power science, ACA 7-m, or the default array. Each helper finds a
 * time on source and asks the ObservingTimeCalculator for a point-source sensitivity at the
 * representative frequency. The helpers keep no state between calls, and the only order required
 * is that the block's generation context, goal and execution count are set before the entry point
 * runs.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ETCTimeCalculator.CorrelatorModeConversionEnum;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * Has no fields, so one instance can serve many blocks; every input comes in through the method
 * arguments.
 */
public class ScienceParametersSensitivityCalculator {

    /**
     * Sensitivity for a 7-m array block, where the 12-m on-source time is rescaled by the ratio of
     * requested to nominal pointings before the 7-m sensitivity is looked up.
     */
    private Sensitivity getSensitivityForACA7m(@NonNull ObservingTimeCalculator observingTimeCalculator,
                                               @NonNull Target target, @NonNull Frequency repFreq,
                                               double antennaRelatedTOSTimeMultiplier, @NonNull SchedBlock sb)
            throws UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException,
            InvalidObsProgramParametersException {

        TargetParameters targetParameters = target.getFieldSource().getTargetParameters();
        // Without target parameters no time or sensitivity can be computed, so the caller gets a
        // checked exception rather than a null result.
        if (targetParameters == null) {
            throw new UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        Time timeOnSource;
        Sensitivity achievableSens;

        // This is the pointing count held in the target parameters; each case below divides it by
        // a nominal count taken from the field source or rectangle.
        int numberOfPointings = targetParameters.getNumberOfPointings();
        FieldPattern.FieldPatternType fieldPatternType = targetParameters.getFieldPatternType();
        // Only POINT and RECTANGLE are handled; any other pattern type ends in the default branch
        // below.
        switch (fieldPatternType) {
            case POINT:
                int nominalNPointing = target.getFieldSource().getNumberOfPointings();
                ScienceGoal goal = sb.getSbGenerationContext().getGoal();
                // When the goal needs more time, the user's desired time, scaled by the antenna
                // multiplier, replaces the calculated time and the pointing ratio is not applied.
                if (goal.getPerformanceParameters().getNeedsMoreTime()) {
                    timeOnSource = goal.getPerformanceParameters().getDesiredTime().multiply(antennaRelatedTOSTimeMultiplier);
                } else {
                    // Example: a 12-m single-point time of 60 s, multiplier 1.0, 3 pointings in
                    // the target parameters and a nominal count of 1 gives 180 s on source.
                    timeOnSource = observingTimeCalculator.singlePointOnSourceTime(Array.ARRAY_12M, targetParameters,
                            false, CorrelatorModeConversionEnum.NoCorrelatorConversion)
                            .multiply(antennaRelatedTOSTimeMultiplier).multiply(numberOfPointings).divide(nominalNPointing);
                }
                // The time comes from the 12-m calculation, but the sensitivity is evaluated for
                // the 7-m array, so the 7-m dishes are credited with the 12-m time.
                achievableSens = observingTimeCalculator.singlePointOnSourceSensitivity(
                        RequestedArray.SEVEN_M.getArray(), timeOnSource, targetParameters, repFreq,
                        CorrelatorModeConversionEnum.NoCorrelatorConversion);
                break;
            case RECTANGLE:
                // For a rectangle, the nominal count is the pointing count of the first rectangle
                // laid out for the 7-m array.
                nominalNPointing =
                        targetParameters.getFieldRectangle()[0].getNumberOfPointings(Array.ARRAY_7M);
                goal = sb.getSbGenerationContext().getGoal();
                if (goal.getPerformanceParameters().getNeedsMoreTime()) {
                    timeOnSource = goal.getPerformanceParameters().getDesiredTime().multiply(antennaRelatedTOSTimeMultiplier);
                } else {
                    // Same product as the POINT case with the factors applied in a different
                    // order: time times pointings times multiplier, divided by the nominal count.
                    timeOnSource = observingTimeCalculator
                            .singlePointOnSourceTime(Array.ARRAY_12M, targetParameters,
                                    false,
                                    CorrelatorModeConversionEnum.NoCorrelatorConversion)
                            .multiply(numberOfPointings)
                            .multiply(antennaRelatedTOSTimeMultiplier)
                            .divide(nominalNPointing);
                }
                achievableSens = observingTimeCalculator.singlePointOnSourceSensitivity(
                        RequestedArray.SEVEN_M.getArray(), timeOnSource, targetParameters, repFreq,
                        CorrelatorModeConversionEnum.NoCorrelatorConversion);
                break;
            default:
                // An unsupported pattern type raises an unchecked exception, so the caller's catch
                // block does not intercept it.
                throw new IllegalArgumentException("Unsupported field type defined: " + fieldPatternType);
        }

        // The declination in this message is the latitude of the target's source coordinates.
        Log.logger(this.getClass()).fine(String.format(
                "Sensitivity for ACA 7-m for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                timeOnSource.toString(), repFreq.toString(),
                targetParameters.getSourceCoordinates().getLatitude().toString(), achievableSens.toString()));

        return achievableSens;
    }

    /**
     * Sensitivity for the default array case: the 12-m single-point time (or the desired time)
     * times the antenna multiplier, evaluated for the requested array with no pointing-count
     * scaling.
     */
    private Sensitivity getSensitivityForTM(@NonNull RequestedArray arrayRequested,
                                            @NonNull ObservingTimeCalculator observingTimeCalculator,
                                            @NonNull Target target, @NonNull Frequency repFreq,
                                            double antennaRelatedTOSTimeMultiplier, SchedBlock sb)
            throws UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException,
            InvalidObsProgramParametersException {
        TargetParameters targetParameters = target.getFieldSource().getTargetParameters();
        if (targetParameters == null) {
            throw new UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        Time timeOnSource;
        ScienceGoal goal = sb.getSbGenerationContext().getGoal();
        // As in the 7-m case, a goal flagged as needing more time uses its desired time times the
        // multiplier instead of the calculated time.
        if (goal.getPerformanceParameters().getNeedsMoreTime()) {
            timeOnSource = goal.getPerformanceParameters().getDesiredTime().multiply(antennaRelatedTOSTimeMultiplier);
        } else {
            timeOnSource = observingTimeCalculator
                    .singlePointOnSourceTime(Array.ARRAY_12M, targetParameters, false,
                            CorrelatorModeConversionEnum.NoCorrelatorConversion)
                    .multiply(antennaRelatedTOSTimeMultiplier);
        }
        assert timeOnSource != null;

        // The array passed here is the requested one, while the time above was always computed for
        // the 12-m array.
        Sensitivity achievableSens = observingTimeCalculator.singlePointOnSourceSensitivity(
            arrayRequested.getArray(), timeOnSource, targetParameters, repFreq,
            CorrelatorModeConversionEnum.NoCorrelatorConversion);

        // Log output goes to the generator's logger, not to this class's logger.
        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(String.format(
            "Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
            arrayRequested.getArray().toString(), timeOnSource.toString(), repFreq.toString(),
            targetParameters.getSourceCoordinates().getLatitude().toString(), achievableSens.toString()));

        return achievableSens;
    }

    /**
     * Amplitude-calibration sensitivity for total power: the science integration time summed over
     * all executions is divided among the beams that tile the rectangular map.
     */
    @Deprecated(since = "OBSPREP-2024JUN")
    private Sensitivity getTPAmpCalSBSensitivity(@NonNull RequestedArray arrayRequested,
                                                 @NonNull ObservingTimeCalculator observingTimeCalculator,
                                                 int sbExecutionCount,
                                                 @NonNull Target target,
                                                 @NonNull ScienceParameters scienceParameters, Frequency repFreq)
        throws UnableToDetermineSensitivityException, InvalidFrequencyException,
        SourceNeverVisibleException {
        // Unlike the other helpers, this reads the key target parameters from the field source's
        // query source.
        TargetParameters keyTargetParameters = target.getFieldSource().getQuerySource().getKeyTargetParameters();
        if (keyTargetParameters == null) {
            throw new UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        Time tpAmpMapIntegrationTime;

        FieldPattern fp = target.getFieldSource().getFieldPattern();
        // The field pattern is cast straight to a rectangle, so a different pattern type ends in a
        // ClassCastException.
        RectanglePattern rect = (RectanglePattern) fp;
        double latitude_arcsecond = rect.getLatitudeLength().getContentInUnits(Latitude.UNIT_ARCSEC);
        double longitude_arcsecond = rect.getLongitudeLength().getContentInUnits(Longitude.UNIT_ARCSEC);
        double tpMapArea_arcsec2 = latitude_arcsecond * longitude_arcsecond;
        // The beam area is taken for the 12-m antenna at the representative frequency and read in
        // arcsec units.
        Angle beamArea_arcsec2 = Antenna.ANTENNA_12M.getBeamArea(repFreq);
        assert beamArea_arcsec2 != null;

        // Example: 10 s integration over 2 executions gives 20 s; a 60 by 60 arcsec map (3600
        // arcsec squared) over a 400 arcsec squared beam is 9 beams, so each beam gets about 2.2
        // s.
        tpAmpMapIntegrationTime = scienceParameters.getIntegrationTime().getTime().multiply(sbExecutionCount).
                divide(tpMapArea_arcsec2 / beamArea_arcsec2.getContentInUnits(Angle.UNIT_ARCSEC));

        assert tpAmpMapIntegrationTime != null;
        // Total-power sensitivity lookups pass the 4-bit to 2-bit correlator conversion, unlike
        // the interferometric helpers.
        Sensitivity achievableSens = observingTimeCalculator.singlePointOnSourceSensitivity(
                arrayRequested.getArray(), tpAmpMapIntegrationTime, keyTargetParameters, repFreq,
                CorrelatorModeConversionEnum.Convert4BitModeTo2Bit);

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(String.format(
                "Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                arrayRequested.getArray().toString(), tpAmpMapIntegrationTime.toString(), repFreq.toString(),
                keyTargetParameters.getSourceCoordinates().getLatitude().toString(),
                achievableSens.toString()));

        return achievableSens;
    }

    /**
     * Sensitivity for a total-power science map, combining an on-source term that grows with the
     * number of beams in the map and an off-source term that depends on the map's short side and
     * on the subscan durations.
     */
    private Sensitivity getTPScienceSBSensitivity(@NonNull ScienceParameters scienceParameters,
                                                  @NonNull RequestedArray arrayRequested,
                                                  @NonNull ObservingTimeCalculator observingTimeCalculator,
                                                  @NonNull Target target,
                                                  @NonNull Frequency repFreq,
                                                  double antennaRelatedTOSTimeMultiplier, @NonNull SchedBlock sb)
        throws UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException,
        InvalidObsProgramParametersException {
        // The execution count multiplies the per-execution integration time when the goal does not
        // ask for more time.
        int sbExecutionCount = sb.getSchedBlockControl().getExecutionCount();
        FieldSource fieldSource = target.getFieldSource();
        TargetParameters keyTargetParameters = fieldSource.getTargetParameters();
        if (keyTargetParameters == null) {
            throw new UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        Time tpScienceIntegrationTime;
        ScienceGoal goal = sb.getSbGenerationContext().getGoal();
        if (goal.getPerformanceParameters().getNeedsMoreTime()) {
            tpScienceIntegrationTime = goal.getPerformanceParameters().getDesiredTime().multiply(antennaRelatedTOSTimeMultiplier);
        } else {
            // The per-execution integration time is multiplied by the execution count, so every
            // execution contributes to the time on source.
            IntTimeSource timeSource = scienceParameters.getIntegrationTime().multiply(sbExecutionCount);
            tpScienceIntegrationTime = timeSource.getTime();
        }

        // This point-source value is only the base; both map terms below scale it.
        Sensitivity etcSensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(
                arrayRequested.getArray(), tpScienceIntegrationTime, keyTargetParameters, repFreq,
                CorrelatorModeConversionEnum.Convert4BitModeTo2Bit);

        double beamSize_arcsec = Antenna.ANTENNA_12M.getBeamSize(repFreq).getArcsec();
        // The beam area is that of a disc whose diameter is the beam size: a 20 arcsec beam gives
        // pi times 100, about 314 arcsec squared.
        double beamArea_arcsec2 = Math.PI * Math.pow(beamSize_arcsec / 2, 2);

        FieldPattern fp = fieldSource.getFieldPattern();
        double latitude_arcsec = 0.;
        double longitude_arcsec = 0.;
        // Rectangle and fill patterns both supply the map's side lengths; any other pattern raises
        // an unchecked generation exception.
        if (fp instanceof RectanglePattern rect) {
            latitude_arcsec = rect.getLatitudeLength().getArcsec();
            longitude_arcsec = rect.getLongitudeLength().getArcsec();
        } else if (fp instanceof FillPattern fill) {
            latitude_arcsec = fill.getLatitudeLength().getArcsec();
            longitude_arcsec = fill.getLongitudeLength().getArcsec();
        } else {
            throw new WizardSBGenerationException("Unknown field pattern detected " + fp.getShortClassName());
        }

        double tpMapArea_arcsec2 = latitude_arcsec * longitude_arcsec;
        // Example: a 60 by 40 arcsec map (2400 arcsec squared) over 314 arcsec squared is about
        // 7.64 beams; its square root is about 2.76, and times 1.24 the on-source factor is about
        // 3.43.
        Sensitivity sigma_on = etcSensitivity.multiply(1.24 * Math.sqrt(tpMapArea_arcsec2 / beamArea_arcsec2));

        // The off-source term uses the shorter side of the map; with 60 by 40 arcsec that is 40.
        double TP_map_length_short_arcsec = Math.min(latitude_arcsec, longitude_arcsec);
        // The reference subscan is read from the field source's first reference entry.
        double referenceSubscan_s = target
                .getFieldSource()
                .getReference(0)
                .getSubScanDuration()
                .getSecs();
        double sourceSubscan_s = target.getFirstScienceParameters()
                .orElseThrow(() -> new WizardSBGenerationException("Unable to find science parameters"))
                .getSubScanDuration().getSecs();

        // Example: 40 arcsec over a 20 arcsec beam gives the square root of 2, about 1.41; times
        // 1.19 that is about 1.68, and equal 10 s source and reference subscans leave it
        // unchanged.
        Sensitivity sigma_off = etcSensitivity.multiply(1.19 * Math.sqrt(TP_map_length_short_arcsec / beamSize_arcsec)
                * Math.sqrt(sourceSubscan_s / referenceSubscan_s));

        double sigma_off_mJy = sigma_off.getContentInUnits(Sensitivity.UNIT_MJY);
        double sigma_on_mJy = sigma_on.getContentInUnits(Sensitivity.UNIT_MJY);
        // The two noise terms add in quadrature: with a 1 mJy base, 3.43 and 1.68 combine to about
        // 3.82 mJy.
        double sensitivityIn_mJy = Math.sqrt(Math.pow(sigma_on_mJy, 2) + Math.pow(sigma_off_mJy, 2));

        // The result is always returned in mJy, whatever unit the calculator used.
        Sensitivity sensitivity = Sensitivity.createSensitivity(sensitivityIn_mJy, Sensitivity.UNIT_MJY);

        // The fine level is checked first so that the detail lines below are built only when that
        // level is enabled.
        if (Log.logger(ScienceGoalSchedBlockGenerator.class).fine()) {
            Log.logger(ScienceGoalSchedBlockGenerator.class).fine(String.format(
                    "Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                    arrayRequested.getArray().toString(), tpScienceIntegrationTime.toString(), repFreq.toString(),
                    keyTargetParameters.getSourceCoordinates().getLatitude().toString(), sensitivity.toString()));

            Log.logger(ScienceParametersSensitivityCalculator.class).fine("keyTargetParameters: " + keyTargetParameters.getSourceName());
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("repFreq: " + repFreq);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("beamSize_arcsec: " + beamSize_arcsec);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("beamArea_arcsec: " + beamArea_arcsec2);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("tpIntegrationTime: " + tpScienceIntegrationTime);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("latitude_arcsec: " + latitude_arcsec);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("longitude_arcsec: " + longitude_arcsec);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("tpMapArea_arcsec: " + tpMapArea_arcsec2);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sigma_on: " + sigma_on);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("TP_map_length_short_arcsec: " + TP_map_length_short_arcsec);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("referenceSubscan_s: " + referenceSubscan_s);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sourceSubscan_s: " + sourceSubscan_s);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sigma_off: " + sigma_off);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sigma_off_mJy: " + sigma_off_mJy);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sigma_on_mJy: " + sigma_on_mJy);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("etcSensitivity: " + etcSensitivity);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sensitivity: " + sensitivity);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("antennaRelatedTOSTimeMultiplierUsed: " + antennaRelatedTOSTimeMultiplier);
            Log.logger(ScienceParametersSensitivityCalculator.class).fine("sbExecutionCount: " + sbExecutionCount);
        }
        return sensitivity;
    }

    /**
     * Sets the sensitivity goal on each distinct science-parameters object reachable from the
     * block's science targets, choosing the method from the block type and the science goal.
     */
    void setScienceParametersSensitivity(@NonNull SchedBlock sb, @NonNull RequestedArray arrayRequested,
                                         @NonNull ObservingTimeCalculator observingTimeCalculator,
                                         @NonNull ScienceGoal scienceGoal,
                                         @NonNull ScienceGoal userDefinedScienceGoal)
            throws UnableToDetermineSensitivityException {
        // Read once per block; only the amplitude-calibration helper receives it as an argument,
        // while the total-power science helper reads it again from the block.
        final int sbExecutionCount = sb.getSchedBlockControl().getExecutionCount();
        final boolean isStandaloneACA = scienceGoal.isStandAloneACA();
        List<ScienceParameters> processedScienceParametersList = new ArrayList<>();
        // Only targets that pass the science-parameters filter are visited; each must still yield
        // a first science-parameters object, or an unchecked exception stops the loop.
        for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
            ScienceParameters scienceParameters = target.getFirstScienceParameters()
                    .orElseThrow(() -> new WizardSBGenerationException("Unable to find science parameters"));
            // Several targets can share one science-parameters object, and the check uses equals,
            // so each such object is set at most once per call.
            if (processedScienceParametersList.contains(scienceParameters)) {
                // already processed these science parameters
                continue;
            }
            Sensitivity sensitivity = null;
            try {
                // The representative frequency comes from the user-defined goal, while every other
                // decision here reads the generated science goal.
                Frequency repFreq = userDefinedScienceGoal.getPerformanceParameters().getRepresentativeFrequency();
                FieldPattern fp = target.getFieldSource().getFieldPattern();
                assert fp != null;
                double antennaRelatedTOSTimeMultiplier = sb.getSbGenerationContext().getAntennaRelatedTOSTimeMultiplier();

                // A desired sensitivity given in a temperature unit marks the block as a
                // stable-scan case for the branch below.
                boolean isStableScanSB = scienceGoal.getPerformanceParameters()
                        .getDesiredSensitivity()
                        .inTemperatureUnit();

                // Branch order matters: the direct copy is chosen first, then total-power
                // calibration, then total-power science, then 7-m. A block matching several tests
                // therefore takes the first one that fits.
                if ((isStandaloneACA && sb.isACA7mArraySB()) || (!isStableScanSB && sb.is12mExtendedArraySB())) {
                    // use the sensitivity requested in the science goal directly
                    UserSensitivity desiredSensitivity = scienceGoal.getPerformanceParameters().getDesiredSensitivity();
                    // The user's value is copied in its own display unit, so no conversion is
                    // made.
                    String friendlyUnit = desiredSensitivity.getFriendlyUnit();
                    sensitivity = Sensitivity.createSensitivity(desiredSensitivity.getContentInUnits(friendlyUnit),
                            friendlyUnit);
                } else if (sb.isTotalPowerAmpcalSB()) {
                    // The amplitude-calibration helper takes the execution count as an argument
                    // instead of reading it from the block.
                    sensitivity = getTPAmpCalSBSensitivity(arrayRequested, observingTimeCalculator,
                            sbExecutionCount, target, scienceParameters, repFreq);
                } else if (sb.isTotalPowerScienceSB()) {
                    sensitivity = getTPScienceSBSensitivity(scienceParameters, arrayRequested,
                            observingTimeCalculator, target, repFreq,
                            antennaRelatedTOSTimeMultiplier, sb);
                } else if (sb.isACA7mArraySB()) {
                    sensitivity = getSensitivityForACA7m(observingTimeCalculator, target, repFreq,
                            antennaRelatedTOSTimeMultiplier, sb);
                } else {
                    sensitivity = getSensitivityForTM(arrayRequested, observingTimeCalculator, target, repFreq,
                            antennaRelatedTOSTimeMultiplier, sb);
                }
            } catch (InvalidFrequencyException | SourceNeverVisibleException |
                     InvalidObsProgramParametersException e) {
                // On these three checked failures the target is skipped without setting a goal and
                // without marking its parameters as processed, so a later target sharing them can
                // try again; the missing-parameters exception is not caught and ends the whole
                // call.
                Log.logger(ScienceGoalSchedBlockGenerator.class).warning("Unable to determine sensitivity from " +
                        "integration time");
                continue;
            }
            assert sensitivity != null;
            Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Sensitivity calculated from science " +
                    "integration time : " + sensitivity);
            // The object is recorded as processed only after its goal is set, which is what makes
            // the equals check above skip later targets that share it.
            scienceParameters.setSensitivityGoal(sensitivity);
            processedScienceParametersList.add(scienceParameters);
        }
    }
}
