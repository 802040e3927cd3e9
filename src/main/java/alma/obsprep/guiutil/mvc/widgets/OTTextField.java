package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTextField;

/**
 * The text field of the editors; an editor sends its text to the model on Enter or focus loss,
 * after its "FOCUSLOST_VERIFIER" verifier (if any) has accepted it.
 */
public class OTTextField extends JTextField {

	/**
	 * Zero columns: the width comes from the layout and the text.
	 */
	public OTTextField() {
	}

	/**
	 * columns sets the preferred width in characters.
	 */
	public OTTextField(int columns) {
		super(columns);
	}
}
