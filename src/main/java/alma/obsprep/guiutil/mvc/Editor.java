package alma.obsprep.guiutil.mvc;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A view whose widgets the user can edit. build() creates the widgets; initEvents binds each to a
 * field id: published values of the field are shown in it, and what the user enters is sent
 * through the controller to the model. Text is sent when the field loses focus or on Enter
 * (through its "FOCUSLOST_VERIFIER" verifier, if one is set), combo boxes on selection, toggle
 * buttons with their selected state, other buttons with their action command.
 */
public abstract class Editor extends View implements ContextSwitchInterface {

	/** Client property of a bound widget: the editor it belongs to. */
	public static final String EDITOR = "editor";
	/** Key of the verifier that checks a text field before its text is sent. */
	public static final String FOCUSLOST_VERIFIER = "FOCUSLOST_VERIFIER";
	/**
	 * The prefix keeps verifier keys apart from the other client properties of the widget.
	 */
	private static final String VERIFIER_PREFIX = "Editor.verifier.";

	protected Editor() {
	}

	/** Creates the widgets. */
	protected abstract void build();

	/** Binds a widget to a field and sends the user's input in it to the model. */
	protected void initEvents(JComponent c, FieldID fid) {
		bind(fid, c);
		c.putClientProperty(EDITOR, this);
		if (c instanceof JTextComponent) {
			// The text shown at binding counts as already sent, so a focus loss without typing
			// sends nothing.
			c.putClientProperty(LAST_VALUE, ((JTextComponent) c).getText());
			c.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// A temporary focus loss, such as another window being activated, does not
					// commit.
					if (!e.isTemporary()) {
						commit(c);
					}
				}
			});
			// Enter also commits in single-line fields. Other text components commit only on focus
			// loss.
			if (c instanceof JTextField) {
				((JTextField) c).addActionListener(e -> commit(c));
			}
		} else if (c instanceof JComboBox) {
			((JComboBox<?>) c).addActionListener(e -> send(c));
		} else if (c instanceof AbstractButton) {
			((AbstractButton) c).addActionListener(e -> send(c));
		}
	}

	/** As initEvents(c, fid), and sets a verifier of the widget under the key. */
	protected void initEvents(JComponent c, FieldID fid, String key, Verifier verifier) {
		initEvents(c, fid);
		setVerifier(c, key, verifier);
	}

	public void setVerifier(JComponent c, String key, Verifier verifier) {
		// A verifier built without a widget checks the one it is registered on. A widget already
		// set is kept.
		if (verifier != null && verifier.getComponent() == null) {
			verifier.setComponent(c);
		}
		c.putClientProperty(VERIFIER_PREFIX + key, verifier);
	}

	public Verifier getVerifier(JComponent c, String key) {
		return (Verifier) c.getClientProperty(VERIFIER_PREFIX + key);
	}

	/** Sends the current value of the widget bound to the field to the model. */
	public void updateField(FieldID fid) {
		JComponent c = getComponent(fid);
		// Nothing is sent for an unbound field, or while set() is writing a published value into
		// the widget.
		if (c == null || isSuspended(c)) {
			return;
		}
		Object value = valueOf(c);
		if (c instanceof JTextComponent) {
			// Recorded before sending, so a refused value is not sent again on the next focus loss
			// unless the user edits it.
			c.putClientProperty(LAST_VALUE, value);
		}
		try {
			getController().widgetUpdated(this, fid, value);
		} catch (RuntimeException ex) {
			// the model refused the value (e.g. text that is no number): the widget keeps it
			Log.logger(Editor.class).log(Level.WARNING,
					"Value '" + value + "' of " + fid + " not taken: " + ex, ex);
			UIManager.getLookAndFeel().provideErrorFeedback(c);
		}
	}

	/** Text that differs from what was last shown or sent goes through the verifier, if any, to the model. */
	private void commit(JComponent c) {
		// Unchanged text is not sent again. The cast requires that commit is only called for text
		// components.
		if (isSuspended(c) || ((JTextComponent) c).getText().equals(c.getClientProperty(LAST_VALUE))) {
			return;
		}
		Verifier v = getVerifier(c, FOCUSLOST_VERIFIER);
		if (v != null) {
			// The verifier sends acceptable text itself through updateField. Rejected text is not
			// sent.
			v.verify();
		} else {
			send(c);
		}
	}

	private void send(JComponent c) {
		if (!isSuspended(c)) {
			updateField((FieldID) c.getClientProperty(FIELD_ID));
		}
	}

	private static Object valueOf(JComponent c) {
		if (c instanceof JTextComponent) {
			return ((JTextComponent) c).getText();
		} else if (c instanceof JComboBox) {
			return ((JComboBox<?>) c).getSelectedItem();
		} else if (c instanceof JToggleButton) {
			// Toggle buttons are tested before other buttons, so check boxes send their state and
			// plain buttons send their action command.
			return ((JToggleButton) c).isSelected();
		} else if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getActionCommand();
		}
		// Widgets of other kinds send null.
		return null;
	}

	/** Hook: converts a widget's value before the model gets it; this editor's last say. */
	public Object widgetModified(FieldID fid, Object value) {
		return value;
	}

	/** Hook: reacts to a widget's value before the model gets it; may replace the value. */
	public Object widgetUpdated(FieldID fid, Object value) {
		return value;
	}

	public void setEnabled(JComponent c, boolean state) {
		c.setEnabled(state);
	}

	/** The widgets that user edit restrictions may lock; by default all bound widgets. */
	public List<JComponent> getUserRestrictedEditableComponents() {
		return getBoundComponents();
	}

	public boolean isMultipage() {
		return this instanceof MultipageView;
	}

	/** Sends uncommitted text of this editor and of its sub-editors to the models. */
	@Override
	public void finalizeUserEdits() {
		for (JComponent c : getBoundComponents()) {
			if (c instanceof JTextComponent) {
				// Only text widgets hold input not yet sent; the other widgets send at once.
				commit(c);
			}
		}
		// getSubViews gives only the nearest views; each sub-editor recurses into its own.
		for (View v : getSubViews()) {
			if (v instanceof Editor) {
				((Editor) v).finalizeUserEdits();
			}
		}
	}

	/** Hook for editors that carry state over from the editor shown before. */
	@Override
	public void editorSelected(Object previousEditorInfo) {
	}

	/** Hook: editors with temporary selections return what the next editor needs to clear them. */
	@Override
	public Object getEditorUnselectedInfo() {
		return null;
	}
}
