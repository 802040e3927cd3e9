package alma.obsprep.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File helpers.
 */
public final class FileUtilities {

	private FileUtilities() {
	}

	/** The URL of a file (made absolute). */
	public static URL makeURL(File file) throws MalformedURLException {
		// Going through toURI escapes characters such as spaces in the path.
		return file.getAbsoluteFile().toURI().toURL();
	}
}
