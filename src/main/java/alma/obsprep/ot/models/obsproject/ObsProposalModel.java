/*
 * Shows a proposal's fields to editors and writes back four of them: title, abstract, proposal
 * type and scientific category. Type and category are published as description strings and
 * converted back to codes through AlmaPolicies on update. PI, date received and entity id are
 * published only.
 */
package alma.obsprep.ot.models.obsproject;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;

import java.text.SimpleDateFormat;

/**
 * Model of a proposal: title, type and scientific category (shown as the policies' descriptions,
 * stored as their codes), PI, abstract, date received and id.
 */
public class ObsProposalModel extends Model {

	public ObsProposalModel(Object document) {
		super(document);
	}

	/** The document as a proposal, or null. */
	public ObsProposal getObsProposal() {
		return document instanceof ObsProposal p ? p : null;
	}

	@Override
	public void publish() {
		ObsProposal p = getObsProposal();
		if (p == null) {
			return;
		}
		publish(FieldIDs.titleFID, p.getTitle());
		publish(ObsProposalEditor.PROPOSALTYPE_FID, p.getProposalTypeString());
		publish(FieldIDs.scientificCategoryFID, p.getScientificCategoryString());
		publish(FieldIDs.piNameFID, ObsProjectModel.piOf(p));
		publish(FieldIDs.abstractFID, p.getAbstract());
		// The date is formatted as yyyy-MM-dd HH:mm:ss in the JVM's default time zone; a missing
		// date is shown as "".
		publish(FieldIDs.dateReceivedFID,
				p.getDateReceived() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(p.getDateReceived()));
		publish(FieldIDs.entityIDFID, p.getEntityID());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsProposal p = getObsProposal();
		if (p == null) {
			return value;
		}
		// Text is not trimmed here so the abstract is kept exactly as typed; only the title is
		// trimmed.
		String text = value == null ? "" : value.toString();
		AlmaPolicies policies = AlmaPolicies.getInstance();
		if (fid == FieldIDs.titleFID) {
			p.setTitle(text.trim());
		} else if (fid == FieldIDs.abstractFID) {
			p.setAbstract(text);
		} else if (fid == ObsProposalEditor.PROPOSALTYPE_FID) {
			// An empty selection leaves the proposal unchanged and returns the current description
			// instead of the value.
			if (text.isEmpty()) {
				return p.getProposalTypeString();
			}
			// The description is turned into its policy code before storing, since the proposal
			// keeps codes.
			p.setProposalTypeCode(policies.getCodeForProposalType(text));
		} else if (fid == FieldIDs.scientificCategoryFID) {
			if (text.isEmpty()) {
				return p.getScientificCategoryString();
			}
			p.setScientificCategoryCode(policies.getScienceCodeForCategory(text));
		}
		return value;
	}
}
