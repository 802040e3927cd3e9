package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.guiutil.mvc.Controller;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Keeps a calibrator expert model's results up to date: when the model publishes a query that
 * differs from the one searched last, the catalogue is searched in the background and the
 * measurements found are handed to the model.
 */
public class CalibratorExpertController extends Controller implements ModelChangeSubscriber {

	/**
	 * Hash key of the query last started, or null when none, so the next publish searches again.
	 */
	private String lastSearch;

	@Override
	public void modelChanged(Model model, FieldID id, Object value) {
		// Only query changes of a calibrator expert model start a search.
		if (id != CalibratorExpertModel.QUERY_FID || !(model instanceof CalibratorExpertModel m)) {
			return;
		}
		IQuerySource q = m.getQuerySource();
		if (q == null) {
			// Forgotten, so a later query equal to the earlier one is searched again.
			lastSearch = null;
			return;
		}
		CatalogQueryParameters p = CalibratorExpertModel.toCatalogQueryParameters(q);
		// Queries with the same catalogue parameters give the same key and are not searched twice.
		String key = Objects.hash(p.getRightAscension(), p.getDeclination(), p.getRadius(), p.getMaxSources(), p.getMinFrequency(),
				p.getMaxFrequency()) + "";
		if (key.equals(lastSearch)) {
			return;
		}
		lastSearch = key;
		new SwingWorker<List<Measurement>, Void>() {
			@Override
			protected List<Measurement> doInBackground() throws Exception {
				return m.search();
			}

			@Override
			protected void done() {
				// done() runs on the event thread. Results of a search started before a newer one
				// are dropped.
				if (!key.equals(lastSearch)) {
					return;
				}
				try {
					m.setResults(get());
				} catch (InterruptedException | ExecutionException e) {
					Log.logger(CalibratorExpertController.class).warning("Unable to search the calibrator catalogue: " + e.getMessage());
					// Cleared so the same query is retried on the next publish, and the old
					// results are emptied.
					lastSearch = null;
					m.setResults(List.of());
				}
			}
		}.execute();
	}
}
