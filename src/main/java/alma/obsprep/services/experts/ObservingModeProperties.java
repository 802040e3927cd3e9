package alma.obsprep.services.experts;

import alma.obsprep.util.MiscUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import lombok.Getter;

/**
 * A standard observing mode: its name and the XML document that describes it, found as a resource
 * by its file name.
 */
@Getter
public class ObservingModeProperties {

	private final String name;
	private final String fileName;
	/** Null until readObservingModeDocument() has run. */
	private Document document;

	public ObservingModeProperties(String name, String fileName) {
		this.name = name;
		this.fileName = fileName;
	}

	public void readObservingModeDocument() throws Exception {
		URL url = MiscUtils.findResource(null, fileName);
		// A missing resource fails with the file name rather than a null document.
		if (url == null) {
			throw new FileNotFoundException("Observing mode file " + fileName + " not found");
		}
		// The stream is closed even when parsing fails, and the document then keeps its former
		// value.
		try (InputStream in = url.openStream()) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
