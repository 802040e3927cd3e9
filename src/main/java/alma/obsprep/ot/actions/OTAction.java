package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.util.GUIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action of the program. It knows the buttons and menu items made for it, so that it can be
 * hidden with them; a failure of the action is shown to the user. Its icon shows its mnemonic
 * letters.
 */
public abstract class OTAction extends AbstractAction {

	/**
	 * Copy-on-write: buttons can be added while setVisible is walking the list.
	 */
	private final List<AbstractButton> components = new CopyOnWriteArrayList<>();
	private boolean visible = true;

	/**
	 * @param name    the menu text
	 * @param tooltip what the action does
	 * @param letters the letters shown on its tool bar icon
	 * @param key     its keyboard shortcut, or null
	 */
	protected OTAction(String name, String tooltip, String letters, KeyStroke key) {
		super(name);
		putValue(SHORT_DESCRIPTION, tooltip);
		putValue(SMALL_ICON, new LetterIcon(letters));
		if (key != null) {
			putValue(ACCELERATOR_KEY, key);
		}
	}

	/** The work of the action. */
	protected abstract void act(ActionEvent e) throws Exception;

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			act(e);
		} catch (Exception | LinkageError ex) {
			Log.logger(this).log(java.util.logging.Level.WARNING, getValue(NAME) + " failed", ex);
			GUIUtilities.error(null, getValue(NAME) + " failed", ex);
		}
	}

	/** Remembers a button or menu item made for this action. */
	public void addComponent(AbstractButton button) {
		components.add(button);
		// A button made later takes the current visibility.
		button.setVisible(visible);
	}

	public boolean isVisible() {
		return visible;
	}

	/** Shows or hides the action's buttons and menu items, and enables it accordingly. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		for (AbstractButton b : components) {
			b.setVisible(visible);
		}
		// A hidden action is also disabled, so nothing that still holds it, such as its keyboard
		// shortcut, can run it.
		setEnabled(visible);
	}

	/** A 16x16 icon with up to two letters. */
	private static final class LetterIcon implements Icon {
		private final String letters;

		LetterIcon(String letters) {
			// Null letters draw nothing instead of failing in paintIcon.
			this.letters = letters == null ? "" : letters;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Draws on a copy, so the hints, colour and font set here do not leak into the
			// caller's Graphics; the copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Grey for a disabled component; the blue when there is no component.
			g2.setColor(c != null && !c.isEnabled() ? Color.LIGHT_GRAY : new Color(0x3B6EA5));
			g2.fillRoundRect(x, y, 16, 16, 5, 5);
			g2.setColor(Color.WHITE);
			// Two or more letters get the smaller font so that they fit into 16 pixels.
			g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, letters.length() > 1 ? 8 : 11));
			FontMetrics fm = g2.getFontMetrics();
			// Centres the text: a width of 10 gives x + 3; an ascent of 11 and a descent of 3 put
			// the baseline at y + 12.
			g2.drawString(letters, x + (16 - fm.stringWidth(letters)) / 2, y + (16 + fm.getAscent() - fm.getDescent()) / 2);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return 16;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}
	}
}
