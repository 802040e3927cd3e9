package alma.obsprep.ot.editors.spectralvisual;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.Model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of the spectral visual editors: draws the receiver band as a frequency axis and the windows
 * of the shown setup as boxes on it. Any value the model (or one of its sub-models) publishes
 * redraws the picture.
 */
public abstract class SpectralVisualEditor extends Editor {

	/** A window of the setup: label and frequency range in GHz. */
	public record Window(String label, double minGHz, double maxGHz) {
	}

	protected SpectralVisualEditor(Model model) {
		// build() runs inside this constructor, so a subclass's build runs before that subclass's
		// own fields are initialised.
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		JPanel plot = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintSpectrum(g, getWidth(), getHeight());
			}
		};
		plot.setPreferredSize(new Dimension(500, 160));
		plot.setBackground(Color.WHITE);
		add(plot, BorderLayout.CENTER);
	}

	@Override
	public void setModel(Model model, boolean updateTarget) {
		super.setModel(model, updateTarget);
		if (model != null) {
			// Every setModel subscribes again. Any value published by the model or its sub-models
			// repaints.
			model.subscribeToAllRegisteredModels((m, fid, value) -> repaint());
		}
	}

	/** The receiver band of the shown setup, or null. */
	protected abstract ReceiverBand band();

	/** The windows of the shown setup. */
	protected abstract List<Window> windows();

	private void paintSpectrum(Graphics g, int width, int height) {
		// band() is asked only when there is a model with a document.
		ReceiverBand band = getModel() == null || getModel().getDocument() == null ? null : band();
		if (band == null) {
			g.drawString("No receiver band", 10, 20);
			return;
		}
		double min = band.getRFMin();
		double max = band.getRFMax();
		int left = 40;
		int right = width - 20;
		int axis = height - 30;
		g.setColor(Color.BLACK);
		g.drawLine(left, axis, right, axis);
		g.drawString(String.format("%.1f GHz", min), left, axis + 15);
		String maxText = String.format("%.1f GHz", max);
		// The max label is right-aligned to end at the axis end.
		g.drawString(maxText, right - g.getFontMetrics().stringWidth(maxText), axis + 15);
		g.drawString(band.toString(), left, 15);
		int row = 0;
		for (Window w : windows()) {
			// Linear in frequency: a band of 84-116 GHz on a 500 px axis puts 100 GHz at 40 + 250
			// = 290.
			int x0 = left + (int) ((w.minGHz() - min) / (max - min) * (right - left));
			int x1 = left + (int) ((w.maxGHz() - min) / (max - min) * (right - left));
			// Boxes cycle through four heights so neighbouring labels don't overlap. The fifth
			// window reuses the first height.
			int y = axis - 25 - 22 * (row++ % 4);
			g.setColor(new Color(0x6699CC));
			// Boxes are at least 2 px wide, so very narrow windows stay visible.
			g.fillRect(x0, y, Math.max(2, x1 - x0), 18);
			g.setColor(Color.BLACK);
			g.drawString(w.label(), x0, y - 2);
		}
	}
}
