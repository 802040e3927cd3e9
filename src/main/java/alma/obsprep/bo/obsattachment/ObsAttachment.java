package alma.obsprep.bo.obsattachment;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.entity.xmlbinding.obsattachment.ObsAttachmentT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The documents attached to a proposal (science case, team expertise, ...). */
public class ObsAttachment extends BusinessObject {

	public ObsAttachment(ObsAttachmentT element) {
		super(element);
	}

	protected ObsAttachmentT el() {
		return (ObsAttachmentT) getElement();
	}

	public DocumentLink[] getDocumentLink() {
		return children(el().getDocumentLink(), DocumentLink.class);
	}

	/** The first document of the given class (DocumentLink.DOCUMENTCLASS_...), or null. */
	public DocumentLink getDocumentLink(String documentClass) {
		for (DocumentLinkT link : el().getDocumentLink()) {
			// Calling equals on the requested class tolerates links with no class, but a null
			// documentClass throws.
			if (documentClass.equals(link.getDocumentClass())) {
				return child(link);
			}
		}
		// No attached document has that class.
		return null;
	}
}
