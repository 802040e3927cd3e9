package alma.obsprep.ot.gui.toplevel;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The Validation History tab of the feedback pane: messages for the user with their time, the
 * summary on one line and its details indented below.
 */
public class Information extends JTextArea {

	public Information() {
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setName("InformationPanel");
	}

	public void addMessage(String summary, String detail) {
		// A new format on each call, because a SimpleDateFormat is not safe to share between
		// threads.
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		StringBuilder sb = new StringBuilder(time).append("  ").append(summary).append('\n');
		if (detail != null && !detail.isBlank()) {
			for (String line : detail.split("\n")) {
				// Ten spaces line the details up under the summary, past "HH:mm:ss" (8 characters)
				// plus two spaces.
				sb.append("          ").append(line).append('\n');
			}
		}
		// Built on the caller's thread and appended on the event thread, so any thread may call
		// this.
		SwingUtilities.invokeLater(() -> {
			append(sb.toString());
			// Moves the caret to the end, so the newest message scrolls into view.
			setCaretPosition(getDocument().getLength());
		});
	}
}
