package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.View;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Checks the text of an editor's widget. verify() marks the widget as valid or invalid and sends a
 * valid text through the editor to the model; invalid text stays in the widget, shown in red.
 */
public abstract class Verifier {

	protected final Editor editor;
	/** The checked widget; an editor sets it when the verifier is registered without one. */
	protected JComponent component;

	protected Verifier(Editor editor) {
		this(editor, null);
	}

	protected Verifier(Editor editor, JComponent component) {
		this.editor = editor;
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	/** True if the text may be sent to the model. */
	protected abstract boolean isAcceptable(String text);

	/** Checks the widget's text, marks the widget, and sends an acceptable text to the model. */
	public boolean verify() {
		// With no text component there is nothing to check, and the result counts as rejected.
		if (!(component instanceof JTextComponent)) {
			return false;
		}
		// Trimmed only for the check. updateField sends the widget's text as it stands.
		String text = ((JTextComponent) component).getText().trim();
		boolean ok = isAcceptable(text);
		// Acceptable text resets the colour, so a corrected field is no longer red.
		component.setForeground(ok ? UIManager.getColor("TextField.foreground") : Color.RED);
		if (ok) {
			FieldID fid = (FieldID) component.getClientProperty(View.FIELD_ID);
			// A widget bound to no field is only marked; nothing is sent.
			if (fid != null) {
				editor.updateField(fid);
			}
		} else {
			UIManager.getLookAndFeel().provideErrorFeedback(component);
		}
		return ok;
	}
}
