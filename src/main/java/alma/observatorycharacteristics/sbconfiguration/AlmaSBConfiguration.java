package alma.observatorycharacteristics.sbconfiguration;

import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Scheduling block generation settings from the ScheduleBlockConfiguration section of the
 * observatory configuration file (an optional section).
 */
public class AlmaSBConfiguration {

	private static AlmaSBConfiguration instance = null;

	private final List<Integer> tpAmpCalBands;

	/**
	 * Read once, at the first getInstance(). There is no refresh, so a later change of the
	 * Telescope property does not reach this list.
	 */
	private AlmaSBConfiguration() {
		OTConfiguration.ScheduleBlockConfiguration sbConfiguration;
		try {
			sbConfiguration = OTXMLConfigurationReader.getInstance().getOTConfiguration().getScheduleBlockConfiguration();
		} catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
			// Checked reader errors become unchecked here. No instance is kept after a failure, so
			// the next getInstance() tries again.
			throw new RuntimeException("Unable to read the SB configuration: " + e.getMessage(), e);
		}
		// A missing ScheduleBlockConfiguration section or TPAmpCalSBBands element gives an empty
		// list, not null. List.copyOf makes an unmodifiable copy and throws NullPointerException
		// if the source holds a null.
		tpAmpCalBands = (sbConfiguration == null || sbConfiguration.getTPAmpCalSBBands() == null) ? List.of()
				: List.copyOf(sbConfiguration.getTPAmpCalSBBands().getReceiverBand());
	}

	public static synchronized AlmaSBConfiguration getInstance() {
		if (instance == null) {
			instance = new AlmaSBConfiguration();
		}
		return instance;
	}

	/** The receiver band numbers whose total power observations need an amplitude calibration SB. */
	public List<Integer> getTpAmpCalBands() {
		return tpAmpCalBands;
	}

}
