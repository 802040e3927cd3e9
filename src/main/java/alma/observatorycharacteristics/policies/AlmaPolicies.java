package alma.observatorycharacteristics.policies;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.ArrayConfigurationType;
import alma.observatorycharacteristics.configuration.DataRateLimitType;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.ProposalType;
import alma.observatorycharacteristics.configuration.ScienceKeywordGroup;
import alma.observatorycharacteristics.configuration.ScienceKeywords;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

import org.apache.commons.lang3.StringUtils;

/**
 * The AlmaPolicies singleton provides access to a collection of constants and values that represent policy
 * decisions that affect the proposals submitted.
 * 
 * All the constants here are read from the telescope policies of the OT configuration when instantiating the
 * AlmaPolicies singleton.
 * 
 */
public class AlmaPolicies {
	private boolean isVLBISpectralLineEnabled = false;
	
    private static AlmaPolicies almaPoliciesSingleton = null;
    // --- the proposal section --- 
    
    // the nominal duration for an scheduling block execution
    private final Time nominalSBExecutionLength;
    
    // the nominal duration for an scheduling block execution in single pointing (TP) mode
    private final Time tpNominalTPSBLength;
    
    // the maximum time on source for a TP SB
    private final Time tpMaxTOSPerSB;
    
    // the maximum time on source for a TP spectral scan SB
    private final Time tpMaxTOSPerSpectralScanSB;
    
    private OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration tpSpectralScanConfiguration;
    
    // integration time for a solar source
    private final Time itosForSolarSource;
    
    // the next cycle number, used for the ProposalTool advisor when building a project
    private final String cycleNumber;
    
    // the cycle number for a DDT proposal creation
    private final String ddtCycleNumber;
    
    // the minimum on source time for a proposal. If lower, we get a warning.
    private final Time minTimeOnSrc; 
    
    // Max number of words allowed in the Abstract section
    private final int maxAbstractWords;
    
    // max number of pages allowed for the Science Case section
    private final int maxScienceCasePages;
    
    // Max number of pages allowed for the Management Plan section
    private int maxManagementPlanPages;
    
    // Max number of characters allowed for the Abstract section
    private final int maxAbstractCharacters;
    
    // the maximum allowed number of characters for any text input.
    private final int maxTextAreaCharacters;
    
    // the maximum number of basic characters that can be typed into the Technical Justification Text Box.
    private final int maxTechnicalJustificationTextCharacters;
    
    // the minimum number of basic characters that need to be typed into the Technical Justification Text Box.
    private final int minTechnicalJustificationTextCharacters;
    
    // the maximum number of tunings per science goal
    private final int maxRetuningsPerGoal;
    
    // the maximum number of pointings that are officially supported
    private final int maxNumberPointings;
    
    // if more than the above number of pointings are created, show a warning about performance
    private final int warningNumberPointings;

	/**
	 * maximum number of distinct science goals that a single project can request.
	 * i.e., this means that each SG contains at least one target not in another SG
	 */
	private final int maxScienceGoals;
	
	/**
	 * maximum number of distinct sources that the user is allowed to enter per science goal.
	 * This means that if we have only one science goal, and this contains more than this number of distinct
	 * sources then the validation will fail.
	 */
	private final int maxSourcesPerGoal;
	
	// the 12-m array absolute data rate limit
	private final double max12mDataRateMBPS;
	// the 12-m array warning data rate
	private final double warning12mDataRateMBPS;
    // the 12-m array instantaneous data rate limit
    private final double instantaneous12mDataRateMBPS;
	
	// the 7-m array absolute data rate limit
	private final double max7mDataRateMBPS;
	// the 7-m array warning data rate
	private final double warning7mDataRateMBPS;
    // the 7-m array instantaneous data rate limit
    private final double instantaneous7mDataRateMBPS;
    
 	// the TP array absolute data rate limit
 	private final double maxTPDataRateMBPS;
 	
 	// the TP array warning data rate
 	private final double warningTPDataRateMBPS;
     // the TP array instantaneous data rate limit
     private final double instantaneousTPDataRateMBPS;
    
     // the duration of the minimum allowed time on source for single SB execution
     private final Time minTimeOnSourcePerSBExecution;
     
     // the maximum cone diameter for a target source
     private final Angle maxConeDiameter;
     
     // the maximum cone diameter for a target source using the long baseline configurations
     private final Angle maxConeDiameterLongBaseline;
     
     // maximum length of a Standard proposal
     private final Time maxStandardProposalTime;
    
    // the minimum time to fill an array of polarization SB for one polarization setup
    private final Time minTimeForPolarizationSG;
    
    // the minimum advised margin time for the total time field in a proposal
    private final Time minAdvisedTimeMargin;
    
    // The standard to total hours ratio.
    private final double nominalTotalToScienceRatio;
    
    // The standard to total hours ratio for multiple tunings.
    private final double nominalTotalToScienceMultipleTuningsRatio;
   
    // The standard to total hours ratio for full polarizations.
    private final double nominalTotalToSciencePolarizationRatio;
    
    // The standard to total hours ratio for the ACA 7-m array.
    private final double nominalTotalToScienceACA7MRatio;
    
    // The standard to total hours ratio for DGC.
    private final double nominalTotalToScienceDGCRatio;
    
    // Map containing [ALMA Science Keyword Group -> list of keywords]
    private final Map<String, String[]> scienceKeywordGroups = new HashMap<>();
 
    // The Map containing [ALMA Science Keyword -> ALMA Science Code]
    private final Map<String, String> scienceKeywordCodes = new HashMap<>();
    
    // the list of known partner observatories for joint proposals
    private OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory[] jointProposalPartners;
    
    // this is the system's default alma properties folder
    final public static File ALMA_POLICIES_PROPERTIES_FOLDER = new File("alma/observatorycharacteristics/policies");

    // Max allowed offset between a pointing direction and the associated source's coordinate
    private final Angle maxSeparationOfPointingFromSourceCoordinate;

    // defines if the Technical Justification is required
    private boolean isTechnicalJustificationRequired = true;
    
    // defines if the Source parameters are required
    private boolean isSourceParametersRequired = true;

    // minimum proposal time required for a large program
	private final Time minLargeProgramTimeNoSACA;
	// minimum proposal time required for a large program for ACA
	private final Time minLargeProgramTimeWithSACA;
	
    // various policies for Multiple OT versions (one for each  telescope) from one single code base
    private OTConfiguration.TelescopePolicies telescopePolicies;
    private final String[] scienceCodes;
    private final String[] scienceCategories;
    private final String[] proposalCodes;
    private final String[] proposalTypes;
    private final String[] observatoryTypes;
    private final String[] observatoryCodes;
    
    /**
     * The "Telescope" system property chooses the configuration name shown in error messages;
     * "Cycle11" is used when the property is not set.
     */
    private final String telescope = System.getProperty("Telescope", "Cycle11");
    
    // the max number of science case pages for a Large program
    private int maxScienceCasePagesForLargeProgram;
    
    // indicator if online calibrator resolution provision is available
    private boolean onlineDGCCalibratorResolution;
    
    // factor for the 2 bit vs 3 and 4 bit correlator for total power imaging
    private double aca7mTP2bitScalingFactor;
	
	private final double nominalTotalToWalshScienceRatio;

	private final String supplementalCallCycleNumber;

	private boolean isSupplementalCallEnabled;
	
	/**
	 * This is a non-static inner exception, so creating one needs an AlmaPolicies instance.
	 */
	public class UnableToFindNumberOfTuningsPerCycleException extends Exception {
		
	}
	/**
	 * AlmaPolicies constructor for singleton class 
	 *  
	 * If the configuration cannot be read or any of the policy lists is empty, a RuntimeException is thrown,
	 * since it has to be fixed in the configuration file.
	 */
		private AlmaPolicies() throws InvalidObsProgramParametersException   {
			super();
					
					try {
			           // Every policy below is read from this one object, so a failure here must
			           // stop construction: it is rethrown as an unchecked RuntimeException, and
			           // getInstance leaves the singleton null, so the next call tries again.
			           telescopePolicies = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopePolicies();
					} catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
						// For an unmarshalling error the linked exception usually carries the XML
						// parser's detail, so it is logged before the generic rethrow.
						if(e instanceof UnmarshalException) {
							UnmarshalException ue = (UnmarshalException) e;
							Log.logger(AlmaPolicies.class)
							.warning("Unable to unmarshall XML file " +ue.getLinkedException());
								
						}
						e.printStackTrace();
						// this.telescope is already set at this point, because field initializers
						// run before the constructor body; it names the configuration in the
						// message.
						throw new RuntimeException("Unable to parse the " + this.telescope +
							     "OTConfiguration.xml file " + e.getMessage());
				    }		
					
					// intValue() throws NullPointerException if the element is missing from the
					// configuration; the same applies to every other intValue() call below.
					this.maxScienceCasePagesForLargeProgram = telescopePolicies.getMaxScienceCasePagesLargeProgram().intValue();
					this.maxManagementPlanPages = telescopePolicies.getMaxManagementPlanPages().intValue();
				    this.maxSeparationOfPointingFromSourceCoordinate = OTConfigurationHelper.getAngle(telescopePolicies.getMaxPointingSeparationFromSourceCoordinate());
				    this.minLargeProgramTimeNoSACA = OTConfigurationHelper.getTime(telescopePolicies.getMinLargeProgramTimeNoSACA());
				    this.minLargeProgramTimeWithSACA = OTConfigurationHelper.getTime(telescopePolicies.getMinLargeProgramTimeWithSACA());
				    this.nominalSBExecutionLength =OTConfigurationHelper.getTime(telescopePolicies.getNominalSBLength());
				    
				    // The array is sized from the live list and then filled, so later changes to
				    // the configuration object's list do not alter this array.
				    this.jointProposalPartners = new OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory[telescopePolicies.getJointProposal().getPartnerObservatory().size()];
					telescopePolicies.getJointProposal().getPartnerObservatory().toArray(this.jointProposalPartners);
					
				    // The field initializer's false is always overwritten here by the configured
				    // value.
				    this.isVLBISpectralLineEnabled = telescopePolicies.isIsVLBISpectralLineEnabled();
					this.tpNominalTPSBLength = OTConfigurationHelper.getTime(telescopePolicies.getTPNominalSBLength());
				    this.cycleNumber = telescopePolicies.getCycleNumber();
				    this.tpMaxTOSPerSB =OTConfigurationHelper.getTime(telescopePolicies.getTPMaxTOSPerSB());
				    // This reads the spectral scan configuration, so that configuration must be
				    // present or this line throws NullPointerException.
				    this.tpMaxTOSPerSpectralScanSB =OTConfigurationHelper.getTime(telescopePolicies.getTPSpectralScanConfiguration().getTPMaxTOSPerSpectralScanSB());
					this.tpSpectralScanConfiguration = telescopePolicies.getTPSpectralScanConfiguration();
					this.itosForSolarSource =OTConfigurationHelper.getTime(telescopePolicies.getIntegrationTimeForSolarSource());
				    this.ddtCycleNumber = telescopePolicies.getDDTCycleNumber();
					
					this.supplementalCallCycleNumber = telescopePolicies.getSupplementalCallCycleNumber();	
					// Get the system variable if present to add/remove Supplemental Call
					String isEnabled = System.getProperty("alma.obsprep.supplementalcall");
					if( isEnabled != null ) {
						// Any value containing "true" in any case enables the call, so "True",
						// "TRUE" and also "untrue" all turn it on; every other value, including an
						// empty string, turns it off. The configured flag is used only when the
						// property is absent.
						this.isSupplementalCallEnabled = (isEnabled.toLowerCase().indexOf("true") >= 0);

					}else{
						this.isSupplementalCallEnabled = telescopePolicies.isSupplementalCallEnabled();

					}

					
				    this.minTimeOnSourcePerSBExecution =OTConfigurationHelper.getTime(telescopePolicies.getMinTimeOnSourcePerSB());
				    this.nominalTotalToScienceRatio=telescopePolicies.getNominalTotalToScienceRatio();
				    this.nominalTotalToScienceMultipleTuningsRatio=telescopePolicies.getNominalTotalToScienceRatioForMultipleTunings();
				    
				    this.nominalTotalToWalshScienceRatio=telescopePolicies.getNominalTotalToScienceRatioForWalsh();
				    
				    this.nominalTotalToSciencePolarizationRatio=telescopePolicies.getNominalTotalToScienceRatioForFullPolarization();
				    this.nominalTotalToScienceACA7MRatio=telescopePolicies.getNominalTotalToScienceRatioForACA7M();
				    this.nominalTotalToScienceDGCRatio=telescopePolicies.getNominalTotalToScienceRatioForDGC();
				    this.minTimeOnSrc=OTConfigurationHelper.getTime(telescopePolicies.getMinTimeOnSource());				
				    this.maxAbstractWords=telescopePolicies.getMaxWordsInAbstract().intValue();
				    this.aca7mTP2bitScalingFactor = telescopePolicies.getACA7MToTPTwoBitScalingFactor();
				    
				 
					this.maxRetuningsPerGoal=telescopePolicies.getMaxTuningsPerScienceGoal().intValue();
					this.maxScienceCasePages=telescopePolicies.getMaxScienceCasePages().intValue();
					this.maxAbstractCharacters=telescopePolicies.getMaxCharactersInAbstract().intValue();
					this.maxTextAreaCharacters=telescopePolicies.getMaxTextAreaCharacters().intValue();
					this.maxTechnicalJustificationTextCharacters=telescopePolicies.getMaxCharactersInTJField().intValue();
					this.minTechnicalJustificationTextCharacters=telescopePolicies.getMinCharactersInTJField().intValue();
					this.maxNumberPointings=telescopePolicies.getMaxNoOfPointings().intValue();
					this.warningNumberPointings=telescopePolicies.getWarningNoOfPointings().intValue();
				    this.maxSourcesPerGoal=telescopePolicies.getMaxSourcesPerScienceGoal().intValue();
				    this.maxScienceGoals=telescopePolicies.getMaxScienceGoals().intValue();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> dataRateConstraints = telescopePolicies.getDataRateConstraints().getDataRateConstraint();
				    
				    // Each constraint is sorted by the pair (limit type, array); the nine filters
				    // cover the three limit types for each of the 12-m, ACA 7-m and TP arrays, and
				    // entries with any other pair are ignored.
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> maxTwelveMConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.ABSOLUTE) && 
				    		dc.getArray().equals(ArrayConfigurationType.TWELVE_M)).toList();

				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warningTwelveMConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.WARNING) && 
				    		dc.getArray().equals(ArrayConfigurationType.TWELVE_M)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneousTwelveMConstraints = dataRateConstraints.stream()
						    .filter(dc -> dc.getLimit().equals(DataRateLimitType.INSTANTANEOUS) && 
						    		dc.getArray().equals(ArrayConfigurationType.TWELVE_M)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> maxSevenMConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.ABSOLUTE) && 
				    		dc.getArray().equals(ArrayConfigurationType.ACA_7_M)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warningSevenMConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.WARNING) && 
				    		dc.getArray().equals(ArrayConfigurationType.ACA_7_M)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneousSevenMConstraints = dataRateConstraints.stream()
						    .filter(dc -> dc.getLimit().equals(DataRateLimitType.INSTANTANEOUS) && 
						    		dc.getArray().equals(ArrayConfigurationType.ACA_7_M)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> maxTPConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.ABSOLUTE) && 
				    		dc.getArray().equals(ArrayConfigurationType.TP)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> warningTPConstraints = dataRateConstraints.stream()
				    .filter(dc -> dc.getLimit().equals(DataRateLimitType.WARNING) && 
				    		dc.getArray().equals(ArrayConfigurationType.TP)).toList();
				    
				    List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> instantaneousTPConstraints = dataRateConstraints.stream()
						    .filter(dc -> dc.getLimit().equals(DataRateLimitType.INSTANTANEOUS) && 
						    		dc.getArray().equals(ArrayConfigurationType.TP)).toList();
				    
				    // The nine duplicate checks must run before the get(0) reads below; otherwise
				    // a second entry for the same array and limit type would be ignored without
				    // any message, and which entry won would depend on the order of the
				    // configuration file.
				    if(maxTwelveMConstraints.size() > 1) {
				    	String err="Only one absolute data rate limit should be specified for the 12-m array: ";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(warningTwelveMConstraints.size() > 1) {
				    	String err="Only one warning data rate limit should be specified for the 12-m array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(instantaneousTwelveMConstraints.size() > 1) {
				    	String err="Only one instantaneous data rate limit should be specified for the 12-m array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    if(maxSevenMConstraints.size() > 1) {
				    	String err="Only one absolute data rate limit should be specified for the 7-m array: " + maxSevenMConstraints.size();
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(warningSevenMConstraints.size() > 1) {
				    	String err="Only one warning data rate limit should be specified for the 7-m array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(instantaneousSevenMConstraints.size() > 1) {
				    	String err="Only one instantaneous data rate limit should be specified for the 7-m array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(maxTPConstraints.size() > 1) {
				    	String err="Only one absolute data rate limit should be specified for the TP array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(warningTPConstraints.size() > 1) {
				    	String err="Only one warning data rate limit should be specified for the TP array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    if(instantaneousTPConstraints.size() > 1) {
				    	String err="Only one instantaneous data rate limit should be specified for the TP array";
				    	Log.logger(AlmaPolicies.class)
						.warning(err);
				    	throw new RuntimeException(err);
				    }
				    
				    // Each of the nine lists holds at most one entry, since larger lists were
				    // rejected above, but an empty list is not rejected: a missing constraint
				    // makes get(0) throw IndexOutOfBoundsException, so every array needs one
				    // absolute, one warning and one instantaneous entry in the configuration.
				    this.max12mDataRateMBPS = maxTwelveMConstraints.get(0).getDataRateMBPS();
				    this.warning12mDataRateMBPS = warningTwelveMConstraints.get(0).getDataRateMBPS();
				    this.instantaneous12mDataRateMBPS = instantaneousTwelveMConstraints.get(0).getDataRateMBPS();
				    this.max7mDataRateMBPS = maxSevenMConstraints.get(0).getDataRateMBPS();
				    this.warning7mDataRateMBPS = warningSevenMConstraints.get(0).getDataRateMBPS();
				    this.instantaneous7mDataRateMBPS = instantaneousSevenMConstraints.get(0).getDataRateMBPS();
				    this.maxTPDataRateMBPS = maxTPConstraints.get(0).getDataRateMBPS();
				    this.warningTPDataRateMBPS = warningTPConstraints.get(0).getDataRateMBPS();
				    this.instantaneousTPDataRateMBPS = instantaneousTPConstraints.get(0).getDataRateMBPS();
				    
				    this.maxConeDiameter = OTConfigurationHelper.getAngle(telescopePolicies.getMaxConeDiameter());
				    this.maxConeDiameterLongBaseline = OTConfigurationHelper.getAngle(telescopePolicies.getMaxConeDiameterLongBaseline());
				    this.maxStandardProposalTime= OTConfigurationHelper.getTime(telescopePolicies.getMaxTimeOfStandardProject());
				    
				    onlineDGCCalibratorResolution = telescopePolicies.isOnlineDGCCalibratorResolution();
				    
				    this.minTimeForPolarizationSG    = OTConfigurationHelper.getTime(telescopePolicies.getMinTimeForPolarisationSG());
				    this.minAdvisedTimeMargin        = OTConfigurationHelper.getTime(telescopePolicies.getMinAdvisedTimeMargin());
				    
				    
				    // The field default of true is always overwritten by the configuration, so it
				    // never takes effect.
				    this.isTechnicalJustificationRequired = telescopePolicies.isTJRequired();
				    this.isSourceParametersRequired = telescopePolicies.isSourceParametersRequired();
				     
				    List<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory> sciencelist = telescopePolicies.getScienceCategories().getScienceCategory();
				    // scienceCategories and scienceCodes are built from the same list in the same
				    // order, so index i of one matches index i of the other; the lookups by
				    // category or code depend on this pairing.
				    this.scienceCategories= sciencelist.stream().map(c -> c.getCategory())
				    .toArray(String[]::new);
				    this.scienceCodes= sciencelist.stream().map(c -> c.getIndex().toString())
					.toArray(String[]::new);
					
					// check to make sure it's not empty
					if ((this.scienceCategories == null ) || (this.scienceCategories.length == 0)){
						throw new RuntimeException("Science categories is empty");
					}
					if ((this.scienceCodes == null ) || (this.scienceCodes.length == 0)){
						throw new RuntimeException("Science code is empty");
					}
					
					List<ProposalType> observationTypes = telescopePolicies.getStandardProposalTypes().getProposalType();
					
					
					// proposalCodes and proposalTypes are kept index-aligned in the same way, and
					// so are observatoryCodes and observatoryTypes below.
					this.proposalCodes=observationTypes.stream().map(p -> p.getCode())
							.toArray(String[]::new);
						
					this.proposalTypes=observationTypes.stream().map(p -> p.getDescription())
							.toArray(String[]::new);
							// check to make sure it's not empty
					if ((proposalTypes == null ) || (proposalTypes.length == 0)){
						throw new RuntimeException("Proposal types is empty");
					}
					if ((proposalCodes == null ) || (proposalCodes.length == 0)){
						throw new RuntimeException("Proposal codes is empty");
					}
					
					
					List<ProposalType> obsTypes = telescopePolicies.getObservatoryProposalTypes().getProposalType();
										
					this.observatoryTypes=obsTypes.stream().map(o -> o.getDescription())
							.toArray(String[]::new);
					this.observatoryCodes=obsTypes.stream().map(o -> o.getCode().toString())
							.toArray(String[]::new);
										
					// check to make sure it's not empty
					if ((observatoryCodes == null ) || (observatoryCodes.length == 0)){
						throw new RuntimeException("Observatory proposal codes is empty");
					}
					if ((observatoryTypes== null ) || (observatoryTypes.length == 0)){
						throw new RuntimeException("Observatory proposal types is empty");
					}
					
								
					for(ScienceKeywordGroup sg: telescopePolicies.getScienceKeywords().getScienceGroup()){
							final String group = sg.getGroup().toString();
							for(ScienceKeywords sk:sg.getKeyword()){
								// The code is the group text followed directly by the keyword's
								// own code, with no separator; for example group "1" and code "2"
								// give "12". A keyword listed in more than one group keeps the
								// code from the last group read.
								this.scienceKeywordCodes.put(sk.getKeyword(),group+sk.getCode());
							}
							// A group that appears twice is replaced by its last occurrence, while
							// the keyword codes from both occurrences stay in scienceKeywordCodes.
							this.scienceKeywordGroups.put(group,sg.getKeyword().stream().map(k -> k.getKeyword())
								.toArray(String[]::new));
					}
		}
		
		/**
		 * Returns the instance of the AlmaPolicies singleton
		 * @return the same AlmaPolicies instance at every call
		 */
		public static AlmaPolicies getInstance() {
			// Double-checked locking without volatile: a thread may see a reference to a not yet
			// fully built instance. The lock makes sure only one construction happens per refresh.
			if (almaPoliciesSingleton == null) {
				synchronized (AlmaPolicies.class) {
					if (almaPoliciesSingleton == null) {
						try {
							// If the constructor throws a RuntimeException, the field stays null
							// and the next call retries; only the checked exception is logged
							// here.
							almaPoliciesSingleton = new AlmaPolicies();
						} catch (InvalidObsProgramParametersException e) {
							Log.logger(AlmaPolicies.class).log(Level.WARNING, "", e);
							throw new RuntimeException(e);
						}
					}
				}
			}
			return almaPoliciesSingleton;
		}
		
		/**
		 * Allows to refresh the singleton object.
		 */
		public static void refreshPolicies() {
			// Setting the field to null only makes the next getInstance rebuild from the
			// configuration; callers that still hold the old instance keep its values.
			if (almaPoliciesSingleton != null) {
				synchronized (AlmaPolicies.class) {
					if (almaPoliciesSingleton != null) {
						almaPoliciesSingleton = null;
					}
				}
			}
		}
		
		/**
		 * Returns the nominal length of a standard SB (always the same value).
		 * 
		 * @return the (fixed) {@link Time} of the nominal SB length
		 */
		public Time getNominalSbLength() {
			// The Time and Angle getters return deep copies, so callers cannot change the stored
			// policies; the array getters below return the internal arrays themselves.
			return nominalSBExecutionLength.deepCopy();
		}
		
		public Time getTPNominalSbLength() {
			return tpNominalTPSBLength.deepCopy();
		}
	
	/**
	 * Gets the current cycle number
	 * @return the current cycle number
	 */
	public String getCycleNumber() {
		// The "ot.cyclenumber" system property, when set, overrides the configured cycle number.
		return getCommandLineCycleNumber(cycleNumber, "ot.cyclenumber");
	}
	
	
	/**
	 * Retrieves the minimum time on source required to make a SchedBlock execute well.
	 * 
	 * @return the minimum time on source required to make a SchedBlock execute well
	 */
	public Time getMinTimeOnSourcePerSB() {
		return minTimeOnSourcePerSBExecution.deepCopy();
	}
	
	/**
	 * Retrieves the minimum time on source that a proposal should contain in total. If less than that then a
	 * warning should be generated.
	 * 
	 * @return the minimum total time on source that a proposal should contain
	 */
	public Time getMinimumTimeOnSrc() {
		return minTimeOnSrc.deepCopy();
	}
	
	/**
	 * Generates an array of the known partner observatories for joint proposals. These might get requested either
	 * programmatically or for the GUI.
	 * 
	 * @return a list of known partners as an array of Strings
	 */
    public String[] getKnownPartnerObservatories() {
		
		ArrayList<String> partners = new ArrayList<String>();
		// This assert runs only when assertions are enabled; the constructor always sets the
		// array, so it is never null in practice.
		assert jointProposalPartners != null : "joint proposal partners should not be null";
		for(OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory partnerObservatory: jointProposalPartners) {
			partners.add(partnerObservatory.getObservatory());
		}
		String partnersArray[] = new String[partners.size()];
		partners.toArray(partnersArray);
		return partnersArray;
    }

	
    /**
   	 * Gets the current cycle number for a DDT proposal creation
   	 * @return the DDT cycle number
   	 */
    public String getDDTCycleNumber() {
    	return getCommandLineCycleNumber(ddtCycleNumber, "ot.ddtcyclenumber");
    }

	// a cycle number given as system property overrides the configured one; an invalid value exits the program
	String getCommandLineCycleNumber(String defaultCycleNumber, String propertyName) {
		String result = defaultCycleNumber;
		if( System.getProperty(propertyName) != null ){
			
			String value = StringUtils.trimToEmpty(System.getProperty(propertyName));
			// \w also accepts the underscore, so "ab_c.1" passes the check.
			if(!value.matches("\\w\\w\\w\\w\\.\\w")) {
				Log.logger(AlmaPolicies.class)
				.warning("-D" + propertyName + " value should have the format aaaa.n and use alphanumeric characters only : " + value);
				System.exit(1);
			}
			result=value;
		}
		return result;
	}
	
    /**
     * The maximum allowed length for a standard proposal 
     * @return Time the maximum time for a standard project
     */
    public Time getMaxStandardProposalTime() {
    	return maxStandardProposalTime.deepCopy();
    }

    /**
     * The minimum time to fill an array of polarization SB for one polarization setup. 
     * 
     * @return Time the minimum time for a polarization SB 
     */
    public Time getMinTimeForPolarisationSB() {
        return minTimeForPolarizationSG.deepCopy();
    }

    
    /**
     * The minimum advised margin for proposal total time defined
     * @return Time the minimum advised margin time
     */
    public Time getMinAdvisedTimeMargin() {
        return minAdvisedTimeMargin.deepCopy();
    }
	
    /**
	 * The maximum cone diameter allowed for a target source position.
	 * 
	 * @return the maximum allowed cone diameter
	 */
	public Angle getMaxConeDiameter() {
		return maxConeDiameter.deepCopy();
	}
    
    /**
     * The maximum cone diameter allowed for a target source. This is for proposals using the Long Baseline array
	 * configuration.
	 * 
     * @return the maximum allowed cone diameter for proposal using LBA array 
     */
    public Angle getMaxConeDiameterLongBaseline() {
        return maxConeDiameterLongBaseline.deepCopy();
    }
    
    /**
     * Provides an array of possible science categories known to the system.
     * 
     * @return an array of the current known science categories.
     */
    public String[] getKnownScientificCategories(){
    	return getScienceCategories();
    }
    
    
    /**
	 * For a given group, retrieves an array of Strings of the science keywords in that group.
	 * @param group a String corresponding to one of the science keyword groups
	 * @return an array of Strings containing the list keywords for the given group
	 */
	public String[] getScienceKeywords(final String group){
		// Returns null for an unknown group.
		return scienceKeywordGroups.get(group);
	}
    
    
    /**
	 * Retrieves the science code for a science keyword.
	 * @param keyword a String represent a science keyword
	 * @return the science code corresponding to the keyword passed in
	 */
	public String getScienceKeywordCode(final String keyword){
		// Returns null for a keyword that is in no group.
		return scienceKeywordCodes.get(keyword);
	}
    
    /**
	 * Retrieves the science code associated with a science category.
	 * @param category a String for a science category presumably as found in the AlmaPolicies list.
	 * @return the science code associated to the given category, otherwise "00"
	 */
	public String getScienceCodeForCategory(String category){
		// Matching is exact and case-sensitive, and the first match wins if a category appears
		// twice. A null category never matches, so the result is "00".
		for(int i = 0; i < scienceCategories.length; i++){
			if(scienceCategories[i].equals(category)){
				return scienceCodes[i];
			}
		}
		return "00";
	}
	
	/**
	 * Retrieves the ALMA Science Category for a given (ALMA) static science code. 
	 * @param code a String representing a static science code for categories that are defined in the OT.
	 * @return the corresponding category that has been created with that code if found, otherwise it returns
	 * the string "Illegal Category"
	 */
	public String getScienceCategoryForCode(String code){
		// An unknown code gives the text "Illegal Category" instead of null or an exception, so
		// callers must compare against that string.
		for(int i = 0; i < scienceCodes.length; i++){
			if(scienceCodes[i].equals(code)){
				return scienceCategories[i];
			}
		}
		return "Illegal Category";
	}
    
    /**
	 * ProposalType array getter, to obtain a list of the ProposalTypes possible for a project.
	 * @return an array of the currently implemented possible proposal types 
	 */
    public String[] getKnownProposalTypes() {
		return getProposalTypes();
	}
	
    /**
	 * For a proposal type, retrieves the corresponding code used in it.
	 * @param proposalType a String describing a proposal type
	 * @return a String representing the code that identifies a proposal type
	 */
	public String getCodeForProposalType(String proposalType) {
		// Unlike the category lookups, an unknown proposal type throws IllegalArgumentException.
		for( int i=0; i < proposalTypes.length; i++ ) {
			if( proposalTypes[i].equals( proposalType ) )
				return proposalCodes[i];
		}
		throw new IllegalArgumentException( "No code associated with the project type " + proposalType + " found" );
	}
	
	/**
	 * For a observatory type, retrieves the corresponding code used in it.
	 * @param observatoryType a String describing a observatory type
	 * @return a String representing the code that identifies an observatory type, otherwise "?"
	 */
	public String getCodeForObservatoryType(String observatoryType) {
		// An unknown observatory type gives "?" instead of throwing.
		for (int i=0; i<observatoryTypes.length; i++) {
			if (observatoryTypes[i].equals(observatoryType))
				return observatoryCodes[i];
    	}
		return "?";
	}
	
	/**
	 * For a proposal type code, retrieves the corresponding proposal type.
	 * @param code a String representing the code that identifies a proposal type
	 * @return a String describing a proposal type
	 */
	public String getProposalTypeForCode(String code) {
		// An unknown code throws IllegalArgumentException, just as getCodeForProposalType does.
		for( int i=0; i < proposalCodes.length; i++ ) {
			if( proposalCodes[i].equals( code ) )
			return proposalTypes[i];
		}
		throw new IllegalArgumentException( "Unable to locate proposal type for code " + code );
	}

    
    /**
     * The minimum proposal time required for a large program.
     * @return Time the minimum proposal time required for a large program
     */
	public Time getMinLargeProgramTimeNoACA() {
		return minLargeProgramTimeNoSACA.deepCopy();
	}
	
	/**
	 * The maximum allowed distance between any pointing and the science source position for the target.
	 * @return maximum allowed distance between any pointing and the target for the science source position
	 */
	public Angle getMaxSeparationFromSourceCoordinate() {
		return maxSeparationOfPointingFromSourceCoordinate.deepCopy();
	}

	 /**
     * The minimum proposal time required for a large program and for ACA separate call.
     * @return Time the minimum proposal time required for a large program
     */
	public Time getMinLargeProgramTimeWithSACA() {
		return minLargeProgramTimeWithSACA.deepCopy();
	}
	
 	
 	/**
 	 * The max Time On Source allowed for single pointing for only a single SB.
 	 * @return Max TOS allowed for an entire SB. 
 	 */
	public Time getTpMaxTOSPerSB() {
		return tpMaxTOSPerSB.deepCopy();
	}
	
 	
 	/**
 	 * The max Time On Source allowed for a single TP spectral scan SB.
 	 * @return Max TOS allowed for an entire spectral scan SB. 
 	 */
	public Time getTpMaxTOSPerSpectralScanSB() {
		return tpMaxTOSPerSpectralScanSB.deepCopy();
	}

	
	/**
	 * Integration time for a Solar Source
	 * @return the integration time for a solar source
	 */
	public Time getItosForSolarSource() {
		return itosForSolarSource.deepCopy();
	}
	
	/**
	 * Boolean to activate VLBI Spectral Line information.
	 * @return true if VLBI spectral line is enabled
	 */
	public boolean isVLBISpectralLineEnabled() {
		return isVLBISpectralLineEnabled;
	}
	

	/**
	 * For all proposals, the maximum number of words in the abstract
	 * @return the maximum number of words in the abstract
	 */
	public int getMaxAbstractWords(){
		return maxAbstractWords;
	}
	
	/**
	 * For all proposals, the maximum number of pages of the Science Case
	 * @return the maximum number of pages of the Science Case
	 */
	public int getMaxScienceCasePages(){
		return maxScienceCasePages;
	}
	
	
	/**
	 * For all proposals, the maximum number of pages of the Management Plan
	 * @return the maximum number of pages of the Management Plan
	 */
	public int getMaxManagementPlanPages(){
		return maxManagementPlanPages;
	}
	
	/**
	 * For all proposals, the maximum number of characters allowed for the Abstract section.
	 * @return integer the maximum number of characters allowed for the Abstract section
	 */
	public int getMaxAbstractCharacters(){
		return maxAbstractCharacters;
	}
	
	/**
	 * For all proposals, the maximum number of characters allowed for any text area.
	 * @return integer the maximum number of characters allowed for any text area
	 */
	public int getMaxTextAreaCharacters(){
		return maxTextAreaCharacters;
	}
	
	/**
	 * For all proposals, the maximum number of basic characters that can be typed into the Technical Justification Text Box.
	 * @return integer the maximum number of basic characters that can be typed into the Technical Justification Text Box.
	 */
	public int getMaxTechnicalJustificationTextCharacters(){
		return maxTechnicalJustificationTextCharacters;
	}
	
	/**
	 * For all proposals, the minimum number of basic characters that need to be typed into the Technical Justification Text Box.
	 * @return integer the minimum number of basic characters that need to be typed into the Technical Justification Text Box.
	 */
	public int getMinTechnicalJustificationTextCharacters(){
		return minTechnicalJustificationTextCharacters;
	}
	
	/**
	 * For all proposals, the maximum number of tunings per science goal that is allowed. If a science goal uses 
	 * more it should yield an error.
	 * @return the allowed maximum tunings per science goal in an integer 
	 */
	public int getMaxRetuningsPerGoal() {
		return maxRetuningsPerGoal;
	}
	
	/**
	 * For all proposals, the maximum number of pointings that are officially supported.
	 * @return integer value of the maximum number of pointings 
	 */
	public int getMaxNumberPointings() {
		return maxNumberPointings;
	}
	
	/**
	 * For all proposals, the warning number of pointings. 
	 * If the proposals use more pointings than this they will generate a warning.
	 * @return integer for warning number of pointings 
	 */
	public int getWarningNumberPointings() {
		return warningNumberPointings;
	}

	/**
	 * It returns the maximum Science Goals allowed per project.
	 * 
	 * @return The maximum number of Science Goals allowed per project
	 */
	public int getMaxScienceGoals() {
		return this.maxScienceGoals;
	}
	
	/**
	 * It returns the maximum number of targets that can be submitted in a single science goal.
	 *  
	 * @return the maximum number of targets per science goal that can be submitted in a project.
	 */
	public int getMaxSourcesPerGoal() {
		return this.maxSourcesPerGoal;
	}
	
	
	/**
	 * The ALMA data rate limit for 12M antenna input to Correlator.
	 * @return the absolute data rate limit in MB per second
	 */
	public double getMax12mDataRateMBPS() {
		return max12mDataRateMBPS;
	}

	/**
	 * The ALMA data rate warning for 12M antenna input to Correlator.
	 * @return the warning data rate in MB per second
	 */
	public double getWarning12mDataRateMBPS() {
		return warning12mDataRateMBPS;
	}

	/**
	 * The Nominal Total hours to Scientific Time hours ratio
	 * @return The mean ratio between total and science time for OT ValueTypes.
	 */
	public double getNominalTotalToScienceRatio() {
		return nominalTotalToScienceRatio;
	}
	
	/**
	 * The ratio for multiple tunings
	 * @return The mean ratio between total and science time for multiple tunings.
	 */
	public double getNominalTotalToScienceMultipleTuningsRatio() {
		return nominalTotalToScienceMultipleTuningsRatio;
	}
	
	
	/**
	 * Getting the ratio for full polarization
	 * @return The mean ratio between total and science time for full polarization.
	 */
	public double getNominalTotalToSciencePolarizationRatio() {
		return nominalTotalToSciencePolarizationRatio;
	}
	
	/**
	 * Getting the ratio for ACA 7M
	 * @return The mean ratio between total and science time for ACA 7M.
	 */
	public double getNominalTotalToScienceACA7MRatio() {
		return nominalTotalToScienceACA7MRatio;
	}
	
	/**
	 * Getting the ratio for DGC
	 * @return The mean ratio between total and science time for DGC.
	 */
	public double getNominalTotalToScienceDGCRatio() {
		return nominalTotalToScienceDGCRatio;
	}
	
	/**
	 * Gets the list of partner observatories
	 * @return an array of partner observatory specifications.
	 */
	public OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory[] getJointProposalPartners() {
		// This returns the internal array, so a caller that changes it also changes what
		// getKnownPartnerObservatories reports.
		return jointProposalPartners;
	}

    /**
     * Determines if Technical justification is required, default is true.
     *  
     * @return boolean true if it is required otherwise false
     */
    public boolean isTechnicalJustificationRequired() {
        return isTechnicalJustificationRequired;
    }
    	 
    /**
     *  Determines if Source parameters are required.
     * 
     * @return boolean true if it is required otherwise false
     */
    public boolean isSourceParametersRequired() {
        return isSourceParametersRequired;
    }
    
    /**
	 * Provides a list of ALMA static science codes stored as strings. These are only used to validate whether a
	 * given science code is part of the available list.
	 * 
	 * @return a list of static science codes
	 */
	public String[] getScienceCodes() {
		// This returns the internal array; changing it would break the pairing with
		// scienceCategories that the lookup methods rely on.
		return scienceCodes;
	}
	
	/**
	 * Provides a list of ALMA known science categories stored as strings.
	 * 
	 * @return a list of known science categories
	 */
	public String[] getScienceCategories() {
		return scienceCategories;
	}
    
	/**
	 * Provides an array of possible proposal types known to the system.
	 * 
	 * @return an array of all the proposal types
	 */
	public String[] getProposalTypes() {
		return proposalTypes;
	}

	/**
	 * Provides an array of possible observatory types known to the system.
	 * 
	 * @return an array of the current known observatory types
	 */
	public String[] getObservatoryTypes(){
		return observatoryTypes;
	}
	
	/**
 	 * The 12M Instantaneous limit DR. 
 	 * @return Instantaneous limit DR. 
 	 */
    public double getInstantaneous12mDataRateMBPS() {
		return instantaneous12mDataRateMBPS;
	}
    

	/**
	 * The ALMA 7M data rate limit for operations.
	 * @return absolute DR limit for 7m mode
	 */
	public double getMax7mDataRateMBPS() {
		return max7mDataRateMBPS;
	}


	/**
	 * The ALMA 7M data rate warning limit for operations.
	 * @return DR for 7m mode used to display warnings.
	 */
	public double getWarning7mDataRateMBPS() {
		return warning7mDataRateMBPS;
	}
	

    /**
 	 * The 7M Instantaneous limit DR. 
 	 * @return Instantaneous limit DR. 
 	 */
    public double getInstantaneous7mDataRateMBPS() {
		return instantaneous7mDataRateMBPS;
	}
    
    
    /**
 	 * The ALMA TP data rate limit for operations.
 	 * @return absolute DR limit for TP mode
 	 */
 	public double getMaxTPDataRateMBPS() {
 		return maxTPDataRateMBPS;
 	}


 	/**
 	 * The ALMA TP data rate warning limit for operations.
 	 * @return DR for TP mode used to display warnings.
 	 */
 	public double getWarningTPDataRateMBPS() {
 		return warningTPDataRateMBPS;
 	}
 	

     /**
  	 * The TP Instantaneous limit DR. 
  	 * @return Instantaneous limit DR. 
  	 */
     public double getInstantaneousTPDataRateMBPS() {
 		return instantaneousTPDataRateMBPS;
 	}
    
    
    /**
 	 * Getters for the Supplemental Call variables 
 	 */
	public String getSupplementalCallCycleNumber() {
		return supplementalCallCycleNumber;
	}

	public boolean isSupplementalCallEnabled() {
		return isSupplementalCallEnabled;
	}

	public double getNominalTotalToWalshScienceRatio() {
		return nominalTotalToWalshScienceRatio;
	}

	public int getMaxScienceCasePagesForLargeProgram() {
		return maxScienceCasePagesForLargeProgram;
	}

	/**
	 * This is the only setter: it changes the shared singleton for every caller until
	 * refreshPolicies forces a reload from the configuration.
	 */
	public void setOnlineDGCCalibratorResolution(boolean onlineDGCCalibratorResolution) {
		this.onlineDGCCalibratorResolution = onlineDGCCalibratorResolution;
	}

	public boolean isOnlineDGCCalibratorResolution() {
		return onlineDGCCalibratorResolution;
	}

	/**
	 * This returns the configuration object itself, not a copy.
	 */
	public OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration getTpSpectralScanConfiguration() {
		return tpSpectralScanConfiguration;
	}

	public double getAca7mTP2bitScalingFactor() {
		return aca7mTP2bitScalingFactor;
	}

}
