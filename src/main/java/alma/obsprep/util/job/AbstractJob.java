package alma.obsprep.util.job;

import alma.hla.runtime.obsprep.util.Log;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;

import javax.swing.SwingWorker.StateValue;

import lombok.Getter;

/**
 * A piece of work that runs on an executor (the Swing event thread unless told otherwise, see
 * JobUtility). A blocking job's go() waits until the job is done. Like a SwingWorker, a job tells
 * its listeners the property "state" (STARTED, then DONE), so that progress monitors can follow
 * it.
 */
public abstract class AbstractJob {

	@Getter
	private final String name;
	@Getter
	private final boolean blocking;
	private final Executor executor;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	/**
	 * The state is volatile because it is written on the executor's thread and read from others.
	 */
	@Getter
	private volatile StateValue state = StateValue.PENDING;
	/** What the job threw, or null. */
	@Getter
	private volatile Throwable failure;

	protected AbstractJob(String name, boolean blocking) {
		this(name, blocking, JobUtility.swing);
	}

	protected AbstractJob(String name, boolean blocking, Executor executor) {
		this.name = name;
		this.blocking = blocking;
		this.executor = executor;
	}

	/** The work. */
	public abstract void job() throws Exception;

	/** Starts the job; a blocking job is done when this returns. Returns the job. */
	public AbstractJob go() {
		FutureTask<Void> task = new FutureTask<>(this::run, null);
		// On the event thread, waiting for an invokeLater task would never end, so a blocking
		// Swing job runs here at once.
		if (blocking && executor == JobUtility.swing && EventQueue.isDispatchThread()) {
			task.run();
			return this;
		}
		executor.execute(task);
		if (blocking) {
			try {
				// An interrupt ends only the wait, not the job, and the interrupt flag is set
				// again.
				task.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				failure = e.getCause();
			}
		}
		return this;
	}

	private void run() {
		setState(StateValue.STARTED);
		try {
			job();
		} catch (Exception | Error e) {
			// The failure is kept and logged, not thrown, so go() returns normally. Callers check
			// getFailure().
			failure = e;
			Log.logger(this).log(Level.SEVERE, "Job '" + name + "' failed: " + e, e);
		} finally {
			// DONE is sent even after a failure, so monitors always see the job end.
			setState(StateValue.DONE);
		}
	}

	private void setState(StateValue newState) {
		StateValue old = state;
		state = newState;
		// Listeners are called on the thread that runs the job, not necessarily the event thread.
		pcs.firePropertyChange("state", old, newState);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}

	@Override
	public String toString() {
		return "job '" + name + "' (" + state + ")";
	}
}
