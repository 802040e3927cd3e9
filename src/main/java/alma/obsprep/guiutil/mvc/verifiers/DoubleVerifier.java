/*
 * Lets Verifier.verify send a widget's trimmed text to the model only when it parses as a double
 * between min and max, both included.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;

import javax.swing.JComponent;

/**
 * Accepts a number between min and max (both included).
 */
public class DoubleVerifier extends Verifier {

	private final double min;
	private final double max;

	public DoubleVerifier(Editor editor, JComponent component, double min, double max) {
		super(editor, component);
		this.min = min;
		this.max = max;
	}

	@Override
	protected boolean isAcceptable(String text) {
		try {
			double d = Double.parseDouble(text);
			// NaN fails both comparisons, so the text "NaN" is rejected.
			return d >= min && d <= max;
		} catch (NumberFormatException e) {
			// Unparsable or empty text is rejected, so the widget turns red.
			return false;
		}
	}
}
