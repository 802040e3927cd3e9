package alma.obsprep.ot.scripting;

import alma.hla.runtime.obsprep.util.Log;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Collects the problems found while validating an XML file against its schema, so that all of
 * them can be reported together. A file that is not well-formed stops the parse: that exception
 * names its line and column.
 */
public class XmlErrorHandler implements ErrorHandler {

	@Getter
	private final List<SAXParseException> exceptions = new ArrayList<>();

	@Override
	public void warning(SAXParseException e) {
		// Warnings are only logged; they are not collected.
		Log.logger(this).warning(String.format("Line %d, column %d: %s", e.getLineNumber(), e.getColumnNumber(), e.getMessage()));
	}

	@Override
	public void error(SAXParseException e) {
		// An error is collected and parsing goes on, so that every problem in the file can be
		// reported together.
		exceptions.add(e);
	}

	@Override
	public void fatalError(SAXParseException e) throws SAXParseException {
		throw new SAXParseException(String.format("line %d, column %d: %s", e.getLineNumber(), e.getColumnNumber(), e.getMessage()),
				e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), e);
	}
}
