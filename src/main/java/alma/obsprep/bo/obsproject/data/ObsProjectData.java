/*
 * Base accessors for a project element: ids, name, version, code, status, flags, and its proposal
 * and program parts. Name and status setters fire property changes; the other setters write
 * silently. The program is created on the first call to getObsProgram, while the proposal is only
 * returned as stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsProgramT;
import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.entity.xmlbinding.obsproposal.ObsProposalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** The element accessors and status values of a project. */
public abstract class ObsProjectData extends BusinessObject {

	/**
	 * These are the status values the project may hold; getStatus returns the stored string
	 * unchecked, or null when unset.
	 */
	public static final String STATUS_NEWPHASE1 = "NewPhase1";
	public static final String STATUS_PHASE1SUBMITTED = "Phase1Submitted";
	public static final String STATUS_REJECTED = "Rejected";
	public static final String STATUS_PHASE2SUBMITTED = "Phase2Submitted";
	public static final String STATUS_READY = "Ready";

	protected ObsProjectData(ObsProjectT element) {
		super(element);
	}

	protected ObsProjectT el() {
		return (ObsProjectT) getElement();
	}

	public String getEntityID() { return el().getEntityID(); }
	public void setEntityID(String value) { el().setEntityID(value); }
	/**
	 * Unset names and versions read as "", while code, status and creation time return null when
	 * unset.
	 */
	public String getProjectName() { return el().getProjectName() == null ? "" : el().getProjectName(); }
	public void setProjectName(String value) { String old = getProjectName(); el().setProjectName(value); firePropertyChange("projectName", old, value); }
	public String getVersion() { return el().getVersion() == null ? "" : el().getVersion(); }
	public void setVersion(String value) { el().setVersion(value); }
	public String getCode() { return el().getCode(); }
	public void setCode(String value) { el().setCode(value); }
	public String getStatus() { return el().getStatus(); }
	/**
	 * Unlike ObsUnitData.getStatus, there is no default here, so the old value in the event may be
	 * null.
	 */
	public void setStatus(String value) { String old = getStatus(); el().setStatus(value); firePropertyChange("status", old, value); }
	public String getTimeOfCreation() { return el().getTimeOfCreation(); }
	public void setTimeOfCreation(String value) { el().setTimeOfCreation(value); }
	public boolean getIsDDT() { return el().isDDT(); }
	public void setIsDDT(boolean value) { el().setDDT(value); }
	public boolean getIsCommissioning() { return el().isCommissioning(); }
	public void setIsCommissioning(boolean value) { el().setCommissioning(value); }
	public boolean isDPRRequired() { return el().isDPRRequired(); }
	public void setDPRRequired(boolean value) { el().setDPRRequired(value); }

	/** The proposal, or null when the project has none. */
	public ObsProposal getObsProposal() throws UnknownEntityException { return child(el().getObsProposal()); }
	/**
	 * Null clears the proposal; any other value is adopted and its element stored. No change event
	 * is fired either way.
	 */
	public void setObsProposal(ObsProposal value) { el().setObsProposal(value == null ? null : (ObsProposalT) adopt(value)); }

	/** The program, or null when the project has none yet. */
	public ObsProgram gettrueObsProgram() { return child(el().getObsProgram()); }

	/** The program, made when the project has none yet. */
	public ObsProgram getObsProgram() {
		// Creation goes through setObsProgram, and the result is read back via gettrueObsProgram,
		// so the caller gets the child of the element just stored.
		if (el().getObsProgram() == null) {
			setObsProgram(ObsProgram.createObsProgram());
		}
		return gettrueObsProgram();
	}

	public void setObsProgram(ObsProgram value) { el().setObsProgram(value == null ? null : (ObsProgramT) adopt(value)); }
}
