package alma.obsprep.bo.obsattachment;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** One attached document; its content travels in the project file. */
public class DocumentLink extends BusinessObject {

	public static final String DOCUMENTCLASS_SCIENCE_CASE = "ScienceCase";
	public static final String DOCUMENTCLASS_MANAGEMENT_PLAN = "ManagementPlan";

	private static final String[] KNOWN_FILE_TYPES = { "pdf" };

	public DocumentLink(DocumentLinkT element) {
		super(element);
	}

	protected DocumentLinkT el() {
		return (DocumentLinkT) getElement();
	}

	/** The file types that may be attached. */
	public static String[] getKnownFileTypeList() {
		// A copy, so callers cannot change the shared list.
		return KNOWN_FILE_TYPES.clone();
	}

	public String getFileName() {
		return el().getFileName();
	}

	public String getFileType() {
		return el().getFileType();
	}

	public String getDocumentClass() {
		return el().getDocumentClass();
	}

	/** Writes the content to a new temporary file (deleted on exit) for reading or viewing. */
	public File getTemporaryFileToView() throws IOException {
		// Fails before any file is created, so no empty temporary file is left behind.
		if (el().getContent() == null) {
			throw new IOException("The document " + getFileName() + " has no content");
		}
		// The file type becomes the extension, so a pdf attachment opens as .pdf. With no type the
		// file gets ".tmp".
		String suffix = el().getFileType() == null ? ".tmp" : "." + el().getFileType();
		File file = File.createTempFile("attachment", suffix);
		// Deleted only when the JVM exits normally. Each call makes a further file.
		file.deleteOnExit();
		Files.write(file.toPath(), el().getContent());
		return file;
	}
}
