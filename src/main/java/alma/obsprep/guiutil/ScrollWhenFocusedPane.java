package alma.obsprep.guiutil;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A scroll pane inside a scrolled editor: the mouse wheel scrolls it only while the focus is in
 * it; otherwise the wheel scrolls the enclosing scroll pane, so that the editor can be scrolled
 * past it.
 */
public class ScrollWhenFocusedPane extends JScrollPane {

	public ScrollWhenFocusedPane() {
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// The focus may be this pane itself or any component inside it.
		if (focus != null && SwingUtilities.isDescendingFrom(focus, this)) {
			super.processMouseWheelEvent(e);
			return;
		}
		// Starts at the parent so this pane does not find itself. The event is converted to the
		// outer pane's coordinates; with no outer pane this pane scrolls.
		Component outer = SwingUtilities.getAncestorOfClass(JScrollPane.class, getParent());
		if (outer != null) {
			outer.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, outer));
		} else {
			super.processMouseWheelEvent(e);
		}
	}
}
