/*
 * Applies solar interferometric settings to a scheduling block, using a solar execution-time
 * result. configureSB runs four passes over the block's targets: reference offsets per receiver
 * band, subscan durations by pointing count, a phase-calibrator cycle time where needed, and the
 * on-source time split evenly across science targets. It then sets the execution count from the
 * result. Each pass changes the targets' parameter objects in place, and the block and the result
 * passed at construction are the only shared state.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.configuration.ReferencePositionOffset;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class InterferometericSolarSBConfigurator implements SchedBlockConfiguratorInterface {
	private final SchedBlock sb;
	@NonNull
	private final SolarExecutionTimeCalculator.SolarExecutionTimeResult solarExecutionTimeResult;

	@Override
	public void configureSB() {
		setInterferometricSBParameters();
	}

	private void configureInterferometricIntegrationTimeOnSource() {
		List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
		int numberScienceTargets = scienceTargets.size();
		for (Target target : scienceTargets) {
			ScienceParameters[] allScienceParameters = target.getScienceParametersList();
			for (ScienceParameters scienceParameters : allScienceParameters) {
				// Every science parameter set gets the total time divided by the science-target
				// count. For example, a 30-minute t_t_EB over 3 targets gives 10 minutes each.
				// With no science targets the loop body never runs, so no division by zero
				// happens.
				scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(
						solarExecutionTimeResult.t_t_EB.divide(numberScienceTargets).getMins(),
						IntTimeSource.UNIT_MIN));
			}
		}
	}

	private void configureInterferometricPhaseCalibratorCycleTime() {
		List<Target> allTargets = sb.getAllTargets(Optional.empty());
		for (ObservingGroup observingGroup : sb.getObservingGroup()) {
			List<Target> phaseCalibratorTargets = observingGroup
					.getAllOrderedTargets(Optional.of((Predicate<Target>) Target::hasPhaseCalParameters));
			for (Target phaseCal : phaseCalibratorTargets) {
				SpectralSpec phaseCalSpectralSectup = phaseCal.getSpectralSpec();
				// The match is searched across all targets of the block, not only this group, and
				// only the first target with an equal spectral spec is later checked for
				// pointings.
				Optional<Target> correspondingScienceTarget = allTargets.stream()
						.filter(t -> t.hasScienceParameters()
								&& t.getSpectralSpec().equals(phaseCalSpectralSectup))
						.findFirst();
				// A cycle time is needed when several science targets share this spectral setup
				// or the science target is a mosaic.
				boolean isCycleTimeRequired = allTargets.stream().filter(
						t -> t.hasScienceParameters() && t.getSpectralSpec().equals(phaseCalSpectralSectup))
						.count() > 1;
				if (correspondingScienceTarget.isPresent()) {
					// A matching target with more than one pointing also triggers the cycle time;
					// with no match the flag keeps the count result.
					isCycleTimeRequired |= correspondingScienceTarget.get().getFieldSource()
							.getNumberOfPointings() > 1;
				}
				if (isCycleTimeRequired) {
					for (PhaseCalParameters phaseCalParameters : phaseCal.getPhaseCalParametersList()) {
						// Every phase-cal parameter set of this calibrator gets 5 minutes;
						// otherwise the existing cycle time is left untouched.
						phaseCalParameters.setCycleTime(Time.createTimeMin(5.0));
					}
				}
			}
		}
	}

	private void configureInterferometricScienceReferencePosition() {
		AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();
		for (Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			int band = target.getSpectralSpec().getReceiverBand().getNumber();
			for (Reference reference : target.getFieldSource().getReference()) {
				SkyCoordinates referenceCoordinate = reference.getReferenceCoordinates();
				try {
					// The offset depends only on the band, so it is looked up again for each
					// reference of the target. A band with no offset logs a warning and aborts by
					// wrapping the exception in WizardSBGenerationException, leaving changes
					// already made in place.
					AlmaCapabilities.ReferenceOffset referenceOffset = almaCapabilities.getInterferometricReferenceOffset(
							ReferencePositionOffset.SOLAR, band);
					referenceCoordinate.setLatitude(referenceOffset.latitude());
					referenceCoordinate.setLongitude(referenceOffset.longitude());
				} catch (AlmaCapabilities.UnableToFindOffsetException e) {
					Log.logger(InterferometericSolarSBConfigurator.class)
							.warning("Unable to find the reference position coordinates for rxb " + band);
					throw new WizardSBGenerationException(e);
				}
				// Reached only after the coordinates are set, so each reference gets a 12-second
				// integration time.
				reference.setIntegrationTime(Time.createTimeSec(12.0));
			}
		}
	}

	private void configureInterferometricScienceSubscanDuration() {
		for (ObservingGroup observingGroup : sb.getObservingGroup()) {
			List<Target> targets = observingGroup
					.getAllOrderedTargets(Optional.of((Predicate<Target>) Target::hasScienceParameters));
			for (Target target : targets) {
				int numberOfSubScans = target.getFieldSource().getNumberOfPointings();
				for (ScienceParameters scienceParameters : target.getScienceParametersList()) {
					// A single pointing gets 30.24 s per subscan; more than one pointing gets
					// 6.048 s.
					scienceParameters.setSubScanDuration(Time.createTimeSec(numberOfSubScans == 1 ? 30.24 : 6.048));
				}
			}
		}
	}

	private void setInterferometricSBParameters() {
		configureInterferometricScienceReferencePosition();
		configureInterferometricScienceSubscanDuration();
		configureInterferometricPhaseCalibratorCycleTime();
		configureInterferometricIntegrationTimeOnSource();

		// Uses the integer execution-block count from the result, written after all target-level
		// settings.
		sb.getSchedBlockControl().setExecutionCount(solarExecutionTimeResult.n_EB_int);
	}

}
