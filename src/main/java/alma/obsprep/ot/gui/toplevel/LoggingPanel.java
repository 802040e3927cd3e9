package alma.obsprep.ot.gui.toplevel;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The Log tab of the feedback pane: the log messages of the session, the latest at the bottom.
 */
public class LoggingPanel extends JTextArea {

	/**
	 * Caps the text at this many lines as getLineCount counts them; the oldest lines are removed
	 * first.
	 */
	private static final int MAX_LINES = 2000;

	public LoggingPanel() {
		setEditable(false);
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
		setName("LogPanel");
	}

	/** Appends a message (from any thread); the oldest lines go beyond MAX_LINES. */
	public void addMessage(String message) {
		SwingUtilities.invokeLater(() -> {
			append(message.endsWith("\n") ? message : message + "\n");
			try {
				// Runs on the Swing thread. Example: 2003 lines give excess 3, so the text up to
				// the end of line index 2, the first three lines, is removed.
				int excess = getLineCount() - MAX_LINES;
				if (excess > 0) {
					replaceRange("", 0, getLineEndOffset(excess - 1));
				}
			} catch (BadLocationException e) {
				// If an offset is rejected, the log restarts with the latest message.
				setText(message);
			}
			setCaretPosition(getDocument().getLength());
		});
	}
}
