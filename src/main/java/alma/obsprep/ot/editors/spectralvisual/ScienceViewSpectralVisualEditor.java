package alma.obsprep.ot.editors.spectralvisual;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * The spectral visual editor of a science goal: its spectral windows on the receiver band. The
 * model is the goal's model (or that of its spectral setup).
 */
public class ScienceViewSpectralVisualEditor extends SpectralVisualEditor {

	/** Published when the picture of the spectral setup has to be redrawn. */
	public static final FieldID FID_VISUALPANEL = new FieldID("ScienceViewSpectralVisualEditor.visualPanel");
	/** Whether the spectral lines of the catalogue are drawn over the setup (Boolean). */
	public static final FieldID OVERLAY_LINES_SELECTED_FID = new FieldID("ScienceViewSpectralVisualEditor.overlayLines");

	public ScienceViewSpectralVisualEditor(Model model) {
		super(model);
	}

	@Override
	protected void build() {
		// The base lays out the plot in the centre, and the overlay box goes below it.
		super.build();
		JCheckBox overlay = new JCheckBox("Overlay spectral lines");
		initEvents(overlay, OVERLAY_LINES_SELECTED_FID);
		add(overlay, BorderLayout.SOUTH);
	}

	private SpectralSetupParameters setup() {
		Object doc = getModel().getDocument();
		// The document is either a goal, which gives its setup, or a setup itself. Anything else
		// gives null.
		return doc instanceof ScienceGoal ? ((ScienceGoal) doc).getSpectralSetupParameters()
				: doc instanceof SpectralSetupParameters ? (SpectralSetupParameters) doc : null;
	}

	@Override
	protected ReceiverBand band() {
		// A null band makes the base draw "No receiver band" and never ask for windows().
		return setup() == null ? null : setup().getReceiverBand();
	}

	@Override
	protected List<Window> windows() {
		List<Window> list = new ArrayList<>();
		int i = 1;
		// setup() is non-null here because the base calls windows() only after band() found a
		// band.
		for (ScienceSpectralWindow w : setup().getScienceSpectralWindow()) {
			double c = w.getCenterFrequency().getContentInGHz();
			double half = w.getEffectiveBandwidth().getContentInGHz() / 2;
			// A centre of 100 GHz with 2 GHz effective bandwidth spans 99 to 101. Labels count
			// from SPW 1.
			list.add(new Window("SPW " + i++, c - half, c + half));
		}
		return list;
	}
}
