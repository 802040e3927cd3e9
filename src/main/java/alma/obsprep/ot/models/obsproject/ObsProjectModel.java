/*
 * Shows a project's fields to editors and writes back only four of them: name, version and the two
 * flags. Code, PI, status, creation time and entity id are published but ignored by update. The
 * two piOf methods are package-visible, and ObsProposalModel uses them to publish the same PI
 * value.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/** Model of a project: name and version (editable), code, PI, status, creation time, flags and id. */
public class ObsProjectModel extends Model {

	public ObsProjectModel(Object document) {
		super(document);
	}

	/** The document as a project, or null. */
	public ObsProject getObsProject() {
		return document instanceof ObsProject p ? p : null;
	}

	@Override
	public void publish() {
		ObsProject p = getObsProject();
		if (p == null) {
			return;
		}
		publish(FieldIDs.projectNameFID, p.getProjectName());
		publish(FieldIDs.versionFID, p.getVersion());
		publish(FieldIDs.projectCodeFID, p.getCode());
		// The PI is read from the project's proposal and is "" when that cannot be found.
		publish(FieldIDs.piNameFID, piOf(p));
		publish(FieldIDs.statusFID, p.getStatus());
		publish(FieldIDs.timeOfCreationFID, p.getTimeOfCreation());
		publish(FieldIDs.isCommissioningFID, p.getIsCommissioning());
		publish(FieldIDs.isDDTFID, p.getIsDDT());
		publish(FieldIDs.entityIDFID, p.getEntityID());
	}

	/** The user id of the PI of the project's proposal, or "" when there is none. */
	static String piOf(ObsProject p) {
		try {
			ObsProposal proposal = p.getObsProposal();
			return proposal == null ? "" : piOf(proposal);
		} catch (UnknownEntityException e) {
			return "";
		}
	}

	static String piOf(ObsProposal proposal) {
		Investigator pi = proposal.getPrincipalInvestigator();
		// Both a missing PI and a PI without a user id give "".
		return pi == null || pi.getUserId() == null ? "" : pi.getUserId();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsProject p = getObsProject();
		if (p == null) {
			return value;
		}
		// Null becomes "" and text is trimmed. The flags use Boolean.parseBoolean, so "TRUE" or
		// "true" sets them and anything else, including "", clears them.
		String text = value == null ? "" : value.toString().trim();
		if (fid == FieldIDs.projectNameFID) {
			p.setProjectName(text);
		} else if (fid == FieldIDs.versionFID) {
			p.setVersion(text);
		} else if (fid == FieldIDs.isCommissioningFID) {
			p.setIsCommissioning(Boolean.parseBoolean(text));
		} else if (fid == FieldIDs.isDDTFID) {
			p.setIsDDT(Boolean.parseBoolean(text));
		}
		return value;
	}
}
