/*
 * Runs calibrator catalogue queries on one daemon thread and waits a bounded time for each; the
 * limit is read from the system property calibratorCatalogue.timeout, in seconds, with a default
 * of 30. The single shared instance holds the catalogue access and the catalogue list. The setters
 * and the snapshot taken in query share one lock, so each query uses a consistent pair.
 */
package alma.obsprep.services.experts;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Queries the calibrator catalogue on a background thread, giving up after the setting
 * calibratorCatalogue.timeout (seconds, default 30), so that a slow catalogue server cannot hold
 * up scheduling block generation.
 */
public final class BackgroundCalibratorDatabaseInteractor {

	private static BackgroundCalibratorDatabaseInteractor instance;

	/**
	 * With one worker, queries run one after another, so a query queued behind a slow one spends
	 * its wait inside its own timeout. The daemon flag keeps a stuck query from stopping the JVM
	 * from exiting.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "calibrator catalogue");
		t.setDaemon(true);
		return t;
	});
	private CalibratorExpert.SourceCatalog catalogueAccess = CalibratorExpert.SourceCatalog.ALMA;
	private List<Integer> catalogsToQuery = List.of(CalibratorExpert.ALMACalibratorCatalogue);

	private BackgroundCalibratorDatabaseInteractor() {
	}

	public static synchronized BackgroundCalibratorDatabaseInteractor getInstance() {
		if (instance == null) {
			instance = new BackgroundCalibratorDatabaseInteractor();
		}
		return instance;
	}

	public synchronized void setCatalogueAccess(CalibratorExpert.SourceCatalog catalogueAccess) {
		this.catalogueAccess = catalogueAccess;
	}

	/** The catalogues (of the catalogue server) whose measurements the queries return. */
	public synchronized void setCatalogsToQuery(List<Integer> catalogsToQuery) {
		// Stored as an unmodifiable copy, so later changes to the caller's list have no effect.
		this.catalogsToQuery = List.copyOf(catalogsToQuery);
	}

	public List<Measurement> query(CatalogQueryParameters parameters) throws Exception {
		CalibratorExpert.SourceCatalog access;
		List<Integer> catalogs;
		synchronized (this) {
			access = catalogueAccess;
			catalogs = catalogsToQuery;
		}
		Future<List<Measurement>> answer = executor.submit(() -> access.open().query(parameters, catalogs));
		try {
			return answer.get(Long.getLong("calibratorCatalogue.timeout", 30), TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			// Cancels the task, interrupting the worker thread if it is running it.
			answer.cancel(true);
			throw new TimeoutException("The calibrator catalogue did not answer in time");
		} catch (ExecutionException e) {
			// Rethrows the query's own exception when it is an Exception; any other cause, such as
			// an Error, leaves the ExecutionException thrown.
			throw e.getCause() instanceof Exception cause ? cause : e;
		}
	}
}
