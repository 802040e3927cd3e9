package alma.entity.xmlbinding.obsattachment;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** One attached document with its content (written base64 in the project file). */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class DocumentLinkT {
	protected String fileName;
	protected String fileType;
	protected String documentClass;
	/**
	 * JAXB writes this byte[] as base64 text, and it stays null when the element is absent.
	 */
	protected byte[] content;
}
