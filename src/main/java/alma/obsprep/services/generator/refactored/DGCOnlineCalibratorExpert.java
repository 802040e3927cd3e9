/*
 * Decides whether differential gain calibration is scheduled for a science goal, as band-to-band
 * (B2B) or bandwidth switching (BWSW). It first checks the goal's setup, then queries the online
 * calibrator catalogue around the cluster's mean position for unresolved calibrators. For each
 * source it keeps the highest-frequency measurement, extrapolates that flux to a reference
 * frequency with spectral index -0.7, and decays it by age. The strongest result is compared with
 * the antenna-based sensitivity, or its ratio is thresholded (10/30 for B2B, 15/30 for BWSW).
 * Catalogue rows are cached in a shared JCS region, and static test overrides affect every
 * instance.
 */
package alma.obsprep.services.generator.refactored;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ClusterGeometricMeanCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.BackgroundCalibratorDatabaseInteractor;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.RequiredConfigurations;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.obsparams.UnableToDetermineCalibrationParametersException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import com.google.common.collect.Sets;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import lombok.Data;
import lombok.NonNull;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;
import org.python.google.common.base.Objects;

/**
 * This class finds a suitable DGC calibrator in the online calibrator catalogue.
 *
 * <ul>
 *   <li>JCS memory cache keyed on a hash of the maximum frequency, declination, right ascension and search
 *       radius.
 *   <li>Value object contains List of measurements.
 * </ul>
 */
public class DGCOnlineCalibratorExpert extends DGCExpert {
  /** Exception Suppliers */
  public static final Supplier<? extends Exception> UnableToQueryCatalogueException =
      () -> new UnableToQueryCatalogueException("Unable query online calibrator catalogue");

  /**
   * Static test override shared by every instance and thread. When present, it replaces the final
   * ratio decision in isBWSWPhaseCalibratorSearchPreconditionsMet; it is set through
   * setTestBWSWCalibrator.
   */
  private static Optional<DGCCalibratorType> testBWSWCalibrator = Optional.empty();
  /**
   * Static like testBWSWCalibrator, so a value set through setTestB2BCalibrator persists for all
   * instances until it is reset to Optional.empty().
   */
  private static Optional<DGCCalibratorType> testB2BCalibrator = Optional.empty();

  // Maximum age in seconds (two years) of a calibrator measurement usable for BWSW.
  private static final long maxAgeOfBWSWCalibrator_s = 2 * 365 * 24 * 60 * 60L;
  /**
   * Prefix for warnings; the exception message is appended after the trailing space.
   */
  private static final String unableToDetermineCalibratorFluxAtRFWarning =
      "Unable to determine calibrator flux at reference frequency ";
  /**
   * Prefix for warnings when no array configuration can be chosen; the exception message is
   * appended.
   */
  private static final String unableToGetTMConfigurationsWarning = "Unable to get the 12-m configurations: ";
  /**
   * JCS region "calibratorResults", shared by all instances. Keys are the hash of the query
   * criteria widened to a Double. Values are the lists after the max-frequency filter, so later
   * calls with the same criteria skip the database.
   */
  private static final CacheAccess<Double, List<Measurement>> calibratorMeasurementResultsCache =
      JCS.getInstance("calibratorResults");
  /**
   * Chooses the configuration used to scale sensitivity in getConfigurationFromWhichToInformDGC:
   * the 12-m compact configuration when true, the best 12-m extended configuration when false.
   */
  private boolean isTM2 = false;

  /**
   * The flag is fixed for the life of the instance; the static test overrides and the cache are
   * not per instance.
   */
  public DGCOnlineCalibratorExpert(boolean isTM2) {
    super();
    this.isTM2 = isTM2;
  }

  /**
   * DGC counts as scheduled when the strategies returned by the inherited
   * dgcObservingStrategiesRequired, called with true, share at least one member with
   * allDGCStrategies.
   */
  @Override
  public boolean isDGCScheduled(final @NonNull ScienceGoal scienceGoal, boolean ignoreOverride) {
    return !Sets.intersection(dgcObservingStrategiesRequired(scienceGoal, true), allDGCStrategies).isEmpty();
  }

  /**
   * A requested set missing any member of allDGCStrategies counts as a user choice and is returned
   * unchanged; for example, {DGCBandToBand} comes straight back. Otherwise the result is empty or
   * holds exactly one strategy.
   */
  @Override
  public Set<DGCTypeEnum> resolveWhichDGCStrategyToUse(
      final @NonNull ScienceGoal userDefinedScienceGoal,
      final @NonNull RequestedArray array,
      final @NonNull Optional<SBGeneratorTemplate.SchedBlockType> sbType,
      final Set<DGCTypeEnum> requestedDGCOutcomes,
      final Optional<EnumSet<SBGeneratorTemplate.SBGenerationSchema>> sbGenerationContext) {
    // First check if we were forced by the user
    if (!requestedDGCOutcomes.containsAll(allDGCStrategies)) return requestedDGCOutcomes;
    // Not forced, are B2B preConditions met
    Set<DGCTypeEnum> dgcTypeEnums = EnumSet.noneOf(DGCTypeEnum.class);
    // An empty set means no DGC: the goal fails the VLBI, spectral scan, band, polarization or
    // configuration preconditions.
    if (!isB2BScienceGoalSetupPreconditionsForDGCSatisfied(userDefinedScienceGoal)) return dgcTypeEnums;
    // Passing FALSE skips the override check in isB2BScheduled, so the catalogue-based B2B
    // analysis always runs here.
    final B2BSchedulingOutcome b2BSchedulingOutcome =
        isB2BScheduled(userDefinedScienceGoal, Boolean.FALSE);
    // Any outcome that does not mark B2B as to be scheduled falls back to BWSW, including
    // catalogue failures and configuration incompatibility.
    return EnumSet.of(
        (b2BSchedulingOutcome.isB2BToBeScheduled()) ? DGCTypeEnum.DGCBandToBand : DGCTypeEnum.DGCBandwidthSwitching);
  }

  /**
   * Builds a throwaway generation context with a fresh SchedBlock and the most compact 12-m
   * configuration. An absent SB type defaults to 12-m extended configuration, and an absent schema
   * set defaults to an empty one. The spectral spec factory needs this context only to compute
   * reference frequencies.
   */
  private SBGenerationContext createSBGenerationContext(
      final @NonNull ScienceGoal userDefinedScienceGoal, final @NonNull RequestedArray array, final @NonNull Optional<SBGeneratorTemplate.SchedBlockType> sbType, final @NonNull Optional<EnumSet<SBGeneratorTemplate.SBGenerationSchema>> sbGenerationContext) {
    SBGenerationContext sbGenerationContext1 = new SBGenerationContext();
    try {
      sbGenerationContext1
          .setArray(array)
          .setScienceGoal(userDefinedScienceGoal)
          .setSB(SchedBlock.createSchedBlock())
          .setSBType(sbType.orElse(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION))
          .setConfiguration(Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M))
          .setSBGenerationSchema(sbGenerationContext.orElseGet(() -> EnumSet.noneOf(SBGeneratorTemplate.SBGenerationSchema.class)));
    } catch (Configuration.UnableToDetermineConfigurationException e) {
      // The checked configuration failure becomes an unchecked WizardSBGenerationException, which
      // propagates through getAverageSPWFrequencyForReferenceSpectralSpec to callers of the B2B
      // and BWSW checks.
      throw new WizardSBGenerationException("Unable to create SB generation context");
    }
    return sbGenerationContext1;
  }

  /**
   * Returns NotScheduled only when the caller reports an override and the goal's DGC override flag
   * is also set; otherwise the full requirement check decides.
   */
  @Override
  public DGCExpert.B2BSchedulingOutcome isB2BScheduled(final @NonNull ScienceGoal clusteredScienceGoal, final boolean hasUserOverriddenDGCStrategy) {
    // Check if the user has forced any B2B condition
    if (hasUserOverriddenDGCStrategy && clusteredScienceGoal.getCalibrationSetupParameters().getIsDGCOverride())
      return DGCExpert.B2BSchedulingOutcome.NotScheduled;
    // Otherwise check B2B conditions
    return isB2BRequirementsMet(clusteredScienceGoal);
  }

  /**
   * Mirrors isB2BScheduled: both the caller's flag and the goal's DGC override flag must be true
   * to skip the BWSW requirement check.
   */
  @Override
  public DGCExpert.BWSWSchedulingOutcome isBWSWScheduled(final @NonNull ScienceGoal clusteredScienceGoal, final boolean hasUserOverriddenDGCStrategy) {
    // Check if the user has overridden the DGC strategy
    if (hasUserOverriddenDGCStrategy && clusteredScienceGoal.getCalibrationSetupParameters().getIsDGCOverride())
      return BWSWSchedulingOutcome.NotScheduled;
    // Otherwise check BWSW conditions
    return isBWSWRequirementsMet(clusteredScienceGoal);
  }

  /**
   * The checks run in a fixed order, so cheap and forced cases return before any catalogue query.
   * The order is setup preconditions, forced B2B, forced BWSW, configuration lookup, catalogue
   * search at the representative frequency, the maximum-overlap bandwidth retry, and finally the
   * ratio test at the reference spectral spec's average frequency.
   */
  @Override
  protected B2BSchedulingOutcome isB2BRequirementsMet(final @NonNull ScienceGoal scienceGoal) {
    // Check the scienceGoal science parameters
    if (!isB2BScienceGoalSetupPreconditionsForDGCSatisfied(scienceGoal))
      return B2BSchedulingOutcome.ScienceGoalConfigurationIncompatible;
    // all conditions for DGC B2B are met at this stage

    // But, we can force B2B for debugging & testing purposes env. var
    if (MiscUtils.isForceB2B() || scienceGoal.getCalibrationSetupParameters().isForcedB2BDGC())
      return B2BSchedulingOutcome.Scheduled;

    // Was B2B forced as BWSW
    if (MiscUtils.isForceBWSW() || scienceGoal.getCalibrationSetupParameters().isForcedDGCBWSW())
      return B2BSchedulingOutcome.UseBWSW;

    // Need to query calibrator catalogue
    // First obtain a configuration to scale s_ant
    Configuration configurationToUse = null;
    // Stand-alone ACA goals are scaled with the ACA configuration; all other goals use the 12-m
    // configuration chosen by isTM2.
    try {
      if (scienceGoal.isStandAloneACA()) {
        configurationToUse = Configuration.getACAConfiguration();
      } else {
        configurationToUse = getConfigurationFromWhichToInformDGC(scienceGoal);
      }
    } catch (InvalidConfigurationParametersException
             | Configuration.UnableToDetermineConfigurationException
             | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
      // Any failure to pick a configuration is reported as an incompatible setup rather than
      // propagated.
      Log.logger(DGCExpert.class).warning("Unable to get the array configuration: " + e.getMessage());
      return B2BSchedulingOutcome.ScienceGoalConfigurationIncompatible;
    }

    // Double check that the selected configuration is a DGC configuration
    if (!Configuration.isDGCConfiguration(configurationToUse)) return B2BSchedulingOutcome.NotScheduled;

    // Search the online catalogue for an in-band calibrator at the representative frequency.
    // Old calibrators are not discounted here.
    Optional<DGCOnlineCalibratorExpert.AdjustedFluxValue> inBeamCalibratorMeasurement = Optional.empty();
    // A copy of the representative frequency is used both for the calibrator search and for the
    // flux extrapolation below, so both use the same frequency.
    final Frequency representativeFrequencyWithSkyOffset =
        scienceGoal
            .getSpectralSetupParameters()
            .getRepresentativeFrequencyWithSkyOffset()
            .deepCopy();
    // No date or maximum-frequency limit applies here, so measurements of any age and frequency
    // (above the query's minimum) take part.
    try {
      inBeamCalibratorMeasurement =
          searchOnlineCalibratorCatalogueForInBandCalibrator(
              scienceGoal, representativeFrequencyWithSkyOffset, Optional.empty(), Optional.empty());
    } catch (UnableToQueryCatalogueException e) {
      Log.logger(DGCOnlineCalibratorExpert.class)
          .warning("Unable to query calibrator catalogue : " + e.getMessage());
      Log.logger(DGCOnlineCalibratorExpert.class).warning("Defaulting to B2B : " + e.getMessage());
      // A database or geometric-mean failure surfaces as this distinct outcome, so callers can
      // tell it apart from an empty result.
      return B2BSchedulingOutcome.FailedToCommunicateWithCalibratorServer;
    }
    // Empty means the query succeeded but no unresolved catalogue-5 source lay within the search
    // radius.
    if (inBeamCalibratorMeasurement.isEmpty())
      // return an indication that no suitable in-beam calibrator was found, but the catalogue was queried
      return B2BSchedulingOutcome.NoCalibratorFoundInCatalogue;

    // The strongest calibrator's time-adjusted flux is then compared with the s_antenna
    // extrapolated at the representative frequency with the default bandwidth; a flux at least
    // that large yields SuitableInBandCalibratorFound.
    final SingleFieldScienceGoalModel.ExtrapolatedFluxValues extrapolatedFluxValues;
    try {
      extrapolatedFluxValues =
          SingleFieldScienceGoalModel.getExtrapolatedFluxValues(
              configurationToUse,
              scienceGoal,
              Optional.empty(),
              inBeamCalibratorMeasurement.orElseThrow(),
              representativeFrequencyWithSkyOffset,
              SingleFieldScienceGoalModel::getS_Antenna);
    } catch (UnableToDetermineCalibrationParametersException
             | InvalidFrequencyException
             | SourceNeverVisibleException e) {
      // Extrapolation failures, including a target that is never visible, are treated as an
      // incompatible setup.
      Log.logger(DGCOnlineCalibratorExpert.class)
          .warning("Unable to determine s_rf and s_antenna: " + e.getMessage());
      return B2BSchedulingOutcome.ScienceGoalConfigurationIncompatible;
    }

    // Compare the Time adjusted flux with s_Antenna. If >= s_Antenna we have found a good
    // calibrator.
    if (inBeamCalibratorMeasurement
        .orElseThrow()
        .getTimeAdjustedFlux() >= extrapolatedFluxValues.getS_antenna())
      return B2BSchedulingOutcome.SuitableInBandCalibratorFound;

    // The calibrator is too weak; check whether one suffices with the maximum overlapping bandwidth.
    if (findInBandCalibratorWithMaxBandwidth(scienceGoal, getMaxOverlappingBW(scienceGoal)))
      return B2BSchedulingOutcome.UseBWSW;

    // At this stage a suitable in-band calibrator was not found using the science goal representative
    // frequency.
    // So we retry at the average SPW frequency of the DGC reference spectral spec.

    final Optional<DGCOnlineCalibratorExpert.AdjustedFluxValue> nearByCalibratorMeasurement ;
    // The second search uses the average sky frequency of the DGC band-to-band reference spectral
    // spec, with no date or frequency limit. The result carries that frequency in its rf field.
    try {
      nearByCalibratorMeasurement = getCalibratorFluxAtReferenceFrequency(scienceGoal,Optional.empty(),Optional.empty(),DGCTypeEnum.DGCBandToBand);
    } catch (UnableToQueryCatalogueException e) {
      // Unlike the first query, a failure at this stage returns Scheduled, so B2B still goes
      // ahead.
      Log.logger(DGCOnlineCalibratorExpert.class).warning(unableToDetermineCalibratorFluxAtRFWarning + e.getMessage());
      return B2BSchedulingOutcome.Scheduled;
    }

    // Retrieve the time-adjusted flux from the nearby calibrator value object.
    if (nearByCalibratorMeasurement.isEmpty()) return B2BSchedulingOutcome.NoCalibratorFoundInCatalogue;

    // Present here because the empty case returned above.
    final AdjustedFluxValue adjustedFluxValue1 = nearByCalibratorMeasurement.orElseThrow();
    final SingleFieldScienceGoalModel.ExtrapolatedFluxValues nearByTargetSourceFluxAtRafOpt ;
    try {
      // The target sensitivity is evaluated at the calibrator's reference frequency through
      // getS_Antenna_ref, so numerator and denominator of the ratio refer to the same frequency.
      nearByTargetSourceFluxAtRafOpt = SingleFieldScienceGoalModel.getExtrapolatedFluxValues(configurationToUse,scienceGoal,Optional.empty(),adjustedFluxValue1,adjustedFluxValue1.getRf(),SingleFieldScienceGoalModel::getS_Antenna_ref);
    } catch (UnableToDetermineCalibrationParametersException | InvalidFrequencyException | SourceNeverVisibleException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning(unableToDetermineCalibratorFluxAtRFWarning + e.getMessage());
      return B2BSchedulingOutcome.Scheduled;
    }

    // For example, 0.6 Jy over an s_antenna of 0.03 gives 20, which returns
    // B2BWeakCalibratorFound. A ratio of 0.2/0.03 (about 6.7) returns UnuseableB2BCalibratorFound,
    // and 30 or more returns Scheduled. A zero s_antenna gives an infinite ratio, or NaN if both
    // are zero, and both fall through to Scheduled.
    final double ratio = adjustedFluxValue1.getTimeAdjustedFlux() / nearByTargetSourceFluxAtRafOpt.getS_antenna();
    if (10 <= ratio && ratio < 30) return B2BSchedulingOutcome.B2BWeakCalibratorFound;
    if (ratio < 10) return B2BSchedulingOutcome.UnuseableB2BCalibratorFound;
    return B2BSchedulingOutcome.Scheduled;
  }

  /**
   * Returns false for VLBI proposals, spectral scans, a band outside dgcB2BLegalBands, or full
   * polarization. A forced DGC strategy then returns true without a configuration check. Otherwise
   * the goal must be stand-alone ACA or schedule at least one extended configuration that is also
   * a DGC configuration.
   */
  private boolean isB2BScienceGoalSetupPreconditionsForDGCSatisfied(final @NonNull ScienceGoal scienceGoal) {
    // Step1. - whether the obsProject array is conceptually capable of implementing DGC B2B.
    // Not VLBI or phased array
    if (isVLBIorPhasedArray()) return false;

    // Not spectral scan
    if (scienceGoal.isSpectralScan()) return false;

    // Band check
    final ReceiverBand receiverBand = scienceGoal.getReceiverBand();
    // A null band cannot be B2B-capable; this check also keeps the legal-band lookup from
    // receiving null.
    if (receiverBand == null || !dgcB2BLegalBands.contains(receiverBand)) return false;

    if (scienceGoal.isFullPolarization()) return false;
    // A forced strategy skips the configuration check but still needs the earlier VLBI, scan, band
    // and polarization checks to pass.
    if (isForcedDGCPreconditionsMet(scienceGoal))
      return true;
    ScienceGoalConfigurations scienceGoalConfigurations;
    try {
      // If the configurations to schedule cannot be determined, the goal is treated as not meeting
      // the preconditions.
      scienceGoalConfigurations = Configuration.getConfigurationsToBeScheduled(scienceGoal);
    } catch (InvalidObsProgramParametersException e) {
      return false;
    }
    // Stand-alone ACA passes without consulting the extended configurations; for other goals, a
    // single extended configuration in the DGC set is enough.
    boolean hasDGCConfig = scienceGoal.isStandAloneACA() ||
            (!Sets.intersection(Configuration.getDGCConfigurations(), Set.copyOf(scienceGoalConfigurations.getExtendedConfigurations())).isEmpty());
    if (hasDGCConfig)
      Log.logger(DGCOnlineCalibratorExpert.class).fine("ScienceGoal " + scienceGoal.getName() + " satisfies DGC pre-conditions");
    else
      Log.logger(DGCOnlineCalibratorExpert.class).fine("ScienceGoal " + scienceGoal.getName() + " does not satisfy DGC pre-conditions");
    return hasDGCConfig;
  }

  /**
   * True only for a non-null strategy other than FORCEDDGCSTRATEGY_NONE on a B2B-legal band.
   */
  private boolean isForcedDGCPreconditionsMet(final @NonNull ScienceGoal scienceGoal) {
    String forcedDGCStrategy = scienceGoal.getCalibrationSetupParameters().getForcedDGCStrategy();
    return forcedDGCStrategy != null && !CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE.equals(forcedDGCStrategy) && dgcB2BLegalBands.contains(scienceGoal.getReceiverBand());
  }

  /**
   * Searches at the average baseband sky frequency of the DGC reference spectral spec for the
   * given DGC type. The optional date and maximum-frequency limits are passed to the search
   * unchanged. If that average cannot be computed, orElseThrow raises NoSuchElementException
   * instead of UnableToQueryCatalogueException.
   */
  private Optional<AdjustedFluxValue> getCalibratorFluxAtReferenceFrequency(
      final @NonNull ScienceGoal scienceGoal,
      final Optional<Date> earliestObserved,
      final Optional<Frequency> maxFrequencyForCalibrator,
      final @NonNull DGCTypeEnum dgcType
  ) throws UnableToQueryCatalogueException {
    final Frequency averageFrequencyForReferenceSpectralSpec =
        Frequency.createFrequency(getAverageSPWFrequencyForReferenceSpectralSpec(scienceGoal, dgcType).orElseThrow(), Frequency.UNIT_GHZ);
    Log.logger(DGCOnlineCalibratorExpert.class).fine("averageFrequency: " + averageFrequencyForReferenceSpectralSpec);
    // Now search for the calibrator with this frequency as reference frequency.
    Optional<AdjustedFluxValue> calibratorAtRfsCurrentlyAvailable =
        searchOnlineCalibratorCatalogueForInBandCalibrator(
            scienceGoal,
            averageFrequencyForReferenceSpectralSpec,
            earliestObserved,
            maxFrequencyForCalibrator);
    // Records the search frequency on the result so callers can extrapolate the target's
    // sensitivity to the same frequency.
    calibratorAtRfsCurrentlyAvailable.ifPresent(cal -> cal.setRf(averageFrequencyForReferenceSpectralSpec));
    return calibratorAtRfsCurrentlyAvailable;
  }

  /**
   * Returns the mean of the baseband sky center frequencies in GHz of the DGC reference spectral
   * spec. For example, basebands at 90, 92, 102 and 104 GHz give 97 GHz. The result is empty if
   * the spec has no basebands or if a spectral scan's tunings cannot be resolved.
   */
  private OptionalDouble getAverageSPWFrequencyForReferenceSpectralSpec(
      final @NonNull ScienceGoal scienceGoal, final @NonNull DGCTypeEnum dgcType) {

    final SBGenerationContext sbGenerationContext =
        createSBGenerationContext(scienceGoal, RequestedArray.TWELVE_M, Optional.empty(), Optional.empty());
    SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
    // The velocity is copied before the spectral setup may be replaced by a spectral scan tuning's
    // setup.
    final Velocity sourceVelocity = spectralSetupParameters.getSourceVelocity().deepCopy();
    if (scienceGoal.isSpectralScan()) {
      // use the SSP of the first spectral scan tuning
      SpectralScan.SpectralScanTunings spectralScanTunings;
      try {
        spectralScanTunings = spectralSetupParameters.getSpectralScan().getTunings();
      } catch (UnableToFindSolutionException
          e) {
        // Without tunings no reference spectral spec can be built, so the caller receives an empty
        // result.
        return OptionalDouble.empty();
      }
      try {
        spectralSetupParameters =
            SpectralScan.createSPWBasedSSPFromSpectralScanTuning(spectralSetupParameters, spectralScanTunings.getTuning(0));
      }
        catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
          // Only the first tuning (index 0) is used; if it cannot become an SPW-based setup, the
          // result is empty.
          return OptionalDouble.empty();
        }
    }
    // now we have a sp to calculate the average frequency
    SpectralSpecFactory spectralSpecFactory = new SpectralSpecFactory(sbGenerationContext);
    // The DGC type is set before getSpectralSpec so the factory builds the reference spec for that
    // strategy.
    spectralSpecFactory.setDGCCalibratorReturnType(dgcType);
    var averageFrequencyDgcReferenceSpectralSpec =
        spectralSpecFactory.getSpectralSpec(
            spectralSetupParameters, sourceVelocity, ObsType.DGCREFERENCE, Optional.empty());
    // Averaging an empty baseband array yields OptionalDouble.empty().
    return Arrays.stream(averageFrequencyDgcReferenceSpectralSpec.getBaseBand())
        .mapToDouble(basebandSpecification -> basebandSpecification.getCenterFrequencySky().getContentInGHz())
        .average();
  }

  /**
   * Collapses catalogue rows into one entry per source, skipping resolved rows (uvMax > 0), rows
   * not from catalogue 5, and rows observed before earliestObserved. Each source keeps its
   * highest-frequency measurement. Its flux is extrapolated to referenceFrequency and decayed for
   * age, and the source with the largest time-adjusted flux is returned, or empty if no row
   * survives. The grouping relies on the rows being sorted by source_id.
   */
  private Optional<AdjustedFluxValue> searchOnlineCalibratorCatalogueForInBandCalibrator(
      final @NonNull ScienceGoal scienceGoal,
      final @NonNull Frequency referenceFrequency,
      Optional<Date> earliestObserved,
      final Optional<Frequency> maxFrequencyForCalibrator)
      throws UnableToQueryCatalogueException {

    // Query for calibrators
    List<Measurement> qry_results =
        queryCalibratorCatalogue(scienceGoal, maxFrequencyForCalibrator);
    // Only get unresolved calibrators and those from catalogue 5.
    //
    // Filter sources for calibrators with uvMax not set and get uniqueIDs.
    // Results are ordered by sourceID
    Integer prevSource = null;
    // One entry per surviving source, keyed by catalogue source ID.
    HashMap<Integer, AdjustedFluxValue> calibratorAdjustedFluxValues = new HashMap<>(100);

    // The date limit is applied here and not in the query, so one cached result list serves calls
    // with different age limits.
    for (Measurement calibratorMeasurement : qry_results) {
      // Resolved calibrators
      if (calibratorMeasurement.getUvMax() != null && calibratorMeasurement.getUvMax() > 0) continue;
      // Ignore non calibrators
      if (!calibratorMeasurement.getCatalogueId().equals(5))
        continue;
      // Don't include calibrators whose measurements are too old..
      if (earliestObserved.isPresent() && calibratorMeasurement.getDateObserved().before(earliestObserved.get()))
        continue;
      // Load unique IDs.
      final Integer sourceID = calibratorMeasurement.getSourceId();
      // The catalogue query sorts by source_id, so all measurements of one source arrive together.
      // The first row of each source creates a map entry; prevSource then tracks the current
      // run of that source.
      if (prevSource == null || !prevSource.equals(sourceID)) {
        // The first surviving row of a source run starts its entry; later rows of the same run can
        // only replace the measurement.
        final AdjustedFluxValue newAdjustedFluxValue = new AdjustedFluxValue();
        newAdjustedFluxValue.setMeasurement(calibratorMeasurement);
        calibratorAdjustedFluxValues.put(sourceID, newAdjustedFluxValue);
        prevSource = sourceID;
      } else {
        // For the same source only keep the measurement with the higher frequency
        if (prevSource.equals(sourceID)) {
          // The row replaces the stored measurement only if its frequency is strictly higher, so
          // with equal frequencies the first row is kept.
          final AdjustedFluxValue previousMeasurementCalValue =
              calibratorAdjustedFluxValues.get(sourceID);
          // Keep the highest frequency measurement for adjusting to Rf
          if (calibratorMeasurement
                  .getFrequency()
                  .compareTo(previousMeasurementCalValue.getMeasurement().getFrequency())
              > 0) {
            // E.g. prev calibrator has frequency less than this calibrator
            previousMeasurementCalValue.setMeasurement(calibratorMeasurement);
          }
        } else prevSource = null; // different source so reset
      }
    }
    // Prepare values to adjust flux to RF.
    final double RF = referenceFrequency.getContentInUnits(Frequency.UNIT_HZ);
    // Both this and the calibrator epoch below count days since 1970, so their difference is the
    // elapsed days, including fractions.
    final double MJD_now = Instant.now().getEpochSecond() / 86400.0;
    // Process the list of calibrators
    // compute adjusted fluxes at rf etc. for each source
    calibratorAdjustedFluxValues
        .entrySet()
        .forEach(
            calEntry -> {
              // Each entry's value object is updated in place, so the map already holds the final
              // fluxes when the maximum is taken.
              final AdjustedFluxValue adjustedFluxValue = calEntry.getValue();
              Measurement adjustedfluxValueMeasurement = adjustedFluxValue.getMeasurement();
              // The flux of the kept measurement; its frequency is taken in the same units as RF
              // (Hz), matching the Hz-based max-frequency filter.
              Double fluxAtBest_f = adjustedfluxValueMeasurement.getFlux();
              // For example, 1.0 Jy measured at 100 GHz and extrapolated to an RF of 200 GHz gives
              // 1.0 * 2^-0.7, about 0.616 Jy.
              Double calibratorProximityFrequency = adjustedfluxValueMeasurement.getFrequency();
              // Extrapolate the flux to RF with a spectral index of -0.7
              adjustedFluxValue.setFluxAtRF(
                  fluxAtBest_f * Math.pow(RF / calibratorProximityFrequency, -0.7));
              // Work out how many days ago this calibrator was observed
              double epoch =
                  (adjustedfluxValueMeasurement.getDateObserved().getTime()) / 1000.0;
              // Converts milliseconds since 1970 to days, matching MJD_now.
              double MJD_calibrator = epoch / 86400.0;
              // Measurements observed later than now would give a negative age, and the decay
              // below would then raise the flux.
              double daysSinceCalibratorObservation = ((MJD_now) - (MJD_calibrator));
              // Stored for reference; the ranking uses only the time-adjusted flux.
              adjustedFluxValue.setNoDaysAgoCalibratorWasObserved(daysSinceCalibratorObservation);
              // Adjust flux for time since last measured
              double adjustedFlux =
                  adjustedFluxValue.getFluxAtRF()
                      * Math.pow(0.99, (daysSinceCalibratorObservation / 10));
              // The decay is 1% per 10 days, so 100 days turns 0.616 Jy into about 0.557 Jy. Past
              // about 1093 days, 0.99^(d/10) falls below 1/3, so this floor caps the loss at two
              // thirds of the flux at RF.
              final double thirdOfFluxAtRF = adjustedFluxValue.getFluxAtRF() / 3;
              // Adjusted flux should not be less than a third of flux at RF
              if (adjustedFlux < thirdOfFluxAtRF) adjustedFlux = thirdOfFluxAtRF;
              // Load the object for further processing.
              adjustedFluxValue.setTimeAdjustedFlux(adjustedFlux);
            });
    // Return the entry with the max. flux (or empty if none found)
    return calibratorAdjustedFluxValues.entrySet().stream()
        .max(
            (calibratorFluxValueObject1, calibratorFluxValueObject2) -> {
              // Entries are ranked only by time-adjusted flux; the largest wins.
              double f1 = calibratorFluxValueObject1.getValue().getTimeAdjustedFlux().doubleValue();
              double f2 = calibratorFluxValueObject2.getValue().getTimeAdjustedFlux().doubleValue();
              if (f1 > f2) return 1;
              else return -1;
            })
        .map(Map.Entry::getValue);
  }

  /**
   * Configures the shared catalogue interactor singleton for the ALMA catalogue on every call. It
   * searches a cone around the cluster's geometric mean, sized by the chosen configuration's phase
   * calibrator cone separation for the band. Rows come back sorted by source_id. Results are
   * cached by criteria hash, and rows at or above the optional maximum frequency are dropped
   * before caching.
   */
  private List<Measurement> queryCalibratorCatalogue(
      final @NonNull ScienceGoal scienceGoal,
      final @NonNull Optional<Frequency> maxFrequencyForCalibrator)
      throws UnableToQueryCatalogueException {
    // Get working on connection to the catalogue database.
    final BackgroundCalibratorDatabaseInteractor backgroundCalibratorDatabaseInteractor =
        BackgroundCalibratorDatabaseInteractor.getInstance();
    // The interactor is a singleton, so this catalogue selection stays set for other users of the
    // same instance.
    backgroundCalibratorDatabaseInteractor.setCatalogueAccess(
        CalibratorExpert.SourceCatalog.byName(CalibratorExpert.SourceCatalog.ALMA.getName()));
    backgroundCalibratorDatabaseInteractor.setCatalogsToQuery(List.of(CalibratorExpert.ALMACalibratorCatalogue));
    // Use cluster mean coords
    SkyCoordinates geometricMeanOfCluster = null;
    try {
      // The query is centered on the geometric mean of the goal's cluster, not on a single source.
      geometricMeanOfCluster = new ClusterGeometricMeanCalculator().getGeometricMeanOfCluster(scienceGoal);
    } catch (ClusterGeometricMeanCalculator.UnableToCalculateGeometricMeanException e) {
      Log.logger(DGCOnlineCalibratorExpert.class)
          .warning("Unable to calculate the geometric mean of the cluster");
      // Failure to find a center becomes UnableToQueryCatalogueException, which callers map to
      // communication or configuration outcomes.
      throw new UnableToQueryCatalogueException(e);
    }
    CatalogQueryParameters catalogQueryParameters = new CatalogQueryParameters();
    // Fixed lower frequency limit of the query. It is not part of the cache key because it never
    // changes.
    final double lowerFrequencySideOfReferenceFrequencyRange = 84d;
    // Only sources with flux measurements from this frequency are returned.
    catalogQueryParameters.setMinFrequency(
        lowerFrequencySideOfReferenceFrequencyRange);
    // Optionally restrict the upper frequency limit.
    maxFrequencyForCalibrator.ifPresent(frequency -> catalogQueryParameters.setMaxFrequency(frequency.getContentInGHz()));
    // At most 100 sources are returned per query.
    catalogQueryParameters.setMaxSources(100); // Plenty to find best.
    // The search radius comes from the array configuration
    Configuration configurationToUse = null;
    // Uses the same configuration choice as isB2BRequirementsMet, so the search radius and the
    // sensitivity scaling come from one configuration.
    try {
      if (scienceGoal.isStandAloneACA()) {
        configurationToUse = Configuration.getACAConfiguration();
      } else {
        configurationToUse = getConfigurationFromWhichToInformDGC(scienceGoal);
      }
    } catch (InvalidConfigurationParametersException
             | Configuration.UnableToDetermineConfigurationException
             | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
      // The log uses the DGCExpert logger, but the failure reaches callers as
      // UnableToQueryCatalogueException.
      Log.logger(DGCExpert.class).warning(unableToGetTMConfigurationsWarning + e.getMessage());
      throw new UnableToQueryCatalogueException("Unable to get 12-m configuration");
    }
    final ReceiverBand receiverBand = scienceGoal.getReceiverBand();
    try {
      // The radius is the configuration's phase calibrator cone separation for the band number, in
      // degrees.
      double phaseCalibratorSearchRadius =
          configurationToUse.getPhaseCalConeSeparation(receiverBand.getNumber()).getDegs();
      catalogQueryParameters.setRadius(phaseCalibratorSearchRadius);
      Log.logger(DGCOnlineCalibratorExpert.class)
          .fine(
              "Calibrator search radius for " + configurationToUse.getName() + " in band " + receiverBand.getNumber()
                  + " is " + phaseCalibratorSearchRadius + " degrees");
    } catch (
        NoSuchElementException e) {
      // A missing radius entry for this configuration and band is raised as an unchecked
      // RuntimeException, which callers do not catch.
      String message =
          "Unable to find search radius for "
              + configurationToUse.getName()
              + " with rxb "
              + receiverBand;
      Log.logger(DGCOnlineCalibratorExpert.class).warning(message);
      throw new RuntimeException(message);
    }

    // The latitude and longitude of the cluster mean become the declination and right ascension of
    // the query, in degrees.
    final double phaseCenterDeclination = geometricMeanOfCluster.getLatitude().getDegs();
    final double rightAscension = geometricMeanOfCluster.getLongitude().getDegs();
    catalogQueryParameters.setDeclination(phaseCenterDeclination);
    catalogQueryParameters.setRightAscension(rightAscension);

    // The per-source grouping in searchOnlineCalibratorCatalogueForInBandCalibrator depends on
    // this ordering.
    catalogQueryParameters.setSortBy("source_id");
    Log.logger(DGCOnlineCalibratorExpert.class)
        .fine("calibrator search : Declination " + phaseCenterDeclination + " and Right ascension " + rightAscension);
    // Uses cache of hash of criteria
    final Double key =
        (double) Objects.hashCode(
            maxFrequencyForCalibrator,
            catalogQueryParameters.getDeclination(),
            catalogQueryParameters.getRightAscension(),
            catalogQueryParameters.getRadius());

    // Check the cache and return results if they are there
    List<Measurement> results = calibratorMeasurementResultsCache.get(key);
    // A cache hit skips the database; the list is returned read-only so callers cannot alter the
    // cached copy.
    if (results != null) return Collections.unmodifiableList(results);
    // Query the database
    try {
      // Every exception from the interactor is wrapped, so callers handle one checked type.
      results = backgroundCalibratorDatabaseInteractor.query(catalogQueryParameters);
    } catch (Exception e) {
      throw new UnableToQueryCatalogueException(e);
    }
    // Drop measurements at or above the maximum frequency
    if (maxFrequencyForCalibrator.isPresent()) {
      // The limit is converted to Hz, so measurement frequencies here are compared in Hz.
      final double maxRFValue = maxFrequencyForCalibrator.get().getContentInUnits(Frequency.UNIT_HZ);
      // Rows with no frequency are kept, and rows at or above the limit are dropped. For example,
      // with a 373 GHz limit a 373 GHz measurement is excluded.
      results = results.stream().filter(measurement -> measurement.getFrequency() == null || measurement.getFrequency() < maxRFValue).toList();
    }
    // The filtered list is cached; the optional maximum frequency is part of the key, so filtered
    // and unfiltered lists use different keys.
    calibratorMeasurementResultsCache.put(key, results);
    return Collections.unmodifiableList(results);
  }

  /**
   * A forced BWSW returns Scheduled first. Bands in AlmaCapabilities' B2B set then return
   * NotScheduled. Next come the incompatibility checks (stand-alone ACA, spectral scan, null
   * band), VLBI, and baseband separation, and after those the B2B calibrator analysis. Only its
   * remaining outcomes go on to the BWSW phase calibrator search.
   */
  @Override
  public BWSWSchedulingOutcome isBWSWRequirementsMet(final @NonNull ScienceGoal scienceGoal) {
    // is it forced on
    if (MiscUtils.isForceBWSW() || scienceGoal.getCalibrationSetupParameters().isForcedDGCBWSW())
      return BWSWSchedulingOutcome.Scheduled;
    // bands capable of B2B are not scheduled with BWSW
    boolean default_unlessIncompatible = AlmaCapabilities.getInstance().getDGCB2BReceiverBands().contains(scienceGoal.getReceiverBand());
    // Later code runs only for bands outside the B2B-capable set.
    if (default_unlessIncompatible)
      return BWSWSchedulingOutcome.NotScheduled;

    // Checks for incompatibility
    boolean polarizationMatches = (scienceGoal.getReceiverBand() != null && (!scienceGoal.isFullPolarization() || !default_unlessIncompatible));

    // Stand-alone ACA and spectral scans are reported as incompatible, not as merely unscheduled.
    if (scienceGoal.isStandAloneACA() || scienceGoal.isSpectralScan() || !polarizationMatches) return BWSWSchedulingOutcome.ScienceGoalConfigurationIncompatible;
    // Not VLBI or phased array
    if (isVLBIorPhasedArray()) return BWSWSchedulingOutcome.NotScheduled;

    // Compare baseband separations and determine calibrator if any is needed
    if (!isNonOverlappingBandwidthBWSWCompliant(scienceGoal)) return BWSWSchedulingOutcome.NotScheduled;

    // Calibrator check
    DGCExpert.B2BSchedulingOutcome b2BSchedulingOutcome = isB2BRequirementsMet(scienceGoal);
    // A strong enough calibrator at the representative frequency makes BWSW unnecessary.
    if (b2BSchedulingOutcome.equals(DGCExpert.B2BSchedulingOutcome.SuitableInBandCalibratorFound)) return BWSWSchedulingOutcome.NotScheduled;
    // UseBWSW covers a forced BWSW and a calibrator that suffices only with the maximum
    // overlapping bandwidth.
    if (b2BSchedulingOutcome.equals(DGCExpert.B2BSchedulingOutcome.UseBWSW)) return BWSWSchedulingOutcome.Scheduled;
    // determine criteria for BWSW phase calibrator search

    return isBWSWPhaseCalibratorSearchPreconditionsMet(scienceGoal);
  }

  /**
   * Asks the current proposal whether it is VLBI-related; if the proposal entity cannot be found,
   * it returns false and DGC is not ruled out on these grounds.
   */
  private boolean isVLBIorPhasedArray() {
    // checks if the proposal is VLBI related
    try {
      if (ObsProposal.isVLBIRelated()) {
        return true;
      } else
       return false;
    } catch (UnknownEntityException e) {
      return false;
    }
  }

  /**
   * Searches for calibrators observed within the last two years and below the band 7 maximum RF.
   * It first searches at the representative frequency, then at the average frequency of the BWSW
   * reference spectral spec, and scales with the best 12-m extended configuration. The test
   * override takes precedence over a "BWSW" expert parameter, which takes precedence over the flux
   * ratio.
   */
  private DGCExpert.BWSWSchedulingOutcome isBWSWPhaseCalibratorSearchPreconditionsMet(final @NonNull ScienceGoal scienceGoal) {
    // Criteria for phase calibrator selection...
    final Optional<Date> oldestAcceptibleDate = Optional.empty();
    final Frequency representativeFrequencyWithSkyOffset =
        scienceGoal
            .getSpectralSetupParameters()
            .getRepresentativeFrequencyWithSkyOffset();
    // band 7 rf max
    final Optional<Frequency> maxRf =
        Optional.of(Frequency.createFrequencyGHZ(ReceiverBand.getReceiverBand(7).getRFMax()));
    // The cutoff is now minus two years, at whole-second precision.
    final Optional<Date> earliestCalibratorObservationDate =
        Optional.of(
            new Date(Instant.now().minusSeconds(maxAgeOfBWSWCalibrator_s).getEpochSecond() * 1000));
    // Find phase calibrator in-beam at the representative frequency
    Optional<AdjustedFluxValue> inBeamCalibratorMeasurement = Optional.empty();
    // The first search only needs to find a calibrator; its flux is not compared here.
    try {
      inBeamCalibratorMeasurement =
          searchOnlineCalibratorCatalogueForInBandCalibrator(
              scienceGoal,
              representativeFrequencyWithSkyOffset,
              earliestCalibratorObservationDate,
              maxRf);
    } catch (UnableToQueryCatalogueException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning("Unable to query calibrator catalogue : " + e.getMessage());
      return BWSWSchedulingOutcome.FailedToCommunicateWithCalibratorServer;
    }
    // No unresolved calibrator observed within the last two years and below band 7 RF lies within
    // the search radius.
    if (inBeamCalibratorMeasurement.isEmpty()) return BWSWSchedulingOutcome.NoCalibratorFoundInCatalogue;
    // Use the best 12-m extended configuration.
    Configuration configurationToUse = null;
    // The best extended configuration is used regardless of isTM2.
    try {
      final RequiredConfigurations requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal, scienceGoal.getPerformanceParameters().getRepresentativeFrequency());
      configurationToUse = requiredConfigurations.getBest12mExtConfig();
    } catch (InvalidConfigurationParametersException e) {
      Log.logger(DGCExpert.class).warning(unableToGetTMConfigurationsWarning + e.getMessage());
      // Failing to obtain configurations marks the setup incompatible rather than scheduling BWSW.
      return BWSWSchedulingOutcome.ScienceGoalConfigurationIncompatible;
    }

    // Search again at the average SPW frequency of the reference spectral spec
    Optional<AdjustedFluxValue> nearByCalibratorMeasurement = null;
    // The age and frequency limits of the first search also apply at the reference spectral spec's
    // frequency.
    try {
      nearByCalibratorMeasurement =
          getCalibratorFluxAtReferenceFrequency(scienceGoal, earliestCalibratorObservationDate, maxRf, DGCTypeEnum.DGCBandwidthSwitching);
    } catch (UnableToQueryCatalogueException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning(unableToDetermineCalibratorFluxAtRFWarning + e.getMessage());
      // A query failure at this stage defaults to scheduling BWSW.
      return BWSWSchedulingOutcome.Scheduled;
    }
    if (nearByCalibratorMeasurement.isEmpty()) return BWSWSchedulingOutcome.NoCalibratorFoundInCatalogue;
    // Present here because the empty case returned above.
    AdjustedFluxValue adjustedFluxValue = nearByCalibratorMeasurement.get();
    SingleFieldScienceGoalModel.ExtrapolatedFluxValues nearByTargetSourceFluxAtRaf;
    // Uses getS_Antenna_ref at the calibrator's reference frequency, as in the B2B ratio.
    try {
      nearByTargetSourceFluxAtRaf =
          SingleFieldScienceGoalModel.getExtrapolatedFluxValues(
              configurationToUse,
              scienceGoal,
              Optional.empty(),
              adjustedFluxValue,
              adjustedFluxValue.getRf(),
              SingleFieldScienceGoalModel::getS_Antenna_ref);
    } catch (UnableToDetermineCalibrationParametersException
             | InvalidFrequencyException
             | SourceNeverVisibleException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning(unableToDetermineCalibratorFluxAtRFWarning + e.getMessage());
      return BWSWSchedulingOutcome.Scheduled;
    }
    // For example, 0.36 Jy over 0.03 gives 12 and returns Scheduled, 0.6 over 0.03 gives 20 and
    // returns BWSWWeakCalibratorFound, and 30 or more returns NotScheduled.
    double adjustedFluxValueSpectralIndexRatio = (adjustedFluxValue.getTimeAdjustedFlux() / nearByTargetSourceFluxAtRaf.getS_antenna());
    Optional<String> bwswOverrideType = Optional.empty();
    // Only the first expert parameter whose keyword is exactly "BWSW" counts; its value selects an
    // override below.
    if (scienceGoal.getExpertParametersCount() > 0) {
      bwswOverrideType =
          Stream.of(scienceGoal.getExpertParameters())
              .filter(value -> value.getKeyword().equals("BWSW"))
              .map(value -> value.getValue())
              .findFirst();
    }
    // The static test value wins over both the expert parameter and the computed ratio.
    if (testBWSWCalibrator.isPresent()) {
      // Test mode
      switch (testBWSWCalibrator.get()) {
        case NoCalibrator -> {
          return BWSWSchedulingOutcome.Scheduled;
        }
        case WeakCalibrator -> {
          return BWSWSchedulingOutcome.BWSWWeakCalibratorFound;
        }
        case CalibratorStrong -> {
          return BWSWSchedulingOutcome.NotScheduled;
        }
        default -> {
          return BWSWSchedulingOutcome.NotScheduled;
        }
      }
    } else if (bwswOverrideType.isPresent()) {
      // Otherwise use the expert parameter override
      switch (bwswOverrideType.get().toLowerCase()) {
        case "nocalibrator" -> {
          return BWSWSchedulingOutcome.Scheduled;
        }
        case "weakcalibrator" -> {
          return BWSWSchedulingOutcome.BWSWWeakCalibratorFound;
        }
        case "strongcalibrator" -> {
          return BWSWSchedulingOutcome.NotScheduled;
        }
        default -> {
          return BWSWSchedulingOutcome.NotScheduled;
        }
      }
    } else
      // Otherwise no override - just use catalogue values
    if (adjustedFluxValueSpectralIndexRatio < 15) return BWSWSchedulingOutcome.Scheduled;
    else if (15 <= adjustedFluxValueSpectralIndexRatio && adjustedFluxValueSpectralIndexRatio < 30) return BWSWSchedulingOutcome.BWSWWeakCalibratorFound;
    else return BWSWSchedulingOutcome.NotScheduled;
  }

  /**
   * Answers whether the strongest calibrator at the representative frequency meets s_antenna when
   * the given bandwidth is used. A forced BWSW returns true at once, while stand-alone ACA and a
   * null band return false. Any failure to get a configuration, query the catalogue or extrapolate
   * the flux also returns false, so the caller goes on to the reference-frequency retry.
   */
  private boolean findInBandCalibratorWithMaxBandwidth(final @NonNull ScienceGoal scienceGoal, final @NonNull Frequency nonOverlappingBWOverride) {
    // BWSW may be forced by environment
    if (MiscUtils.isForceBWSW()) return true;
    ReceiverBand receiverBand = scienceGoal.getReceiverBand();
    if (receiverBand == null || scienceGoal.isStandAloneACA()) return false;
    Configuration configurationToUse = null;
    try {
      configurationToUse = getConfigurationFromWhichToInformDGC(scienceGoal);
    } catch (InvalidConfigurationParametersException | SchedBlockExpert.UnableToDetermine12mCompactConfiguration e) {
      Log.logger(DGCExpert.class).warning(unableToGetTMConfigurationsWarning + e.getMessage());
      return false;
    }
    // No age limit applies to this search.
    Optional<Date> earliestObservedDate = Optional.empty();
    final Frequency representativeFrequencyWithSkyOffset =
        scienceGoal
            .getSpectralSetupParameters()
            .getRepresentativeFrequencyWithSkyOffset();
    // Search at the representative frequency for the calibrator with max flux.
    Optional<AdjustedFluxValue> inBeamRepRFCalibrator;
    try {
      inBeamRepRFCalibrator =
          searchOnlineCalibratorCatalogueForInBandCalibrator(
              scienceGoal,
              representativeFrequencyWithSkyOffset,
              earliestObservedDate,
              Optional.empty());
    } catch (UnableToQueryCatalogueException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning("Unable to query calibrator catalogue : " + e.getMessage());
      return false;
    }
    if (inBeamRepRFCalibrator.isEmpty()) return false;
    // Compare its flux with s_antenna computed for the maximum overlapping bandwidth.
    try {
      // The bandwidth override lowers s_antenna, so a calibrator that failed at the default
      // bandwidth can pass here.
      final SingleFieldScienceGoalModel.ExtrapolatedFluxValues extrapolatedFluxValues =
          SingleFieldScienceGoalModel.getExtrapolatedFluxValues(configurationToUse,scienceGoal,Optional.of(nonOverlappingBWOverride),inBeamRepRFCalibrator.orElseThrow(),representativeFrequencyWithSkyOffset,SingleFieldScienceGoalModel::getS_Antenna);
      return inBeamRepRFCalibrator.orElseThrow().getTimeAdjustedFlux() >= extrapolatedFluxValues.getS_antenna();
    } catch (UnableToDetermineCalibrationParametersException | InvalidFrequencyException | SourceNeverVisibleException e) {
      Log.logger(DGCOnlineCalibratorExpert.class).warning("Unable to determine s_rf and s_antenna: " + e.getMessage());
      return false;
    }
  }

  /**
   * Returns 7.5 GHz, or 15 GHz for band 9 or 10 with Walsh switching enabled. A band 9 goal
   * without Walsh switching therefore gets 7.5 GHz.
   */
  private Frequency getMaxOverlappingBW(final @NonNull ScienceGoal scienceGoal) {
    Frequency nonOverlappingBWOverride;
    // Default
    nonOverlappingBWOverride = Frequency.createFrequencyGHZ(7.5);
    ReceiverBand receiverBand = scienceGoal.getReceiverBand();
    if (receiverBand != null && ReceiverBand.isReceiverBandInSet(receiverBand, 9, 10) && scienceGoal.getSpectralSetupParameters().isWalshSwitching())
      // Except for band 9 or 10 with Walsh Switching
      nonOverlappingBWOverride = Frequency.createFrequencyGHZ(15.0);
    return nonOverlappingBWOverride;
  }

  /**
   * Asks the recommended 12-m configurations at the performance representative frequency. It
   * returns the compact one when isTM2 is set and the best extended one otherwise; failures
   * propagate to the caller.
   */
  private Configuration getConfigurationFromWhichToInformDGC(final @NonNull ScienceGoal scienceGoal) throws InvalidConfigurationParametersException, SchedBlockExpert.UnableToDetermine12mCompactConfiguration {
    // We need to get a configuration to use to try and find calibrators
    RequiredConfigurations requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal, scienceGoal.getPerformanceParameters().getRepresentativeFrequency());
    return isTM2 ? requiredConfigurations.getTwelveMetreCompactConfig() : requiredConfigurations.getBest12mExtConfig();
  }

  /**
   * Changes behaviour for every instance; pass Optional.empty() to return to catalogue-based
   * decisions.
   */
  public static void setTestBWSWCalibrator(Optional<DGCCalibratorType> testBWSWCalibrator) {
    DGCOnlineCalibratorExpert.testBWSWCalibrator = testBWSWCalibrator;
  }

  /**
   * Static like the BWSW setter, so a value set here stays until it is reset to Optional.empty().
   */
  public static void setTestB2BCalibrator(Optional<DGCCalibratorType> testB2BCalibrator) {
    DGCOnlineCalibratorExpert.testB2BCalibrator = testB2BCalibrator;
  }

  /**
   * Test values map to BWSW outcomes: NoCalibrator to Scheduled, WeakCalibrator to
   * BWSWWeakCalibratorFound, CalibratorStrong to NotScheduled.
   */
  public enum DGCCalibratorType {
    NoCalibrator,
    WeakCalibrator,
    CalibratorStrong
  }

  /**
   * A calibrator measurement with its flux adjusted to the reference frequency and for age.
   */
  @Data
  public class AdjustedFluxValue {
    /**
     * The source's highest-frequency measurement among the rows that passed the filters.
     */
    private Measurement measurement;
    /**
     * Flux extrapolated from the measurement frequency to the search frequency with spectral index
     * -0.7.
     */
    private Double fluxAtRF;
    /**
     * The flux at RF decayed by 1% per 10 days and floored at one third of it; used for ranking
     * and for every sensitivity comparison.
     */
    private Double timeAdjustedFlux;
    /**
     * Elapsed days since the measurement, including fractions of a day.
     */
    private double noDaysAgoCalibratorWasObserved;
    /**
     * Set only by getCalibratorFluxAtReferenceFrequency and null for results of a direct search;
     * callers read it to extrapolate target sensitivity to the same frequency.
     */
    private Frequency rf;
  }
  /** Used to signal unable to query catalogue */
  public static class UnableToQueryCatalogueException extends Exception {

    /**
     * Wraps the underlying failure, such as a database error or a failed geometric mean, as the
     * cause.
     */
    public UnableToQueryCatalogueException(Exception e) {
      super(e);
    }

    /**
     * Message-only form, used when no 12-m configuration could be chosen.
     */
    public UnableToQueryCatalogueException(String message) {
      super(message);
    }
  }
}
