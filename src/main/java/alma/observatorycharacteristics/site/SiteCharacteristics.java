package alma.observatorycharacteristics.site;

import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.valuetypes.Latitude;

import javax.xml.bind.JAXBException;

/**
 * The observatory site, as given in the SiteCharacteristics section of the observatory
 * configuration file.
 */
public class SiteCharacteristics {

	private static SiteCharacteristics instance = null;

	private final String obsName;
	// in degrees, north positive
	private final double obsLatitudeDeg;

	/**
	 * The name and latitude are copied once, at construction.
	 */
	private SiteCharacteristics() {
		OTConfiguration.SiteCharacteristics site;
		try {
			site = OTXMLConfigurationReader.getInstance().getOTConfiguration().getSiteCharacteristics();
		} catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
			throw new RuntimeException("Unable to read the site characteristics: " + e.getMessage(), e);
		}
		// The reader's integrity check rejects a file without SiteCharacteristics, so site is not
		// null here.
		obsName = site.getObservatoryName();
		obsLatitudeDeg = site.getObservatoryLatitude();
	}

	public static synchronized SiteCharacteristics getInstance() {
		if (instance == null) {
			instance = new SiteCharacteristics();
		}
		return instance;
	}

	/** Drops the cached site so that the next getInstance() reads the configuration again. */
	public static synchronized void refreshCharacteristics() {
		// Needed after changing the Telescope property: the reader would then load the new file,
		// but a cached instance keeps the old name and latitude.
		instance = null;
	}

	public String getObsName() {
		return obsName;
	}

	/** A new Latitude each call, so callers may change it. */
	public Latitude getObsLatitude() {
		return Latitude.createLatitude(obsLatitudeDeg, Latitude.UNIT_DEG);
	}

}
