/*
 * Feeds the inherited spectral visual editor with the receiver band and with one window for each
 * baseband of the spectral spec held as the model's document. Each window spans
 * BASEBAND_WIDTH_GHZ, centred on the baseband's centre frequency.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.spectralvisual.SpectralVisualEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * The spectral visual editor of a spectral spec: its basebands on the receiver band.
 */
public class SpectralSpecVisualEditor extends SpectralVisualEditor {

	/** The width of a baseband. */
	private static final double BASEBAND_WIDTH_GHZ = 2.0;

	public SpectralSpecVisualEditor(Model model) {
		super(model);
	}

	private SpectralSpec spec() {
		// Returns null when the document is anything other than a SpectralSpec.
		return getModel().getDocument() instanceof SpectralSpec ? (SpectralSpec) getModel().getDocument() : null;
	}

	@Override
	protected ReceiverBand band() {
		// Returns null rather than failing when there is no spectral spec.
		return spec() == null ? null : spec().getReceiverBand();
	}

	@Override
	protected List<Window> windows() {
		List<Window> list = new ArrayList<>();
		// Unlike band, this reads the spec without a null check, so it expects the document to be
		// a SpectralSpec.
		for (BaseBandSpecification bb : spec().getBaseBand()) {
			double c = bb.getCenterFrequency().getContentInGHz();
			// A centre of 100 GHz gives a window from 99 to 101 GHz.
			list.add(new Window(bb.getBaseBandName(), c - BASEBAND_WIDTH_GHZ / 2, c + BASEBAND_WIDTH_GHZ / 2));
		}
		return list;
	}
}
