package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * Makes the editors read-only and editable again: input widgets in the editor tabs are disabled
 * (text made non-editable); on the way back only those it disabled are restored. Components given
 * to disableAutoDisable are left alone.
 */
public class EditorDisablerController {

	private final JTabbedPane editorTabs;
	private final Set<Component> exempt = Collections.newSetFromMap(new IdentityHashMap<>());
	/** Widgets made read-only by this controller. */
	private final Map<Component, Boolean> disabled = new IdentityHashMap<>();

	public EditorDisablerController(JTabbedPane editorTabs) {
		this.editorTabs = editorTabs;
	}

	/** Keeps a component out of the automatic disabling. */
	public void disableAutoDisable(Component c) {
		exempt.add(c);
		// An exempted widget also leaves the restore list, so restore no longer touches it.
		disabled.remove(c);
	}

	public void setReadonly(boolean readonly) {
		// Always returns to the state before disabling first, so each read-only pass starts from
		// the widgets' own state.
		restore();
		if (readonly) {
			disable(editorTabs);
		}
	}

	private void restore() {
		for (Component c : disabled.keySet()) {
			if (c instanceof JTextComponent) {
				((JTextComponent) c).setEditable(true);
			} else {
				c.setEnabled(true);
			}
		}
		disabled.clear();
	}

	private void disable(Container container) {
		for (Component c : container.getComponents()) {
			// An exempt container is skipped along with all its children.
			if (exempt.contains(c)) {
				continue;
			}
			// Text is made non-editable rather than disabled, so it can still be selected and
			// copied.
			if (c instanceof JTextComponent) {
				JTextComponent t = (JTextComponent) c;
				if (t.isEditable()) {
					t.setEditable(false);
					disabled.put(c, Boolean.TRUE);
				}
			} else if (isInput(c)) {
				// Widgets already disabled are not recorded, so restore leaves them disabled.
				if (c.isEnabled()) {
					c.setEnabled(false);
					disabled.put(c, Boolean.TRUE);
				}
			} else if (c instanceof Container) {
				// Only plain containers are walked into; the insides of input widgets are left as
				// they are.
				disable((Container) c);
			}
		}
	}

	private static boolean isInput(Component c) {
		return c instanceof AbstractButton || c instanceof JComboBox || c instanceof JSpinner
				|| c instanceof JTable || c instanceof JList || c instanceof JSlider;
	}
}
