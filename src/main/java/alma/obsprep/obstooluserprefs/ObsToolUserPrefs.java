/*
 * Holds the user's window, look, editor, colour and dialog preferences as a JAXB-bound bean and
 * moves them between memory and an XML file in the home directory. The field initialisers are the
 * defaults: load returns a fresh instance when the file is missing or cannot be read, and logs a
 * warning only when reading fails. Field access binds the XML elements straight to the fields, and
 * save creates the directory before writing. A caller loads once, changes the fields through the
 * Lombok setters, and calls save.
 */
package alma.obsprep.obstooluserprefs;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.types.BLCorrelatorType;
import alma.obsprep.obstooluserprefs.types.DefaultEditorTypeType;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * The user's preferences, kept as XML in ~/.obstool/preferences.xml (load, save). Colours are hex
 * strings (RRGGBB); times are seconds.
 */
@XmlRootElement(name = "preferences")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObsToolUserPrefs {

	private long frameX = 0;
	private long frameY = 0;
	private long frameWidth = 1280;
	private long frameHeight = 900;
	private String perspective = "1";
	private String lookAndFeel = "FlatLaf Light";
	private long fontSize = 12;
	private DefaultEditorTypeType defaultEditorType = DefaultEditorTypeType.FORMS;
	private TabPlacementType tabPlacement = TabPlacementType.TOP;
	/** Seconds a tooltip stays; negative for the default. */
	private long tooltipDismissDelay = 4;
	/** True: typing in a field inserts; false: it replaces the field's content. */
	private Boolean fieldInsert = Boolean.TRUE;
	private Boolean showsAllWorkbookPagesAsSummary = Boolean.FALSE;
	/**
	 * The explicit name fixes the XML tag as "blCorrelator"; without it the tag would be derived
	 * from the field name "bLCorrelator".
	 */
	@XmlElement(name = "blCorrelator")
	private BLCorrelatorType bLCorrelator = BLCorrelatorType.BL;
	private Boolean useBlCorrForAca = Boolean.FALSE;

	private String colorForeground = "000000";
	private String colorClipboard = "9999FF";
	private String colorError = "CC0000";
	private String colorWarning = "FF9900";
	private String colorPhase1 = "99CC99";
	private String colorPhase2 = "99BBDD";
	private String colorDDT = "DDAA77";
	private String colorCatalogueLines = "999999";
	private String colorCentreFrequency = "0000CC";
	private String colorRestFrequency = "009900";
	private String colorSidebands = "CCCCFF";
	private String colorZoomBox = "666666";
	private String colorFOV = "00AA00";
	private String colorFOVMainFluxHPBW = "AA00AA";

	/**
	 * Starts empty, so a fresh instance has no remembered dialog answers and the list is never
	 * null in the defaults.
	 */
	private List<DialogSettings> dialogSettings = new ArrayList<>();

	/** The preferences file in the user's home directory. */
	public static File getFile() {
		// Only builds the path from the "user.home" system property; nothing is checked or created
		// here.
		return new File(new File(System.getProperty("user.home"), ".obstool"), "preferences.xml");
	}

	/** Reads the preferences file; without a readable one, the defaults. */
	public static ObsToolUserPrefs load() {
		File file = getFile();
		// isFile is false both for a missing file and for a directory of that name, and either
		// case falls through to the defaults without a warning.
		if (file.isFile()) {
			try {
				// A new JAXBContext is built on every call; a root element of another type fails
				// the cast with a ClassCastException, which the RuntimeException branch catches
				// like a parse error.
				return (ObsToolUserPrefs) JAXBContext.newInstance(ObsToolUserPrefs.class).createUnmarshaller().unmarshal(file);
			} catch (JAXBException | RuntimeException e) {
				Log.logger(ObsToolUserPrefs.class).warning("Cannot read preferences " + file + ", using defaults: " + e);
			}
		}
		// The defaults, for example a 1280x900 frame at 0,0 with font size 12.
		return new ObsToolUserPrefs();
	}

	/** Writes the preferences file. */
	public void save() throws IOException {
		File file = getFile();
		// Without this the first save on a new account would fail, because the marshaller does not
		// create the ".obstool" directory; an existing directory is left as it is.
		Files.createDirectories(file.getParentFile().toPath());
		try {
			Marshaller m = JAXBContext.newInstance(ObsToolUserPrefs.class).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(this, file);
		} catch (JAXBException e) {
			// Wrapping the JAXB failure lets callers handle a single IOException for both the
			// directory and the write step.
			throw new IOException("Cannot write preferences " + file, e);
		}
	}
}
