/*
 * Shows two modal message boxes over the factory's parent window: one with the three version
 * strings given at construction plus the running Java version and vendor, and one with an HTML
 * release-notes page read from beside this class.
 */
package alma.obsprep.ot.gui.toplevel;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The About box (versions) and the release notes.
 */
public class AboutDialog {

	private final String userVersion;
	private final String almaVersion;
	private final String patchVersion;

	public AboutDialog(String userVersion, String almaVersion, String patchVersion) {
		this.userVersion = userVersion;
		this.almaVersion = almaVersion;
		this.patchVersion = patchVersion;
	}

	public void showDialog() {
		String text = "Observing Tool\n\nVersion " + userVersion + "\nRelease " + almaVersion + ", patch " + patchVersion
				+ "\nJava " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
		JOptionPane.showMessageDialog(GuiFactory.getParentWindow(), text, "About", JOptionPane.INFORMATION_MESSAGE);
	}

	public void showReleaseNotes() {
		URL notes = AboutDialog.class.getResource("release-notes.html");
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try {
			// A missing resource and a page that fails to load both end in the catch, which shows
			// a one-line message with the user version instead.
			pane.setPage(notes);
		} catch (IOException | NullPointerException e) {
			pane.setText("No release notes for version " + userVersion);
		}
		JScrollPane scroll = new JScrollPane(pane);
		// A long page scrolls inside a box of 560 by 380 pixels rather than making the dialog grow
		// to its size.
		scroll.setPreferredSize(new Dimension(560, 380));
		JOptionPane.showMessageDialog(GuiFactory.getParentWindow(), scroll, "Release notes " + userVersion,
				JOptionPane.PLAIN_MESSAGE);
	}
}
