/*
 * Proposal phase of a project: inherits goals and plan from ObsPhaseT and adds text,
 * classification, people, joint partners, attachments and feedback. Text fields start as empty
 * strings and lists start empty, so neither is null after construction.
 */
package alma.entity.xmlbinding.obsproposal;

import alma.entity.xmlbinding.obsattachment.ObsAttachmentT;
import alma.entity.xmlbinding.obsproject.ObsPhaseT;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;
import lombok.Setter;

/** The proposal (Phase 1) part of a project; its science goals are in ObsPhaseT. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsProposalT extends ObsPhaseT {
	protected String entityID;
	protected String title = "";
	/**
	 * Renamed because abstract is a Java keyword and cannot name the field, while the XML element
	 * keeps that name.
	 */
	@XmlElement(name = "abstract")
	protected String abstractText = "";
	protected String duplicateObservationsJustification = "";
	protected String scientificCategoryCode;
	protected String proposalTypeCode;
	protected List<String> keyword = new ArrayList<>();
	protected boolean schedulingFeasibility;
	protected boolean supplementalCall;
	/**
	 * A java.util.Date, which JAXB writes as an xs:dateTime value by default.
	 */
	protected Date dateReceived;
	protected InvestigatorT principalInvestigator;
	protected List<InvestigatorT> coPrincipalInvestigator = new ArrayList<>();
	protected List<InvestigatorT> coInvestigator = new ArrayList<>();
	protected InvestigatorT reviewer;
	protected InvestigatorT mentor;
	protected JointProposalT jointProposal;
	protected ObsAttachmentT documents;
	protected ProposalFeedbackT proposalFeedback;
}
