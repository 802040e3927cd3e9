package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import lombok.NonNull;

/**
 * Builds science parameters for science goals. The sub-scan duration depends on the array kind
 * and, for total power, on the band that holds the representative frequency.
 */
public class ScienceGoalObservingParametersFactory extends AbstractObservingParametersFactory {
  public ScienceGoalObservingParametersFactory(@NonNull ScienceGoal goal, @NonNull SpectralSpec ss,
      @NonNull TargetWithIntent target, @NonNull RequestedArray array, @NonNull SBGenerationContext sbContext) {

    super(goal, ss, target, array, sbContext);
  }

  /**
   * Builds the science parameters for the science goal owning the given
   * spectral setup.
   * 
   * @param ssp
   * @return a new science parameters aligned to be realized on the telescope.
   * 
   */
  @Override
  protected ScienceParameters getScienceParameters(
      @NonNull SpectralSetupParameters ssp) {
    // The sbContext field is checked here, before any parameters are built, so a missing context
    // fails early with a clear message.
    if (sbContext == null) {
      throw new NullPointerException("Illegal argument - the argument sbContext cannot be null");
    }
    // Only a spectral setup owned by a ScienceGoal is accepted; any other parent falls through to
    // the IllegalArgumentException below.
    if (ssp.getParent() instanceof ScienceGoal scienceGoal) {
      ScienceParameters scienceParameters = ScienceParameters
          .createScienceParameters();
      scienceParameters.setName("Science Params");
      scienceParameters
          .setRepresentativeBandwidth(scienceGoal.getRepresentativeBandwidth().deepCopy());

      Frequency derivedRepresentativeFrequency = null;
      
      // No calculation needed if there is only single continuum
      if (scienceGoal.getSpectralSetupParameters().isSingleContinuumSkyFrequency()) {
        // A single continuum setup takes the goal's representative frequency unchanged, with no
        // Doppler shift by the source velocity.
        derivedRepresentativeFrequency = scienceGoal.getRepresentativeFrequency().deepCopy();
      }
      // Derived window sets and spectral scans use the representative
      // frequency of the spectral setup itself
      else if (scienceGoal.getSpectralSetupParameters().isDerivedSSP() || scienceGoal.getSpectralSetupParameters().isSpectralScan()){
        derivedRepresentativeFrequency = ssp.getRepresentativeFrequency().deepCopy();
      }
      // Finally if the SSP is a normal one as far as frequency properties are concerned
      else {
        // The goal's frequency is copied before the shift so the goal's own value is never
        // altered.
        derivedRepresentativeFrequency = scienceGoal.getRepresentativeFrequency().<Frequency>deepCopy().dopplerShifted(scienceGoal.getSourceVelocity());
      }
      scienceParameters
          .setRepresentativeFrequency(derivedRepresentativeFrequency);

      // Total power arrays get a sub-scan duration chosen by band; all other arrays use a fixed 30
      // s, aligned the same way.
      if (array.isTP()) { // checks only for single dish
        setTPSubscanDuration(scienceParameters, derivedRepresentativeFrequency);
      } else { // default value of 30.00 seconds
        scienceParameters.setSubScanDuration(getAlignedSubscanDuration(30.00));
      }

      // Get the Sensitivity Goal used for etc
      // Use the SchedBlockExpert for this to get it
      // (will also calculate the Sensitivity Goal if needed)
      SchedBlockExpert expert = SchedBlockExpert.getInstance(scienceGoal);
      scienceParameters.setSensitivityGoal(expert.calcAllocatedSensitivity());

      return scienceParameters;
    } else {
      throw new IllegalArgumentException(
        "ScienceGoalCalibratorParametersFactory only processes Science Goals!");
    }
  }

  /**
   * Called from {@link #getScienceParameters(SpectralSetupParameters)}.
   * 
   * @param scienceParameters
   * @param skyFrequency
   */
  private void setTPSubscanDuration(@NonNull ScienceParameters scienceParameters,
      @NonNull Frequency skyFrequency) {

    double skyFreqInGHx = skyFrequency.getContentInGHz();
    // Band 1 may not be defined
    double scanDurationInSeconds;
    // Band 1 is checked for null before use. Bands 3 to 9 are assumed to exist and would throw if
    // missing. Bands 1, 3 and 4 give 20 s.
    if (ReceiverBand.getReceiverBand(1) != null
        && ReceiverBand.getReceiverBand(1).isValidFrequency(skyFreqInGHx)
        || ReceiverBand.getReceiverBand(3).isValidFrequency(skyFreqInGHx)
        || ReceiverBand.getReceiverBand(4).isValidFrequency(skyFreqInGHx))
      scanDurationInSeconds = 20.00;

    else if (ReceiverBand.getReceiverBand(6).isValidFrequency(skyFreqInGHx))
      scanDurationInSeconds = 15.00;

    else if (ReceiverBand.getReceiverBand(7).isValidFrequency(skyFreqInGHx)
        || ReceiverBand.getReceiverBand(8).isValidFrequency(skyFreqInGHx))
      scanDurationInSeconds = 10.00;

    else if (skyFreqInGHx >= ReceiverBand.getReceiverBand(9).getRFMin())
      scanDurationInSeconds = 10.00;

    else if (skyFreqInGHx >= ReceiverBand.getReceiverBand(6).getRFMin())
      scanDurationInSeconds = 20.00;

    else
      scanDurationInSeconds = 30.00;

    scienceParameters.setSubScanDuration(getAlignedSubscanDuration(scanDurationInSeconds));
  }

  /**
   * Entry point that configures and prints a bandpass calibration for a
   * single continuum science goal.
   * 
   * @param args - Ignored.
   * @throws SourceNeverVisibleException
   */
  public static void main(String... args)
      throws InvalidFrequencyException, SourceNeverVisibleException {
    InitServices.initModelSupportClasses();

    // The properties are set after the model classes are initialised and before any goal is built.
    System.setProperty("Telescope", "Cycle2");
    System.setProperty("otData.dir", "config/otData");
    ScienceGoal goal = ScienceGoal.createScienceGoal(); // Just construct.
    SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
    Frequency science = Frequency.createFrequencyGHZ(650.000);
    ssp.updateSingleContinuumWindows(science, Velocity.createVelocity(),
        ObservingFrequency.FrequencyType.SKY_FREQUENCY, ssp.getCorrPolarization());

    CalObs calObs = CalObs.createCalObs(CalType.Bandpass, goal);
    calObs.setCalFrequency(science);
    // The calibrator is placed at a copy of the source coordinates so the two positions do not
    // share state.
    calObs.setCalibratorCoordinates(
        calObs.getSourceCoordinates().deepCopy());
    calObs.setSNR(20.0);
    calObs.setWvChoice(0);
    calObs.configure();

    System.out.println(calObs + "\n" + calObs.rawCalTime() + "\n"
        + calObs.calTime() + " ");
  }
}
