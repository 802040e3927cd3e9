package alma.obsprep.ot.gui.resources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The GUI's icons, read from images/NAME.png beside this class. An image that is not there is
 * replaced by a blank (transparent) 16x16 placeholder.
 */
public final class Icons {

	/**
	 * Loaded once, when the class initialises. A missing image gives the placeholder, never null.
	 */
	public static final Icon minimizeView = load("minimizeView");
	public static final Icon restoreView = load("restoreView");
	public static final Icon closeView = load("closeView");
	public static final Icon help = load("help");

	private Icons() {
	}

	private static Icon load(String name) {
		URL url = Icons.class.getResource("images/" + name + ".png");
		if (url != null) {
			return new ImageIcon(url, name);
		}
		// Transparent 16x16, so the icon still takes its space but shows nothing.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
	}
}
