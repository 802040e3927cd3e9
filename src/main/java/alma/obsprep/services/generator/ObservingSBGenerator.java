/*
 * Builds the scheduling blocks of a science goal and wires up their targets. generate() checks
 * canGenerate, fills in the obs unit set, then takes each SchedBlock from sbworker through
 * setupTargetStructure before attaching it to the set. setupTargetStructure reads named spectral
 * specs from either the baseline or the ACA spectral-spec worker and sets their correlator
 * durations. It then gathers field sources, creates calibrator and science parameters, and links
 * each target to a spec and parameters. Finally it builds two observing groups and sets
 * sensitivity, integration time, representative target and science subscan durations. The workers
 * are created once in the constructor and shared by every SchedBlock that generate() processes;
 * subclasses supply setupSBMode.
 */
package alma.obsprep.services.generator;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.actions.AddInteractor.ObjectType;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The is the class that generate the sb or sbs from scienceGoal that contains the obsprojects that contains the sblocks .
 * It uses the workers or generators to generate each individual part of a sblock.
 * And also set up the relationship within structure of the sblock .
 */

@Deprecated
public abstract class ObservingSBGenerator extends AbstractSBGenerator {
	/**
	 * Supplies the SchedBlocks that generate() fills in; built from the same science goal as the
	 * other workers.
	 */
	protected SchedBlockWorker sbworker;
	/**
	 * Spectral-spec worker consulted when a SchedBlock reports isForBL().
	 */
	protected SpectralSpecWorker blssworker;
	/**
	 * Spectral-spec worker consulted for any SchedBlock that is not for BL; its concrete class
	 * depends on the UseBLCorrForAca property.
	 */
	protected SpectralSpecWorker acassworker;
	/**
	 * Supplies the single ScienceParameters added to each SchedBlock.
	 */
	protected ObservingParametersWorker obsprmworker;

	public ObservingSBGenerator(ScienceGoal scienceGoal, ObsUnitSet ous) {
		super(scienceGoal, ous);
		sbworker = new SchedBlockWorker(scienceGoal);
		obsprmworker = new ObservingParametersWorker(scienceGoal);

		SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		Velocity srcVelocity = scienceGoal.getSoleTargetParameters().getSourceVelocity();
		// The "UseBLCorrForAca" system property selects the spectral spec worker used for ACA
		String useBLCorrForAca = System.getProperty("UseBLCorrForAca", "false");
		// The property defaults to "false" when unset, which gives the ACA worker; any other
		// value, compared case-insensitively, switches ACA blocks to the BL worker.
		if (useBLCorrForAca.equalsIgnoreCase("false")) {
			acassworker = new ACASpectralSpecWorker(ssp, srcVelocity, Optional.empty());
		} else {
			acassworker = new BLSpectralSpecWorker(ssp, srcVelocity, Optional.empty());
		}
		// The BL worker is built regardless of the property, from the same setup parameters and
		// source velocity as the ACA one.
		blssworker = new BLSpectralSpecWorker(ssp, srcVelocity, Optional.empty());
	}

	/**
	 * Abstract method (must be coded in subclass) that sets sb mode.
	 */
	abstract protected void setupSBMode(SchedBlock sb);

	@Override
	public void generate() throws WizardSBGenerationException {
		// When canGenerate() is false nothing is touched: no SchedBlocks are taken and the set
		// keeps its name and parameters.
		if (!canGenerate())
			return;
		// The set is filled in once, before any SchedBlock is attached to it.
		setupOUS(obsUnitSet);
		SchedBlock[] sbs = sbworker.getSchedBlocks();
		for (SchedBlock sb : sbs) {
			// Each SchedBlock starts with the status of its obs unit set.
			sb.setStatus(obsUnitSet.getStatus());
			// Target setup runs before the block is added; if it throws, this block is not
			// attached, while blocks from earlier iterations stay attached.
			setupTargetStructure(sb);
			obsUnitSet.addSchedBlock(sb);
			sb.setObsUnitSet(obsUnitSet);
		}
		// A goal with a null or empty name takes the sole target's source name; a non-empty name
		// is left as it is.
		if ((scienceGoal.getName() == null) || (scienceGoal.getName().length() == 0))
			scienceGoal.setName(scienceGoal.getSoleTargetParameters().getSourceName());

	}

	protected void setupOUS(final ObsUnitSet ous) {
		final UserAngle angResol = scienceGoal.getPerformanceParameters().getDesiredAngularResolution();
		// Angular resolution for data processing comes from the desired angular resolution in the
		// performance parameters.
		ous.getDataProcessingParameters().setAngularResolution(angResol.deepCopy());

		// The set is named after the sole target's source with "-SI" appended, e.g. source "M87"
		// gives "M87-SI".
		ous.setName(scienceGoal.getSoleTargetParameters().getSourceName() + "-SI");
	}

	/**
	 * Create links and targets for observing.
	 * 
	 * @throws WizardSBGenerationException
	 */
	protected void setupTargetStructure(SchedBlock sb) throws WizardSBGenerationException {
		// The field-source worker depends on the array requested by this SchedBlock, so a new one
		// is made for each block.
		FieldSourceWorker fsworker = new FieldSourceWorker(sb.getObsUnitControl().getArrayRequested(), scienceGoal);
		// Called before the isForBL test below, so whatever the subclass sets on the block is in
		// place when the spectral-spec table is chosen.
		setupSBMode(sb);
		Map<String, SpectralSpec> sspTable = null;
		if (sb.isForBL()) {
			sspTable = blssworker.getSpectralSpecHash();
		} else {
			sspTable = acassworker.getSpectralSpecHash();
		}
		// SCIENCE and POINTING are used below without null checks, so the table must hold both;
		// the three TDM entries are optional and every later use tests them for null.
		SpectralSpec scienceSpectralSpec = sspTable.get("SCIENCE");
		SpectralSpec pointingSpectralSpec = sspTable.get("POINTING");
		SpectralSpec wvrTdmAmpBpSpectralSpec = sspTable.get("TDMAmpBP");
		SpectralSpec wvrTdmPhaseSpectralSpec = sspTable.get("TDMPhase");
		SpectralSpec wvrTdmAtmSpectralSpec = sspTable.get("TDMATM");

		// Passed as the channel-average scaling factor for every spec below.
		final double channelAvgDurationRatio = 1.0;
		sb.addSpectralSpec(scienceSpectralSpec);
		sb.addSpectralSpec(pointingSpectralSpec);

		if (wvrTdmAmpBpSpectralSpec != null)
			sb.addSpectralSpec(wvrTdmAmpBpSpectralSpec);
		if (wvrTdmPhaseSpectralSpec != null)
			sb.addSpectralSpec(wvrTdmPhaseSpectralSpec);
		if (wvrTdmAtmSpectralSpec != null)
			sb.addSpectralSpec(wvrTdmAtmSpectralSpec);

		// dump duration of 1000 msec for every spectral spec
		if (wvrTdmAtmSpectralSpec != null)
			calculateTimeAndDurations(scienceSpectralSpec, 1000.0, channelAvgDurationRatio, 10.0);
		else
			calculateTimeAndDurations(scienceSpectralSpec, 1000.0, channelAvgDurationRatio, 2.0);

		// The science integration scale factor was chosen above, 10.0 when a TDMATM spec exists
		// and 2.0 otherwise; pointing and each TDM spec present always use 2.0.
		calculateTimeAndDurations(pointingSpectralSpec, 1000.0, channelAvgDurationRatio, 2.0);

		if (wvrTdmAmpBpSpectralSpec != null) {
			calculateTimeAndDurations(wvrTdmAmpBpSpectralSpec, 1000.0, channelAvgDurationRatio, 2.0);
		}
		if (wvrTdmPhaseSpectralSpec != null) {
			calculateTimeAndDurations(wvrTdmPhaseSpectralSpec, 1000.0, channelAvgDurationRatio, 2.0);
		}
		if (wvrTdmAtmSpectralSpec != null) {
			calculateTimeAndDurations(wvrTdmAtmSpectralSpec, 1000.0, channelAvgDurationRatio, 2.0);
		}
		// Used after linking to compute the allocated sensitivity and the integration times of the
		// science targets.
		SchedBlockExpert schedBlockExpert = SchedBlockExpert.getInstance(scienceGoal);

		// Copied into a fresh list because calibrator field sources are appended to it next.
		List<FieldSource> les = new ArrayList<FieldSource>(fsworker.getTargetFieldSources());
		// The set drops duplicate intents, so each intent is handled once; its iteration order is
		// unspecified, so the order in which calibrator targets are added can vary.
		final Collection<String> calIntents = new HashSet<String>(ObservingModeExpert.getCalibratorIntents(scienceGoal));

		for (String intent : calIntents) {
			// Atmospheric calibrator field sources are not added here
			if (intent.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC))
				continue;
			// Atmospheric targets are still created and linked in the loop below; only their field
			// sources are left out of this list.
			les.addAll(fsworker.getCalibratorFieldSource(intent));
		}
		// The field-source array is set once, holding the target sources followed by the
		// non-atmospheric calibrator sources.
		sb.setFieldSource(les.toArray(new FieldSource[les.size()]));

		// Set up calibrator observing parameters here
		CalibratorParametersFactory calParamsFactory = new ScienceGoalCalibratorParametersFactory(scienceSpectralSpec);
		// Per-intent counter used by the atmospheric and bandpass branches; it is reset for each
		// intent.
		int cnt = 0;
		final String amplitude = QuerySource.INTENDEDUSE_AMPLITUDE;
		final String atmospheric = QuerySource.INTENDEDUSE_ATMOSPHERIC;
		final String bandpass = QuerySource.INTENDEDUSE_BANDPASS;
		final String phase = QuerySource.INTENDEDUSE_PHASE;
		final String pointing = QuerySource.INTENDEDUSE_POINTING;
		final String sideband = QuerySource.INTENDEDUSE_SIDEBANDRATIO;

		CalibratorParameters cps = null;
		// Each calibrator intent is handled by a second pass over the same set, this time creating
		// targets and linking them.
		for (String intent : calIntents) {
			Target[] ts = fsworker.getCalibratorTarget(intent);
			cnt = 0;

			for (final Target t : ts) {
				cps = null;
				// One CalibratorParameters per parameters type per block: the first target of an
				// intent creates it through the factory and adds it, and later targets reuse
				// element 0.
				if (sb.getObservingParametersCount(getParametersTypeFromIntent(intent)) > 0)
					cps = (CalibratorParameters) sb
							.getObservingParameters(getParametersTypeFromIntent(intent))[0];
				else {
					cps = calParamsFactory.getCalibratorParameters(intent, 0);
					sb.addObservingParameters(cps);
				}

				Time subscanDur = null;

				// With no parameters, the remaining targets of this intent are neither linked nor
				// added to the block.
				if (cps == null)
					break;
				// Amplitude and sideband-ratio targets use the TDMAmpBP spec when present,
				// otherwise the science spec.
				if ((intent.equals(amplitude)) || (intent.equals(sideband))) {
					if (wvrTdmAmpBpSpectralSpec != null) {
						linkTargetStructure(t, wvrTdmAmpBpSpectralSpec, cps);
						subscanDur = wvrTdmAmpBpSpectralSpec.getAbstractCorrelatorConfiguration()
								.getIntegrationDuration();
					} else {
						linkTargetStructure(t, scienceSpectralSpec, cps);
						subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
					}

					// The shared calibrator subscan duration is made a whole multiple of the
					// linked spec's integration duration; later targets adjust it again against
					// their own spec.
					cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));
					// The subscan duration of the first reference is adjusted as well.
					Time sscDuration = t.getFieldSource().getReference(0).getSubScanDuration()
							.adjustToIntegerMultipleOf(subscanDur);
					// The field source must have at least one reference; getReference(0) is read
					// without a check.
					t.getFieldSource().getReference(0).setSubScanDuration(sscDuration);
				} else if (intent.equals(phase)) {
					if (wvrTdmPhaseSpectralSpec != null) {
						linkTargetStructure(t, wvrTdmPhaseSpectralSpec, cps);
						subscanDur = wvrTdmPhaseSpectralSpec.getAbstractCorrelatorConfiguration()
								.getIntegrationDuration();
					} else {
						linkTargetStructure(t, scienceSpectralSpec, cps);
						subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
					}

					cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));
					Time sscDuration = t.getFieldSource().getReference(0).getSubScanDuration()
							.adjustToIntegerMultipleOf(subscanDur);
					t.getFieldSource().getReference(0).setSubScanDuration(sscDuration);
				} else if (intent.equals(atmospheric)) {
					Time.createTimeSec(0);
					// cnt counts atmospheric targets from 1. Targets 1 and 2 prefer AmpBP, then
					// ATM, then science; target 3 prefers ATM, then science; target 4 onward
					// prefer Phase, then ATM, then science. With all three TDM specs and four
					// targets this gives AmpBP, AmpBP, ATM, Phase.
					++cnt;
					if (cnt < 3) {
						if (wvrTdmAmpBpSpectralSpec != null) {
							linkTargetStructure(t, wvrTdmAmpBpSpectralSpec, cps);
							subscanDur = wvrTdmAmpBpSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						} else if (wvrTdmAtmSpectralSpec != null) {
							linkTargetStructure(t, wvrTdmAtmSpectralSpec, cps);
							subscanDur = wvrTdmAtmSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
						} else {
							linkTargetStructure(t, scienceSpectralSpec, cps);
							subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						}
					} else if (cnt == 3) {
						if (wvrTdmAtmSpectralSpec != null) {
							linkTargetStructure(t, wvrTdmAtmSpectralSpec, cps);
							subscanDur = wvrTdmAtmSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						} else {
							linkTargetStructure(t, scienceSpectralSpec, cps);
							subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						}
					} else {
						if (wvrTdmPhaseSpectralSpec != null) {
							linkTargetStructure(t, wvrTdmPhaseSpectralSpec, cps);
							subscanDur = wvrTdmPhaseSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						} else if (wvrTdmAtmSpectralSpec != null) {
							linkTargetStructure(t, wvrTdmAtmSpectralSpec, cps);
							subscanDur = wvrTdmAtmSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						} else {
							linkTargetStructure(t, scienceSpectralSpec, cps);
							subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration()
									.getIntegrationDuration();
						}
					}
					// Unlike the amplitude and phase branches, the reference subscan duration is
					// not adjusted for atmospheric targets.
					cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));
				} else if (intent.equals(pointing)) {
					// Pointing targets always use the pointing spec, whatever TDM specs exist.
					linkTargetStructure(t, pointingSpectralSpec, cps);
					subscanDur = pointingSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
					cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));
				} else if (intent.equals(bandpass)) {
					// cnt is 0 only for the first bandpass target, since it is incremented at the
					// end of this branch. With two bandpass targets and a TDMAmpBP spec, the first
					// links to AmpBP and the second to the science spec, renamed "Bandpass
					// (Science)".
					if ((cnt == 0) && (wvrTdmAmpBpSpectralSpec != null)) {
						linkTargetStructure(t, wvrTdmAmpBpSpectralSpec, cps);
						subscanDur = wvrTdmAmpBpSpectralSpec.getAbstractCorrelatorConfiguration()
								.getIntegrationDuration();
						cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));

						Time sscDuration = t.getFieldSource().getReference(0).getSubScanDuration()
								.adjustToIntegerMultipleOf(subscanDur);
						t.getFieldSource().getReference(0).setSubScanDuration(sscDuration);
					} else {
						linkTargetStructure(t, scienceSpectralSpec, cps);
						subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
						t.getFieldSource().setName("Bandpass (Science)");
						cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));

						Time sscDuration = t.getFieldSource().getReference(0).getSubScanDuration()
								.adjustToIntegerMultipleOf(subscanDur);

						t.getFieldSource().getReference(0).setSubScanDuration(sscDuration);

					}
					++cnt;
				} else {
					// Any other intent, such as delay, focus or check source, links to the science
					// spec.
					linkTargetStructure(t, scienceSpectralSpec, cps);
					subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
					cps.setSubScanDuration(cps.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur));
				}

				// Calibrator targets enter the block first, in intent order and then target order.
				sb.addTarget(t);
			} // for (final Target t : ts)
		} // for (String intent : calIntents)

		// Target and science-calibration targets are added after all calibrator targets; the
		// science-calibration ones are linked further down.
		for (Target t : fsworker.getTargets()) {
			sb.addTarget(t);
		}
		for (Target t : fsworker.getScienceCalTargets()) {
			sb.addTarget(t);
		}
		// A single ScienceParameters object is added to the block and shared by every science
		// target linked below.
		ScienceParameters scienceParam = obsprmworker.getScienceParameters();
		sb.addObservingParameters(scienceParam);
		CalibratorParameters scienceCalParam = null;
		// Science-calibration targets share the atmospheric calibrator parameters; they reuse the
		// ones made in the loop when the atmospheric intent was present, otherwise they are
		// created here.
		if (sb.getObservingParametersCount(getParametersTypeFromIntent(atmospheric)) > 0)
			scienceCalParam = (CalibratorParameters) sb
					.getObservingParameters(getParametersTypeFromIntent(atmospheric))[0];
		else {
			scienceCalParam = calParamsFactory.getCalibratorParameters(atmospheric, 0);
			sb.addObservingParameters(scienceCalParam);
		}

		Time subscanDur = null;
		// link the science calibration targets
		for (Target t : fsworker.getScienceCalTargets()) {
			// Science-calibration targets use the TDMATM spec when present, otherwise the science
			// spec.
			if (wvrTdmAtmSpectralSpec != null) {
				linkTargetStructure(t, wvrTdmAtmSpectralSpec, scienceCalParam);
				subscanDur = wvrTdmAtmSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
			} else {
				linkTargetStructure(t, scienceSpectralSpec, scienceCalParam);
				subscanDur = scienceSpectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration();
			}

			// The shared atmospheric subscan duration is readjusted to a whole multiple of each
			// linked spec's integration duration.
			Time value = scienceCalParam.getSubScanDuration().adjustToIntegerMultipleOf(subscanDur);
			scienceCalParam.setSubScanDuration(value);
		}

		// make science assignment
		for (Target t : fsworker.getScienceTargets()) {
			// Every science target links to the science spec and the shared science parameters.
			linkTargetStructure(t, scienceSpectralSpec, scienceParam);
		}

		// generate the obsgroup
		ObservingGroup iog = fsworker.getInitialCalibrationObservingGroup();
		ObservingGroup tog = fsworker.getTargetsObservingGroup();
		// Calibrators come first and science second; igsName is matched to the groups by this
		// position.
		ObservingGroup[] igs = { iog, tog };
		String[] igsName = new String[] { "Calibrators", "Science" };
		sb.setObservingGroup(igs);
		// cnt is reused as a 1-based group index, so group 1 is named igsName[0], "Calibrators".
		cnt = 1;
		for (ObservingGroup og : sb.getObservingGroup()) {
			og.setName(igsName[cnt - 1]);
			og.setIndex(cnt++);
			// Bounds the look-ahead below; when a target's index is not below this count, its name
			// is left unchanged.
			int targetSize = og.getOrderedTargetCount();
			String extraStr = "";
			for (OrderedTarget ot : og.getOrderedTarget()) {
				// Only targets with pointing calibrator parameters are renamed; extraStr is reset
				// for each, so one target's suffix never carries over to the next.
				if (ot.getTarget().hasPointingCalParameters()) {
					String currName = ot.getTarget().getFieldSource().getName();
					extraStr = "";
					int index = ot.getIndex();
					// Name the pointing target after the next target, skipping an atmospheric one
					if (index < targetSize) {
						// When the next target is atmospheric, the name of the target after it is
						// used instead, e.g. "Pointing" followed by an atmospheric target and then
						// "J1234" becomes "Pointing for J1234".
						if (og.getOrderedTarget(index + 1).getTarget().hasAtmosphericCalParameters()) {
							if (index + 1 < targetSize) {
								extraStr = " for " + og.getOrderedTarget(index + 2).getTarget().getFieldSource().getName();
							}
						} else {
							extraStr = " for " + og.getOrderedTarget(index + 1).getTarget().getFieldSource().getName();
						}
					}
					ot.getTarget().getFieldSource().setName(currName + extraStr);
				}
			}
		}
		// Set the sensitivity goal and integration time of the science targets

		for (Target t : fsworker.getScienceTargets()) {
			// A target without science parameters gets no sensitivity or integration time, but it
			// can still become the representative target below.
			ScienceParameters sp = (ScienceParameters) t.getObservingParameters(ObjectType.SCIENCEPARAMETERS);
			if (sp != null)
				sp.setSensitivityGoal(schedBlockExpert.calcAllocatedSensitivity());
			if (sp != null) {
				try {
					// need to know how many pointings
					Time time = null;
					// The time per pointing comes from the ACA or the non-ACA calculation, chosen
					// by the science spec, and is multiplied by the number of pointings.
					if (scienceSpectralSpec.isACASpectralSpec()) {
						time = (Time) schedBlockExpert.timeCalculateACA()
								.multiply(t.getFieldSource().getNumberOfPointings());
					} else {
						time = (Time) schedBlockExpert.timeCalculate()
								.multiply(t.getFieldSource().getNumberOfPointings());
					}

					// how many executions?
					if (sb.getSchedBlockControl().getExecutionCount() > 0)
						time = (Time) time.divide(sb.getSchedBlockControl().getExecutionCount());
					// The existing integration-time object is updated in place rather than
					// replaced.
					sp.getIntegrationTime().setContentAndUnit(time.getContent(), time.getUnit());
				} catch (InvalidFrequencyException e) {
					// Both checked failures from the expert are wrapped, so generation stops with
					// WizardSBGenerationException.
					throw new WizardSBGenerationException(e);
				} catch (SourceNeverVisibleException e) {
					throw new WizardSBGenerationException(e);
				}
			}

			// Compared by identity, so only the worker's own representative FieldSource object
			// matches.
			if (t.getFieldSource() == fsworker.getRepresentativeFieldSource()) {
				sb.getSchedulingConstraints().setRepresentativeTarget(t);
				try {
					// On any failure an error is reported and default absolute coordinates are
					// set, so generation continues.
					final SkyCoordinates skyCoordinates = t.getFieldSource().getSourceCoordinates();
					sb.getSchedulingConstraints().setRepresentativeCoordinates(skyCoordinates);
				} catch (Exception e) {
					GUIUtilities.error(null, "Could not get coordinate information from representative target");
					final SkyCoordinates skyCoordinates = SkyCoordinates.createAbsoluteCoordinates();
					sb.getSchedulingConstraints().setRepresentativeCoordinates(skyCoordinates);
				}

				try {
					// On any failure an error is reported and the band is set to undefined, so
					// generation continues.
					final String band = scienceSpectralSpec.getFrequencySetup().getReceiverBand();
					sb.getSchedulingConstraints().setRepresentativeReceiverBand(band);
				} catch (Exception e) {
					GUIUtilities.error(null, "Could not get frequency information from representative target");
					final String unknown = FrequencySetup.RECEIVERBAND_UNDEFINED;
					sb.getSchedulingConstraints().setRepresentativeReceiverBand(unknown);
				}
			}
		} // for (Target t : fsworker.getScienceTargets())

		// Science subscan duration derived from the science integration duration
		final AbstractCorrelatorConfiguration acc = scienceSpectralSpec.getCorrelatorConfiguration();
		// The science integration duration in seconds is passed as both duration arguments of
		// calcSubscanDuration.
		double subScanDurationSec = acc.getIntegrationDuration().getContentInUnits(Time.UNIT_S);
		final CorrelatorExpert exp = CorrelatorExpert.getInstance(acc.getCorrelatorType());
		final double subScanDurationInSecs = exp.calcSubscanDuration(subScanDurationSec, subScanDurationSec, null);
		final Time subScanDur = Time.createTime(subScanDurationInSecs, Time.UNIT_S);

		// Every ScienceParameters on the block is set, not only the one created here.
		for (ObservingParameters prms : sb.getObservingParameters()) {
			if (prms instanceof ScienceParameters) {
				final ScienceParameters scp = (ScienceParameters) prms;
				scp.setSubScanDuration(subScanDur.deepCopy());
			}
		}
	}

	/**
	 * Sets the dump, channel average and integration durations of the correlator configuration of the given spectral spec.
	 * 
	 * @param baseBandSpectralSpec
	 * @throws WizardSBGenerationException
	 */
	protected void calculateTimeAndDurations(final SpectralSpec baseBandSpectralSpec, final double dumpDurationInMsecs, final double channelAverageDurationScalingFactor,
			final double integrationDurationScalingFactor) throws WizardSBGenerationException {

		// Dump, channel-average and integration durations are derived in that order, each from the
		// one before, so the order of the steps matters.
		final AbstractCorrelatorConfiguration acc = baseBandSpectralSpec.getCorrelatorConfiguration();
		final CorrelatorExpert exp = CorrelatorExpert.getInstance(acc.getCorrelatorType());

		// The expert's result is in milliseconds and is divided by 1000, e.g. 1000 ms becomes 1.0
		// s.
		final double dumpDurationInSecs = exp.calcDumpDurationInmsecs(dumpDurationInMsecs) / 1000.0;
		// Only BL configurations store the dump duration; other correlator types only get the
		// channel-average and integration durations.
		if (acc instanceof BLCorrelatorConfiguration) {
			final BLCorrelatorConfiguration blc = (BLCorrelatorConfiguration) acc;
			blc.setDumpDuration(Time.createTimeSec(dumpDurationInSecs));
		}
		// The channel-average duration comes from its scaling factor and the dump duration in
		// seconds.
		final double caDurationInSecs = exp.calcChannelAverageDurationInsecs(channelAverageDurationScalingFactor, dumpDurationInSecs);
		acc.setChannelAverageDuration(Time.createTimeSec(caDurationInSecs));
		// The integration duration comes from its scaling factor and the channel-average duration
		// just computed.
		final double inDurationInSecs = exp.calcIntegrationDurationInsecs(integrationDurationScalingFactor, caDurationInSecs);
		acc.setIntegrationDuration(Time.createTime(inDurationInSecs, Time.UNIT_S));
	}

	private static void linkTargetStructure(Target t, SpectralSpec spectralSpec, ObservingParameters op) {
		// The same parameters object is attached to every target linked with it, so later changes
		// to its subscan duration apply to all of them.
		t.addObservingParameters(op);
		t.setSpectralSpec(spectralSpec);
		AbstractCorrelatorConfiguration acc = spectralSpec.getCorrelatorConfiguration();
		AbstractBaseBandConfig[] abcs = acc.getBaseBandConfig();
		for (AbstractBaseBandConfig abc : abcs) {
			abc.getBaseBandSpecification();
		}
	}

	/**
	 * Maps a calibrator intent to the parameters type used to find that intent's existing
	 * CalibratorParameters on a block.
	 */
	private ObjectType getParametersTypeFromIntent(String intendedUse) {
		final String amplitude = QuerySource.INTENDEDUSE_AMPLITUDE;
		final String atmospheric = QuerySource.INTENDEDUSE_ATMOSPHERIC;
		final String bandpass = QuerySource.INTENDEDUSE_BANDPASS;
		final String delay = QuerySource.INTENDEDUSE_DELAY;
		final String checksource = QuerySource.INTENDEDUSE_CHECKSOURCE;
		final String focus = QuerySource.INTENDEDUSE_FOCUS;
		final String phase = QuerySource.INTENDEDUSE_PHASE;
		final String pointing = QuerySource.INTENDEDUSE_POINTING;
		final String sideband = QuerySource.INTENDEDUSE_SIDEBANDRATIO;
		final String polarization = QuerySource.INTENDEDUSE_POLARIZATION;
		final String dgcref = QuerySource.INTENDEDUSE_DGCREFERENCE;
		final String dgcsci = QuerySource.INTENDEDUSE_DGCSCIENCE;
		// Exact string matches only; an unknown intent throws AssertionError, an Error that the
		// WizardSBGenerationException handling does not catch.
		if (intendedUse.equals(amplitude))
			return ObjectType.AMPLITUDECALPARAMETERS;
		else if (intendedUse.equals(atmospheric))
			return ObjectType.ATMOSPHERICCALPARAMETERS;
		else if (intendedUse.equals(bandpass))
			return ObjectType.BANDPASSCALPARAMETERS;
		else if (intendedUse.equals(delay))
			return ObjectType.DELAYCALPARAMETERS;
		else if (intendedUse.equals(checksource))
			return ObjectType.CHECKSOURCECALPARAMETERS;
		else if (intendedUse.equals(focus))
			return ObjectType.FOCUSCALPARAMETERS;
		else if (intendedUse.equals(phase))
			return ObjectType.PHASECALPARAMETERS;
		else if (intendedUse.equals(pointing))
			return ObjectType.POINTINGCALPARAMETERS;
		else if (intendedUse.equals(sideband))
			return ObjectType.SIDEBANDRATIOCALPARAMETERS;
		else if (intendedUse.equals(polarization))
			return ObjectType.POLARIZATIONCALPARAMETERS;
		else if (intendedUse.equals(dgcref))
			return ObjectType.DGCREFERENCECALPARAMETERS;
		else if (intendedUse.equals(dgcsci))
			return ObjectType.DGCSCIENCECALPARAMETERS;
		else
			throw new AssertionError("Unhandled calibrator intent: " + intendedUse);
	}
}
