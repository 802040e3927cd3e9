/*
 * Verifies editor text by parsing it as a double and accepting only values of zero or more.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;

/**
 * Accepts a number that is zero or more.
 */
public class NonNegativeVerifier extends Verifier {

	public NonNegativeVerifier(Editor editor) {
		super(editor);
	}

	@Override
	protected boolean isAcceptable(String text) {
		try {
			return Double.parseDouble(text) >= 0;
		} catch (NumberFormatException e) {
			// Unparsable text, such as an empty field, is refused rather than thrown.
			return false;
		}
	}
}
