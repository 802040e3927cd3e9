package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A project: the root of the project file, holding its proposal (Phase 1) and program (Phase 2). */
public class ObsProject extends ObsProjectData {

	public ObsProject(ObsProjectT element) {
		super(element);
	}

	public static ObsProject createObsProject() {
		ObsProject p = new ObsProject(new ObsProjectT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Every new project gets a fresh entity id, Phase 1 status, a creation time, a proposal
		// and a program.
		setEntityID(EntityIdFactoryImpl.createEntityId());
		setStatus(STATUS_NEWPHASE1);
		// The time is formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone of the JVM.
		setTimeOfCreation(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		setObsProposal(ObsProposal.createObsProposal());
		getObsProgram();
	}

	/** True for the statuses of a project that has not passed Phase 1. */
	public static boolean isPhase1Project(String status) {
		// A null status is neither Phase 1 nor Phase 2; any status not listed here counts as Phase
		// 2.
		return STATUS_NEWPHASE1.equals(status) || STATUS_PHASE1SUBMITTED.equals(status) || STATUS_REJECTED.equals(status);
	}

	/** True for the statuses of a project past Phase 1. */
	public static boolean isPhase2Project(String status) {
		return status != null && !isPhase1Project(status);
	}

	public boolean isPhase1Project() {
		return isPhase1Project(getStatus());
	}

	public boolean isPhase2Project() {
		return isPhase2Project(getStatus());
	}

	@Override
	public String getNameOrDefault() {
		// getProjectName must not be null.
		return getProjectName().isEmpty() ? "(unnamed project)" : getProjectName();
	}

	@Override
	public String toTreeString(int level, boolean shortFlag, boolean noIcon) {
		return getNameOrDefault();
	}
}
