package alma.obsprep.ot.valdef.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.sciencegoals.TimeEstimateInterface;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.obsproject.ObsProjectValidationUtils;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Time;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * The validator for ObsProposals
 *
 */
public class ObsProposalValidator extends AbstractValidator{
	
	
	// policy constants to be initialised before used.
	private static Time MAX_ALLOWED_PROPOSAL_TIME;
	private static int MAX_ABSTRACT_CHARACTERS;
	private static int MAX_DUPLICATION_TEXTAREA_CHARACTERS;
	private static int MAX_SCIENCECASE_PAGES;
	private static int MAX_TEAM_EXPERTISE_PAGES;
	private static int MAX_SCIENCE_GOALS;
	private static int MAX_TOTAL_SOURCES;
	private static int MAX_NUMBER_POINTINGS;
	private static Time MIN_LARGE_PROGRAM_TIME_TWELVEM;
	private static int MAX_LARGEPROGRAM_SCIENCECASE_PAGES;
	private static Time MIN_LARGE_PROGRAM_TIME_SACA;
	

	/**
	 * The limits are static but not final, so calling this again picks up the current policy
	 * values for every later validation.
	 */
	public static void refreshLimits() {
		AlmaPolicies ap = AlmaPolicies.getInstance();

		MAX_ALLOWED_PROPOSAL_TIME = ap.getMaxStandardProposalTime();
		MAX_ABSTRACT_CHARACTERS = ap.getMaxAbstractCharacters();
		MAX_DUPLICATION_TEXTAREA_CHARACTERS = ap.getMaxTextAreaCharacters();
		MAX_SCIENCECASE_PAGES = ap.getMaxScienceCasePages();
		MAX_LARGEPROGRAM_SCIENCECASE_PAGES = ap.getMaxScienceCasePagesForLargeProgram();
		MAX_TEAM_EXPERTISE_PAGES = ap.getMaxManagementPlanPages();
		MAX_SCIENCE_GOALS = ap.getMaxScienceGoals();
		// This must follow the assignment of MAX_SCIENCE_GOALS, or it multiplies by the previous
		// value. For example, 10 sources per goal times 5 goals allows 50 sources in total.
		MAX_TOTAL_SOURCES = ap.getMaxSourcesPerGoal() * MAX_SCIENCE_GOALS;
		MAX_NUMBER_POINTINGS = ap.getMaxNumberPointings();
		MIN_LARGE_PROGRAM_TIME_TWELVEM = ap.getMinLargeProgramTimeNoACA();
		MIN_LARGE_PROGRAM_TIME_SACA = ap.getMinLargeProgramTimeWithSACA();
	}

	static{
		// Initialise the static fields at class loading time.
		refreshLimits();
    }
	
	// This is the minimum font size that is required in PDFs
	private static final int MIN_FONT_SIZE = 12;

	// The threshold of text that is allowed to be smaller than the minimum font size.
	private static final int MAX_PCT_OF_SMALLER_TEXT = 15;

	private static final int MIN_KEYWORDS = 1;
	private static final int MAX_KEYWORDS = 2;
	private static final int MAX_TITLE_LENGTH = 120;


	/**
	 * Validate the given object in the local context
	 * @param bo BusinessObject to validate
	 * @param plm ProblemModel for storing the validation results.
	 */
	@Override
	public void localValidate(@NonNull BusinessObject bo, @NonNull ProblemListModel plm) {

		// Returning here avoids the cast below.
		if (!(bo instanceof ObsProposal)) {
			plm.add(DefaultProblem.createError("ObsProposal validator asked to validate object which is not an ObsProposal", "Report this to your support centre", bo));
			return;
		}
		ObsProposal obsProposal = (ObsProposal) bo;

		ObsProject containingObsProject = null;
		
		try {
			containingObsProject = obsProposal.getObsProject();
		} catch (UnknownEntityException e) {
			plm.add(DefaultProblem.createError("Cannot find the containing project!", "Report this to your support centre", bo));
			return;
		}

		// A proposal with no project is skipped without any problem being reported.
		if (containingObsProject == null) {
			// Don't know what to do.
			return;
		}

		// The following validation steps are only performed on the 
		// phase1 projects
		if (containingObsProject.isPhase1Project()) {
			// Validate abstract and miscellaneous items
			checkAbstractAndMiscellaneous(obsProposal, plm);

			// Validate the documents
			checkDocuments(obsProposal, plm);

			// Validate time estimate
			checkTime(obsProposal, plm);

			//validate keywords
			checkKeywords(obsProposal, plm);

			//validate investigators
			checkInvestigatorConstraints(obsProposal, plm);

			//Checks that proposal title is not longer than 120 characters
			checkProposalTitleLength(obsProposal, plm );
			
			// Validate solar is not used with VLBI or phased array
			checkSolarNotUsedWithVLBIorPhasedArray(obsProposal, plm);
			
			if (containingObsProject.isDPRRequired()) {
				//If the project requires a DPR, validate it.
				validateDPRProposal(obsProposal, plm);
			}
			// Both checked exceptions are caught and produce no problem entry. Any problems the
			// joint-proposal checks added before the throw stay in plm.
			try {
				//If the project requires a Joint Proposal, validate it.
				validateJointProposals(obsProposal, plm);	
			} catch (TimeEstimateInterface.UnableToGenerateTimeEstimateException e) {
				e.getMessage();
			} catch (InvalidObsProgramParametersException e) {
				e.getMessage();
			}


		}
		
		
	}
	
	private void validateJointProposals(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) throws TimeEstimateInterface.UnableToGenerateTimeEstimateException, InvalidObsProgramParametersException {
		
		JointProposal jointProposal = obsProposal.getJointProposal();
		if (jointProposal == null) {
			//It's not a joint proposal.
			return;
		}
		// A joint proposal that is neither main nor partner gets no joint checks.
		if (jointProposal.isMainJointProposal()) {
			validateMainJointProposals(obsProposal, jointProposal, plm);
		}
		else if (jointProposal.isPartnerJointProposal()) {
			validatePartnerJointProposals(obsProposal, jointProposal, plm);
		}
	}

	private void validatePartnerJointProposals(@NonNull ObsProposal obsProposal, @NonNull JointProposal jointProposal, @NonNull ProblemListModel plm) throws TimeEstimateInterface.UnableToGenerateTimeEstimateException {
		
		Optional<JointProposalPartner> mainObservatory = Optional.empty();
		for(JointProposalPartner partner : jointProposal.getJointProposalPartner()) {
			if (partner.getIsMainObservatory()) {
				mainObservatory = Optional.of(partner);
				if (partner.getRequestedTime() == null || partner.getRequestedTime().isZero()) {
					 plm.add(DefaultProblem.createError("The requested time for the main observatory " + partner.getObservatory() + " must be a positive number", 
							 "Select Proposal node and enter a valid value", obsProposal));     
				}
			}
			else {
				if (partner.getRequestedTime() == null || partner.getRequestedTime().isZero()) {
					 plm.add(DefaultProblem.createError("The requested time for the partner observatory " + partner.getObservatory() + " must be a positive number", 
							 "Select Proposal node and enter a valid value", obsProposal));     
				}
			}
		}
		//Must be a main observatory selected.
		if (mainObservatory.isEmpty()) {
			// If several partners are flagged main, no error is raised, and the last one is kept.
			plm.add(DefaultProblem.createError("No main observatory selected", 
					"Select Proposal node and select the Main Observatory", obsProposal));  
		}
		
		//Warning if it looks like we're not requesting enough time
		boolean acaLess = false;
		boolean alma12Less = false;
		int acaCount = 0;
		for(JointProposalPartner partner : jointProposal.getJointProposalPartner()) {
			if (partner.getIsMainObservatory()) {
				for (AbstractScienceGoal sg: obsProposal.getAbstractScienceGoal()) {
					if (sg instanceof ScienceGoal) {
						ScienceGoal sgCast = (ScienceGoal) sg;
						if (sgCast.isStandAloneACA()) {
							if (partner.getRequestedTime().isLessThan(obsProposal.getTotalRequestedTime(Array.ARRAY_7M, true))) {
								acaCount++;
								// This counter is shared across goals and is compared with the
								// number of ScienceGoal children. So the flag is set only when
								// every such goal is stand-alone ACA and each comparison held. For
								// example, three goals that are all stand-alone ACA reach 3 and
								// set the flag, but if one goal is 12-m the count stops at 2.
								if(acaCount==obsProposal.getAbstractScienceGoalScienceGoalCount()) {
									acaLess = true;
								};
							}
						}
						else {
							if (partner.getRequestedTime().isLessThan(obsProposal.getTotalRequestedTime(Array.ARRAY_12M, false))) {
								alma12Less = true;
							}
						}
					}
				}
			}
		}
		
		// On the partner side this is only a warning, while the main side reports the mismatch as
		// an error.
		if (acaLess || alma12Less) {
			 plm.add(DefaultProblem.createWarning("The requested ALMA time exceeds the time requested at main Observatory.",
             		"Please revisit your inputs in Control and Performance.", obsProposal));
		}
	}
	
	
	/**
	 * With no partners the error is added and the loops below simply do nothing.
	 */
	private void validateMainJointProposals(@NonNull ObsProposal obsProposal, @NonNull JointProposal jointProposal, @NonNull ProblemListModel plm) throws TimeEstimateInterface.UnableToGenerateTimeEstimateException {
		//ToDo: check the partner(s) observatory property is one of the allowed.
		if (jointProposal.getJointProposalPartnerCount() == 0) {
			//no partner?
			plm.add(DefaultProblem.createError("No Partner Observatory selected", 
				"Select Proposal node and select at least one Partner Observatory", obsProposal));
		}

		//check all the partners have a positive time
		for(JointProposalPartner partner : jointProposal.getJointProposalPartner()) {
			if (partner.getRequestedTime() == null || partner.getRequestedTime().isZero()) {
				 plm.add(DefaultProblem.createError("The time estimate for the " + partner.getObservatory() + " partner observatory must be a positive number", 
						 "Select Proposal node and enter a valid value", obsProposal));     
			}
		}
		
		
		
		//Check that the justifications are at least 50 characters long.
		for(JointProposalPartner partner : jointProposal.getJointProposalPartner()) {
			// A null justification is treated as too short. Exactly 50 characters pass.
			if (partner.getJustification() == null || partner.getJustification().length() < 50) {
				 plm.add(DefaultProblem.createError("The justification for the " + partner.getObservatory() + " partner observatory must be at least 50 characters long", 
						 "Select Proposal node and edit the text", obsProposal));     
			}
		}
		
		 
		//Check that the time requested doesn't exceed what is requested at ALMA
		// (we could do better here if we auto-generate the sbs: allocateProjectToSchedulingBlocks() )
	
		boolean acaMore = false; 
		boolean alma12More = false;
		int acaCount = 0;
		for(JointProposalPartner partner : jointProposal.getJointProposalPartner()) {
			for (AbstractScienceGoal sg: obsProposal.getAbstractScienceGoal()) {
				if (sg instanceof ScienceGoal) {
					ScienceGoal sgCast = (ScienceGoal) sg;
					if (sgCast.isStandAloneACA()) {
						// This follows the same counting rule as the partner-side check, but it
						// runs for every partner rather than only the main observatory. With one
						// partner and two stand-alone ACA goals whose 7-m total is below the
						// partner time, the count reaches 2 and acaMore is set.
						if (partner.getRequestedTime().isGreaterThan(obsProposal.getTotalRequestedTime(Array.ARRAY_7M, true))) {
							acaCount++;
							if(acaCount==obsProposal.getAbstractScienceGoalScienceGoalCount()) {
								acaMore = true;
							};
						}
					}
					else {
						if (partner.getRequestedTime().isGreaterThan(obsProposal.getTotalRequestedTime(Array.ARRAY_12M, false))) {
							alma12More = true;
						}
					}
				}
			}	
		}

		if (acaMore || alma12More) {
			 plm.add(DefaultProblem.createError("The requested time at one of the partner observatories exceeds the time requested at ALMA."
					 + "", 
             		"Please edit the Partner Observatory requested time or revisit your inputs for the ALMA proposal.", obsProposal));
		}
	}

	/**
	 * Check that solar is not used with VLBI or phased array
	 */
	private void checkSolarNotUsedWithVLBIorPhasedArray(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {

		
		if (!obsProposal.isVLBIorPhasedArray()) {
			return;
		}


		ScienceGoal[] sciencegoals = obsProposal.getAbstractScienceGoalScienceGoal();

		Stream<ScienceGoal> s = Stream.of(sciencegoals)
				.filter(sg -> {
					TargetParameters[] trps = sg.getTargetParameters();
					for (TargetParameters trp : trps) {
						// A target counts as solar only when it is non-sidereal and its
						// solar-system object is the Sun.
						if (trp.getNonSiderealMotion() && trp.getSolarSystemObject().equals(trp.SOLARSYSTEMOBJECT_SUN)) {
							return true;
						}
					}
					return false;
				});
		

		// At most one error is reported, attached to the first solar goal found.
		s.findFirst().ifPresent(sg -> {plm.add(DefaultProblem.createError("Solar is not allowed with VLBI/Phased Array",
		"Either select a different field source or Proposal Type", sg));});	

	}


	/**
	 * Check that the DPR has a reviewer and if required a mentor.
	 */
	private void validateDPRProposal(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {


		// Both the raw and the resolved reviewer must exist, and the user id must be neither null
		// nor empty.
		if (obsProposal.gettrueReviewer() == null || obsProposal.getReviewer() == null || StringUtils.isEmpty(obsProposal.getReviewer().getUserId())) {
			plm.add(DefaultProblem.createError("No reviewer has been defined", 
					"Please select a reviewer from the list of investigators", obsProposal));
			return;
		}

		
		//
		// Reviewer must be in the list of person associated with the proposal
		Investigator reviewer = obsProposal.getReviewer();
		boolean reviewerIsInList = false;
		Investigator principalInvestigator = obsProposal.getPrincipalInvestigator();
		// Without a PI no further DPR rule is checked, and no problem is reported.
		if (principalInvestigator == null) {
			// It is hard to validate this!
			return;
		}
		boolean reviewerIsPI =false;
		boolean reviewerIsCoI=false;
		boolean reviewerIsCoPI = false;
		
		// The reviewer is looked up as PI first, then among co-Is, then among co-PIs. Matching is
		// by user id only, and the first match wins.
		reviewerIsPI = principalInvestigator.getUserId().equals(reviewer.getUserId());
		if (!reviewerIsPI) {
			// is the reviewer a co-I?
			Investigator[] coInvestLs = obsProposal.getCoInvestigator();
			
			for (Investigator candinv : coInvestLs) {
				if (candinv.getUserId().equals(reviewer.getUserId())) {
					reviewerIsInList = true;
					reviewerIsCoI=true;
					break;
				}
			}
			
			if (!reviewerIsInList) {
				// is the reviewer a co-PI?
				Investigator[] coPrinInvestLs = obsProposal.getCoPrincipalInvestigator();
				
				for (Investigator candinv : coPrinInvestLs) {
					if (candinv.getUserId().equals(reviewer.getUserId())) {
						reviewerIsInList = true;
						reviewerIsCoPI=true;
						break;
					}
				}
			}
		}
		else {
			reviewerIsInList=true;
		}
		
		
		// A reviewer who is not on the investigator lists gets the same message as a missing
		// reviewer.
		if (!reviewerIsInList) {
			plm.add(DefaultProblem.createError("No reviewer has been defined", 
					"Please select a reviewer from the list of investigators", obsProposal));
			return;
		}

		boolean reviewerPhdProblem = false;

		// A reviewer must have a PhD UNLESS he is the PI.  If he is the PI, he may
		// be deemed to have a PhD regardless of whether or not his profile says so.
		if (!reviewer.getHasPhD() && !reviewerIsPI) {
			plm.add(DefaultProblem.createError("A reviewer who is not the PI must have a PhD", 
					"Either select another co-I with a PhD or the PI", obsProposal));
			reviewerPhdProblem = true;
		}
		
		// If the reviewer doesn't have a PhD, a mentor must be defined
		if (!reviewer.getHasPhD() ) {
		
			

			// If the reviewer is a co-I or co-PI, then we don't need a mentor
			if (!(reviewerIsCoPI || reviewerIsCoI)) {
				// The reviewer is already known to be the PI, a co-I or a co-PI, so this branch
				// means a PI without a PhD. Only that case needs a mentor.
				if (obsProposal.gettrueMentor() == null || obsProposal.getMentor() == null || StringUtils.isEmpty(obsProposal.getMentor().getUserId())) {
					plm.add(DefaultProblem.createError("No mentor has been defined", 
							"Please select a mentor (must be a registered ALMA user)", obsProposal));
				}
			}


			// The mentor checks run whenever a mentor is set, even when none is required.
			Investigator mentor = obsProposal.getMentor();
			if (mentor != null) {
				// The mentor can be anyone, but have to be aware that they might
				// be the same as the reviewer
				if (reviewer.getUserId().equals(mentor.getUserId())) {
					plm.add(DefaultProblem.createError("The reviewer and mentor must be different people", 
							"Please select a different reviewer or mentor", obsProposal));
				}

				//If we ourselves have thrown this error, then no point issuing another one
				if (!reviewerPhdProblem) {
					// A false reviewerPhdProblem at this point means the reviewer is the PI. So
					// this error is raised only when neither the PI-reviewer nor the mentor has a
					// PhD.
					if (!mentor.getHasPhD()) {
						plm.add(DefaultProblem.createError("Neither the reviewer or mentor have a PhD", 
								"Please select a reviewer or mentor with a PhD", obsProposal));
					}
				}
			}
		}

	}


	/**
	 * Check that investigator structure is consistent internally.
	 * Need to pass the BusinessObject for this test
	 * @param obsProposal The BO to test
	 * @param plm The plm to log validation problems in
	 */
	private void checkInvestigatorConstraints(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {
		
		// ensure that CoPIs can only be supported if the proposal is a large program.
		if (obsProposal.isLargeProgram() == false && obsProposal.getCoPrincipalInvestigatorCount() > 0) {
			// Returning here skips any later investigator checks.
			plm.add(DefaultProblem.createError("CoPIs are not allowed unless a Large Program is specified", 
					"Remove the CoPIs from the proposal", obsProposal));
			return;
		}
		
		
		// If CoPI support suddenly appears, then here is where you can test for
		// the listed CoPIs to be a subset of the listed Coi.
		
	}
	
	/**
	 * Check that the abstract and other miscellaneous items conform to constraints
	 */
	void checkAbstractAndMiscellaneous(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {
		
		
			//check duplication checking text-box
			int csLen = obsProposal.getDuplicateObservationsJustification().length();
			if (csLen > MAX_DUPLICATION_TEXTAREA_CHARACTERS) {
				plm.add(DefaultProblem.createError("The justification for a duplicate observation contains too many characters (" + csLen + ")", 
						"Select the proposal node in the Proposal tab and edit the justification for a duplicate observation (max " + 
						MAX_DUPLICATION_TEXTAREA_CHARACTERS + " characters)", obsProposal));
			}
		
			
			String abstractString = obsProposal.getAbstract();
			
			int abstractLen = abstractString.length();
			if (abstractLen > MAX_ABSTRACT_CHARACTERS) {
				plm.add(DefaultProblem.createError("Abstract contains too many characters (" + abstractLen + ")", 
						"Select the proposal node in the Proposal tab and edit your abstract (max " + 
						MAX_ABSTRACT_CHARACTERS + " characters)", obsProposal));
			}
			// An abstract made only of spaces is not treated as empty here.
			if (abstractString.isEmpty() || abstractString.length() == 0) {
				plm.add(DefaultProblem.createError("Abstract appears to be empty", 
						"Select the proposal node in the Proposal tab and edit your abstract", obsProposal));
			}
			
			String scientificCategoryCode = obsProposal.getScientificCategoryCode();
			// A code of "0" or an empty display string counts as no category.
			if ( scientificCategoryCode== null || scientificCategoryCode.equals("0")|| obsProposal.getScientificCategoryString().equals("")) {
				plm.add(DefaultProblem.createError("No scientific category defined", 
				"Select Proposal node and set a scientific category", obsProposal));  
			}
			
			String proposalTypeCode = obsProposal.getProposalTypeCode();
			if ( proposalTypeCode== null || proposalTypeCode.equals("-") || obsProposal.getProposalTypeString().equals("")) {
				plm.add(DefaultProblem.createError("No proposal type defined", 
					"Select Proposal node and set a proposal type", obsProposal));  
			}

			int scienceGoalCount = obsProposal.getAbstractScienceGoalCount();

			if (scienceGoalCount == 0) {
				plm.add(DefaultProblem.createError("This proposal contains no Science Goals", 
						"Select the Planned Observing node in the Proposal tab and add science goals", obsProposal));
			}

			// Names are compared after trimming and are case-sensitive. Each extra occurrence adds
			// its own error. Entries that fail the cast or have no name are skipped.
			Set<String> namesFound = new HashSet<>();
			for (AbstractScienceGoal asg : obsProposal.getAbstractScienceGoal()) {
				try {
					String sgName = ((ScienceGoal) asg).getName();
					sgName = sgName.trim();
					if (namesFound.contains(sgName)) {
						plm.add(DefaultProblem.createError("This proposal already contains a science goal labelled " + sgName, 
								"Please change the name of the science goal.", obsProposal));
						continue;
					}
					namesFound.add(sgName);
				}
				catch (Exception e) {
					// Ignore this exception and proceed.
				}
			}

			// A non-positive MAX_SCIENCE_GOALS turns off the goal-count, source and pointing
			// limits together.
			if (MAX_SCIENCE_GOALS > 0) {
				if (scienceGoalCount > MAX_SCIENCE_GOALS) {
					plm.add(DefaultProblem.createError("This proposal contains too many Science Goals (maximum number is " + MAX_SCIENCE_GOALS + ")", 
							"Select the Planned Observing node in the Proposal tab and remove some science goals", obsProposal));
				}
		
				// Sources are counted as TargetParameters entries. Pointings use 7-m spacing for
				// stand-alone ACA goals and 12-m otherwise. For example, rectangles of 30 and 20
				// pointings plus a pointing pattern of 10 give 60.
				int totalSources = 0;
				int totalPointings = 0;
				for (AbstractScienceGoal asg : obsProposal.getAbstractScienceGoal()) {
					// TODO: handle booked observations
					try {
						ScienceGoal sg = (ScienceGoal) asg;
						totalSources += sg.getTargetParametersCount();
						for (TargetParameters tp : sg.getTargetParameters() ) {
							if (tp.isRectanglePattern()) {
							  	for (Rectangle rect : tp.getFieldRectangle()) {
							  		totalPointings +=rect.getNumberOfPointings(sg.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M);
							  	}
							} else if (tp.isPointingPattern()) {
								// The compound += narrows this long to int implicitly.
								long numPoints = sg.isStandAloneACA() ?  tp.getNumberOfPointings(Array.ARRAY_7M) : tp.getNumberOfPointings(Array.ARRAY_12M);
								totalPointings += numPoints;
							}
						}
					} catch (Exception e) {
						// Ignore this exception and proceed.
					}
				}
					
				/* check if the total number of sources defined by the science goals
				 * is exceeded.
				 */
				if (totalSources > MAX_TOTAL_SOURCES) {
					plm.add(DefaultProblem.createError("This proposal contains too many Sources (maximum number is " + MAX_TOTAL_SOURCES + ")", 
							"Remove some sources from your science goals", obsProposal));
				}
				if (totalPointings > MAX_NUMBER_POINTINGS) {
					plm.add(DefaultProblem.createError("Your science goals contain too many pointings in total (limit is " + MAX_NUMBER_POINTINGS + ")", 
							"Try reducing the map sizes or increasing spacing in your science goals", obsProposal));
				}
			} // end if (MAX_SCIENCE_GOALS > 0)

			
			
	}

	
	/**
	 * Check that the documents in this proposal exist and are valid (e.g. scientific case is the correct length).
	 */
	void checkDocuments(@NonNull ObsProposal bo, @NonNull ProblemListModel plm) {

		// The reset comes first, so SMALLTEXTINPDF reflects only this run.
		bo.resetAttentionFlag();
		boolean foundScientificCase = false;
		boolean duplicateFileName = false;
		boolean foundTeamExpertise = false;
		boolean largeProgram = bo.isLargeProgram();

		try {
			ObsAttachment docs = bo.getDocuments();
			ArrayList<String> fileNames = new ArrayList<String>();
			// if no documents are associated with the proposal, then document will be null
			if (docs != null) {
				for (DocumentLink docLnk : docs.getDocumentLink()) {
					// First, check that the file type is allowed
					isAttachmentFileTypeValid(bo, plm, docLnk);
					// check that we don't have any duplicate names;
					for (String fileName : fileNames) {
						// Names are compared exactly and case-sensitively. Any number of repeats
						// yields a single error.
						if (docLnk.getFileName().equals(fileName)) {
							duplicateFileName = true;
						}
					}
					fileNames.add(docLnk.getFileName());


					String documentClass = docLnk.getDocumentClass();

					// This runs once for each science-case link. Each call looks the link up by
					// class rather than using docLnk.
					if (documentClass.equals(DocumentLink.DOCUMENTCLASS_SCIENCE_CASE)) {
						foundScientificCase = true;
						checkScienceCaseAttachment(bo, plm, docs);
					}
					if (documentClass.equals(DocumentLink.DOCUMENTCLASS_MANAGEMENT_PLAN)) {
						foundTeamExpertise = true;
						if (foundTeamExpertise) {
							checkTeamExpertiseAttachment(bo, plm, docs);
						}
					}
				}
				if (duplicateFileName) {
					plm.add(DefaultProblem.createError("Duplicate filenames found", 
							"Select the proposal node in the Proposal tab and check the names of your attached files", bo));
				}
			}
		} catch (UnknownEntityException e) {
			// Should never happen
		}

		// And add an error if we didn't find one
		if (!foundScientificCase) {
			// This error depends only on whether a science-case link exists, including for partner
			// joint proposals whose content check is skipped.
			plm.add(DefaultProblem.createError("No document found - you must add a Science Case to your proposal", 
					"Select the proposal node in the Proposal tab and add your document", bo));
		}

		// If large program, we must have a management plan as well otherwise we'll get an error.
		if (!foundTeamExpertise && largeProgram) {
			plm.add(DefaultProblem.createError("No document found - you must add a Team Expertise document to your Large Program", 
					"Select the proposal node in the Proposal tab and add a team expertise document", bo));
		}

	}

	/**
	 * Check that the file type of the attached document is one of the known types.
	 * @param bo
	 * @param plm
	 * @param documentLink
	 */
	void isAttachmentFileTypeValid(@NonNull ObsProposal bo, @NonNull ProblemListModel plm, @NonNull DocumentLink documentLink) {

		// Next, we check the file type is allowed
		String fileType = documentLink.getFileType();
		// The file type must equal one of the known types exactly.
		boolean bad = true;
		for(String ft: DocumentLink.getKnownFileTypeList()) {
			if (fileType.equals(ft)) {
				bad = false;
			}
		}
		if (bad) {
			plm.add(DefaultProblem.createError("Bad document type (" + documentLink.getFileName() + "): Only files of type +" + Arrays.asList(DocumentLink.getKnownFileTypeList()) + " are accepted", 
					"Select the proposal node in the Proposal tab and attach a file of the correct type", bo));
		}
	}
	
	private void checkTeamExpertiseAttachment(@NonNull ObsProposal bo, @NonNull ProblemListModel plm, @NonNull ObsAttachment docs) {
		// Pick out the management plan link
		try {
			DocumentLink docLnk = docs.getDocumentLink(DocumentLink.DOCUMENTCLASS_MANAGEMENT_PLAN);
			File file = docLnk.getTemporaryFileToView();

			PdfReader reader = new PdfReader(new FileInputStream(file));
			int numberOfPages = reader.getNumberOfPages();

			// Check the number of pages
			int maxAllowedPages = MAX_TEAM_EXPERTISE_PAGES;
			
			if (numberOfPages > maxAllowedPages) {
				plm.add(DefaultProblem.createError(
						String.format("Maximum number of pages allowed for the team expertise document is %d, while your attached document has %d pages.", maxAllowedPages, numberOfPages), 
						"Select the proposal node in the Proposal tab and replace or modify your team expertise document", bo));

			}

			// One strategy object accumulates text over all pages, so the percentage applies to
			// the whole document rather than per page.
			CalculateHowMuchTextTooSmallTextExtractionStrategy minFontSizeStrategy = new CalculateHowMuchTextTooSmallTextExtractionStrategy(MIN_FONT_SIZE);

			scanThroughPagesInPdf(reader, numberOfPages, minFontSizeStrategy);

			// The comparison is strict: exactly 15 percent of small text passes.
			if (minFontSizeStrategy.getInvalidTextPercent() > MAX_PCT_OF_SMALLER_TEXT) {
				plm.add(DefaultProblem.createError(
						String.format("Too much of the PDF text is smaller than %d point.", MIN_FONT_SIZE), 
						"Please update your team expertise PDF. See the Proposer's Guide for more details.", bo));
				bo.addForAttention(ObsProposal.AttentionReasons.SMALLTEXTINPDF);
			}
			// TODO: 
			// validate graphics size.

		} catch (IOException e) {
			plm.add(DefaultProblem.createError("There was a problem reading your team expertise", 
					"Select the proposal node in the Proposal tab and check or replace the attached team expertise document", bo));
		}

	}

	/**
	 * Check to see if the Science case meets all quality conditions such as number of pages and font size.
	 */
	void checkScienceCaseAttachment(@NonNull ObsProposal bo, @NonNull ProblemListModel plm, @NonNull ObsAttachment docs) {
		
		// There is no science case for this proposal because it is a subprogram
		if(bo.getJointProposal() != null && bo.getJointProposal().isPartnerJointProposal()) {
			// Partner joint proposals skip the page and font checks entirely.
			return;
		}
        

		try {

			
			// Pick out the science case link
			DocumentLink docLnk = docs.getDocumentLink(DocumentLink.DOCUMENTCLASS_SCIENCE_CASE);
			File file = docLnk.getTemporaryFileToView();

			PdfReader reader = new PdfReader(new FileInputStream(file));
			int numberOfPages = reader.getNumberOfPages();

			// Check the number of pages
			int maxAllowedPages = MAX_SCIENCECASE_PAGES;
			// The large-program page limit is chosen by an "L" anywhere in the type code, while
			// the other checks use isLargeProgram().
			if (StringUtils.contains(bo.getProposalTypeCode(), "L")) {
				maxAllowedPages = MAX_LARGEPROGRAM_SCIENCECASE_PAGES;
			}

			if (numberOfPages > maxAllowedPages) {
				plm.add(DefaultProblem.createError(
						String.format("Maximum number of pages allowed for the science case is %d, while your attached case has %d pages.", maxAllowedPages, numberOfPages), 
						"Select the proposal node in the Proposal tab and replace or modify your science case", bo));

			}

			CalculateHowMuchTextTooSmallTextExtractionStrategy minFontSizeStrategy = new CalculateHowMuchTextTooSmallTextExtractionStrategy(MIN_FONT_SIZE);
			scanThroughPagesInPdf(reader, numberOfPages, minFontSizeStrategy);

			if (minFontSizeStrategy.getInvalidTextPercent() > MAX_PCT_OF_SMALLER_TEXT) {
				plm.add(DefaultProblem.createError(
						String.format("Too much of the PDF text is smaller than %d point.", MIN_FONT_SIZE), 
						"Please update your PDF. See the Proposer's Guide for more details.", bo));
				bo.addForAttention(ObsProposal.AttentionReasons.SMALLTEXTINPDF);
			}

		} catch (IOException e) {
			plm.add(DefaultProblem.createError("There was a problem reading your science case", 
					"Select the proposal node in the Proposal tab and check or replace the attached science case", bo));
		}

	}

	private void scanThroughPagesInPdf(PdfReader reader, int numberOfPages, CalculateHowMuchTextTooSmallTextExtractionStrategy minFontSizeStrategy) throws IOException {
		// iText numbers pages from 1, so the loop runs up to and including numberOfPages.
		for (int pageNum = 1; pageNum <= numberOfPages; pageNum++) {
			PdfTextExtractor.getTextFromPage(reader, pageNum, minFontSizeStrategy);
		}
	}


	/**
	 * Check that the merge of the science goals fits within the policy constraints.
	 * @param obsProposal The obsproposal business object to check.
	 * @param plm The plm to log errors in
	 */
	void checkTime(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {

		// For VLBI and phased array modes...
		if (obsProposal.isVLBIorPhasedArray()) {
			// VLBI and phased-array proposals skip the array estimates and both large-program rule
			// sets.
			checkVLBIRequestedTime(obsProposal, plm);
			return;
		}

		// Restrict the range of antennas to specify ALMA
		AlmaCapabilities ac = AlmaCapabilities.getInstance();

		// Check if this is a large program
		boolean largeProgram = obsProposal.isLargeProgram();

		AbstractScienceGoal absSGArray[] = obsProposal.getAbstractScienceGoal();     

		Time totalSACAProjectTime = Time.createTimeSec(0);
		Time total12mProjectTime = Time.createTimeSec(0);

		for (AbstractScienceGoal asg : absSGArray) {
			try {
				ScienceGoal sg = (ScienceGoal) asg;
				
				// Set the default (zero) values so that we can be sure
				// that they have been recalculated here.  This code
				// could be called with unreplicated science goals which have 
				// inconsistent aggregate times.
				sg.setEstimatedTotalTime(Time.createTime());
				sg.setEstimated12mTime(Time.createTime());
				sg.setEstimated7mTime(Time.createTime());
				sg.setEstimatedTPTime(Time.createTime());
				sg.setEstimatedACATime(Time.createTime());
				
				// The following code is one single science goal at a time. It will detect
				// if some targets require a separate time estimation run.
				SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(sg);
				Collection<ScienceGoal> splitSGs;
				try {
					// The failure is rethrown wrapped, so it bypasses the
					// InvalidObsProgramParametersException handler below.
					splitSGs = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
				} catch (InvalidObsProgramParametersException e) {
					throw new WizardSBGenerationException(e);
				}

				// check that these subgoals meet the estimated time limits
				for(ScienceGoal splitSG: splitSGs) {
				
					PerformanceParameters pp = splitSG.gettruePerformanceParameters();
					ObservingTimeCalculator otc = new ObservingTimeCalculator(splitSG);

					/*
					 * 12 meter estimated time
					 */
					Time est12mTime = Time.createTimeSec(0);
					// Stand-alone ACA clusters contribute no 12-m time.
					if (!splitSG.isStandAloneACA()) {
						est12mTime = otc.getRequestedTimeForAllConfigurations(Array.ARRAY_12M, true);
					}		
					/*
					 * ACA time estimation
					 */
					Time est7mTime = Time.createTimeSec(0);
					Time estTPTime = Time.createTimeSec(0);

					// 7-m and TP time are estimated only when performance parameters exist, the
					// flag is set, and the capabilities report at least one antenna for the
					// spectral setup.
					if (pp != null) {
						int num7mAntennas = ac.getNumAntennas(Array.ARRAY_7M, splitSG.getSpectralSetupParameters());
						if (pp.gettrueUseACA() && (num7mAntennas > 0)) {
							est7mTime = otc.getRequestedTimeForAllConfigurations(Array.ARRAY_7M, true);          
						}
						int numTPAntennas = ac.getNumAntennas(Array.ARRAY_TP, splitSG.getSpectralSetupParameters());
						if(pp.gettrueUseTP() && (numTPAntennas > 0)) {
							estTPTime = otc.getRequestedTimeForAllConfigurations(Array.ARRAY_TP, true);                     
						}
					}
					Time estACATime;
					// ACA time is the larger of the 7-m and TP estimates, not their sum. For
					// example, 10 h of 7-m and 14 h of TP give 14 h of ACA, and that 14 h is added
					// to the 12-m time for the goal total.
					if (est7mTime.isGreaterThan(estTPTime)) {
						estACATime = est7mTime;
					}
					else {
						estACATime = estTPTime;
					}

					// The per-goal times were zeroed above, so these sums add up over all clusters
					// of this goal only.
					sg.getEstimatedTotalTime().aggregate(est12mTime.plus(estACATime));
					sg.getEstimated12mTime().aggregate(est12mTime);
					sg.getEstimated7mTime().aggregate(est7mTime);
					sg.getEstimatedTPTime().aggregate(estTPTime);
					sg.getEstimatedACATime().aggregate(estACATime);

					// For large programs, we just need to add up the time estimates
					if (splitSG.isStandAloneACA()) {
						// Project totals count only 7-m time for stand-alone ACA clusters and only
						// 12-m time for the rest. TP time, and ACA time of non-stand-alone goals,
						// never reach these totals.
						totalSACAProjectTime.aggregate(est7mTime);
					} else {
						total12mProjectTime.aggregate(est12mTime);
					}
				}

			} catch (InvalidObsProgramParametersException e) {
				plm.add(DefaultProblem.createError("Unable to calculate estimated array times", 
						"Please revise your setup: " + TextUtils.stripClasspaths(e.getMessage()), obsProposal));
				// Stopping here leaves the totals covering only the goals processed so far. The
				// large-program or non-large-program checks below still run on those partial sums.
				break;
			} catch (Exception e) { // What exception class??
				// Do nothing here, other tests should have picked this up. We'll
				// just not be able to do a time calculation as it's impossible
			}
		}

		if (largeProgram) {
			performLargeProgramsValidation(obsProposal, plm, totalSACAProjectTime, total12mProjectTime);
		} else {
			performNonLargeProgramsValidation(obsProposal, plm, totalSACAProjectTime, total12mProjectTime);
		}	

	}

	/**
	 * The validation to be performed on non large programs. In this case, the proposal
	 * configuration requests must be less than policy constraints, otherwise the obs proposal
	 * must be marked to belong to the large program category.
	 * @param obsProposal The proposal to validate.
	 * @param plm The model in which to store the problems.
	 * @param totalSACAProjectTime The time of SAC7m windows for all SGs of this proposal.
	 * @param total12mProjectTime The time of SAC12m windows for all SGs of this proposal.
	 */
	private void performNonLargeProgramsValidation(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm,
			@NonNull Time totalSACAProjectTime, @NonNull Time total12mProjectTime) {

		// Reaching the threshold exactly is an error. The hours shown are truncated, so 50.5 h
		// prints as 50.
		if (total12mProjectTime.isGreaterThanOrEqualTo(MIN_LARGE_PROGRAM_TIME_TWELVEM)) {
			plm.add(DefaultProblem.createError("12-m time is >= " + (int)MIN_LARGE_PROGRAM_TIME_TWELVEM.getContentInUnits(Time.UNIT_H) + " hours", 
					"Either change Proposal Type to Large Program, or reduce requested time.", obsProposal));
		}
		if (totalSACAProjectTime.isGreaterThanOrEqualTo(MIN_LARGE_PROGRAM_TIME_SACA)) {
			plm.add(DefaultProblem.createError("Stand-alone ACA time (7-m) is >= " + (int)MIN_LARGE_PROGRAM_TIME_SACA.getContentInUnits(Time.UNIT_H) + " hours", 
					"Either change Proposal Type to Large Program, or request less time.", obsProposal));
		}

	}

	private void checkVLBIRequestedTime(@NonNull ObsProposal obsProposal,@NonNull  ProblemListModel plm) {

		// VLBI time is the sum of desired times. A full-polarization goal counts at least the
		// policy minimum per SB.
		Time time = Time.createTimeSec(0.0);
		AbstractScienceGoal[] sciGoals = obsProposal.getAbstractScienceGoal();
		for (AbstractScienceGoal abst_sg: sciGoals) {
			ScienceGoal sg = (ScienceGoal) abst_sg;
			PerformanceParameters param = sg.gettruePerformanceParameters();

			if (param != null) {
				Time desiredTime = sg.isFullPolarization() 
						? Time.max(AlmaPolicies.getInstance().getMinTimeForPolarisationSB().deepCopy(), param.getDesiredTime().deepCopy())
						: param.getDesiredTime().deepCopy();
				// The values are deep copies, so the goal's stored time and the policy minimum are
				// not touched by the summing.
				desiredTime = desiredTime.convertToFriendlyUnit();
				time.aggregate(desiredTime);
			}
		}
		
		// The comparison is strict: exactly the allowed time passes.
		if (time.isGreaterThan(MAX_ALLOWED_PROPOSAL_TIME)) {
			plm.add(DefaultProblem.createError("Total time requested, including calibration, is greater than " + MAX_ALLOWED_PROPOSAL_TIME.getContentInUnits(Time.UNIT_H) + " hours",
					"Try to reduce time required for VLBI" , obsProposal));
		}
	}


	private void checkProposalTitleLength(ObsProposal obsProposal, ProblemListModel plm){
		// The limit is in chars: 120 passes, 121 is an error.
		if (obsProposal.getTitle().length() > MAX_TITLE_LENGTH) {
		plm.add(DefaultProblem.createError("Proposal title cannot exceed " + MAX_TITLE_LENGTH + " characters.",
				"Please shorten the proposal title to fit within this limit", obsProposal));	
		}

	}
	/**
	 * Check the number of keywords selected
	 */
	private void checkKeywords(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm) {
		// One or two keywords are accepted. Both bounds are inclusive.
		if (obsProposal.getKeywordCount()< MIN_KEYWORDS ) {
			plm.add(DefaultProblem.createError("Must select a minimum of " + MIN_KEYWORDS + " science keywords", 
					"Select the Proposal node and then add some science keywords (minimum " + MIN_KEYWORDS + " keywords)", obsProposal));

		}
		if (obsProposal.getKeywordCount() > MAX_KEYWORDS ) {
			plm.add(DefaultProblem.createError("Not permitted to select more than " + MAX_KEYWORDS + " science keywords", 
					"Select the Proposal node and then reduce the number of science keywords (maximum " + MAX_KEYWORDS + " keywords)", obsProposal));

		}
	}



	/**
	 * The validation to be performed on large programs/
	 * @param obsProposal The proposal to validate.
	 * @param plm The model in which to store the problems.
	 * @param sacaProjectTime The time of SAC windows for all SGs of this proposal.
	 * @param twelveMProjectTime The time of 12m windows for all SGs of this proposal.
	 */
	private void performLargeProgramsValidation(@NonNull ObsProposal obsProposal, @NonNull ProblemListModel plm,
			@NonNull Time sacaProjectTime, @NonNull Time twelveMProjectTime) {

		// This is reached only through checkTime, which checks isLargeProgram() first.
		if (!obsProposal.isLargeProgram()) {
			throw new IllegalArgumentException("obsproposal should be a large program");
		}

		// An unconfirmed scheduling feasibility blocks the large program.
		if (obsProposal.getSchedulingFeasibility()==false) {
			plm.add(DefaultProblem.createError(" Large programs cannot be submitted if their scheduling is not feasible",
					"Please assess the scheduling feasibility of this LP and then confirm that it complies with the observatory's requirements.", obsProposal));
		} 
		
		// Check that there is no non-standard SG	
		for (AbstractScienceGoal asg : obsProposal.getAbstractScienceGoal()) {
			if (asg instanceof ScienceGoal) {
				ScienceGoal sg = (ScienceGoal) asg;

				// DGCs are not allowed in a large program.
				ObsProjectValidationUtils.validateNoDGCInLargeProgram(plm, sg);	

				// The following code is one single science goal at a time. It will detect
				// if some targets require a separate time estimation run.
				SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(sg);
				Collection<ScienceGoal> clusteredScienceGoals;
				try {
					clusteredScienceGoals = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
				} catch (InvalidObsProgramParametersException e) {
					throw new WizardSBGenerationException(e);
				}
				
				// TODO: handle booked observations
				// check that all these subgoals meet the estimated time limits
				for(ScienceGoal splitSG: clusteredScienceGoals) {
					EnumSet<SingleFieldScienceGoalModel.NonStandardMode> nsm = null;

					try {
						nsm = SingleFieldScienceGoalModel.establishNonStandardObservingModes(splitSG);
					} catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException toe) {
						Log.logger(ObsProposalValidator.class).warning("Unable to determine non-standard observing modes: " + toe.getMessage());
						// Returning here ends the whole large-program check, not just this goal:
						// later goals and clusters are skipped, and so is the minimum-time test at
						// the end.
						return;
					}
					assert (nsm != null);

					for (SingleFieldScienceGoalModel.NonStandardMode m : nsm) {
						// Every non-standard mode is recorded as an unpublished problem. Only
						// solar and full polarization also get the published errors below.
						plm.addUnpublishedProblem(DefaultProblem.createError("Non-standard observing modes not allowed with large program proposals", 
								m.getExplanation() , sg));
					}


					// if it does, return an error and suggest that the program might go in the normal category.
					if (nsm.contains(SingleFieldScienceGoalModel.NonStandardMode.SOLAR_MODE)) {
						plm.add(DefaultProblem.createError("Solar observations are not allowed with Large Programs", "Remove these Science Goals or request less time", sg));
					}
					if (nsm.contains(SingleFieldScienceGoalModel.NonStandardMode.FULL_POLARIZATION)) {
						plm.add(DefaultProblem.createError("Full-polarization observations are not allowed with Large Programs", "Remove these Science Goals or request less time", sg));
					}
				}

			}
		}

		// Test for total time being actually just a large program
		if (twelveMProjectTime.isLessThan(MIN_LARGE_PROGRAM_TIME_TWELVEM) &&
				sacaProjectTime.isLessThan(MIN_LARGE_PROGRAM_TIME_SACA)) {
			// A large program passes if either the 12-m time or the SACA time reaches its minimum.
			// Only both falling short is an error.
			plm.add(DefaultProblem.createError("Minimum time for a Large Program has not been reached", 	
					"Ensure that the SACA or 12-m time exceeds the minimum or deselect Large Program.", obsProposal));
		} 

	}

}
