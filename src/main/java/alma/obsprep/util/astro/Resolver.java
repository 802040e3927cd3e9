package alma.obsprep.util.astro;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lombok.Getter;

/**
 * Resolves a source name to its position through the CDS Sesame name service, which asks
 * Simbad, NED and VizieR in turn. The service address is the system property
 * alma.obsprep.sesame (the query text is appended to it).
 */
@Getter
public class Resolver {

	private static final String DEFAULT_SERVICE = "https://cds.unistra.fr/cgi-bin/nph-sesame/-ox/SNV?";

	private final String sourceName;
	/** The name server that knew the source (Simbad, NED, VizieR), once resolved. */
	private String nameServer;
	/** J2000 position in degrees, once resolved. */
	private double raDegrees;
	private double decDegrees;

	public Resolver(String sourceName) {
		this.sourceName = sourceName;
	}

	/** Asks the name service; false when no name server knows the source. */
	public boolean resolve() throws IOException {
		// The property is read on every call. The trimmed name is URL-encoded in UTF-8, so "M 31"
		// is sent as "M+31".
		String query = System.getProperty("alma.obsprep.sesame", DEFAULT_SERVICE)
				+ URLEncoder.encode(sourceName.trim(), StandardCharsets.UTF_8);
		try (InputStream in = new URL(query).openStream()) {
			NodeList resolvers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("Resolver");
			// Resolvers are taken in the order of the answer, and the first one with both J2000
			// coordinates wins.
			for (int i = 0; i < resolvers.getLength(); i++) {
				Element r = (Element) resolvers.item(i);
				String ra = text(r, "jradeg");
				String dec = text(r, "jdedeg");
				// A resolver that lists the source without a position is skipped.
				if (ra != null && dec != null) {
					raDegrees = Double.parseDouble(ra);
					decDegrees = Double.parseDouble(dec);
					// "S=Simbad (via url)" -> "Simbad"
					nameServer = r.getAttribute("name").replaceFirst("^\\w=", "").replaceFirst("\\s*\\(.*$", "");
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			// Network errors pass through unchanged. XML parser errors and unparsable numbers are
			// wrapped below in an IOException naming the source.
			throw e;
		} catch (Exception e) {
			throw new IOException("Unexpected answer of the name service for " + sourceName, e);
		}
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		// Only the first element with the tag counts, and its text is trimmed. Null when the tag
		// is absent.
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}
}
