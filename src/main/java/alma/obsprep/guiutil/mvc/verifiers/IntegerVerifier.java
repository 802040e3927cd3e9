/*
 * Lets Verifier.verify send a widget's trimmed text to the model only when it parses as an int
 * between min and max, both included.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;

import javax.swing.JComponent;

/**
 * Accepts a whole number between min and max (both included).
 */
public class IntegerVerifier extends Verifier {

	private final int min;
	private final int max;

	public IntegerVerifier(Editor editor, JComponent component, int min, int max) {
		super(editor, component);
		this.min = min;
		this.max = max;
	}

	@Override
	protected boolean isAcceptable(String text) {
		try {
			int i = Integer.parseInt(text);
			return i >= min && i <= max;
		} catch (NumberFormatException e) {
			// Decimals such as "2.5", empty text and numbers beyond the int range are rejected
			// here.
			return false;
		}
	}
}
