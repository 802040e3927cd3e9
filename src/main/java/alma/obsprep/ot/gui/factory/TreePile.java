package alma.obsprep.ot.gui.factory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Stacks the project trees of one phase, one per open project, top to bottom in opening order.
 * Each tree has a title bar (with a close button if a close action is given) and can be
 * highlighted with a colour. The trees scroll themselves.
 */
public class TreePile extends JPanel {

	/** One tree with its title bar. */
	private static final class Entry extends JPanel {
		final JPanel header = new JPanel(new BorderLayout());
		/**
		 * A single space rather than empty text, so the title bar keeps its label height before a
		 * title is set.
		 */
		final JLabel title = new JLabel(" ");

		Entry(Component tree, Action closeAction) {
			super(new BorderLayout());
			header.add(title, BorderLayout.CENTER);
			if (closeAction != null) {
				JButton close = new JButton(closeAction);
				// When the action has an icon, the button shows only the icon; otherwise it shows
				// the action's text.
				close.setHideActionText(closeAction.getValue(Action.SMALL_ICON) != null);
				header.add(close, BorderLayout.EAST);
			}
			header.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
			add(header, BorderLayout.NORTH);
			add(tree, BorderLayout.CENTER);
		}
	}

	/**
	 * Keyed by the tree itself, which callers pass back to remove, setTitle and setHighlighted.
	 * Insertion order is the stacking order.
	 */
	private final Map<Component, Entry> entries = new LinkedHashMap<>();

	public TreePile() {
		// One column with as many rows as there are trees, so every tree gets the same height.
		super(new GridLayout(0, 1));
	}

	/** Adds a tree below the others; a close action puts a close button on its title bar. */
	public void addAtBottom(Component tree, Action closeAction) {
		Entry entry = new Entry(tree, closeAction);
		entries.put(tree, entry);
		add(entry);
		revalidate();
		repaint();
	}

	/** Removes a tree of the pile with its title bar (any other component as a Container does). */
	@Override
	public void remove(Component comp) {
		// A component that is not a tree of the pile goes to the normal Container removal.
		Entry entry = entries.remove(comp);
		if (entry == null) {
			super.remove(comp);
			return;
		}
		// Removing the entry takes out the tree and its title bar together.
		super.remove(entry);
		revalidate();
		repaint();
	}

	/** Sets a tree's title and its colour (null: the normal label colour). */
	public void setTitle(Component tree, String title, Color color) {
		Entry entry = entries.get(tree);
		if (entry != null) {
			entry.title.setText(title);
			entry.title.setForeground(color != null ? color : UIManager.getColor("Label.foreground"));
		}
	}

	/** Highlights a tree's title bar and border with the colour; null removes the highlight. */
	public void setHighlighted(Component tree, Color color) {
		Entry entry = entries.get(tree);
		if (entry != null) {
			// Unhighlighted headers are see-through, so the surrounding panel background shows
			// instead of an old colour.
			entry.header.setOpaque(color != null);
			entry.header.setBackground(color != null ? color : UIManager.getColor("Panel.background"));
			entry.setBorder(color != null ? BorderFactory.createLineBorder(color) : null);
			entry.repaint();
		}
	}
}
