/*
 * Root bound as the ObsProject element: project identity and flags, then the proposal and program
 * phases, each an ObsPhaseT with its own goals and plan.
 */
package alma.entity.xmlbinding.obsproject;

import alma.entity.xmlbinding.obsproposal.ObsProposalT;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/** The root of a project file: the project with its proposal and program. */
@XmlRootElement(name = "ObsProject")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsProjectT {
	protected String entityID;
	protected String projectName;
	protected String version;
	protected String code;
	protected String status;
	/**
	 * Kept as a plain string, so no date parsing happens on read.
	 */
	protected String timeOfCreation;
	protected boolean isDDT;
	protected boolean isCommissioning;
	protected boolean dPRRequired;
	protected ObsProposalT obsProposal;
	protected ObsProgramT obsProgram;
}
