/*
 * Models one science goal of an observing proposal or program. It ties the spectral setup,
 * performance parameters and per-target parameters together through representative-frequency
 * listeners, and it derives times, sensitivities, data rates and dynamic ranges by delegating to
 * an ObservingTimeCalculator that is created on first use. The spectral setup holds the listener
 * registry, so deepCopy and setSpectralSetupParameters must call updateLocalReference to
 * re-register the performance parameters, every target, its expected properties and its listening
 * fields. Parent lookups go through getParent, which falls back to obsProposalParent, so a
 * detached goal can still resolve its proposal, mode and phase. The consolidated
 * expected-properties pass first builds SchedBlocks, then fills target-to-SB maps and per-target
 * sensitivities, and then decides ACA and total-power usage from the results.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.annotations.FieldTargetDocument;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.data.ScienceGoalData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.boEditors.Wizard;
import alma.obsprep.ot.editors.misc.ScienceGoalSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.ot.valdef.obsproject.ScienceGoalValidator;
import alma.obsprep.services.etc.ETCTimeCalculator;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.ACANecessityEstimator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.experts.TechnicalJustificationExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.sfi.SingleFieldWizard;
import alma.obsprep.services.summaryfeedback.VupComparator;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;
import alma.valuetypes.data.SkyCoordinatesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * Acts as a spatial, field, spectral and summary-table document. The single-target views it
 * exposes all resolve to the first TargetParameters, and its summary-table rows are the target
 * parameters themselves.
 */
@SuppressWarnings("serial")
public class ScienceGoal extends ScienceGoalData implements HashCodeGeneratorInterface, SpatialDocument, FieldTargetDocument, SpectralSpecDocument, SpatialPartOfSpectralSpecDocument, SummaryTable<SummaryTableRow>, CalibratedAbstractScienceGoal {
		
	/**
	 * Set only through setTwoBitRepresentationOfFourBitSG; nothing in this class reads it except
	 * the matching getter.
	 */
	private boolean isTwoBitRepresentationOfFourBitSG = false;
	/**
	 * Index value that marks the key target. setKeyTargetParameters gives every other target index
	 * 0, so a goal normally has at most one target carrying -1.
	 */
	private static final int KEYTARGETPARAMETER=-1;
	/**
	 * Empty until setLo1Tunings stores a collection; clearLo1Tunings returns it to empty. All
	 * three accessors are synchronized on this goal.
	 */
	private Optional<Collection<MinTuningsCalculator.TuningResult>> lo1Tunings = Optional.empty();
	/**
	 * deepCopy sets this on the copy so that it points back at the goal it was copied from; it
	 * stays null for goals built directly.
	 */
	private ScienceGoal parentScienceGoal;

	/**
	 * Returned by getScienceGoalMode, which picks SOLAR from the targets and STANDALONEACA from
	 * the performance parameters' angular resolution mode.
	 */
	public enum ScienceGoalMode {
		STANDARD,
		SOLAR,
		STANDALONEACA
	}	
	
	/**
	 * The science goal type defining the way that the OT plans to use a science goal.
	 */
	public enum ScienceGoalType {
		/**
		 * This science goal was created through automatic work done by the OT
		 * to address tuning specific concerns.
		 */
		TUNINGSPECIFIC, 
	
		/**
		 * This science goal was created directly by the user.
		 */	
		USERDEFINED
	}

	/**
	 * Used by initAsNew, and by setName whenever the requested name is null or empty.
	 */
	public static final String DEFAULT_NAME = "Science Goal";	
	
	/**
	 * Built once in the constructor and bound to this goal, so the columns always describe this
	 * instance's targets.
	 */
	private final SummaryTableColumns summaryTableColumns;	
	/**
	 * getParent returns this value when the base class has no parent, which lets a copied or
	 * unattached goal still reach its proposal.
	 */
	private ObsProposal obsProposalParent = null;  // In case the science goal is not attached to parent
	private ScienceGoalExpertParameterHelper scienceGoalExpertParameterHelper;
	/**
	 * Held as a plain Object; this class only stores it and hands it back.
	 */
	private Object schedBlockExpert;
	/**
	 * Cached array position of the key target. getKeyTargetParameters checks this position first
	 * and rescans only when the cached slot no longer carries the key index.
	 */
	private int lastKeyTargetParameterIndex = 0;
	/**
	 * A null value means the goal is not clustered; getClusterIndex then throws
	 * NotClusteredScienceGoalException rather than unboxing null.
	 */
	private Integer clusterIndex;
	private SpectralSetupParameters parentSpectralSetupParameters;
	/**
	 * Stays -1 until generateObjectHash runs, so getObjectHash returns -1 for a goal that has
	 * never been hashed.
	 */
	private int objectHash;
	
	/**
	 * The field initialisers (flag false, empty LO1 tunings) run after super returns and before
	 * the assignments below. The goal starts user-defined and unclustered, and its helper objects
	 * are created against this instance.
	 */
	public ScienceGoal(ScienceGoalT sciencephase2t) {
		super(sciencephase2t);
		objectHash = -1;
		clusterIndex = null;
		scienceGoalType = ScienceGoalType.USERDEFINED;
		summaryTableColumns = new ScienceGoalSummaryTableColumns(this);
		scienceGoalExpertParameterHelper = new ScienceGoalExpertParameterHelper(this);
	}
	
	/**
	 * After the superclass copy, the copy's representative frequency is replaced by a deepCopy of
	 * this goal's value, so the two goals hold separate Frequency objects. The copy also inherits
	 * the proposal parent and a back link to this goal.
	 */
	@Override
	public synchronized ScienceGoal deepCopy() {
		ScienceGoal sg = (ScienceGoal) super.deepCopy();
		
		// Necessary as deepCopy should give an 2nd instance that is quite independent from the first
		SpectralSetupParameters sp = sg.getSpectralSetupParameters();
		sp.setRepresentativeFrequency(getSpectralSetupParameters().getRepresentativeFrequency().deepCopy());

		// An UnknownEntityException only means no proposal could be resolved; the copy then keeps
		// whatever proposal parent the superclass copy left.
		try {
			sg.setObsProposalParent(getObsProposal());
		} catch (UnknownEntityException e) {
			// Can ignore this as it will mean the copied sg is not attached to project
		}					                 
		
		// Only copies the override LO1 when this goal has one; otherwise the copy keeps whatever
		// the superclass copy produced.
		getSpectralSetupParameters().getOverrideLO1().ifPresent(lo1 -> sp.setOverrideLO1(Optional.of(lo1.deepCopy())));
		sg.setParentScienceGoal(this);
		// Must come after the frequency replacement so that the listeners are registered on the
		// copy's own spectral setup and representative frequency.
		sg.updateLocalReference();
		return sg;
	}
	
	/**
	 * Resets a fresh goal: the default name, re-registered listeners and a zero estimated time.
	 * The calibration setup getter is called last and its result is discarded.
	 */
	@Override
	public synchronized void initAsNew() {
		super.initAsNew();
		setName(DEFAULT_NAME);
		updateLocalReference();
		setEstimatedTotalTime(Time.createTimeSec(0));
		getCalibrationSetupParameters();
	}
	
	/**
	 * Null and empty strings both map to DEFAULT_NAME; for example setName("") stores "Science
	 * Goal". Whitespace-only names are kept as given.
	 */
	@Override
	public void setName(String value) {
		if (value != null && !"".equals(value)) {
			super.setName(value);
		} else {
			super.setName(DEFAULT_NAME);
		}
	}
		
	/**
	 * Decided by the parent's type alone; because getParent falls back to obsProposalParent, a
	 * detached goal with a proposal parent counts as phase 1.
	 */
	public boolean isPhase1ScienceGoal() {
		return getParent() instanceof ObsProposal;
	}
	
	/**
	 * True only when the parent is an ObsProgram, so a goal can be neither phase 1 nor phase 2
	 * when it has no parent at all.
	 */
	public boolean isPhase2ScienceGoal() {
		return getParent() instanceof ObsProgram;
	}
	
	/** Checks if this science goal is polarisation enabled. */
	public boolean isPolarizationObservation() {
		// The constant is the receiver of equals, so a null polarisation gives false instead of
		// throwing.
		return SpectralSetupParameters.POLARISATION_FULL.equals(getSpectralSetupParameters().getPolarisation());
	}
 
	/**
	 * Re-registers every representative-frequency listener on the current spectral setup: the
	 * performance parameters, then each target with its expected properties and any listening
	 * fields, plus its source-velocity listeners. The spectral setup's own listener is reattached
	 * last.
	 */
	@Override
	public synchronized void updateLocalReference() {
		
		// first Get center frequencyListener
		SpectralSetupParameters sssp = getSpectralSetupParameters();
		sssp.reattachReprFreqCentreFrequencyListeners();
		
		// register the representative frequency observers again,
		// the local reference is lost after deepCopy
		addRepresentativeFrequencyListener(getPerformanceParameters());
        for (TargetParameters targetParameters : getTargetParameters()) {
        	addRepresentativeFrequencyListener(targetParameters);
        	addRepresentativeFrequencyListener(targetParameters.getExpectedProperties());
            for (Field field : targetParameters.getField()) {
            	if ( field instanceof RepresentativeFrequencyListener ) {
                	addRepresentativeFrequencyListener((RepresentativeFrequencyListener) field);            		
            	}
            }
            TargetParameters.attachSourceVelocityListeners(targetParameters);
        }
 		sssp.reattachReprFreqListener();
	 }
	
	/**
	 * Returns a new, empty Vector on every call.
	 */
	public Collection<BusinessObject> instantiated() {
		return new Vector<BusinessObject>();
	}
	
	/**
	 * The proposal is found by parent type. An ObsProgram parent leads to the grandparent
	 * ObsProject's proposal, or to null if there is no grandparent; an ObsProposal parent is
	 * returned directly; any other parent or grandparent type raises RuntimeException.
	 */
	public ObsProposal getObsProposal() throws UnknownEntityException {
		
		BusinessObject parent = getParent();
				
		// getParent already substitutes obsProposalParent, so this branch runs only when both are
		// null, and it then returns null.
		if (parent == null) {
			return obsProposalParent;
		}
				
		if ( parent instanceof ObsProgram) {
			BusinessObject grandparent = parent.getParent();
			if (grandparent == null) {
				return null;
			} else if  (grandparent instanceof ObsProject) {
				ObsProject obsProject = (ObsProject) grandparent;
				return obsProject.getObsProposal();
			} else {
				throw new RuntimeException("Unable to locate ObsProject associated with science goal");
			}
		} else if (parent instanceof ObsProposal) {
			return (ObsProposal) parent;
		} else {
			throw new RuntimeException("Unable to locate ObsProject associated with science goal");				
		}			
}
	
	public boolean isSpectralScan() {
		SpectralSetupParameters sssp = getSpectralSetupParameters();
		return sssp.isSpectralScan();
	}
	
	public boolean isSingleContinuum() {
		return getSpectralSetupParameters().isSingleContinuum();
	}

	/**
	 * Always true: a science goal is always treated as carrying a spectral part.
	 */
	@Override
	public boolean isSpectral() {
		return true;
	}
 		
	/**
	 * Exact, case-sensitive match on the resource label; any other label, including null, gives
	 * false.
	 */
	public boolean isSpatial(String resourceLabel) {
		if ("Field Setup".equals(resourceLabel)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Exact, case-sensitive match on "Spectral Setup"; null gives false.
	 */
	public boolean isSpectral(String resourceLabel) {
		if ( "Spectral Setup".equals(resourceLabel)) {
			return true;
		} else {
			return false;
		}
	}
								
	/**
	 * Creates the SingleFieldWizard on first request and reuses it afterwards. The method is not
	 * synchronized.
	 */
	public Wizard getWizard() {
		if (wizard == null) {
			wizard = new SingleFieldWizard(this);
		}
		return wizard;
	}
	
	public synchronized void setSchedBlockExpert(Object sbe) {
		schedBlockExpert = sbe;
	}
		
	/**
	 * Delegates to getSoleTargetParameters, so asking for the spatial part of an empty goal adds a
	 * new target.
	 */
	@Override
	public SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument() {
		return getSoleTargetParameters();
	}

	/**
	 * For a goal whose setup is given in the rest frame, this returns the Doppler-shifted value,
	 * not the rest value.
	 */
	@Override
	public Frequency getSingleFrequency() {
			/*
			 * The overall (sole) frequency of the science goal is the
			 * representative frequency in the sky.
			 */
			return getRepresentativeFrequencyInSky();
	}
		
	@Override
	public String getSingleFrequencySource() {
		// Produces, for example, "<setup name or default>:representativeFrequency", naming where
		// the single frequency comes from.
		return getSpectralSetupParameters().getNameOrDefault() + ":" + "representativeFrequency";
	}
	
	public Frequency getLO1Frequency() {
		return getSpectralSetupParameters().getLO1Frequency();
	}
	
	/**
	 * Unlike getSingleFrequency, this returns the unshifted representative frequency.
	 */
	public Frequency getRestFrequency() {
		return getRepresentativeFrequency();
	}

	@Override
	public FieldTargetPart getFieldTargetPart() {
		return getSoleTargetParameters();
	}
	
	/**
	 * With no targets the answer is TYPE_F_MULTIPLEPOINTS. Otherwise the first target's type is
	 * returned, after checking that every target has that same type; a mixture is logged as severe
	 * and raises RuntimeException.
	 */
	public String getFieldType() {
		String actualType = TargetParameters.TYPE_F_MULTIPLEPOINTS;
		if ( this.getTargetParametersCount() > 0  ) {
			actualType = this.getTargetParameters(0).getType();
			// validate all targetParameters are the same type
			// for now then take the first TargetParameters
						
			for ( TargetParameters targetParameters : getTargetParameters() ) {
				if ( ! targetParameters.getType().equals(actualType) ) {
					// mixed types are not supported
					Log.logger(this).severe("mixed field type is not supported");
					throw new RuntimeException("mixed field type is not supported");
				}
			}
		}
		return actualType;
	}
 
 	// return true representative frequency from SpectralSetupParameters
	// if it is not set (or zero) we return the sole frequency
	public Frequency getRepresentativeFrequency() {
		// gettrueRepresentativeFrequency can yield null or zero; either case falls back to the
		// setup's sole frequency.
		SpectralSetupParameters sssp = getSpectralSetupParameters();
		Frequency representativeFrequency = sssp.gettrueRepresentativeFrequency();
		if ( (representativeFrequency == null) || representativeFrequency.isZero() ) {
			representativeFrequency = sssp.getSoleFrequency();
		}
		return representativeFrequency;
	}

	// return true representative frequency from SpectralSetupParameters
	// if it is not set (or zero) we return the sole frequency
	public Frequency getRepresentativeFrequencyInSky() {
		// Starts from the same value as getRepresentativeFrequency, with the same null or zero
		// fallback to the sole frequency.
		SpectralSetupParameters sssp = getSpectralSetupParameters();
		Frequency f = sssp.gettrueRepresentativeFrequency();
		if ( (f == null) || f.isZero() ) {
			f = sssp.getSoleFrequency();
		}
		// if the spectral setup is specified in the sky (or derived)
		// it is already the representative frequency in the sky.
		// otherwise we have to apply the Doppler shift!
		if (!sssp.isSpectralSetupInSky() && !sssp.isDerivedSSP()) {
			f = f.dopplerShifted(getSourceVelocity());
		}
		return f;
	}
	
	/**
	 * The performance parameters name which sensitivity frequency measure applies, and the
	 * spectral setup turns that name into a width.
	 */
	public Frequency getRepresentativeBandwidth() {
		String representativeBandwidthName;
		PerformanceParameters pp = getPerformanceParameters();
		representativeBandwidthName = pp.getDesiredSensitivityFrequencyMeasure();
		return getSpectralSetupParameters().getDesiredSensitivityFrequencyWidth(representativeBandwidthName);
	}
	
	public ReceiverBand getReceiverBand() {
		return getSpectralSetupParameters().getReceiverBand();
	}	

	/**
	 * This is the only method that retrieves the TargetParameters with index
	 * attribute set to KEYTARGETPARAMETER. If no TargetParameters exists one is
	 * created; if none is marked as key the first one is returned.
	 * 
	 */
	public TargetParameters getKeyTargetParameters() { 
		// With no targets, one is created and marked as key before the lookup, so the method never
		// returns null here. Example: with indices [0,-1,0] and the cached position 0, the cached
		// slot fails, the scan finds position 1 and caches it, and the next call returns it
		// directly.
		if ( getTargetParametersCount() == 0 ) {
			TargetParameters ktp = TargetParameters.createTargetParameters();
			addTargetParameters(ktp);  
			ktp.setIndex(KEYTARGETPARAMETER);
		}
		
		TargetParameters[] targetParameters = getTargetParameters();
		// The cached position can go stale after targets are removed or reordered, so both its
		// range and its index are checked before use.
		if ( targetParameters.length > lastKeyTargetParameterIndex ) {
			if ( targetParameters[lastKeyTargetParameterIndex].getIndex() == KEYTARGETPARAMETER ) {
				return targetParameters[lastKeyTargetParameterIndex];
			}
		}
		// We make a best effort to find the last TargetParameters with 
		// the keyTargetParameterIndex
		for (int index=0; index < targetParameters.length; index++) {
			if (targetParameters[index].getIndex() == KEYTARGETPARAMETER) {
				lastKeyTargetParameterIndex = index;
				return targetParameters[index];
			}
		}
		// Still not found?... then get the first TargetParameters and return it.
		return getTargetParameters(0);
	}

	/**
	 * Returns the position of the key TargetParameters
	 * - 0 if this is not set or there is no TargetParameters
	 */
	public int getKeyTargetParametersPosition() { 
		// When the list is empty, a target is added without a key index and position 0 is
		// reported. A return of 0 therefore also covers the case where no target is marked.
		if ( getTargetParametersCount() == 0 ) {
			addTargetParameters(TargetParameters.createTargetParameters());
			return 0;
		}
		int position=0;
		for ( TargetParameters targetParameters : getTargetParameters() ) {
			if ( (targetParameters.getIndex() == KEYTARGETPARAMETER) ) {
				return position;
			}
			position++;
		}
		return 0;
	}

	/**
	 * Set the key TargetParameters, which is identified as the TargetParameters on the row
	 * whose index is equal to KEYTARGETPARAMETER. All other TargetParameters are set to
	 * 0.
	 * 
	 * If there is no TargetParameters, one is created and marked as key.
	 * 
	 */
	
	public synchronized void setKeyTargetParameters(int row) { // row starts from 0
		// Every target's index is first reset to 0, and only the target at position row gets -1.
		// Example: three targets and row 1 give [0,-1,0]. A row outside the range leaves no key
		// marked. A target created here keeps -1 only when row is 0, because the loop resets it.
		if ( getTargetParametersCount() == 0 ) {
			TargetParameters ktp = TargetParameters.createTargetParameters();
			addTargetParameters(ktp); 
			ktp.setIndex(KEYTARGETPARAMETER);
		}
		for ( int index=0; index < getTargetParametersCount(); index++ ) {
			getTargetParameters(index).setIndex(0);
			if ( index == row  ) {
				getTargetParameters(index).setIndex(KEYTARGETPARAMETER);
			}
		}
	}

	/**
	 * Creates a target when none exists, so callers always receive the first element of a
	 * non-empty list.
	 */
	public TargetParameters getSoleTargetParameters() {
		if (getTargetParametersCount() == 0) {
			addTargetParameters(TargetParameters.createTargetParameters());
		}
		return getTargetParameters(0);
	}
	
	/**
	 * Accepts at most one existing target: more than one raises RuntimeException, and a single one
	 * is cleared before the new one is added. The returned value is whatever then sits at position
	 * 0.
	 */
	public synchronized TargetParameters setTargetParameters(TargetParameters targetParameters) {

		// error if more than one TargetParameters exits
		if ( getTargetParametersCount() > 1 ) {
			throw new RuntimeException("unexpected multiple TargetParameters");
		} else if ( getTargetParametersCount() == 0 ) {
			addTargetParameters(targetParameters);  
		} else {
			// must be one
			clearTargetParameters();
			addTargetParameters(targetParameters);
		}
		return getTargetParameters(0);
	}		
	/** 
	 * Returns the observing time calculator for the science goal.
	 */
	private ObservingTimeCalculator timeCalculator = null;
	/**
	 * One calculator per goal, built on first request and shared by all time, sensitivity,
	 * data-rate and data-volume methods below. Because the method is synchronized, concurrent
	 * first calls create only one instance.
	 */
	public synchronized ObservingTimeCalculator getTimeCalculator() {
		if ( timeCalculator == null ) {
			synchronized(this) {
				timeCalculator = new ObservingTimeCalculator(this);
			}
		}
		return timeCalculator;
	}

	public int getNumberOf12mConfigurations() throws InvalidObsProgramParametersException {
		int numberOf12mconf = getTimeCalculator().getNumberOfAntennaConfigurations(RequestedArray.TWELVE_M);
		return numberOf12mconf;
	}
	
	/**
	 * Uses the user-specified PWV; the overload below lets the caller choose.
	 */
	public Time getTotalRequestedTime(Array arrayValue) throws InvalidObsProgramParametersException {
		return getTimeCalculator().getRequestedTimeForAllConfigurations(arrayValue, true);
	}
	
	public Time getTotalRequestedTime(Array arrayValue, boolean useUserPWV) throws InvalidObsProgramParametersException {
		return getTimeCalculator().getRequestedTimeForAllConfigurations(arrayValue, useUserPWV);
	}

	/**
	 * Takes the 12-m total requested time and converts it into the time for a second, compact 12-m
	 * configuration, passing the flags true and false to the calculator.
	 */
	public Time getTotalRequestedTimeCompact() throws InvalidObsProgramParametersException {
		Time originalTime = getTimeCalculator().getTotalRequestedTime(Array.ARRAY_12M);
		Time compactTime = getTimeCalculator().getTimeForSecond12mCompactArray(originalTime, true, false);
		return compactTime;
	}

	public Time getTotalOnSourceTime(final Array arrayRequested) throws InvalidObsProgramParametersException {
		return getTimeCalculator().getTotalOnSourceTime(arrayRequested, true);
	}	

	/**
	 * Returns the total observing time for this science goal.
	 */	
	public Time getTotalTimeForScienceGoal() throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
	    // Uses the variant that includes the 12-m compact time, since it passes false for
	    // taskInputDoNotIncludeToTwelveMC.
	    return getTotalTimeForScienceGoal(false);
	}

	public Time getTotalTimeForScienceGoal(boolean taskInputDoNotIncludeToTwelveMC) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
		// The same false value is passed in both the first and third argument positions;
		// getTotalTimeForSGWithoutACA differs only by passing true first.
		boolean usePhaseCalibrator = false;
	    boolean correctTimeForExtendedConfigurations = true;	
		return getTimeCalculator().getTotalTimeForScienceGoal(usePhaseCalibrator, taskInputDoNotIncludeToTwelveMC, usePhaseCalibrator, correctTimeForExtendedConfigurations);
	}
	
	/**
	 * Returns the total observing time for this science goal.
	 * Unlike the previous method, this one specifies that the SG must be calibrated without ACA (e.g. for SACA)
	 */
	public Time getTotalTimeForSGWithoutACA(boolean taskInputDoNotIncludeToTwelveMC) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
		boolean usePhaseCalibrator = false;
		boolean correctTimeForExtendedConfigurations = true;
		// The leading true is what separates this call from getTotalTimeForScienceGoal; the other
		// arguments match.
		return getTimeCalculator().getTotalTimeForScienceGoal( true, taskInputDoNotIncludeToTwelveMC, usePhaseCalibrator, correctTimeForExtendedConfigurations);
	}	

	public Time getTotal12mExtendedTimeForSG() throws InvalidObsProgramParametersException {
		final Array extendedArray = Array.ARRAY_12M;
		// Returns the calculator's theoretical on-source time for the 12-m array only.
		return getTimeCalculator().getTheoreticalOnSourceTimeForArray(extendedArray);
	}
	
	public Time getSinglePointOnSourceTime(Array arrayValue, TargetParameters targetParameter) throws InvalidObsProgramParametersException {
		return getTimeCalculator().getSinglePointOnSourceTime(arrayValue, targetParameter, true);
	}
	
	public Time getSinglePointOnSourceTimeFromSB(Array arrayValue) throws InvalidObsProgramParametersException, UnknownEntityException {
		// Uses the first target, which is created if the goal has none.
		TargetParameters targetParameter = getSoleTargetParameters();
		return getTimeCalculator().singlePointOnSourceTimeFromSB(targetParameter, arrayValue);
	}
	
	public Time getSinglePointOnSourceTimeFromSB(Array arrayValue, TargetParameters targetParameter) throws InvalidObsProgramParametersException {
		// The ETC estimate is computed first as a fallback, then replaced by the SchedBlock-based
		// value. If the SchedBlock path throws UnknownEntityException, the estimate is kept.
		Time sp = getTimeCalculator().getSinglePointOnSourceTime(arrayValue, targetParameter, true);

		try {
			sp = getTimeCalculator().singlePointOnSourceTimeFromSB(targetParameter, arrayValue);
		} catch (UnknownEntityException e) {
			// Ignore exception and keep the time from the
			// getSinglePointOnSourceTime(arrayValue, targetParameter) method call above. 
		}
		return sp;		
	}			
	
	public Sensitivity getSinglePointOnSourceSensitivity(Array arrayValue, Time singlePointOnsourceTime,
			TargetParameters targetParameter, Frequency observingFrequency, Frequency thisBandwidth)
			throws InvalidFrequencyException, SourceNeverVisibleException {
		// Passes NoCorrelatorConversion, so the correlator mode of the array is not applied,
		// unlike the overload that takes no bandwidth.
		return getTimeCalculator().singlePointOnSourceSensitivity(arrayValue, singlePointOnsourceTime, targetParameter, observingFrequency, thisBandwidth,
				ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
	}			

	public Sensitivity getSinglePointOnSourceSensitivity(Array arrayValue, Time singlePointOnsourceTime,
			Frequency observingFrequency, Frequency thisBandwidth) throws InvalidFrequencyException, SourceNeverVisibleException {
		// Same calculation as the overload above, but on the first target.
		TargetParameters targetParameter = getSoleTargetParameters();
		return getTimeCalculator().singlePointOnSourceSensitivity(arrayValue, singlePointOnsourceTime, targetParameter, observingFrequency, thisBandwidth, ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
	}			

	
	public Sensitivity getSinglePointOnSourceSensitivity(Array arrayValue, Time singlePointOnsourceTime,
			TargetParameters targetParameter, Frequency observingFrequency) throws InvalidFrequencyException, SourceNeverVisibleException {
		// Without a bandwidth argument, the correlator conversion mode is derived from the array
		// through CorrConfigMode.
		return getTimeCalculator().singlePointOnSourceSensitivity(
				arrayValue,
				singlePointOnsourceTime,
				targetParameter,
				observingFrequency, 
				CorrConfigMode.getCorrelatorConversionMode(arrayValue));
	}			

	public DataRate getDataRate(Array arrayValue) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		// Returns the peak rate, passing false for the calculator's flag; calculation failures
		// propagate to the caller.
		return getTimeCalculator().getPeakDataRate(arrayValue, false);
	}		
		
	public DataRate getAverageDataRate(Array arrayValue) {
		// Failures are logged as warnings, and a newly created DataRate is returned in place of a
		// value.
		DataRate averageDR = DataRate.createDataRate();
		try  {
			averageDR = getTimeCalculator().getAverageDataRate(arrayValue);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e)  {
			Log.logger(ScienceGoal.class).warning("Unable to determine the average data rate " + e);
		}	
		return averageDR;
	}

	public Map<SpectralSpec, DataRate> getInstantaneousDataRates(RequestedArray requestedArray) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return getTimeCalculator().getInstantaneousSpectralSpecBasedDataRates(requestedArray);
	}
	
	public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBasebandDataRates(RequestedArray requestedArray) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
		return getTimeCalculator().getInstantaneousBaseBandBasedDataRates(requestedArray);
	}

	public StorageVolume getDataVolume(Array arrayValue) throws InvalidObsProgramParametersException, ToBeSupportedException {
		StorageVolume dataVolume = getTimeCalculator().getDataVolume(arrayValue);
		return dataVolume;
	}	
	
	/**
	 * Takes the largest water-vapour index over all targets at the sky representative frequency.
	 * With no targets it stays 0. A null receiver band is passed on as an empty Optional.
	 */
	public int getRecommendedWVCIndex() {
		int wvc = 0;
		Frequency rep = getRepresentativeFrequencyInSky();
		Optional<ReceiverBand> receiverBand = Optional.ofNullable(getSpectralSetupParameters().getReceiverBand());
        for ( TargetParameters tp : getTargetParameters() ) {
            Latitude latitude = null; 
            SkyCoordinates skyc = tp.getSourceCoordinates();
            // ICRS coordinates supply their latitude directly; any other system is converted to
            // J2000 first.
            if ( skyc.getSystem().equals(SkyCoordinatesData.SYSTEM_ICRS) ) {
            	latitude = skyc.getLatitude();
            } else { // assume J2000
               	latitude = skyc.getJ2000SkyCoordinates().getLatitude();
            }
            wvc = Math.max(WaterVaporColumns.wvindexSelector(rep, latitude, receiverBand), wvc);
        }
		return wvc;
	}
	
	@Override
	public SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument() {
		return getSoleTargetParameters();
	}

	/**
	 * Always null: a science goal has no SpectralSpec of its own.
	 */
	@Override
	public SpectralSpec getSpectralSpec() {
		return null;
	}

	/**
	 * Returns the user specified source velocity of the sole target.
	 */
	@Override
	public Velocity getSourceVelocity() {
		// For spectral-line setups the velocity is converted to the default reference frame, with
		// this goal passed as context; otherwise the first target's raw velocity is returned.
		return (getSpectralSetupParameters().isSpectralLine()) ?
			getSoleTargetParameters().getSourceVelocityInDefaultReferenceFrame(Optional.of(this)) :
			getSoleTargetParameters().getSourceVelocity();
	} 
	
    /** Add a listener on the representative frequency */
    public void addRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
    	// The listener registry lives on the current spectral setup, so replacing the setup needs
    	// the listeners moved, as setSpectralSetupParameters does.
    	getSpectralSetupParameters().addRepresentativeFrequencyListener(listener);
    }
    
    public boolean removeRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
    	return getSpectralSetupParameters().removeRepresentativeFrequencyListener(listener);
    }
    
    /**
     * Adds a representative frequency listener on the new TargetParameters.
     * 
     * Forces the initialisation of the new TargetParameters as RepresentativeFrequencyListener.
     */
    @Override
    public void addTargetParameters(int index, TargetParameters tp) {
    	// After insertion the target is registered and immediately sent an update event, so it
    	// sees the current representative frequency without waiting for a change.
    	super.addTargetParameters(index, tp);
    	addRepresentativeFrequencyListener(tp);
    	tp.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(this));
    }
    
    @Override
    public boolean removeTargetParameters(TargetParameters targetParameters) {
    	// The target is unregistered before removal so the spectral setup does not keep notifying
    	// a detached target; the result is the superclass removal result.
    	removeRepresentativeFrequencyListener(targetParameters);
    	return super.removeTargetParameters(targetParameters);
    }
    
   @Override
   public void setPerformanceParameters(PerformanceParameters performanceParameters) {
    	// remove listener
	   removeRepresentativeFrequencyListener(gettruePerformanceParameters());
	   super.setPerformanceParameters(performanceParameters);
	   addRepresentativeFrequencyListener(performanceParameters);
	   Frequency representativeFrequency = getSpectralSetupParameters().getRepresentativeFrequency();
	   performanceParameters.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(representativeFrequency));
	}

   /**
    * Generates a mapping from the targets in the science goal to the science SchedBlocks that
    * result from it and computes the consolidated expected properties with it.
    * <p>
    * If an exception occurs, the error will be reported and null will be returned.
    * @return		the consolidated expected properties for the targets
    */
   public ExpectedPropertiesElements getConsolidatedExpectedProperties() {
	   // SchedBlocks are generated through the time calculator and mapped by target for the 7-m
	   // array in standalone ACA, or the 12-m array otherwise. Any generation failure is logged
	   // and null is returned.
	   Map<String,SchedBlock> targetSBMapping = null;
	   try { 
		   targetSBMapping = SchedBlockWorker.createTargetParametersSBMap(isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M, getTimeCalculator().generateSBs(this));
	   } catch (InvalidObsProgramParametersException | UnknownEntityException | WizardSBGenerationException e) {
		   Log.logger(ScienceGoal.class).warning("Unable to generate target mapping " + e.getMessage());
		   return null;
	   }
   	   return getConsolidatedExpectedProperties(targetSBMapping);
   }
   
   /**
    * Implementation of the public <code>getConsolidatedExpectedProperties()</code> method.
    * @param 		targetSBMapping (Map<String,SchedBlock>): the mapping between targets and SchedBlocks in the SG
    * @return		the consolidated expected properties for the targets
    */
   public ExpectedPropertiesElements getConsolidatedExpectedProperties(Map<String, SchedBlock> targetSBMapping) {
	   // The first target seeds every consolidated value. Each later target can then raise the
	   // largest spectral and imaging dynamic ranges, lower the peak fluxes, and replace the line
	   // values if it is the noisiest. With no targets, an empty element set is returned.
	   ExpectedPropertiesElements consolidatedProperties = new ExpectedPropertiesElements();
	   SpectralSetupParameters sssp = getSpectralSetupParameters();
	   TargetParameters[] targets = getTargetParameters();
	   if ( targets.length == 0 ) {
		   return consolidatedProperties;
	   }
	   TargetParameters tp = targets[0];
	   Velocity velocityTarget1 = tp.getSourceVelocity();
	   ExpectedProperties expectedProperties_1 = tp.getExpectedProperties();
	   consolidatedProperties.setVelocity(velocityTarget1);
	   
	   // Spectral scans use the scan itself as the representative window; other setups use the
	   // representative spectral window.
	   RepresentativeWindowInterface representativeWindow = (sssp.isSpectralScan() ? sssp.getSpectralScan() : sssp.getRepresentativeSpectralWindow());
	   Frequency freqSp1 = representativeWindow.getCenterFrequency();
	   CorrConfigMode communityMode = representativeWindow.getCorrConfigMode();
	   // The resolved velocity comes from the window's correlator mode at the sky frequency. A
	   // rest-frame centre frequency is first Doppler-shifted by the first target's velocity.
	   if ( representativeWindow.getIsSkyFrequency() ) {
		   consolidatedProperties.setResolvedVelocity(communityMode.getEffectiveVelocity(freqSp1, representativeWindow.getAdvancedWindowSetup() ).getKMs());
	   } else {
		   consolidatedProperties.setResolvedVelocity(communityMode.getEffectiveVelocity(velocityTarget1.dopplerShift(freqSp1), representativeWindow.getAdvancedWindowSetup()).getKMs());
	   }
	   UserFrequency freqEL1 = expectedProperties_1.getExpectedLineWidth();
	   double veloEL1 =  freqEL1.getKms();
	   consolidatedProperties.setExpectedLineWidth(freqEL1);
	   // Example: a 10 km/s line with 0.5 km/s resolution gives 20 resolution elements per line
	   // width; a zero resolution gives 0.
	   consolidatedProperties.setResPerLineWidth(getNumberOfResolutionsPerLinewidth(veloEL1, consolidatedProperties.getResolvedVelocity()));
	   consolidatedProperties.setExpectedPeakLineFluxDensity(expectedProperties_1.getExpectedPeakLineFluxDensity());
	   consolidatedProperties.setExpectedPeakFluxDensity(expectedProperties_1.getExpectedPeakFluxDensity());
	   // Linear and circular desired polarisation percentages are merged into one value through
	   // MiscUtils.minClosestToZero, separately for line and continuum.
	   consolidatedProperties.setDesiredLinePolarizationPercentage(
			   MiscUtils.minClosestToZero(expectedProperties_1.getDesiredLinePolarizationPercentage(),
				   expectedProperties_1.getDesiredLineCircularPolarizationPercentage()));
	   consolidatedProperties.setDesiredContPolarizationPercentage(
			   MiscUtils.minClosestToZero(expectedProperties_1.getDesiredPolarizationPercentage(),
				   expectedProperties_1.getDesiredCircularPolarizationPercentage()));
	   
	   double initialPeakFluxLineDensityJy = expectedProperties_1.getExpectedPeakLineFluxDensity().getContentInDefaultUnits();
	   // Both polarisation flux factors use the first target's peak line flux density. Example: 2
	   // Jy with 0.5 gives a factor of 1.0.
	   consolidatedProperties.setLowestPolLineFluxFactor(initialPeakFluxLineDensityJy * consolidatedProperties.getDesiredLinePolarizationPercentage());
	   consolidatedProperties.setLowestPolContFluxFactor(initialPeakFluxLineDensityJy * consolidatedProperties.getDesiredContPolarizationPercentage());
	   
	   // set the continuum rms
	   UserFrequency sensitivitFrequency = getPerformanceParameters().getSensitivityFrequencyWidthAsUF();
	   // a third of the line width is used for the line sensitivity calculation
	   UserFrequency lineWidthToBeUsedForSensitivityCalculation = freqEL1.divide(3);
	   consolidatedProperties.setBandwidthForLineRMS(lineWidthToBeUsedForSensitivityCalculation);
	   consolidatedProperties.setAggregateBandwidth(getAggregateBandwidthForTarget(tp));
	   // Example: a 30 km/s expected line width gives a 10 km/s bandwidth for the line RMS.
	   UserSensitivity consolidatedLineRms = calculateSensitivityForBandwidth(tp, (Frequency) consolidatedProperties.getBandwidthForLineRMS(), targetSBMapping);
	   consolidatedProperties.setLineRMS(consolidatedLineRms);
			   
	   UserSensitivity consolidatedBWRms = calculateSensitivityForBandwidth(tp, consolidatedProperties.getAggregateBandwidth(), targetSBMapping);

	   consolidatedProperties.setSensitivityForBW(consolidatedBWRms);
	   consolidatedProperties.getAchievedSensitivities().put(tp, consolidatedBWRms);
	   // A copy is stored on the target before the imaging dynamic range is computed, because
	   // calculateContinuumImagingSNR reads this stored value as its RMS.
	   tp.getExpectedProperties().setSensitivityForBW(consolidatedProperties.getSensitivityForBW().deepCopy());
	   // This RMS uses the performance parameters' sensitivity width, the same width that
	   // calculateSpectralDynamicRange tests against twice the line width.
	   UserSensitivity consolidatedBWRms4SACA = calculateSensitivityForBandwidth(tp, (Frequency) sensitivitFrequency, targetSBMapping);
	   consolidatedProperties.setBandwidthRMS(consolidatedBWRms4SACA);
	   SpectralDynamicRange consolidatedSpectralDynamicRange = calculateSpectralDynamicRange(veloEL1, sensitivitFrequency, consolidatedProperties.getExpectedPeakFluxDensity(), consolidatedProperties.getLineRMS(), consolidatedProperties.getBandwidthRMS());
	   double consolidatedSpectralDynamicRangeValue = consolidatedSpectralDynamicRange.getDynamicRange();
	   consolidatedProperties.setSpectralDynamicRange(consolidatedSpectralDynamicRangeValue);
	   // save the bandwidth used for any spectral dynamic range calculation
	   consolidatedProperties.setBandwidthForSpectralDynamicRange(
			   ((consolidatedSpectralDynamicRange.getRMSUsed().equals(RMSEnum.LINE_RMS)) ? 
					   consolidatedProperties.getBandwidthForLineRMS() :  
					   sensitivitFrequency
			   ).deepCopy());
	   consolidatedProperties.setTargetUsedForSpectralDynamicRange(tp);
	   expectedProperties_1.setExpectedSpectralDynamicRange(consolidatedSpectralDynamicRangeValue);
	   
	   // The imaging dynamic range is the larger of the line-flux SNR and the continuum SNR for
	   // the first target.
	   double consolidatedImageDynamicRange = calculateExpectedImageDynamicRange(tp,calculateLineFluxSNR(tp, targetSBMapping));
	   consolidatedProperties.setImagingDynamicRange(consolidatedImageDynamicRange);	   
	   consolidatedProperties.setTargetUsedForImagingDynamicRange(tp);
	   expectedProperties_1.setExpectedImageDynamicRange(consolidatedProperties.getImagingDynamicRange());
	   
	   Log.logger(this).fine("Spectral Dynamic Range : " + consolidatedProperties.getSpectralDynamicRange() );
	   Log.logger(this).fine("Imaging Dynamic Range : " + consolidatedProperties.getImagingDynamicRange());
 	   // The loop starts at the second target, because the first has already seeded the
 	   // consolidated values.
 	   for (int index=1; index < targets.length; index++) {
 		   TargetParameters targetParameters = targets[index];							
		   ExpectedProperties expectedProperties = targetParameters.getExpectedProperties();
		   UserFrequency lineWidth = expectedProperties.getExpectedLineWidth();
		   // a third of the line width is used for the line sensitivity calculation
		   UserFrequency lineWidthToBeUsedForSensitivityCalculation2 = lineWidth.divide(3);
		   UserSensitivity lineRms = calculateSensitivityForBandwidth(targetParameters, (Frequency) lineWidthToBeUsedForSensitivityCalculation2, targetSBMapping);		   
		   Frequency bandwidth = getAggregateBandwidthForTarget(targetParameters);
		   UserSensitivity bwRms = calculateSensitivityForBandwidth(targetParameters, bandwidth, targetSBMapping);
		   // As with the first target, the copy must be stored before the imaging dynamic range is
		   // computed on the next lines.
		   expectedProperties.setSensitivityForBW(bwRms.deepCopy());
		   UserSensitivity rms4SACA = calculateSensitivityForBandwidth(targetParameters, (Frequency) sensitivitFrequency, targetSBMapping);
		   Flux fluxes = expectedProperties.getExpectedPeakFluxDensity();
		   SpectralDynamicRange spectralDynamicRange = calculateSpectralDynamicRange(lineWidth.getKms(), sensitivitFrequency, fluxes, lineRms, rms4SACA);
		   double currentSpectralDynamicRange = spectralDynamicRange.getDynamicRange();
		   expectedProperties.setExpectedSpectralDynamicRange(currentSpectralDynamicRange);
		   Log.logger(this).fine("Current spectral dynamic Range : " + currentSpectralDynamicRange);
		   double currentImagingDynamicRange = calculateExpectedImageDynamicRange(targetParameters,calculateLineFluxSNR(targetParameters, targetSBMapping));
		   expectedProperties.setExpectedImageDynamicRange(currentImagingDynamicRange);

		   // Keeps the largest spectral dynamic range together with its bandwidth and target. A
		   // tie leaves the earlier target in place.
		   if ( consolidatedProperties.getSpectralDynamicRange() < currentSpectralDynamicRange ) {
			   consolidatedProperties.setSpectralDynamicRange(currentSpectralDynamicRange);
			   consolidatedProperties.setBandwidthForSpectralDynamicRange(
					   (spectralDynamicRange.getRMSUsed().equals(RMSEnum.LINE_RMS) ? 
							   consolidatedProperties.getBandwidthForLineRMS() : 
							   sensitivitFrequency).deepCopy());
			   consolidatedProperties.setTargetUsedForSpectralDynamicRange(targetParameters);
		   }
		   
		   if ( consolidatedProperties.getImagingDynamicRange() < currentImagingDynamicRange ) {
			   consolidatedProperties.setImagingDynamicRange(currentImagingDynamicRange);
			   consolidatedProperties.setTargetUsedForImagingDynamicRange(targetParameters);
		   }
		   Log.logger(this).fine("Largest Spectral Dynamic Range : " + consolidatedProperties.getSpectralDynamicRange());
		   	   
		   // The consolidated peak fluxes track the smallest continuum and line values seen so
		   // far.
		   boolean lowerPeakFlux = consolidatedProperties.getExpectedPeakFluxDensity().getContentInDefaultUnits() > expectedProperties.getExpectedPeakFluxDensity().getContentInDefaultUnits();
		   if ( lowerPeakFlux ) {
			   consolidatedProperties.setExpectedPeakFluxDensity(expectedProperties.getExpectedPeakFluxDensity());
		   }

		   lowerPeakFlux = consolidatedProperties.getExpectedPeakLineFluxDensity().getContentInDefaultUnits() > expectedProperties.getExpectedPeakLineFluxDensity().getContentInDefaultUnits();
		   if( lowerPeakFlux ) {
			   consolidatedProperties.setExpectedPeakLineFluxDensity(expectedProperties.getExpectedPeakLineFluxDensity());
		   }

		   boolean noisestTarget = false;
		   Velocity velocityCurrentTarget = targets[index].getSourceVelocity();
		   // Resolution elements are always counted against the first target's resolved velocity.
		   // Example: with 20 consolidated elements, a 5 km/s line at 0.5 km/s gives 10, so this
		   // target becomes the noisiest.
		   double linewidthSum = getNumberOfResolutionsPerLinewidth(lineWidth.getKms(), consolidatedProperties.getResolvedVelocity());
		   if ( consolidatedProperties.getResPerLineWidth() > linewidthSum  ) {
			   noisestTarget = true;
		   } else if ( consolidatedProperties.getResPerLineWidth() == linewidthSum ) {
			   if ( lineWidth.getKms() < consolidatedProperties.getExpectedLineWidth().getKms()  ) {
				   noisestTarget = true;
			   }
		   }
		   if ( noisestTarget )  {
			   consolidatedProperties.setExpectedLineWidth(lineWidth);
			   consolidatedProperties.setResPerLineWidth(linewidthSum);
			   consolidatedProperties.setVelocity(velocityCurrentTarget);
			   consolidatedProperties.setLineRMS(lineRms);
			   consolidatedProperties.setBandwidthForLineRMS(lineWidthToBeUsedForSensitivityCalculation2);  // set an indicator to describe which bandwidth was used for thie calculation
			   consolidatedProperties.setBandwidthRMS(rms4SACA);	
		   } else {
			   consolidatedProperties.setAggregateBandwidth(bandwidth);
		   }
		   // set it to achieve_sensitivity for the TargetParameters
		   consolidatedProperties.getAchievedSensitivities().put(targetParameters, bwRms);
		   
		   // Passes the first target's peak line flux, not the current target's, as the base of
		   // the polarisation factors.
		   getPolarizationTJData(consolidatedProperties, expectedProperties, initialPeakFluxLineDensityJy);
	   }

	   TechnicalJustificationExpert.TechnicalJustificationCalculations tjCalulations = new TechnicalJustificationExpert.TechnicalJustificationCalculations();
	   TechnicalJustificationExpert.TechnicalJustificationCalculations.setTJDesiredResolution(tjCalulations, this);   
	   TechnicalJustificationExpert.TechnicalJustificationCalculations.setTJRepresentativeFreq(tjCalulations, this);
	   // The bandwidth sensitivity computed above is finally replaced by the achieved value of the
	   // source with the poorest SNR, as chosen by the technical-justification calculations.
	   consolidatedProperties.setSensitivityForBW(TechnicalJustificationExpert.TechnicalJustificationCalculations
			   .calculateSourceWithPoorestSNR(consolidatedProperties, tjCalulations, this).getAchievedBWForSensitivity());
	   Log.logger(this).fine("Consolidated spectral dynamic Range : " + consolidatedProperties.getSpectralDynamicRange());
	   Log.logger(this).fine("Consolidated imaging dynamic Range : " + consolidatedProperties.getImagingDynamicRange());
	   Log.logger(this).fine("Source for spectral + dynamic range : " + consolidatedProperties.getTargetUsedForSpectralDynamicRange() + " " + consolidatedProperties.getTargetUsedForImagingDynamicRange());
	   return consolidatedProperties;
   }

	/**
	 * Keeps the smallest non-zero polarisation flux factor across targets, separately for line and
	 * continuum. A target with a zero percentage is skipped, and a stored factor of 0 counts as
	 * unset. Example: 2 Jy base, stored factor 1.0, current 20% gives 0.4 < 1.0, so 20% and 0.4
	 * are stored.
	 */
	private void getPolarizationTJData(@NonNull ExpectedPropertiesElements consolidatedProperties,
			@NonNull ExpectedProperties expectedProperties, double initialPeakFluxLineDensityJy) {
		// Update the polarisation dynamic range if necessary (for each frequency spot)
		   double currentDesiredLinePolarizationPercentage= MiscUtils.minClosestToZero(expectedProperties.getDesiredLinePolarizationPercentage(),
				   expectedProperties.getDesiredLineCircularPolarizationPercentage());
		   
		   double currentDesiredContPolarizationPercentage = MiscUtils.minClosestToZero(expectedProperties.getDesiredPolarizationPercentage(),
				   expectedProperties.getDesiredCircularPolarizationPercentage());
		   
		   double currentLowestPolLineFluxFactor = consolidatedProperties.getLowestPolLineFluxFactor();
		   
		   if (currentDesiredLinePolarizationPercentage != 0.) {
			   if ( (currentLowestPolLineFluxFactor == 0.) || 
					   (currentLowestPolLineFluxFactor > initialPeakFluxLineDensityJy * currentDesiredLinePolarizationPercentage) ) {
				   consolidatedProperties.setDesiredLinePolarizationPercentage(currentDesiredLinePolarizationPercentage);
				   consolidatedProperties.setLowestPolLineFluxFactor(initialPeakFluxLineDensityJy * currentDesiredLinePolarizationPercentage);
			   }
		   }
	   
	       double currentLowestPolContFluxFactor = consolidatedProperties.getLowestPolContFluxFactor();
	       
		   if (currentDesiredContPolarizationPercentage != 0.) {
			   if ( (currentLowestPolContFluxFactor == 0.) || 
					   (currentLowestPolContFluxFactor > initialPeakFluxLineDensityJy * currentDesiredContPolarizationPercentage) ) {
				   consolidatedProperties.setDesiredContPolarizationPercentage(currentDesiredContPolarizationPercentage);
				   consolidatedProperties.setLowestPolContFluxFactor(initialPeakFluxLineDensityJy * currentDesiredContPolarizationPercentage);
			   }
		   }
	}

   /**
    * Returns the larger of the given line flux SNR and the continuum imaging SNR of the target.
    * 
    * @param targetParameter (TargetParameters): the target
    * @param currentSpectralDynamicRange (double): the line flux SNR of the target
    * @return (double): the value of the dynamic range
    */
   private double calculateExpectedImageDynamicRange(@NonNull TargetParameters targetParameter, double currentSpectralDynamicRange) {
	   // An imaging dynamic range below the continuum SNR is never reported; the line SNR is used
	   // only when it is larger.
	   double currentImagingDynamicRange = calculateContinuumImagingSNR(targetParameter);
	   if (currentSpectralDynamicRange > currentImagingDynamicRange) {
		   currentImagingDynamicRange = currentSpectralDynamicRange;
	   }
	   return currentImagingDynamicRange;
   }

   /**
    * Returns the peak continuum flux over the target's stored bandwidth sensitivity, both in mJy.
    * A zero RMS gives Infinity or NaN under double division.
    */
   private double calculateContinuumImagingSNR(@NonNull TargetParameters targetParameter) {
	   UserSensitivity result = createUserSensitivityWithDefinedBeamsizeAndObsFreq(targetParameter);
	   
	   ExpectedProperties properties = targetParameter.getExpectedProperties();
	   result.setContentAndUnit(properties.getExpectedPeakFluxDensity());
	   double peak = result.getContentInUnits(Flux.UNIT_MJY);
	   
	   UserSensitivity calculatedSensitivity = createUserSensitivityWithDefinedBeamsizeAndObsFreq(targetParameter);
	   // Reads the sensitivity that getConsolidatedExpectedProperties stored on the target, so
	   // callers must set it first.
	   calculatedSensitivity.setContentAndUnit(properties.getSensitivityForBW());
	   calculatedSensitivity.convertToUnit(calculatedSensitivity.getFriendlyUnit());
	   double rms = calculatedSensitivity.getContentInUnits(Sensitivity.UNIT_MJY);
	   
   	   return peak / rms;
   }

   /**
    * Returns the peak line flux over the RMS across a third of the line width, using the
    * technical-justification flux and sensitivity units.
    */
   private double calculateLineFluxSNR(@NonNull TargetParameters targetParameter, @NonNull Map<String, SchedBlock> targetSBMapping) {
	   ExpectedProperties properties = targetParameter.getExpectedProperties();
	   UserSensitivity peak = createUserSensitivityWithDefinedBeamsizeAndObsFreq(targetParameter);
	   peak.setContentAndUnit(properties.getExpectedPeakLineFluxDensity());
	   // the line rms is taken over a third of the line width
	   UserSensitivity lineRms = calculateSensitivityForBandwidth(targetParameter,
			   (Frequency) properties.getExpectedLineWidth().divide(3.0), targetSBMapping);
	   return peak.getContentInUnits(TechnicalJustificationModel.FLUX_CALC_UNIT)
			   / lineRms.getContentInUnits(TechnicalJustificationModel.SENSITIVITY_CALC_UNIT);
   }

   /**
    * The beam size comes from the desired angular resolution. The observing frequency is the
    * representative frequency, shifted by the target's default-frame velocity unless the setup is
    * derived or already in the sky.
    */
   private UserSensitivity createUserSensitivityWithDefinedBeamsizeAndObsFreq(@NonNull TargetParameters targetParameter) {
	   UserSensitivity result = UserSensitivity.createUserSensitivity();
	   result.setBeamsize((Angle) getPerformanceParameters().getDesiredAngularResolution());
	   SpectralSetupParameters sssp = getSpectralSetupParameters();
	   // the observing frequency is Doppler shifted unless the setup is already in the sky
	   result.setObservingFrequency((!sssp.isDerivedSSP() && !sssp.isSpectralSetupInSky()) ?
			   sssp.getRepresentativeFrequency().dopplerShifted(targetParameter.getSourceVelocityInDefaultReferenceFrame(Optional.empty())) :
			   sssp.getRepresentativeFrequency());
	   return result;
   }

   /**
    * Lombok generates the accessors, equals, hashCode and toString. It is an inner class, so
    * instances belong to a ScienceGoal.
    */
   @Data
   public class SpectralDynamicRange {
	   private RMSEnum RMSUsed;
	   private double dynamicRange;
   }
   
   /**
    * Records which of the two sensitivities produced a spectral dynamic range, so the matching
    * bandwidth can be reported.
    */
   private  enum RMSEnum {
	   BANDWIDTH_RMS,
	   LINE_RMS;
   }

   
   /**
    * Calculates the spectral dynamic range.
    * <p>
    * The line sensitivity is used for single continuum setups or when the bandwidth (in km/s) is larger than
    * twice the line width; otherwise the bandwidth sensitivity is used.
    * 
    * @param lineWidth The line width in km/s.
    * @param bandwidthForSpectralDynamicRange The current value of the frequency bandwidth setup to use to calculate the bandwidth rms.
    * @param currentPeakFluxDensity The expected peak flux density set for the target.
    * @param currentLineSensitivity The current value of the line sensitivity for the target.
    * @param currentBandwidthSensitivity The current value of the bandwidth sensitivity for the target.
    * @return The spectral dynamic range, determined using only one of the two sensitivites. The value is unitless, and not in percent.
    */
   private SpectralDynamicRange calculateSpectralDynamicRange(double lineWidth, UserFrequency bandwidthForSpectralDynamicRange, Flux currentPeakFluxDensity, UserSensitivity currentLineSensitivity, UserSensitivity currentBandwidthSensitivity) {
	   // Example: a 100 km/s bandwidth against a 30 km/s line is above 60 km/s, so the line RMS is
	   // used. Single-continuum setups always use the line RMS.
	   SpectralDynamicRange dynamicRange = new SpectralDynamicRange();
	   SpectralSetupParameters sssp = getSpectralSetupParameters();
	   double bandwidthKms = bandwidthForSpectralDynamicRange.getContentInUnits(UserFrequency.USERUNIT_KM_S);
	   boolean useLineRMS = (
				(sssp.isSingleContinuum()) || 
				( bandwidthKms > 2.0 * lineWidth));
		if ( useLineRMS ) {
			dynamicRange.setRMSUsed(RMSEnum.LINE_RMS);
			dynamicRange.setDynamicRange(currentPeakFluxDensity.getContentInUnits(Sensitivity.UNIT_MJY) / currentLineSensitivity.getContentInUnits(Sensitivity.UNIT_MJY));
		} else {
			Log.logger(this).fine("using calculated RMS of " + currentBandwidthSensitivity.getContentInUnits(Sensitivity.UNIT_MJY));
			dynamicRange.setRMSUsed(RMSEnum.BANDWIDTH_RMS);
			dynamicRange.setDynamicRange(currentPeakFluxDensity.getContentInUnits(Sensitivity.UNIT_MJY) / currentBandwidthSensitivity.getContentInUnits(Sensitivity.UNIT_MJY));
		}
	   return dynamicRange;
   }	

   /**
    * Returns line width over resolution in the same units. A zero resolution yields 0 rather than
    * a division by zero; for example 10 and 0.5 give 20.
    */
   private double getNumberOfResolutionsPerLinewidth(double linewidth, double resolution) {
	   Double  numberOfResolution = null; // default value of resPerLineWidth
	   if ( resolution != 0 ) {
		   numberOfResolution = linewidth/resolution;
	   }
	   Log.logger(this).finest("sum = linewidth " + linewidth + " / resolution  :" +  resolution);
	   return (numberOfResolution == null ? 0.D : numberOfResolution.doubleValue());
   }
   
   /**
    * The calculator's Time is converted to hours in place before it is returned.
    */
   public Time calculateSinglePointOnSourceTimeArray(Array arrayValue, TargetParameters targetParameter) throws InvalidObsProgramParametersException {
	   Time singlePointOnsourceTime = getSinglePointOnSourceTime(arrayValue, targetParameter);
	   singlePointOnsourceTime.convertToUnit(Time.UNIT_H);
	   return singlePointOnsourceTime;
   }
   
	/**
	 * Like the single-point variant, this converts the returned total on-source time to hours in
	 * place.
	 */
	public Time calculateOnSourceTimeArray(final Array thisArray) throws InvalidObsProgramParametersException {
		Time onsourceTime = getTotalOnSourceTime(thisArray);
		onsourceTime.convertToUnit(Time.UNIT_H);
		return onsourceTime;
	}

	/**
	 * Gathers every target's expected peak continuum flux and returns the one the VupComparator
	 * sorts last. With no targets, a newly created Flux is returned.
	 */
	public Flux getMaxContinuumFlux() {
	    ArrayList<Flux> list = new ArrayList<Flux>();
	    for ( TargetParameters targetParameter : getTargetParameters() ) {
	    	list.add(targetParameter.getExpectedProperties().getExpectedPeakFluxDensity());
	    }
		if ( list.isEmpty() ) {
			return Flux.createFlux();
		}
	    Collections.sort(list, new VupComparator());
	    return list.get(list.size()-1);
	}
	
    /**
     * Moves the representative frequency listeners from the old spectral setup
     * to the new one.
     */
    @Override
	public synchronized void  setSpectralSetupParameters(final SpectralSetupParameters spectralSetupParameters) {
		
		// Listeners are removed while getSpectralSetupParameters still returns the old setup.
		// Removing them after the superclass setter would target the new setup instead.
		SpectralSetupParameters oldValue = gettrueSpectralSetupParameters();
		
		if ( oldValue != null ) {
			removeRepresentativeFrequencyListener(getPerformanceParameters());
	        for (TargetParameters targetParameter : getTargetParameters()) {
	        	removeRepresentativeFrequencyListener(targetParameter);
	        	removeRepresentativeFrequencyListener(targetParameter.getExpectedProperties());

	        	for ( Field field : targetParameter.getField() ) {
	            	if ( field instanceof RepresentativeFrequencyListener ) {
	            		removeRepresentativeFrequencyListener((RepresentativeFrequencyListener) field);            		
	            	}
	        	}
	        }
		}

		super.setSpectralSetupParameters(spectralSetupParameters);
		// A null setup leaves the goal with no spectral setup and no re-registered listeners.
		if (spectralSetupParameters == null) {
			return;
		}		
		// Registers every listener on the new setup before its representative frequency is touched
		// below.
		updateLocalReference();

		Frequency frequency =  spectralSetupParameters.getRepresentativeFrequency();
		// Writes the representative frequency's own content and unit back onto the same object
		// after the listeners are attached.
		spectralSetupParameters.getRepresentativeFrequency().setContentAndUnit(frequency);
 	}
	
	   /**
	    * Returns the overhead times associated with the collection of calibration overheads.
	    * @param overheads (EnumSet<CalibrationOverheads>): the overheads being requested
	    * @param array (Array): the array
	    * @param targetParameter (TargetParameters): the target
	    * @param useUserPWV (boolean): forces to use user specified PWV
	    * @return (Time): the corresponding overheads
	    * @throws InvalidObsProgramParametersException: if underlying ETC calculations fail.
	    */
	   public Time getOverheadTimes(EnumSet<ObservingTimeCalculator.CalibrationOverheads> overheads, Array array, TargetParameters targetParameter, boolean useUserPWV) throws InvalidObsProgramParametersException {
		   // Note the calculator takes the PWV flag first, unlike this method's parameter order.
		   return getTimeCalculator().getOverheadTimes(useUserPWV, overheads, array, targetParameter);
	   }
	
	
	/**
	 * Determines the number of 12-meter antenna configurations that will be required: one for
	 * VLBI, solar or unattached science goals, otherwise the best configuration plus a second
	 * compact configuration if needed.
	 * 
	 * @return The number of 12-meter antenna configuration associated with the SG.
	 * @throws InvalidObsProgramParametersException Occurs if no best configuration can be established.
	 */
	public Integer getNumberOf12MAntennaConfigurations() throws InvalidObsProgramParametersException {

		// One configuration is returned for an unattached goal, for VLBI or phased-array
		// proposals, for solar goals, and when the proposal cannot be resolved. Otherwise the best
		// configuration counts one, and a second compact one adds one when needed and available.
		PerformanceParameters pp = getPerformanceParameters();
		final Frequency repFrequency = getRepresentativeFrequencyInSky();
		int configsRequired = 0;
		try {
			if ( getObsProposal() == null || getObsProposal().isVLBIorPhasedArray() ) {
				return 1;
			}
			if (isSolarScienceGoal()) {
				return 1;
			}
    	}
    	catch (UnknownEntityException e) {
    		return 1;
    	}
    	Configuration bestConfiguration;

    	try {
    		bestConfiguration = Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), 
    				repFrequency, RequestedArray.TWELVE_M, this);
    	} catch (InvalidConfigurationParametersException e) {
    		String err = "Cannot establish the best array configuration for a desired angular resolution of " + 
    			pp.getDesiredAngularResolution() + " with a rep. freq of " +  repFrequency;
    		Log.logger(this).severe(err);
    		// A missing best configuration is logged as severe and rethrown as a checked
    		// InvalidObsProgramParametersException with the resolution and frequency in the
    		// message.
    		throw new InvalidObsProgramParametersException(err);
    	}
    	configsRequired += 1;

    	if ( Configuration.getIsSecondConfigurationRequired(bestConfiguration,
    				pp.getDesiredLargestScale(), repFrequency, this) ) {
    		try {
    			Configuration.getSecondCompactConfiguration(bestConfiguration);
    			configsRequired += 1;
    		} catch (InvalidConfigurationParametersException e) {
    			// Failure here means the best configuration is already the most compact, so the
    			// count stays at one.
    			; // bestConfiguration is already compact, so getSecondCompactConfiguration failed
    		}
		}
		return configsRequired;
	}

	public boolean isSolarScienceGoal() throws UnknownEntityException {
		return getScienceGoalMode() == ScienceGoalMode.SOLAR;
	}
		
	public boolean isFullPolarization() {
		return getSpectralSetupParameters().isFullPolarisation();
	}
	
	/**
	 * The checked UnknownEntityException from the mode lookup is turned into an unchecked
	 * RuntimeException, so callers need no handling.
	 */
	public boolean isStandAloneACA() {
		ScienceGoalMode scienceGoalMode;
		try {
			scienceGoalMode = getScienceGoalMode();
		} catch (UnknownEntityException e) {
			throw new RuntimeException("Unable to determine if the ACA is in standalone mode");
		}
		return scienceGoalMode == ScienceGoalMode.STANDALONEACA;
	}
	
	
	/**
	 * Proposals of type "V" are always STANDARD. For any other non-null proposal, a non-sidereal
	 * target set to the Sun makes the goal SOLAR. Otherwise a SACA angular resolution mode gives
	 * STANDALONEACA, and everything else is STANDARD.
	 */
	public ScienceGoalMode getScienceGoalMode() throws UnknownEntityException {
		ObsProposal obsProposal = getObsProposal();
		if (obsProposal != null && "V".equals(obsProposal.getProposalTypeCode())) {
			return ScienceGoalMode.STANDARD;
		} else if (obsProposal != null && (!"T".equals(obsProposal.getProposalTypeCode())||!"V".equals(obsProposal.getProposalTypeCode()))) {
			for ( TargetParameters targetParameter : getTargetParameters() ) {
				if ((targetParameter.getNonSiderealMotion()) && (targetParameter.getSolarSystemObject() == TargetParameters.SOLARSYSTEMOBJECT_SUN)) {
					return ScienceGoalMode.SOLAR;
				}
			}
		}
		if (getPerformanceParameters().isAngularResolutionModeSACA()) {
			return ScienceGoalMode.STANDALONEACA;
		}
		return ScienceGoalMode.STANDARD;
	}  

	/*
	 * Returns the ICRS field centres of all sidereal targets.
	 */
	public List<SourcePoint> getAllSiderealSourceFieldCentres() {
		// Non-sidereal targets are skipped; each remaining target is paired with its ICRS field
		// centre in degrees.
		ArrayList<SourcePoint> result = new ArrayList<>(50);
		for ( TargetParameters targetParameter : getTargetParameters() ) {
			if ( ! targetParameter.getNonSiderealMotion() ) {
				SkyCoordinates skyc =  targetParameter.getSourceCoordinates().getICRSSkyCoordinates();
				result.add(new SourcePoint(targetParameter, skyc.getAbsoluteSkyPointInICRSDeg()));
			}
		}
		return result;
	}

	@Override
	public BusinessObject getParent() {
		// Substitutes obsProposalParent when the base class has no parent; phase checks,
		// getObsProposal and getBOsParentScienceGoal all go through this override.
		BusinessObject theParent = super.getParent();
		if (theParent == null) {
			theParent = obsProposalParent;
		}
		return theParent; 
	}

	/**
	 * Lombok supplies the constructor, getters and value-based equals, hashCode and toString, so
	 * two points with equal targets and sky points compare equal.
	 */
	@AllArgsConstructor
	@EqualsAndHashCode
	@ToString
	@Getter
	public static class SourcePoint {
		
		
		private final TargetParameters targetParameters;
		
		private final SkyPoint skyPoint;
	}

	public int getClusterIndex() throws NotClusteredScienceGoalException {
		if ( clusterIndex == null ) {
			throw new NotClusteredScienceGoalException();
		}
		return clusterIndex;
	}

	public void setClusterIndex(Integer clusterIndex) {
		this.clusterIndex = clusterIndex;
	}

	/**
	 * Thrown by getClusterIndex when no cluster index has been set.
	 */
	public static class  NotClusteredScienceGoalException extends Exception {
		
	}

	public static class UnableToFindTargetParametersException extends Exception {
		public UnableToFindTargetParametersException(String message) {
			super(message);
		}
	}
	
	/**
	 * Set to USERDEFINED by the constructor; only setScienceGoalType changes it afterwards.
	 */
	private ScienceGoalType scienceGoalType;
	
	public synchronized void setScienceGoalType(ScienceGoalType scienceGoalType) {									
		this.scienceGoalType = scienceGoalType;	
	}

	public ScienceGoalType getScienceGoalType() {
		return scienceGoalType;
	}
	
	/**
	 * Determines whether the ACA 7m array and the TP array are to be used for the science goal
	 * and stores the result in its performance parameters.
	 * 
	 * @param sciencegoal the science goal
	 * @return true if the ACA or TP usage has changed
	 */
	public static boolean determineACAScheduling(ScienceGoal sciencegoal) {
		
		// A null goal, null performance parameters or an unattached goal returns false without
		// touching the flags. Otherwise both ACA and TP flags are written, and the result reports
		// whether either one changed. Example: stored ACA true and now VLBI gives ACA false, so
		// the method returns true.
		if ( sciencegoal == null ) {
			return false;
		}
		
		PerformanceParameters performanceParameters = sciencegoal.getPerformanceParameters();
		if ( performanceParameters == null ) {
			return false;
		}
		boolean useACA = true; 
		boolean useTP = false; 

		SpectralSetupParameters sssp = sciencegoal.getSpectralSetupParameters();
		
		boolean solar = false;
		// The solar check runs before the proposal check; an UnknownEntityException is logged and
		// the goal is treated as non-solar.
		try {
			solar = sciencegoal.isSolarScienceGoal();
		} catch (UnknownEntityException e1) {
			Log.logger(SfiControlParameterModel.class).warning("Unable to determine if science goal is solar : " + e1.getMessage());
		}

		boolean isVLBI = false;
		
		try {
			ObsProposal obsProposal = sciencegoal.getObsProposal();
			if ( obsProposal == null ) {
				return false;
			}
			 
			isVLBI = obsProposal.isVLBIorPhasedArray();
		} catch (UnknownEntityException e1) {
			Log.logger(SfiControlParameterModel.class).warning("Unable to determine if project is VLBI: " + e1.getMessage());
		}
		
		// VLBI or phased-array projects turn both ACA and TP off.
		if ( isVLBI ) {
			useACA = false;
			Log.logger(SfiControlParameterModel.class).finer("ACA is not scheduled for VLBI");
		} else {
			if ( solar ) {
				Log.logger(SfiControlParameterModel.class).finer("ACA is scheduled for solar");
				// no receiver band, or Band 3 with full polarisation: ACA and TP are used
				if ( (sssp.getReceiverBand() == null) || (sssp.getReceiverBand().getNumber() == 3 && sssp.isFullPolarisation()) ) {
					useACA = useTP = true;
				} else {
					// otherwise ACA and TP are used only without full polarisation
					useACA = useTP	= ! sssp.isFullPolarisation();
				}
				
			} else {
				// Full-polarisation goals drop ACA unless the OT runs as CSVALMA or the goal is
				// standalone ACA.
				if ( sssp.isFullPolarisation() ) {
					if ( !Telescope.isOTConfiguredAs(Telescope.CSVALMA) ) {
						if ( !sciencegoal.isStandAloneACA() ) {
							useACA = false;
						}
					}
				}
				
				// Then we calculate if it is necessary
	            if ( !sciencegoal.isStandAloneACA() && useACA  ) {
	                ACANecessityEstimator acaNecessityEstimator = new ACANecessityEstimator(
	                		performanceParameters.getDesiredLargestScale(), 
	                		(Angle) performanceParameters.getDesiredAngularResolution(),
	                		performanceParameters.getRepresentativeFrequencyWithSkyOffset());
	                useACA = acaNecessityEstimator.isACANecessary(sciencegoal);
	            } 
				// TP is only considered once ACA is in use; otherwise it stays false.
				if ( useACA ) {
					useTP = SchedBlockExpert.determineIfTPArrayIsToBeUsed(useACA, sciencegoal);
				}
			}
			
		}
		boolean acaHasChanged = performanceParameters.getUseACA() != useACA;
		boolean tpHasChanged = performanceParameters.getUseTP() != useTP;		
		performanceParameters.setUseACA(useACA);
		performanceParameters.setUseTP(useTP);
		Log.logger(SfiControlParameterModel.class).finer("ACA 7m: " + useACA  + " ACA TP : " + useTP);
		return acaHasChanged || tpHasChanged;
	}
	/**
	 * Returns the LO1 tuning results stored for this science goal.
	 * 
	 * @return An optional collection of (order does not matter) candidate LO1 settings, or Optional.empty if none are set
	 */
	public synchronized Optional<Collection<MinTuningsCalculator.TuningResult>> getLo1Tunings() {
		// Returns the stored Optional itself, so callers see empty until setLo1Tunings has been
		// called.
		return lo1Tunings; 
	}
		
	public synchronized void setLo1Tunings(Optional<Collection<MinTuningsCalculator.TuningResult>> lo1Tunings) {
		this.lo1Tunings = lo1Tunings;
	}
	
	public synchronized void clearLo1Tunings() {
		this.lo1Tunings = Optional.empty();
	}
	


	/**
	 * Calculates the sensitivity of this science goal for a given bandwidth.
	 * 
	 * @param thisTargetParameter (TargetParameters): the target
	 * @param thisBandwidth (Frequency): the bandwidth specified either in Frequency units or km/s.
	 * If null, the sensitivity is calculated without a bandwidth.
	 * @return (UserSensitivity): the achieved bandwidth sensitivity, empty if the target or the mapping is null
	 */
	private UserSensitivity calculateSensitivityForBandwidth(TargetParameters thisTargetParameter, Frequency thisBandwidth, Map<String, SchedBlock> targetSBMapping) {
		
		// A null mapping or target yields an empty sensitivity. Otherwise the on-source time comes
		// from the SchedBlock mapping, the array is 7-m for standalone ACA or 12-m otherwise, and
		// the result carries the beam size and the frequency it was computed at.
		if ( targetSBMapping == null || thisTargetParameter == null ) {
			return UserSensitivity.createUserSensitivity();
		}
		
		Sensitivity lineSensitivity = Sensitivity.createSensitivity();
		SpectralSetupParameters sssp = getSpectralSetupParameters();
		// Derived setups and single-continuum sky setups already hold sky values; others are
		// shifted by this target's own velocity, so each target gets its own reference frequency.
		Frequency representativeFrequency = (sssp.isDerivedSSP() || sssp.isSingleContinuumSkyFrequency()) ?
				sssp.getRepresentativeFrequency() :
				sssp.getRepresentativeFrequency().dopplerShifted(thisTargetParameter.getSourceVelocity());
		Log.logger(ScienceGoal.class).fine("representativeFrequency: " + representativeFrequency);
		try {

			Time singlePointOnSourceTime = getTimeCalculator().singlePointOnSourceTimeFromSB(thisTargetParameter, targetSBMapping);
			Log.logger(this).fine("On source time is :" + singlePointOnSourceTime);
			Array arrayValue = isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;
			if ( thisBandwidth != null ) {
				// The bandwidth is scaled by the setup's polarisation factor before it reaches the
				// sensitivity calculation.
				Frequency trueBandwidth = (Frequency)thisBandwidth.multiply(sssp.getPolarizationFactor());
				lineSensitivity = getTimeCalculator().singlePointOnSourceSensitivity(
						arrayValue, 
						singlePointOnSourceTime, 
						thisTargetParameter, 
						representativeFrequency,
						trueBandwidth, 
						ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
			} else {
				lineSensitivity = getTimeCalculator().singlePointOnSourceSensitivity(
						arrayValue,
						singlePointOnSourceTime, 
						thisTargetParameter, 
						representativeFrequency, 
						ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion);
			}
			Log.logger(this).fine("lineSensitivity :" + lineSensitivity);
		} catch (NoSuchElementException | InvalidFrequencyException | SourceNeverVisibleException e1) {
			Log.logger(this).finest("Incomplete info for calculating sensitivity : " + e1.getMessage());
			// not an error so do nothing
		}

		PerformanceParameters pp = getPerformanceParameters();
		UserSensitivity thisRms = UserSensitivity.createUserSensitivity();
		thisRms.setBeamsize((Angle) pp.getDesiredAngularResolution());
		thisRms.setContentAndUnit(lineSensitivity);
		thisRms.convertToUnit(thisRms.getFriendlyUnit());	
		// this RMS must be taken at the refernce (Representative Frequency in sky)		
		thisRms.setObservingFrequency(representativeFrequency);

		Log.logger(this).fine("thisRms :" + thisRms);
		return thisRms;
	}
		
	/**
	 * Starts from the non-overlapping bandwidth calculator, then overwrites it with the achieved
	 * scan range for spectral scans or with the aggregate bandwidth width otherwise. If either
	 * lookup throws, the calculator's value is kept.
	 */
	Frequency getAggregateBandwidthForTarget(TargetParameters thisTargetParameters) {
			SpectralSetupParameters sssp = getSpectralSetupParameters();
		Frequency totalBandwidth =  NonOverlappingBandwidthCalculator.getCalculator(sssp, thisTargetParameters).calculate();
		try {
			totalBandwidth =
					(sssp.isSpectralScan() ? 
							sssp.getSpectralScan().getTunings().getAchievedScanRange().range() : 
							sssp.getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH));
		} catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e1) {
			Log.logger(this).finest("Incomplete info for calculating aggregate bandwidth : " + e1.getMessage());
			// not an error so do nothing
		}
		return totalBandwidth;
	}

	/**
	 * Reverts the SolarSystemObject to 'unspecified'
	 */
	public void resetAllSolarSources() {
		 // Only targets for which isSun is true are changed; all others keep their solar-system
		 // object.
		 Arrays.asList(getTargetParameters()).stream().filter(TargetParameters::isSun).forEach(tp->tp.setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED));
	}

	/**
	 * Creates a new Technical Justification Model based on current SG details and publishes it.
	 */
	public void resetTechnicalJustifications() {
		Log.logger(ScienceGoalValidator.class).finest("Forcing a refresh of the Technical Justifications to ensure they match the current SG details.");
		// A new model is built from the goal's current state on each call and published
		// immediately.
		TechnicalJustificationModel tjm = new TechnicalJustificationModel(this);
		tjm.publish();		
	}
		
	/** Returns the requested array that this SG want to use */
	public RequestedArray getPrincipalArray() {
	        // SEVEN_M for standalone ACA goals, TWELVE_M otherwise; it inherits isStandAloneACA's
	        // RuntimeException when the mode cannot be resolved.
	        return (this.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M);
	 }
	
	
	/** Returns the array that this SG want to use */
	public Array getPrincipalActualArray() {
		// Same decision as getPrincipalArray, expressed as an Array value.
		return  this.isStandAloneACA() ? 	Array.ARRAY_7M : Array.ARRAY_12M;
	}
	

	public boolean getIsTPSolarRegionalMappingEnabled() {
		// True if any target asks for regional solar mapping; null mappings count as no.
		return Stream.of(getTargetParameters()).anyMatch(tp->tp.getSolarMapping() != null && tp.getSolarMapping().equals(TargetParameters.SOLARMAPPING_REGIONALMAPPING));
	}
	

	public static Optional<ScienceGoal> getBOsParentScienceGoal(@NonNull BusinessObject bo) {

		if (bo instanceof ScienceGoal) {
			return Optional.of((ScienceGoal) bo);
		} else {
			for (BusinessObject parent = bo; parent.getParent() != null; parent = parent.getParent()) {
				if (parent.getParent() instanceof ScienceGoal) {
					return Optional.of((ScienceGoal) parent.getParent());
				}
			}
		}

		return Optional.empty();
	}
	
	@Override
	public void generateObjectHash() {
		// The hash is taken over the goal's string form, so any change that alters that string
		// changes the value.
		objectHash = (MiscUtils.convertToString(this)).hashCode();
	}
	
	/** Checks whether the representative ScienceSpectralWindow uses a 4 bit correlator mode */
	public boolean isUsing4bitCorrelatorModes() {
		// False when there is no representative window or it has no correlator mode; otherwise the
		// mode's bit setting decides.
		ScienceSpectralWindow  pssw = this.getSpectralSetupParameters().getRepresentativeSpectralWindow();
		if ( pssw == null ) {
			return false;
		}
		
		if ( pssw.getCorrConfigMode() == null ) {
			return false;
		}
		
		return  CorrBits.is4x4(pssw.getCorrConfigMode().getBits());
	}

	/**
	 * Standalone ACA goals are never long-baseline. Otherwise the most extended 12-m configuration
	 * to be scheduled decides. A failed lookup becomes a WizardSBGenerationException, which is
	 * unchecked because the method declares no throws clause.
	 */
	public boolean isLongBaseline() {
		if (this.isStandAloneACA()) {
			return false;
		}
		Configuration extendedConfiguration;
		try {
			extendedConfiguration = Configuration.getConfigurationsToBeScheduled(this).getMostExtendedTM1Configuration();
		} catch (Configuration.UnableToDetermineConfigurationException
				| InvalidObsProgramParametersException e) {
			String s = "Unable to determine most extended 12-m configuration for setup: " + e.getMessage();
			throw new WizardSBGenerationException(s);
		}
		return Configuration.isLongBaselineConfiguration(extendedConfiguration);
	}
	
	
	/** Whether this SG is a two bit representation of a four bit science goal. */
	public boolean isTwoBitRepresentationOfFourBitSG() {
		return this.isTwoBitRepresentationOfFourBitSG;
	}
	
	public void setTwoBitRepresentationOfFourBitSG(boolean isTwoBitRepresentationOfFourBitSG) {
		this.isTwoBitRepresentationOfFourBitSG = isTwoBitRepresentationOfFourBitSG;
	}

	public ScienceGoal getParentScienceGoal() {
		return parentScienceGoal;
	}

	public void setParentScienceGoal(ScienceGoal parentScienceGoal) {
		this.parentScienceGoal = parentScienceGoal;
	}

	public void setObsProposalParent(ObsProposal obsProposalParent) {
		this.obsProposalParent = obsProposalParent;
	}

	public Object getSchedBlockExpert() {
		return schedBlockExpert;
	}

	public SpectralSetupParameters getParentSpectralSetupParameters() {
		return parentSpectralSetupParameters;
	}

	public void setParentSpectralSetupParameters(SpectralSetupParameters parentSpectralSetupParameters) {
		this.parentSpectralSetupParameters = parentSpectralSetupParameters;
	}
	
	// SUMMARY TABLE MANAGEMENT

	@Override
	public Iterator<SummaryTableRow> iterator() {
		// Copies the current targets into a new list, so targets added or removed later do not
		// affect an iterator already handed out.
		ArrayList<SummaryTableRow> iterator = new ArrayList<>();
		iterator.addAll(Arrays.asList(getTargetParameters()));
		return iterator.iterator();
	}
	
	@Override
	public boolean expandsRow() {
		// Always true; each summary row expands to show its target.
		return true;
	}
	
	@Override
	public SummaryTableColumns getSummaryTableColumns() {
		return summaryTableColumns;
	}

	@Override
	public boolean isSummaryTableEditable() {
		// Always false; the summary table is read-only.
		return false;
	}
	
	/**
	 * @see HashCodeGeneratorInterface#getObjectHash()
	 */
	@Override
	public int getObjectHash() {
		// Returns -1 until generateObjectHash has run, and a stale value if the goal has changed
		// since.
		return objectHash;
	}
	
	public ScienceGoalExpertParameterHelper getScienceGoalExpertParameterHelper() {
		return this.scienceGoalExpertParameterHelper;
	}
	
	
}
