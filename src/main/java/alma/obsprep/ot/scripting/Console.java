package alma.obsprep.ot.scripting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Reads what the Python interpreter writes to its pipe and copies it to the default stream and,
 * when there is a console window, into its text area. Ends when the pipe is closed.
 */
public class Console extends Thread {

	/**
	 * Threads remove themselves while awaitAll iterates. The copy-on-write list lets that
	 * iteration run over a snapshot without a ConcurrentModificationException.
	 */
	private static final List<Console> RUNNING = new CopyOnWriteArrayList<>();

	private final Reader in;
	private final PrintStream defaultOut;
	private final JTextArea outArea;

	/** Starts copying; outArea may be null (no window). */
	public Console(PipedInputStream in, PrintStream defaultOut, JTextArea outArea) {
		super("Python console");
		// As a daemon, a console whose pipe is never closed does not keep the program alive.
		setDaemon(true);
		this.in = new InputStreamReader(in);
		this.defaultOut = defaultOut;
		this.outArea = outArea;
		// The console is registered before its thread starts, so a later awaitAll cannot miss it.
		RUNNING.add(this);
		start();
	}

	@Override
	public void run() {
		char[] buffer = new char[1024];
		try {
			// read returns -1 once the pipe is closed, which ends the loop.
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				String text = new String(buffer, 0, n);
				if (defaultOut != null) {
					defaultOut.print(text);
					defaultOut.flush();
				}
				if (outArea != null) {
					// The text area is only touched on the event dispatch thread. The caret moves
					// to the end so that the newest output is shown.
					SwingUtilities.invokeLater(() -> {
						outArea.append(text);
						outArea.setCaretPosition(outArea.getDocument().getLength());
					});
				}
			}
		} catch (IOException e) {
			// the writing thread ended without closing the pipe: nothing more can come
		} finally {
			RUNNING.remove(this);
		}
	}

	/** Waits until every console has copied all its output (call after closing their pipes). */
	public static void awaitAll() throws InterruptedException {
		for (Console console : RUNNING) {
			console.join();
		}
	}
}
