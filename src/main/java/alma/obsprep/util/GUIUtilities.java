package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.DialogId;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Message dialogs. Every message is also logged; without a screen it is only logged. A dialog
 * with an id can be automatised (from the user's preferences or its "do not show again" box):
 * it is then not shown any more.
 */
public final class GUIUtilities {

	/**
	 * volatile because it may be set from any thread and is read on the Swing thread.
	 */
	private static volatile Component parentWindow;
	/** Dialog id -> the answer given for it instead of showing it. */
	private static final Map<String, Integer> AUTOMATISED = new ConcurrentHashMap<>();

	private GUIUtilities() {
	}

	/** The window dialogs are shown over. */
	public static void setParentWindow(Component window) {
		parentWindow = window;
	}

	/** Gives a dialog an automatic answer; always: it is not shown any more, else it is shown. */
	public static void automatiseDialog(DialogId id, int autoanswer, boolean always) {
		if (always) {
			// Keyed by the id's string, so two ids with the same string share one answer.
			AUTOMATISED.put(id.getId(), autoanswer);
		} else {
			AUTOMATISED.remove(id.getId());
		}
	}

	/** Dialog id -> automatic answer, of the dialogs not shown any more. */
	public static Map<String, Integer> getAutomatisedDialogs() {
		// A copy, so callers cannot change the map and do not see later changes.
		return Map.copyOf(AUTOMATISED);
	}

	/** Shows every dialog again. */
	public static void clearAutomatisedDialogs() {
		AUTOMATISED.clear();
	}

	public static void info(DialogId id, String message) {
		show(id, "Information", message, JOptionPane.INFORMATION_MESSAGE, Level.INFO, null, 0, false);
	}

	/** An information with a box to not show it again (the id is then automatised). */
	public static void infoWithDoNotShowAgain(DialogId id, String message) {
		show(id, "Information", message, JOptionPane.INFORMATION_MESSAGE, Level.INFO, null, 0, true);
	}

	public static void warning(DialogId id, String message) {
		show(id, "Warning", message, JOptionPane.WARNING_MESSAGE, Level.WARNING, null, 0, false);
	}

	/** A warning that closes itself after timeout milliseconds. */
	public static void warning(DialogId id, String message, int timeout) {
		show(id, "Warning", message, JOptionPane.WARNING_MESSAGE, Level.WARNING, null, timeout, false);
	}

	public static void error(DialogId id, String message) {
		show(id, "Error", message, JOptionPane.ERROR_MESSAGE, Level.SEVERE, null, 0, false);
	}

	/** An error with its cause. */
	public static void error(DialogId id, String message, Throwable cause) {
		show(id, "Error", message + "\n" + cause, JOptionPane.ERROR_MESSAGE, Level.SEVERE, cause, 0, false);
	}

	private static void show(DialogId id, String title, String message, int type, Level level, Throwable cause,
			int timeout, boolean offerDoNotShowAgain) {
		// Logged before the automatised and headless checks, so a message that is not shown is
		// still logged.
		Log.logger(GUIUtilities.class).log(level, message, cause);
		// A null id is never automatised.
		if ((id != null && AUTOMATISED.containsKey(id.getId())) || GraphicsEnvironment.isHeadless()) {
			return;
		}
		// Off the Swing thread, the caller blocks until the dialog is closed.
		onSwing(() -> {
			JCheckBox doNotShow = new JCheckBox("Do not show this message again");
			Object content = message;
			// JLabel does not break at \n, so each line gets its own label above the box.
			if (offerDoNotShowAgain && id != null) {
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				for (String line : message.split("\n")) {
					panel.add(new JLabel(line));
				}
				panel.add(doNotShow);
				content = panel;
			}
			JDialog dialog = new JOptionPane(content, type).createDialog(parentWindow, title);
			// The timer is created even without a timeout so it can be stopped without a check
			// below. It is started only for a positive timeout.
			Timer closer = new Timer(timeout, e -> dialog.dispose());
			if (timeout > 0) {
				closer.setRepeats(false);
				closer.start();
			}
			// The option pane's dialog is modal, so this returns only when the user or the timer
			// closes it.
			dialog.setVisible(true);
			// Stopped so that a timer still pending after the user closed the dialog does not fire
			// later.
			closer.stop();
			dialog.dispose();
			// The box can be selected only when it was offered, so id is not null here. The answer
			// stored is OK.
			if (doNotShow.isSelected()) {
				AUTOMATISED.put(id.getId(), JOptionPane.OK_OPTION);
			}
		});
	}

	/** Runs on the Swing thread and waits for it. */
	private static void onSwing(Runnable r) {
		// Already on the Swing thread: run directly, as invokeAndWait throws when called from it.
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (InterruptedException e) {
			// The interrupt flag is set again for the caller.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// A failure inside the dialog code is logged and not rethrown, so a failed dialog does
			// not stop the caller.
			Log.logger(GUIUtilities.class).log(Level.WARNING, "Cannot show a dialog", e.getCause());
		}
	}
}
