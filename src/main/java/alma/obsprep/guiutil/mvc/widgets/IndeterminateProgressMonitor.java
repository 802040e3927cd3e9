package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.util.job.AbstractJob;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * A progress dialog for work of unknown length. It follows "state" property changes as a
 * SwingWorker fires them: STARTED pops the dialog up after millisToPopup, DONE closes it. While it
 * is shown, the window it belongs to takes no input.
 */
public class IndeterminateProgressMonitor implements PropertyChangeListener {

	private final Component parent;
	private final Object message;
	private final String note;
	/**
	 * Work that ends before this delay never shows a dialog.
	 */
	private int millisToPopup = 500;
	private Timer popupTimer;
	private JDialog dialog;
	private boolean done;

	public IndeterminateProgressMonitor(Component parent, Object message, String note) {
		this.parent = parent;
		this.message = message;
		this.note = note;
	}

	/** Follows the job: shown while it runs. */
	public IndeterminateProgressMonitor(Component parent, AbstractJob job) {
		this(parent, job.getName(), " ");
		job.addPropertyChangeListener(this);
		// A job already running fires no further STARTED change, so the start is triggered here.
		if (job.getState() == SwingWorker.StateValue.STARTED) {
			onSwing(this::start);
		}
	}

	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!"state".equals(evt.getPropertyName())) {
			return;
		}
		Object state = evt.getNewValue();
		if (state == SwingWorker.StateValue.STARTED) {
			onSwing(this::start);
		} else if (state == SwingWorker.StateValue.DONE) {
			onSwing(this::close);
		}
	}

	/**
	 * Timer and dialog are only touched on the event dispatch thread, while state changes may
	 * arrive on other threads.
	 */
	private static void onSwing(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private void start() {
		// After done, nothing may pop up. A timer already created means start has already run.
		if (done || popupTimer != null) {
			return;
		}
		// A negative delay counts as zero.
		popupTimer = new Timer(Math.max(millisToPopup, 0), e -> popUp());
		// The timer fires once, so there is a single pop-up.
		popupTimer.setRepeats(false);
		popupTimer.start();
	}

	private void popUp() {
		// close may run after the timer has already fired but before this call.
		if (done) {
			return;
		}
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		if (owner == null && parent instanceof Window) {
			owner = (Window) parent;
		}
		// Document-modal: input is blocked for the owner window and its children only.
		dialog = new JDialog(owner, "Progress", Dialog.ModalityType.DOCUMENT_MODAL);
		// The user cannot close it; only close() does.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(String.valueOf(message)), BorderLayout.NORTH);
		content.add(bar, BorderLayout.CENTER);
		content.add(new JLabel(note), BorderLayout.SOUTH);
		dialog.setContentPane(content);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true); // modal: returns once close() has disposed it
	}

	/** Closes the dialog, or keeps it from popping up. */
	public void close() {
		// Set first, so a start or popUp still pending does nothing.
		done = true;
		if (popupTimer != null) {
			popupTimer.stop();
		}
		if (dialog != null) {
			dialog.dispose();
		}
	}
}
