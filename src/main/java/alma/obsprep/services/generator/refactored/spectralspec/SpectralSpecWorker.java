package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ACASpectralWindowPair;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BLSpectralWindowPair;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.data.FrequencySetupData;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SingleContinuumExpert;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.BasebandPostProcessor;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.Range;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * Base builder of the science spectral spec and its calibration variants for one SB. Subclasses
 * supply the empty spec and its correlator configuration. Every spec produced here gets its own
 * copy of the target velocity.
 */
public abstract class SpectralSpecWorker {

	final SpectralSetupParameters ssp;
	final Velocity velocity; // cloned
	protected final CorrelatorExpert correlatorExpert;
	protected final SBGenerationContext sbContext;
	
	protected SpectralSpecWorker(@NonNull SpectralSetupParameters ssp, @NonNull CorrelatorType correlatorType,
			@NonNull Velocity soleTargetVelocity, @NonNull SBGenerationContext sbContext) {
		this.ssp = ssp;
		// The velocity is copied once here and copied again at each use, so specs built later
		// never share one Velocity object with the caller or with each other.
		this.velocity = soleTargetVelocity.deepCopy();
		this.sbContext = sbContext;
		this.correlatorExpert = CorrelatorExpert.getInstance(correlatorType);
	}

	/**
	 * Return a map of spectral specs based on the science goals and the associated calibrations.
	 * The science spectral spec is stored under the key "SCIENCE".
	 *  
	 * @return a map of spectral specs
	 * @throws WizardSBGenerationException
	 */
	public Map<String, SpectralSpec> getSpectralSpecGroup() throws WizardSBGenerationException {
		// The science spec is finished before the map is built because SpectralSpecMap receives it
		// and may derive the other entries from it.
		SpectralSpec scienceSpectralSpec =  createSpectralSpecWithCorrelatorConfiguration();
		setupScienceSpectralSpec(scienceSpectralSpec, ssp, false);

		SpectralSpecMap map = new SpectralSpecMap(this, scienceSpectralSpec, sbContext);
		map.put("SCIENCE", scienceSpectralSpec);
		return map;
	}
	
	protected abstract SpectralSpec createSpectralSpecWithCorrelatorConfiguration();
	
	
	/**
	 * 
	 * @param spectralSpec the spectral spec to be modified
	 * @param ssp the spectral setup parameters. Typically, the one attached to the SB 
	 * @param skyFrame true to set up the spectral spec in the sky (topocentric) frame
	 */
	void setupScienceSpectralSpec(@NonNull SpectralSpec spectralSpec, @NonNull SpectralSetupParameters ssp, boolean skyFrame) {
		String type = ssp.getType();

		Frequency frequency = null;
		String transitionName = null;
		ReceiverBand band = null;
		
		// In sky frame a newly created velocity replaces the source velocity, so no Doppler
		// correction is carried into the spec.
		spectralSpec.setSourceVelocity(skyFrame ? Velocity.createVelocity() : velocity.deepCopy());
		FrequencySetup fs = spectralSpec.getFrequencySetup();
		
		// Continuum is referenced to REST only when the continuum frequency is a rest frequency
		// and the sky frame is not requested; otherwise it is TOPO.
		if (type.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {
			frequency = ssp.getSingleContinuumFrequency();
			if (!ssp.isSingleContinuumSkyFrequency() && !skyFrame) {
				transitionName = "RestCont(" + frequency + ")";
				fs.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_REST);
			} else {
				transitionName = "SkyCont(" + frequency + ")";
				fs.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
			}

		} else if (type.equals(SpectralSetupParameters.TYPE_FULL)) {
			// Both branches below take the centre of window 0; only the Doppler reference differs.
			// Derived SSPs and VLBI spectral-line goals hold sky frequencies, so they are always
			// TOPO.
			ScienceSpectralWindow back = ssp.getScienceSpectralWindow(0);
			if (!ssp.isDerivedSSP() && !VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())) { // Central Frequency is Rest frequency
				frequency = back.getCenterFrequency();
				fs.setDopplerReference(skyFrame ? FrequencySetupData.DOPPLERREFERENCE_TOPO : FrequencySetupData.DOPPLERREFERENCE_REST);
			} else {
				// Otherwise the centre frequency is a sky frequency
				frequency = back.getCenterFrequency();
				fs.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
			}

			if (ssp.getRepresentativeSpectralWindow() == null) {
				String msg = "Unable to determine representative spectral window";
				Log.logger(SpectralSpecWorker.class).warning(msg);
				throw new WizardSBGenerationException(msg);
			}
			transitionName = ssp.getRepresentativeSpectralWindow().getTransitionName();
		} else if (type.equals(SpectralSetupParameters.TYPE_SCAN)) {
			// Spectral scans are rejected with an unchecked exception, not a
			// WizardSBGenerationException.
			throw new RuntimeException("Spectral Window Type is not supported : " + type);
		}

		band = ssp.getReceiverBand();

		if (band == null)
			throw new WizardSBGenerationException("Unable to determine receiver band ");

		// Update Rest frequency
		fs.getRestFrequency().setContentInGHz(frequency.getContentInGHz());
		spectralSpec.setName(transitionName + " Science setup");
		spectralSpec.getFrequencySetup().setRestFrequency(frequency.deepCopy());
		spectralSpec.getFrequencySetup().setTransitionName(transitionName);
		spectralSpec.getFrequencySetup().setReceiverBand(band.getName());
		// Receiver type must be set before the correlator configuration, which reads it to choose
		// the Walsh and LO offsetting settings.
		spectralSpec.setReceiverType(band.getType());
		setupSpectralSpecCorrelatorConfiguration(spectralSpec, ssp);
		
		boolean isVLBI;
		// If the proposal cannot be resolved, it is treated as non-VLBI, so the basebands get
		// sorted by frequency.
		try {
			isVLBI = ObsProposal.isVLBIRelated();
		} catch (UnknownEntityException e) {
			isVLBI = false;
		}
		if (!isVLBI) {
			BasebandPostProcessor wspp = new BasebandPostProcessor(spectralSpec);
			wspp.sortBasebandsInScienceSpectralSpecByFrequency();
		}

	}
	
	
	/**
	 * Order matters. The common setup resets every flag, then the receiver-specific steps enable
	 * them, and Walsh switching finally forces LO offsetting back to NONE.
	 */
	private void setupSpectralSpecCorrelatorConfiguration(@NonNull SpectralSpec ss, @NonNull SpectralSetupParameters ssp) {
		AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
		setupCommonCorrelatorConfiguration(cc, ssp);
		
		// setup LO offsetting and Walsh function
		boolean wsw = ssp.isWalshSwitching();
		String bandType = ss.getReceiverType();
		
		// TSB and DSB receivers get the 180 degree Walsh function and two-LO offsetting, unless
		// Walsh switching is on.
		configureTSBandDSBReceivers(cc, wsw, bandType);
		configureSSBReceivers(cc, bandType);
		if (wsw)
			cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);
	}

	private void configureSSBReceivers(@NonNull AbstractCorrelatorConfiguration cc, String bandType) {
		boolean isSSB = SpectralSpec.RECEIVERTYPE_SSB.equals(bandType);
		if (isSSB) {
			cc.setEnable180DegreeWalshFunction(true);
		}
	}

	private void configureTSBandDSBReceivers(@NonNull AbstractCorrelatorConfiguration cc, boolean wsw, String bandType) {
		boolean isTSB = SpectralSpec.RECEIVERTYPE_TSB.equals(bandType) || SpectralSpec.RECEIVERTYPE_DSB.equals(bandType);
		if (isTSB) {
			cc.setEnable180DegreeWalshFunction(true);
			cc.setLOOffsettingMode(wsw ? AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE
					: AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_TWO_LOS);
		}
	}

	/**
	 * Setup continuum spectral spec
	 * 
	 * @param ss
	 * @param frequency
	 * @param transitionName
	 */
	void setupContinuumSpectralSpec(@NonNull SpectralSpec ss, Frequency frequency, @NonNull String transitionName) {
		// Builds a four-baseband continuum spec in the TOPO frame around the given frequency. A
		// frequency outside every receiver band is shown as a warning and rethrown as
		// WizardSBGenerationException.
		ReceiverBand band = null;

		try {
			band = ReceiverBand.getReceiverBand(frequency);
		} catch (IllegalArgumentException e) {
			GUIUtilities.warning(null, e.getMessage());
			throw new WizardSBGenerationException(e.getMessage());
		}

		ss.setSourceVelocity(velocity.deepCopy());
		FrequencySetup fs = ss.getFrequencySetup();

		Frequency restFrequency = frequency.deepCopy();
		fs.setRestFrequency(restFrequency);
		fs.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
		ss.setName("B" + band.getNumber() + " " + transitionName + " Setup");
		ss.getFrequencySetup().setRestFrequency(restFrequency);

		ss.getFrequencySetup().setTransitionName(transitionName);
		ss.getFrequencySetup().setReceiverBand(band.getName());
		ss.setReceiverType(band.getType());

		AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
		// No need to set common parameters here
		
		//
		// Create 4 basebands
		//

		CorrConfigMode ccm = correlatorExpert.getContinuumMode(CorrPolarization.DOUBLE);

		// Sky frequency ranges of the basebands
		SingleContinuumExpert sce = new SingleContinuumExpert(frequency, Velocity.createVelocity(), ObservingFrequency.FrequencyType.SKY_FREQUENCY);
		// The ranges are sky frequencies (new velocity, SKY_FREQUENCY), so the loop below needs at
		// least four of them.
		Range[] fa = sce.calculateSingleContinuumBasebands(false);
		for (int index = 0; index < 4; index++) {
			Frequency centralFreq = (Frequency) fa[index].mid();
			AbstractBaseBandConfig bbc = addNewBaseBandConfig(cc);
			bbc.setCenterFrequency(centralFreq);
			AbstractSpectralWindow sw = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
			sw.setCorrConfigMode(ccm);
			sw.adjustCenterFrequency();
			sw.publishCorrConfigMode();
		}

		// Computed with a new velocity, not the source velocity, because the baseband centres
		// above are already sky frequencies.
		ss.calculateCorrelatorSetup(Velocity.createVelocity());

		// Default values for LO Offset setting and Walsh Function.
		ss.getCorrelatorConfiguration().updateSideband();
		// These values are set last, so they override anything set while the correlator setup was
		// calculated.
		cc.setEnable180DegreeWalshFunction(true);
		cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);

	}

	
	/**
	 * Return a spectral spec suitable for the TDM phase calibration
	 * 
	 * @param scienceSS
	 * @return
	 */
	public SpectralSpec getTDMPhaseSpectralSpec(@NonNull SpectralSpec scienceSS) {
		
		// Clone the observing frequency of the science"
		SpectralSpec refFreqSpecScaled = scienceSS.deepCopy();
		Velocity velCloned = velocity.deepCopy();
		
		// Get the correlator config to work with.
		AbstractCorrelatorConfiguration cc = refFreqSpecScaled.getAbstractCorrelatorConfiguration();

		// Now set the same default settings in each base band
		AbstractBaseBandConfig bbc;
		final int NUMBER_OF_BASEBANDS = 4;
		
		//
		// Adjust the Anchor Frequency
		//
		CorrConfigMode ccm = correlatorExpert.getContinuumMode(CorrPolarization.DOUBLE);

		//
		// Adjust the Anchor Frequency (reverse-doppler from the science)
		//
		// Get the science spectral spec's LO1
		Frequency lo1 = scienceSS.getLO1Frequency();

		// Limit the LO1 to within the band since diff frequencies would give rise
		// to LO2 frequencies that are out of range
		ReceiverBand band = refFreqSpecScaled.getReceiverBand();
		Frequency minlo1 = Frequency.createFrequencyGHZ(band.getLOMin());
		Frequency maxlo1 = Frequency.createFrequencyGHZ(band.getLOMax());
		FrequencyRange range = new FrequencyRange(minlo1, maxlo1);
		// The science LO1 is clipped to [LOMin, LOMax] of the band before it is used as the
		// anchor.
		lo1 = range.clip(lo1);

		// Reverse-doppler the LO1
		Frequency aggregateDopplerShiftedAnchorFrequency = lo1.inverseDopplerShifted(velCloned);
		// The copy that was used for the inverse shift becomes the spec's velocity, so the field
		// itself is never attached to a spec.
		refFreqSpecScaled.setSourceVelocity(velCloned);

		// Now set the rest frequency of the science to this
		refFreqSpecScaled.setName("TDM Cal Setup");
		refFreqSpecScaled.setRestFrequency(aggregateDopplerShiftedAnchorFrequency);
		// Science basebands are removed so that exactly the four basebands added below remain.
		refFreqSpecScaled.clearBaseBand();

		boolean[] uppersideband = null;
		FrequencyRange ifRange = band.getIFRange();
		final Frequency IF_HALFBAND = ifRange.mid();
		int[] baseband_skyfrequency_deltas = null;
		// A wide IF (range at least 8 GHz) puts all four basebands in one sideband, offset by -3,
		// -1, +1 and +3 GHz. That sideband is USB when most science windows use USB. Otherwise two
		// LSB and two USB basebands sit at -1 and +1 GHz.
		if (ifRange.range().getContentInGHz() >= 8.0) {
			baseband_skyfrequency_deltas = new int[] { -3, -1, 1, 3 };
			uppersideband = new boolean[] { false, false, false, false };

			boolean isUSB = isMostWindowsInSideband(scienceSS, SpectralSpec.SideBand.USB);
			if (isUSB) {
				uppersideband = new boolean[] { true, true, true, true };
			}
		} else {
			baseband_skyfrequency_deltas = new int[] { -1, 1, -1, 1 };
			uppersideband = new boolean[] { false, false, true, true };
		}

		// Loop for each of the 4 basebands
		for (int index = 0; index < NUMBER_OF_BASEBANDS; index++) {
			bbc = addNewBaseBandConfig(cc);

			// Set the sky frequency center offset
			Frequency centerDeltaOfBaseBandSky = Frequency.createFrequencyGHZ(baseband_skyfrequency_deltas[index]);

			// Check if it is LSB or USB
			Frequency ifContribution = (Frequency) IF_HALFBAND.multiply((uppersideband[index] == true) ? 1 : -1);

			// Compute the baseband's skyfrequency
			Frequency basebandSkyFrequency = (Frequency) ((Frequency) aggregateDopplerShiftedAnchorFrequency.plus(ifContribution))
					.plus(centerDeltaOfBaseBandSky);

			// doppler shift them to topo

			bbc.setCenterFrequency(velocity.reverseShift(basebandSkyFrequency));

			// Set also the LO2
			Frequency lo2 = (Frequency) ((Frequency) IF_HALFBAND.plus(centerDeltaOfBaseBandSky)).plus(THREE_GHZ);
			// Example: with an IF range of 4 to 12 GHz (mid 8 GHz), USB and offset -3 GHz, an
			// anchor of 100 GHz gives a sky centre of 100 + 8 - 3 = 105 GHz and LO2 = 8 - 3 + 3 =
			// 8 GHz.
			bbc.setLO2Frequency(lo2);

			AbstractSpectralWindow sw = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
			sw.setCorrConfigMode(ccm);
			sw.adjustCenterFrequency();
			sw.publishCorrConfigMode();
		}

		// Unlike the continuum spec, the correlator setup here uses the source velocity, because
		// the baseband centres were reverse-shifted with it.
		refFreqSpecScaled.calculateCorrelatorSetup(this.velocity);

		refFreqSpecScaled.getCorrelatorConfiguration().updateSideband();

		return refFreqSpecScaled;
	}
	

	/**
	 * Return a spectral spec suitable for the bandwidth switching calibration
	 * 
	 * @param scienceSpectralSpec
	 * @return
	 */
	public SpectralSpec getDGCRefBWSWSpectralSpec(@NonNull SpectralSpec scienceSpectralSpec) {

		// Clone the observing frequency of the science"
		SpectralSpec refFreqSpecScaled = scienceSpectralSpec.deepCopy();
		Velocity velCloned = this.velocity.deepCopy();
		
		// Get the correlator config to work with.
		AbstractCorrelatorConfiguration cc = refFreqSpecScaled.getAbstractCorrelatorConfiguration();

		// Now set the same default settings in each base band
		AbstractBaseBandConfig bbc;
		final int NUMBER_OF_BASEBANDS = 4;
		
		//
		// Adjust the Anchor Frequency
		//
		CorrPolarization pp = ssp.getCorrPolarization();
		// Same layout as the TDM setup, but in FDM continuum mode with the science polarisation
		// and an averaging factor of 2 in every window.
		CorrConfigMode ccm = correlatorExpert.getFDMContinuumMode(pp);

		//
		// Adjust the Anchor Frequency (reverse-doppler from the science)
		//
		// Get the science spectral spec's LO1
		Frequency lo1 = scienceSpectralSpec.getLO1Frequency();

		// Limit the LO1 to within the band since diff frequencies would give rise
		// to LO2 frequencies that are out of range
		ReceiverBand band = refFreqSpecScaled.getReceiverBand();
		Frequency minlo1 = Frequency.createFrequencyGHZ(band.getLOMin());
		Frequency maxlo1 = Frequency.createFrequencyGHZ(band.getLOMax());
		FrequencyRange range = new FrequencyRange(minlo1, maxlo1);
		lo1 = range.clip(lo1);

		// Reverse-doppler the LO1
		Frequency aggregateDopplerShiftedAnchorFrequency = lo1.inverseDopplerShifted(velCloned);
		refFreqSpecScaled.setSourceVelocity(velCloned);

		// Now set the rest frequency of the science to this
		refFreqSpecScaled.setName("BWSW Cal Setup");
		refFreqSpecScaled.setRestFrequency(aggregateDopplerShiftedAnchorFrequency);
		refFreqSpecScaled.clearBaseBand();

		boolean[] uppersideband = null;
		FrequencyRange ifRange = band.getIFRange();
		final Frequency IF_HALFBAND = ifRange.mid();
		int[] baseband_skyfrequency_deltas = null;
		if (ifRange.range().getContentInGHz() >= 8.0) {
			baseband_skyfrequency_deltas = new int[] { -3, -1, 1, 3 };
			uppersideband = new boolean[] { false, false, false, false };

			boolean isUSB = isMostWindowsInSideband(scienceSpectralSpec, SpectralSpec.SideBand.USB);
			if (isUSB) {
				uppersideband = new boolean[] { true, true, true, true };
			}
		} else {
			baseband_skyfrequency_deltas = new int[] { -1, 1, -1, 1 };
			uppersideband = new boolean[] { false, false, true, true };
		}

		// Loop for each of the 4 basebands
		for (int index = 0; index < NUMBER_OF_BASEBANDS; index++) {
			bbc = addNewBaseBandConfig(cc);

			// Set the sky frequency center offset
			Frequency centerDeltaOfBaseBandSky = Frequency.createFrequencyGHZ(baseband_skyfrequency_deltas[index]);

			// Check if it is LSB or USB
			Frequency ifContribution = (Frequency) IF_HALFBAND.multiply((uppersideband[index] == true) ? 1 : -1);

			// Compute the baseband's skyfrequency
			Frequency basebandSkyFrequency = (Frequency) ((Frequency) aggregateDopplerShiftedAnchorFrequency.plus(ifContribution))
					.plus(centerDeltaOfBaseBandSky);

			// doppler shift them to topo

			bbc.setCenterFrequency(velocity.reverseShift(basebandSkyFrequency));

			// Set also the LO2
			Frequency lo2 = (Frequency) ((Frequency) IF_HALFBAND.plus(centerDeltaOfBaseBandSky)).plus(THREE_GHZ);
			bbc.setLO2Frequency(lo2);

			// The concrete window type depends on the correlator. Any type other than the three
			// handled below aborts generation.
			SpectralWindowI sw = bbc.addNewSpectralWindow();

			// The averaging factor is set to 2 in the generated BW SW calibration spectral spec.
			if (sw instanceof AbstractSpectralWindow) {
				AbstractSpectralWindow aSW = (AbstractSpectralWindow) sw;
				aSW.setSpectralAveragingFactor(2);
				aSW.setCorrConfigMode(ccm);
				aSW.adjustCenterFrequency();
				aSW.publishCorrConfigMode();
			} else if (sw instanceof BLSpectralWindowPair) {
				BLSpectralWindowPair b = (BLSpectralWindowPair) sw;
				b.setSpectralAveragingFactor(2);
				b.setCorrConfigMode(ccm);
				b.adjustCenterFrequency();
				b.publishCorrConfigMode();
			} else if (sw instanceof ACASpectralWindowPair) {
				ACASpectralWindowPair s = (ACASpectralWindowPair) sw;
				s.setSpectralAveragingFactor(2);
				s.setCorrConfigMode(ccm);
				s.adjustCenterFrequency();
				s.publishCorrConfigMode();
			} else {
				throw new RuntimeException("Unable to determine the window type : " + sw.getClass().getName());
			}

		}

		refFreqSpecScaled.calculateCorrelatorSetup(velocity);

		refFreqSpecScaled.getCorrelatorConfiguration().updateSideband();

		return refFreqSpecScaled;
	}
	
	/**
	 * Each window counts +1 if it uses the sideband and -1 if not. A tie, or a spec with no
	 * windows, counts as in the sideband.
	 */
	private boolean isMostWindowsInSideband(SpectralSpec scienceSpectralSpec, SpectralSpec.SideBand sideband) {
		int why = 0;
		AbstractBaseBandConfig[] bbcs = scienceSpectralSpec.getBaseBandConfig();
		for (AbstractBaseBandConfig bbc : bbcs) {
			SpectralWindowI[] sws = bbc.getSpectralWindow();
			for (SpectralWindowI sw : sws) {
				boolean b = sw.getSideBandUse().uses(sideband);
				if (b) {
					why++;
				} else {
					why--;
				}
			}
		}
		return why >= 0; // if equal, assume that is must be in the side band
	}
	
	/**
	 * Delegates to a builder chosen from the science spec and the SB context.
	 */
	public SpectralSpec getDGCRefB2BSpectralSpec(@NonNull SpectralSpec scienceSpectralSpec) {
		return DGCReferenceB2BSpectralSpecBuilderFactory
				.getDGCReferenceB2BSpectralSpecBuilder(scienceSpectralSpec, Optional.of(sbContext))
				.createDGCReferenceB2BSpectralSpec(scienceSpectralSpec, ssp, this);
	}

	/**
	 * THREE_GHZ is the fixed term in the LO2 of the calibration basebands. TWO_GHZ is the window
	 * width that needs no desired-centre correction.
	 */
	private static final Frequency THREE_GHZ = Frequency.createFrequencyGHZ(3.0);
	private static final Frequency TWO_GHZ = Frequency.createFrequencyGHZ(2.0);
	
	
	/*****
	 * Sets the common correlator defaults, deploys the basebands and spectral windows
	 * and enables the 90 degree Walsh function when Walsh switching is requested.
	 */
	protected void setupCommonCorrelatorConfiguration(@NonNull AbstractCorrelatorConfiguration cc,
			@NonNull SpectralSetupParameters ssp) {

		// Every flag is reset here so that the receiver-specific steps start from a known state.
		cc.setAPCDataSets(AbstractCorrelatorConfiguration.APCDATASETS_AP_UNCORRECTED);
		cc.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
		cc.setEnable180DegreeWalshFunction(false);
		cc.setEnable90DegreeWalshFunction(false);
		cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);

		// setup the basebands
		setupBasebands(cc, ssp);

		// The 90 degree Walsh function follows the goal's spectral setup parameters, not the ssp
		// argument.
		boolean wsw = sbContext.getGoal().getSpectralSetupParameters().isWalshSwitching();
		if (wsw)
			cc.setEnable90DegreeWalshFunction(wsw);
	}
	
	
	/****
	 * Deploys the basebands and adds a spectral window for each science spectral window.
	 * 
	 * @param corrConfiguration
	 * @param ssp
	 * @throws WizardSBGenerationException
	 */
	private void setupBasebands(@NonNull AbstractCorrelatorConfiguration corrConfiguration,
			@NonNull SpectralSetupParameters ssp) {

		boolean vlbiLine = VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal());
		// Sky-frequency single continuum, derived SSPs and VLBI spectral lines are already in the
		// sky frame, so a new velocity is used instead of the source velocity.
		Velocity v = (ssp.isSingleContinuum() && ssp.isSingleContinuumSkyFrequency()) || ssp.isDerivedSSP() || vlbiLine ? Velocity
				.createVelocity() : ssp.getSourceVelocity();

		SpectralSpec ss = (SpectralSpec) corrConfiguration.getParent();

		// get the center frequencies of the basebands
		try {
			Frequency[] baseBandCenterFrequencies = null;
			baseBandCenterFrequencies = new BaseBandDeployer(ssp).getAdjustedBaseBandCenterFrequencies(vlbiLine ? BaseBandDeployer.ObservedFrame.Sky
					: BaseBandDeployer.ObservedFrame.Rest);
			String[] baseBandNames = BaseBandSpecification.getKnownBaseBandNameList();
			for (int i = 0; i < baseBandCenterFrequencies.length; i++) {
				// Only deploy basebands with valid center frequencies
				if (!baseBandCenterFrequencies[i].isEqual(BaseBandDeployer.dummyFrequency)) {
					AbstractBaseBandConfig bbc = addNewBaseBandConfig(corrConfiguration);
					bbc.setCenterFrequency(baseBandCenterFrequencies[i]);
					// The name follows the deployer index i, so a skipped dummy slot leaves its
					// name unused, and later configs keep the names of their original slots.
					bbc.setBaseBandName(baseBandNames[i]);
				}
			}
		} catch (BaseBandNotDeployableException ex) {
			throw new WizardSBGenerationException(ex);
		}

		// Set the spectral window according to the index of the baseband
		Set<Integer> groupIndexes;
		try {
			groupIndexes = ssp.getGroupIndexSet();
		} catch (InvalidGroupIndexException e) {
			e.printStackTrace();
			throw new WizardSBGenerationException(e);
		}
		
		// Need to compute this first in order to calculate the Baseband center frequency
		ss.calculateCorrelatorSetup(v);
		// The k-th group in set iteration order goes to the k-th deployed baseband. There must be
		// no more groups than deployed basebands.
		int basebandIndex = 0;
		for (Iterator<Integer> it = groupIndexes.iterator(); it.hasNext();) {
			int groupIndex = (it.next()).intValue();
			ScienceSpectralWindow[] scienceSpectralWindows = ssp.getScienceSpectralWindowGroup(groupIndex);
			// Use the corresponding baseband
			for (int i = 0; i < scienceSpectralWindows.length; i++) {
				AbstractSpectralWindow sw;
				ScienceSpectralWindow scienceSpectralWindow = scienceSpectralWindows[i];
				sw = addNewSpectralWindow(corrConfiguration.getBaseBandConfig(basebandIndex), scienceSpectralWindow);
				// Once the spectral window has been created, lets fix some of its parameters.
				sw.setCorrConfigMode(scienceSpectralWindow.getCorrConfigMode());
				sw.adjustCenterFrequency();
				sw.publishCorrConfigMode();
				sw.setScienceSpectralWindow(scienceSpectralWindow);
				sw.setRepresentativeWindow(scienceSpectralWindow.getRepresentativeWindow());
				// Add the spectral line to the correlator configuration.
				SpectralLine sl = SpectralLine.createSpectralLine();
				sl.setRestFrequency(scienceSpectralWindow.getCenterFrequency().deepCopy());
				sl.setTransition(scienceSpectralWindow.getTransitionName());
				sl.setSplatalogId(scienceSpectralWindow.getSplatalogId());
				sw.addSpectralLine(sl);

				// Windows that are not 2 GHz wide get a desired center frequency corrected for the baseband offset
				if (!sw.getBandwidth().isEqual(TWO_GHZ)) {
					BaseBandSpecification bbSpec = corrConfiguration.getBaseBandConfig(basebandIndex).getBaseBandSpecification();
					// Calculate the delta between bbcenter frequency and the actual baseband center frequency
					Frequency delta = (Frequency) bbSpec.getCenterFrequencySky().minus(bbSpec.getActualBaseBandCenterFrequencySky(), true);
					Frequency desired;
					// Example: nominal sky centre 100.000 GHz, actual 100.010 GHz, so delta = -10
					// MHz. A USB window at 3000 MHz gets 3010 MHz and an LSB window gets 2990 MHz.
					if (sw.getSideBand().equals(NetSideBand.USB.toString())) {
						desired = (Frequency) sw.getCenterFrequency().minus(delta, true);
					} else {
						desired = (Frequency) sw.getCenterFrequency().plus(delta, true);
					}
					desired.convertToMHz();
					sw.setDesiredCenterFrequency(desired);
				}
			}
			basebandIndex += 1;
		}
	}
	
	/**
	 * Every baseband added here produces cross and auto data, with no switching.
	 */
	protected AbstractBaseBandConfig addNewBaseBandConfig(@NonNull AbstractCorrelatorConfiguration cc) {
		AbstractBaseBandConfig bbc = cc.getSpectralSpec().addNewBaseBand().getBaseBandConfig();
		bbc.setDataProducts(AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
		bbc.setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
		return bbc;
	}

	protected AbstractSpectralWindow addNewSpectralWindow(@NonNull AbstractBaseBandConfig bbc, @NonNull ScienceSpectralWindow ssw) {
		AbstractSpectralWindow abstractSpectralWindow = (AbstractSpectralWindow) bbc.addNewSpectralWindow();
		abstractSpectralWindow.setEffectiveBandwidth(Frequency.createFrequencyGHZ(1.875));
		abstractSpectralWindow.setEffectiveNumberOfChannels(7680);
		abstractSpectralWindow.setAssociatedSpectralWindowNumberInPair(0); // Not really pairs

		abstractSpectralWindow.setSpectralAveragingFactor(ssw.getAdvancedWindowSetup().getSmoothingFactor());
		abstractSpectralWindow.setWindowFunction(ssw.getAdvancedWindowSetup().getSmoothingFunction());

		String polarisation = ssp.getPolarisation();
		// A full-polarisation request is reduced to double polarisation for solar total-power
		// arrays.
		if (ssp.isFullPolarisation() && sbContext.isSolar() && sbContext.getArray().isTP()) {
			polarisation = SpectralSetupParameters.POLARISATION_DOUBLE;
		}
		abstractSpectralWindow.setPolnProducts(CorrPolarization.getCorrPolarization(polarisation).polnProducts);
		abstractSpectralWindow.setScienceSpectralWindow(ssw);

		// Velocity used to shift the window to the sky frame
		Velocity v;
		// Sky-frequency continuum, derived SSPs and VLBI lines are not shifted, as in
		// setupBasebands.
		if (!ssp.isSingleContinuumSkyFrequency() && !ssp.isDerivedSSP()
				&& !VLBIExpert.isScienceGoalLegalVLBISpectralLine(ssp.getScienceGoal())) {
			v = ssp.getSourceVelocity();
		} else {
			v = Velocity.createVelocity();
		}

		Frequency[] LOFrequencies;
		Frequency lo1, lo2;

		// Index 0 is LO1 and index 1 is LO2, taken from the correlator setup calculated before
		// this call.
		LOFrequencies = abstractSpectralWindow.getBaseBandConfig().getLOFrequencies();
		lo1 = LOFrequencies[0];
		lo2 = LOFrequencies[1];

		Frequency shiftedFrequency = ssw.getCenterFrequency().dopplerShifted(v);
		// Choose the sideband from the LO1
		NetSideBand sidebandUse;
		// A shifted frequency exactly equal to LO1 is assigned to LSB.
		if (shiftedFrequency.compareTo(lo1) > 0) {
			sidebandUse = NetSideBand.USB;
		} else {
			sidebandUse = NetSideBand.LSB;
		}

		abstractSpectralWindow.setSideBand(sidebandUse.toString());

		// A window as wide as the baseband is centred at 3000 MHz. Narrower windows are placed
		// from the shifted frequency through LO1 and LO2 for the chosen sideband.
		if (ssw.getBandWidth().isEqual(BaseBandDeployer.BASEBANDWIDTH)) {
			abstractSpectralWindow.getCenterFrequency().setContentInMHz(3000.0);// by default, use the center base band
		} else { // Otherwise the center frequency is fixed using the LO1 and LO2 as defined in the BaseBandConfig
			Frequency basebandSkyFrequency = sidebandUse.getBaseBandFrequency(shiftedFrequency, lo1, lo2);
			abstractSpectralWindow.getCenterFrequency().setContentInMHz(basebandSkyFrequency.getContentInMHz());
		}

		abstractSpectralWindow.setBandParameters(ssw.getBandWidth(), ssw.getNumberOfChannels(), SpectralWindowBand.ChannelType.NOMINAL);

		return abstractSpectralWindow;
	}
	
}
