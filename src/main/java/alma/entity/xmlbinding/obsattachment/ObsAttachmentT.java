/*
 * Binds the list of a proposal's attached documents to repeated elements in the attachment
 * namespace.
 */
package alma.entity.xmlbinding.obsattachment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The documents attached to a proposal. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsAttachmentT {
	/**
	 * Starts empty, not null, when no documents are present.
	 */
	protected List<DocumentLinkT> documentLink = new ArrayList<>();
}
