package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.entity.xmlbinding.obsproposal.ObsProposalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.editors.sciencegoals.TimeEstimateInterface;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

/**
 * The proposal (Phase 1) of a project: texts, investigators, documents, joint-proposal data,
 * the observatory's feedback, and the science goals (held by ObsPhase).
 */
public class ObsProposal extends ObsPhase {

	public static final String PROPOSALTYPECODE_LARGE_PROGRAM = "L";
	public static final String PROPOSALTYPECODE_VLBI = "V";
	public static final String PROPOSALTYPECODE_PHASED_ARRAY = "P";

	/** Why the proposal needs the user's attention after validation. */
	public enum AttentionReasons {
		SMALLTEXTINPDF
	}

	/** The project being worked on, for the static queries below. */
	private static volatile ObsProject active;

	private final EnumSet<AttentionReasons> attention = EnumSet.noneOf(AttentionReasons.class);

	public ObsProposal(ObsProposalT element) {
		super(element);
	}

	@Override
	protected ObsProposalT el() {
		return (ObsProposalT) getElement();
	}

	public static ObsProposal createObsProposal() {
		ObsProposal p = new ObsProposal(new ObsProposalT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Runs after the parent defaults, so every new proposal gets a fresh entity id.
		el().setEntityID(EntityIdFactoryImpl.createEntityId());
	}

	public String getEntityID() {
		return el().getEntityID();
	}

	// ------------------------------------------------------------ the active proposal

	/** Makes project the project being worked on (opened, retrieved or activated). */
	public static void setActive(ObsProject project) {
		// Passing null makes getActive throw until another project is set.
		active = project;
	}

	/** The proposal of the project being worked on. */
	public static ObsProposal getActive() throws UnknownEntityException {
		// The field is read once into a local, so the null check and the use see the same project
		// even if setActive runs in between.
		ObsProject project = active;
		ObsProposal p = project == null ? null : project.getObsProposal();
		if (p == null) {
			// Throws rather than returning null, and the message tells "no project" apart from "no
			// proposal".
			throw new UnknownEntityException(project == null ? "No project is open" : "The project has no proposal");
		}
		return p;
	}

	/** Whether the project being worked on is a VLBI or phased-array proposal. */
	public static boolean isVLBIRelated() throws UnknownEntityException {
		return getActive().isVLBIorPhasedArray();
	}

	/** Whether the project being worked on is a phased-array proposal. */
	public static boolean isProposalPhasedArray() throws UnknownEntityException {
		return PROPOSALTYPECODE_PHASED_ARRAY.equals(getActive().getProposalTypeCode());
	}

	// ------------------------------------------------------------ project and type

	/** The project holding this proposal, or null when it is not in one. */
	public ObsProject getObsProject() throws UnknownEntityException {
		BusinessObject parent = getParent();
		// A proposal with no parent gives null. Any parent other than a project throws.
		if (parent == null || parent instanceof ObsProject) {
			return (ObsProject) parent;
		}
		throw new UnknownEntityException("The proposal is held by " + parent.getNameOrDefault() + ", not by a project");
	}

	public String getProposalTypeCode() {
		return el().getProposalTypeCode();
	}

	/** The description of the proposal type, or "" when the type is unset or unknown. */
	public String getProposalTypeString() {
		String code = getProposalTypeCode();
		// "-" is treated the same as no code.
		if (code == null || code.equals("-")) {
			return "";
		}
		try {
			return AlmaPolicies.getInstance().getProposalTypeForCode(code);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public boolean isLargeProgram() {
		return PROPOSALTYPECODE_LARGE_PROGRAM.equals(getProposalTypeCode());
	}

	public boolean isVLBIorPhasedArray() {
		String code = getProposalTypeCode();
		return PROPOSALTYPECODE_VLBI.equals(code) || PROPOSALTYPECODE_PHASED_ARRAY.equals(code);
	}

	public boolean isSupplementalCallProposal() {
		return el().isSupplementalCall();
	}

	public void setSupplementalCall(boolean value) {
		el().setSupplementalCall(value);
	}

	public void setProposalTypeCode(String code) {
		el().setProposalTypeCode(code);
	}

	public String getScientificCategoryCode() {
		return el().getScientificCategoryCode();
	}

	public void setScientificCategoryCode(String code) {
		el().setScientificCategoryCode(code);
	}

	/** The category named by the scientific category code ("" when there is no code). */
	public String getScientificCategoryString() {
		String code = getScientificCategoryCode();
		// Only a null code is caught. Any failure of the lookup for an unknown code reaches the
		// caller.
		return code == null ? "" : AlmaPolicies.getInstance().getScienceCategoryForCode(code);
	}

	// ------------------------------------------------------------ texts

	public String getTitle() {
		// A missing title reads as "", never null.
		return Objects.toString(el().getTitle(), "");
	}

	public String getAbstract() {
		return Objects.toString(el().getAbstractText(), "");
	}

	public void setTitle(String value) {
		// The old value comes from getTitle, so a missing title is reported as "" in the change
		// event.
		String old = getTitle();
		el().setTitle(value);
		firePropertyChange("title", old, value);
	}

	public void setAbstract(String value) {
		// Fires no property change, unlike setTitle.
		el().setAbstractText(value);
	}

	public String getDuplicateObservationsJustification() {
		return Objects.toString(el().getDuplicateObservationsJustification(), "");
	}

	public int getKeywordCount() {
		return el().getKeyword().size();
	}

	public boolean getSchedulingFeasibility() {
		return el().isSchedulingFeasibility();
	}

	/** When the proposal was last received by the observatory (null if never submitted). */
	public Date getDateReceived() {
		return el().getDateReceived();
	}

	public void setDateReceived(Date value) {
		// A missing date is reported as a null old value.
		Date old = getDateReceived();
		el().setDateReceived(value);
		firePropertyChange("dateReceived", old, value);
	}

	// ------------------------------------------------------------ investigators

	public Investigator getPrincipalInvestigator() {
		return child(el().getPrincipalInvestigator());
	}

	public Investigator[] getCoPrincipalInvestigator() {
		return children(el().getCoPrincipalInvestigator(), Investigator.class);
	}

	public int getCoPrincipalInvestigatorCount() {
		return el().getCoPrincipalInvestigator().size();
	}

	public Investigator[] getCoInvestigator() {
		return children(el().getCoInvestigator(), Investigator.class);
	}

	/** The reviewer as stored. */
	public Investigator gettrueReviewer() {
		return child(el().getReviewer());
	}

	/** The reviewer, resolved to the listed investigator with the same user id when there is one. */
	public Investigator getReviewer() {
		return resolve(el().getReviewer());
	}

	/** The mentor as stored. */
	public Investigator gettrueMentor() {
		return child(el().getMentor());
	}

	/** The mentor, resolved to the listed investigator with the same user id when there is one. */
	public Investigator getMentor() {
		return resolve(el().getMentor());
	}

	/**
	 * The order searched is the PI, then co-PIs, then co-Is, and the first user id match wins. For
	 * example, a reviewer whose id also appears among the co-Is resolves to that co-I entry. A
	 * stored person whose id is null, or whose id matches no listed investigator, is returned as
	 * stored.
	 */
	private Investigator resolve(InvestigatorT stored) {
		if (stored == null) {
			return null;
		}
		List<InvestigatorT> listed = new ArrayList<>();
		// The PI may be missing, and is added only when present.
		if (el().getPrincipalInvestigator() != null) {
			listed.add(el().getPrincipalInvestigator());
		}
		listed.addAll(el().getCoPrincipalInvestigator());
		listed.addAll(el().getCoInvestigator());
		for (InvestigatorT i : listed) {
			if (stored.getUserId() != null && stored.getUserId().equals(i.getUserId())) {
				return child(i);
			}
		}
		return child(stored);
	}

	// ------------------------------------------------------------ parts

	/** The joint-proposal data, or null when this is not a joint proposal. */
	public JointProposal getJointProposal() {
		return child(el().getJointProposal());
	}

	/** The attached documents, or null when none are attached. */
	public ObsAttachment getDocuments() throws UnknownEntityException {
		return child(el().getDocuments());
	}

	/** The observatory's feedback, or null before the proposal was reviewed. */
	public ProposalFeedback getProposalFeedback() {
		return child(el().getProposalFeedback());
	}

	// ------------------------------------------------------------ time

	/**
	 * The time requested on the array by all science goals of the proposal.
	 * @param useUserPWV estimate with the user's water vapour instead of the default one
	 */
	public Time getTotalRequestedTime(Array array, boolean useUserPWV) throws TimeEstimateInterface.UnableToGenerateTimeEstimateException {
		// Starts at 0 s, so a proposal with no science goals totals 0 s.
		Time total = Time.createTimeSec(0);
		for (ScienceGoal sg : getAbstractScienceGoalScienceGoal()) {
			try {
				// Adds each goal's time into the running total.
				total.aggregate(sg.getTotalRequestedTime(array, useUserPWV));
			} catch (InvalidObsProgramParametersException e) {
				// One failing goal aborts the whole total. The message names that goal.
				throw new TimeEstimateInterface.UnableToGenerateTimeEstimateException(
						"Unable to estimate the time of " + sg.getName() + ": " + e.getMessage(), e);
			}
		}
		return total;
	}

	// ------------------------------------------------------------ attention

	/** Forgets the reasons for attention (validation sets them again). */
	public void resetAttentionFlag() {
		// Listeners get copies of the set before and after the change. The live set is never
		// handed out.
		EnumSet<AttentionReasons> old = EnumSet.copyOf(attention);
		attention.clear();
		firePropertyChange("attention", old, EnumSet.copyOf(attention));
	}

	public void addForAttention(AttentionReasons reason) {
		EnumSet<AttentionReasons> old = EnumSet.copyOf(attention);
		// Adding a reason that is already present leaves the set unchanged, since an EnumSet holds
		// no duplicates.
		attention.add(reason);
		firePropertyChange("attention", old, EnumSet.copyOf(attention));
	}
}
