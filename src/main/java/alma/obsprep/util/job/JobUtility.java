/*
 * Provides the executors that jobs run on: the Swing event queue, and a delayed executor built
 * once in the static initializer that hands work to a cached pool of daemon threads after five
 * seconds.
 */
package alma.obsprep.util.job;

import java.awt.EventQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Where jobs run.
 */
public final class JobUtility {

	/** On the Swing event thread (the default). */
	public static final Executor swing = EventQueue::invokeLater;
	/** On a worker thread, five seconds from now. */
	public static final Executor fiveSecondsLater;

	private static final ScheduledExecutorService TIMER;

	static {
		ExecutorService pool = Executors.newCachedThreadPool(daemon("job"));
		TIMER = Executors.newSingleThreadScheduledExecutor(daemon("job timer"));
		// The timer thread only waits out the delay and then submits; the work runs on a pool
		// thread, so a long job never delays the start of later jobs.
		fiveSecondsLater = command -> TIMER.schedule(() -> pool.execute(command), 5, TimeUnit.SECONDS);
	}

	private JobUtility() {
	}

	private static java.util.concurrent.ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			// Daemon threads let the JVM exit even while the timer or pool threads are still
			// alive.
			t.setDaemon(true);
			return t;
		};
	}
}
