package alma.obsprep.services.experts;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.data.SchedBlockData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The standard observing modes of the observatory (their documents list the intents they
 * observe) and the calibrations a goal's scheduling blocks get: those of the standard
 * interferometry mode, polarisation for full polarisation goals; a user defined calibration
 * observes the user's calibrators instead of catalogue queries where it gives them.
 */
public final class ObservingModeExpert {

	/** The mode science goals are observed in. */
	public static final String STANDARD_INTERFEROMETRY = "Standard Interferometry";

	/** The calibration (intended use) of each calibration intent of a mode document. */
	private static final Map<String, String> CALIBRATIONS = Map.of(
			"CALIBRATE_ATMOSPHERE", QuerySource.INTENDEDUSE_ATMOSPHERIC,
			"CALIBRATE_BANDPASS", QuerySource.INTENDEDUSE_BANDPASS,
			"CALIBRATE_FLUX", QuerySource.INTENDEDUSE_AMPLITUDE,
			"CALIBRATE_PHASE", QuerySource.INTENDEDUSE_PHASE,
			"CALIBRATE_POINTING", QuerySource.INTENDEDUSE_POINTING,
			"CALIBRATE_POLARIZATION", QuerySource.INTENDEDUSE_POLARIZATION,
			"OBSERVE_CHECK_SOURCE", QuerySource.INTENDEDUSE_CHECKSOURCE);

	/**
	 * Made on first use, under getInstance's lock.
	 */
	private static ObservingModeExpert instance;

	private final ObservingModeProperties[] modes;

	private ObservingModeExpert() {
		// The mode list is taken once, when the single instance is made.
		modes = AlmaCapabilities.getInstance().getObservingModeList();
	}

	public static synchronized ObservingModeExpert getInstance() {
		if (instance == null) {
			instance = new ObservingModeExpert();
		}
		return instance;
	}

	/** The names of the standard modes. */
	public String[] getAvailableModes() {
		return Arrays.stream(modes).map(ObservingModeProperties::getName).toArray(String[]::new);
	}

	public boolean isStandardMode(String modeName) {
		// Exact, case-sensitive name match.
		return Arrays.stream(modes).anyMatch(m -> m.getName().equals(modeName));
	}

	/** Standard modes are the observatory's; any other mode is a user's. */
	public String getModeTypeForMode(String modeName) {
		return isStandardMode(modeName) ? SchedBlockData.MODETYPE_OBSERVATORY : SchedBlockData.MODETYPE_USER;
	}

	/** The intents a standard mode's document lists. */
	public List<String> getIntents(String modeName) {
		List<String> intents = new ArrayList<>();
		for (ObservingModeProperties m : modes) {
			Document d = m.getDocument();
			// A mode whose document was never read adds no intents. Modes sharing a name add
			// theirs together.
			if (m.getName().equals(modeName) && d != null) {
				NodeList nodes = d.getElementsByTagName("Intent");
				for (int i = 0; i < nodes.getLength(); i++) {
					// Trimmed, so whitespace around the text in the XML still matches the
					// CALIBRATIONS keys.
					intents.add(nodes.item(i).getTextContent().trim());
				}
			}
		}
		return intents;
	}

	/** The calibrations (intended uses) the goal's blocks observe. */
	public static Collection<String> getCalibratorIntents(CalibratedAbstractScienceGoal goal) {
		// Keeps the mode document's order and each calibration once.
		Set<String> calibrations = new LinkedHashSet<>();
		for (String intent : getInstance().getIntents(STANDARD_INTERFEROMETRY)) {
			// Intents without a calibration are skipped. Polarisation is skipped here even when
			// the mode lists it, and is added only for full polarisation goals.
			if (CALIBRATIONS.containsKey(intent) && !QuerySource.INTENDEDUSE_POLARIZATION.equals(CALIBRATIONS.get(intent))) {
				calibrations.add(CALIBRATIONS.get(intent));
			}
		}
		// Only a ScienceGoal can ask for full polarisation; other goals never get it.
		if (goal instanceof ScienceGoal sg && sg.isFullPolarization()) {
			calibrations.add(QuerySource.INTENDEDUSE_POLARIZATION);
		}
		return calibrations;
	}

	/** The calibrations observed on calibrators the user gave (user defined calibration only). */
	public static Collection<String> getCalibratorTargetIntents(CalibratedAbstractScienceGoal goal) {
		Set<String> intents = new LinkedHashSet<>();
		if (goal.getCalibrationSetupParameters().isUserDefinedCalibration()) {
			Collection<String> used = getCalibratorIntents(goal);
			for (CalibrationTargetParameters c : goal.getCalibrationSetupParameters().getCalibrationTargetParameters()) {
				// Calibrators for calibrations the goal does not observe are ignored. Several
				// calibrators for one calibration give it once.
				if (used.contains(c.getIntendedUse())) {
					intents.add(c.getIntendedUse());
				}
			}
		}
		return intents;
	}

	/** The calibrations whose calibrators are found by catalogue queries: the others. */
	public static Collection<String> getCalibratorQuerySourceIntents(CalibratedAbstractScienceGoal goal) {
		// Keeps the order of getCalibratorIntents; an empty user list leaves all of them to
		// queries.
		List<String> intents = new ArrayList<>(getCalibratorIntents(goal));
		intents.removeAll(getCalibratorTargetIntents(goal));
		return intents;
	}
}
