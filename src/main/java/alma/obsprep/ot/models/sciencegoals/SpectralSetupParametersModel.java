package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.SpectralSetupParameters.SpectralSetupTypeChoice;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.Optional;

/**
 * Model of the spectral setup of a science goal: its type, polarisation and representative window;
 * the spectral visual panel is told to redraw after each change. Polarisation restrictions (full
 * polarisation mosaics) hold the setup to a single continuum at the band's standard frequency.
 */
public class SpectralSetupParametersModel extends Model {

	public static final FieldID FID_TYPE = new FieldID("SpectralSetupParametersModel.type");
	public static final FieldID FID_POLARISATION = new FieldID("SpectralSetupParametersModel.polarisation");
	/** The index of the representative window among the windows of the setup, -1 for none. */
	public static final FieldID FID_REPRESENTATIVE_WINDOW = new FieldID("SpectralSetupParametersModel.representativeWindow");
	public static final FieldID FID_POLARIZATION_RESTRICTED = new FieldID("SpectralSetupParametersModel.polarizationRestricted");
	/** Adds a spectral window (any value); update returns the new window. */
	public static final FieldID FID_ADD_WINDOW = new FieldID("SpectralSetupParametersModel.addWindow");
	/** Removes the spectral window given as value. */
	public static final FieldID FID_REMOVE_WINDOW = new FieldID("SpectralSetupParametersModel.removeWindow");

	/**
	 * Only setPolarizationRestrictions changes this; a change of document leaves it as it was.
	 */
	private boolean polarizationRestricted;

	public SpectralSetupParametersModel(Object document) {
		super(document);
	}

	public SpectralSetupParameters getSpectralSetupParameters() {
		return document instanceof SpectralSetupParameters ssp ? ssp : null;
	}

	@Override
	public void publish() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null) {
			return;
		}
		publish(FID_TYPE, ssp.getSpectralType());
		publish(FID_POLARISATION, ssp.getPolarisation());
		publish(FID_POLARIZATION_RESTRICTED, polarizationRestricted);
		publishRepSpectralWindow();
	}

	/** Publishes the representative window and has the spectral visual panel redrawn. */
	public void publishRepSpectralWindow() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null) {
			return;
		}
		ScienceSpectralWindow rep = ssp.getRepresentativeSpectralWindow();
		// -1 also when the representative window is not among the setup's windows.
		publish(FID_REPRESENTATIVE_WINDOW, rep == null ? -1 : Arrays.asList(ssp.getScienceSpectralWindow()).indexOf(rep));
		// Published after every change that touches the windows, so the visual panel is redrawn.
		publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, ssp);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null || value == null || fid == ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID) {
			// the lines overlaid on the visual panel are a choice of the view, told on to the subscribers
			return value;
		}
		if (fid == FID_TYPE) {
			// Takes the enum or the name of one of its constants; any other text throws
			// IllegalArgumentException from valueOf.
			SpectralSetupTypeChoice type = value instanceof SpectralSetupTypeChoice t ? t : SpectralSetupTypeChoice.valueOf(value.toString());
			if (polarizationRestricted && type != SpectralSetupTypeChoice.SINGLECONTINUUM) {
				// refused: the restricted setup stays a single continuum
				publish(FID_TYPE, ssp.getSpectralType());
				return ssp.getSpectralType();
			}
			ssp.setSpectralType(type);
			publishRepSpectralWindow();
			return type;
		} else if (fid == FID_POLARISATION) {
			ssp.setPolarisation(value.toString());
			publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, ssp);
		} else if (fid == FID_ADD_WINDOW) {
			// The value only triggers the add; the new window is returned so the editor can select
			// it.
			ScienceSpectralWindow w = ssp.addNewScienceSpectralWindow();
			publishRepSpectralWindow();
			return w;
		} else if (fid == FID_REMOVE_WINDOW && value instanceof ScienceSpectralWindow w) {
			ssp.removeScienceSpectralWindow(w);
			publishRepSpectralWindow();
		} else if (fid == FID_REPRESENTATIVE_WINDOW) {
			int index = Integer.parseInt(value.toString().trim());
			ScienceSpectralWindow[] windows = ssp.getScienceSpectralWindow();
			// Out-of-range indices, -1 among them, leave the representative window unchanged.
			if (index >= 0 && index < windows.length) {
				ssp.setRepresentativeSpectralWindow(windows[index]);
				publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, ssp);
			}
		}
		return value;
	}

	/** Turns the restrictions of full polarisation mosaics on or off; on, they are applied at once. */
	public void setPolarizationRestrictions(boolean restricted) {
		// Worked out before the field is overwritten.
		boolean changed = restricted != polarizationRestricted;
		polarizationRestricted = restricted;
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		// The setup is only rewritten when it is not already a single continuum at the standard
		// frequency. The full publish then also sends the restricted flag.
		if (restricted && ssp != null && (!ssp.isSingleContinuum() || ssp.isNonStandardContinuumFrequency())) {
			toStandardSingleContinuum(ssp);
			publish();
		} else if (changed) {
			publish(FID_POLARIZATION_RESTRICTED, restricted);
		}
	}

	/** Makes the setup a single continuum in the standard (TDM) correlator mode, as solar observing needs. */
	public void setSolarTDMSingleContinuum() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null) {
			return;
		}
		// The mode is set before toStandardSingleContinuum rebuilds the windows.
		ssp.setSingleContinuumCorrelatorMode(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_STANDARD);
		toStandardSingleContinuum(ssp);
		publish();
	}

	/** Single continuum at the standard frequency of the band (when the band has one). */
	private static void toStandardSingleContinuum(SpectralSetupParameters ssp) {
		ssp.setSpectralType(SpectralSetupTypeChoice.SINGLECONTINUUM);
		Optional<Frequency> standard = ssp.getStandardContinuumFrequency();
		// A band without a standard frequency gets only the type change; its windows stay as they
		// are.
		if (standard.isPresent()) {
			ssp.updateSingleContinuumWindows(standard.get(), ssp.getSourceVelocity(),
					ObservingFrequency.FrequencyType.SKY_FREQUENCY, ssp.getCorrPolarization());
		}
	}

	/** Watches the representative frequency again, so that it follows the representative window. */
	public void restoreRF() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp != null) {
			ssp.reattachReprFreqListener();
			ssp.reattachReprFreqCentreFrequencyListeners();
		}
	}
}
