/*
 * Keeps a catalogue query document, the editable parameters of its query and the last measurements
 * found, and talks to the view through field ids. publish() sends the query, its parameters and
 * the results. update() writes edited values into the query, or runs the search when SEARCH_FID
 * arrives. toCatalogQueryParameters() turns the query into catalogue units, and search() hands
 * those parameters to the shared background database interactor. When the document is not a
 * QuerySourceAdapter there is no query, so edits are ignored and searches come back empty.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.services.experts.BackgroundCalibratorDatabaseInteractor;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * The calibrators found for a catalogue query (the document: a QuerySourceAdapter). Publishes the
 * query (QUERY_FID) and the measurements found (RESULTS_FID); the search radius, number of
 * sources and frequency range of the query can be edited, and SEARCH_FID runs the query.
 */
public class CalibratorExpertModel extends Model {

	public static final FieldID QUERY_FID = new FieldID("CalibratorExpertModel.query");
	public static final FieldID RESULTS_FID = new FieldID("CalibratorExpertModel.results");
	public static final FieldID SEARCH_FID = new FieldID("CalibratorExpertModel.search");
	public static final FieldID RADIUS_FID = new FieldID("CalibratorExpertModel.radius");
	public static final FieldID MAXSOURCES_FID = new FieldID("CalibratorExpertModel.maxSources");
	public static final FieldID MINFREQUENCY_FID = new FieldID("CalibratorExpertModel.minFrequency");
	public static final FieldID MAXFREQUENCY_FID = new FieldID("CalibratorExpertModel.maxFrequency");

	/**
	 * Starts empty so that publishing before any search sends an empty list; volatile so a list
	 * stored on one thread is seen by reads on another.
	 */
	private volatile List<Measurement> results = List.of();

	public CalibratorExpertModel(Object document) {
		super(document);
	}

	/** The query, or null when there is none. */
	public IQuerySource getQuerySource() {
		return document instanceof QuerySourceAdapter a ? a.getQuerySource() : null;
	}

	/** Keeps and publishes the measurements found. */
	public void setResults(List<Measurement> measurements) {
		// Null is stored as an empty list; otherwise an unmodifiable copy is kept, so later
		// changes to the caller's list do not reach the published results.
		results = measurements == null ? List.of() : List.copyOf(measurements);
		publish(RESULTS_FID, results);
	}

	@Override
	public void publish() {
		IQuerySource q = getQuerySource();
		// The document itself is sent under QUERY_FID even when it holds no query; only the
		// parameter fields depend on a query existing.
		publish(QUERY_FID, document);
		if (q != null) {
			publish(RADIUS_FID, q.getSearchRadius());
			publish(MAXSOURCES_FID, q.getMaxSources());
			publish(MINFREQUENCY_FID, q.getMinFrequency());
			publish(MAXFREQUENCY_FID, q.getMaxFrequency());
		}
		publish(RESULTS_FID, results);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		IQuerySource q = getQuerySource();
		if (q == null) {
			// Without a query nothing can be edited, so the value goes back unchanged.
			return value;
		}
		// A known field id with a value of the wrong type matches no branch and leaves the query
		// as it was.
		if (fid == RADIUS_FID && value instanceof Angle a) {
			q.setSearchRadius(a);
		} else if (fid == MAXSOURCES_FID && value instanceof Number n) {
			// intValue() truncates, so 7.9 sources becomes 7.
			q.setMaxSources(n.intValue());
		} else if (fid == MINFREQUENCY_FID && value instanceof Frequency f) {
			q.setMinFrequency(f);
		} else if (fid == MAXFREQUENCY_FID && value instanceof Frequency f) {
			q.setMaxFrequency(f);
		} else if (fid == SEARCH_FID) {
			try {
				// A failing search does not throw: the results are cleared and the exception is
				// returned in place of the result list.
				setResults(search());
			} catch (Exception e) {
				setResults(List.of());
				return e;
			}
			return results;
		}
		return value;
	}

	/** The catalogue query parameters of the query (centre in ICRS degrees, radius in degrees, frequencies in GHz). */
	public static CatalogQueryParameters toCatalogQueryParameters(IQuerySource q) {
		CatalogQueryParameters p = new CatalogQueryParameters();
		// A query without a centre falls back to the coordinates that createSkyCoordinates()
		// gives.
		SkyCoordinates centre = q.getQueryCenter() == null ? SkyCoordinates.createSkyCoordinates() : q.getQueryCenter().getICRSSkyCoordinates();
		p.setRightAscension(centre.getLongitude().getDegs());
		p.setDeclination(centre.getLatitude().getDegs());
		// Null, zero or negative limits leave that parameter unset; for example, a radius of 0
		// degrees sets no radius at all.
		if (q.getSearchRadius() != null && q.getSearchRadius().getDegs() > 0) {
			p.setRadius(q.getSearchRadius().getDegs());
		}
		if (q.getMaxSources() > 0) {
			p.setMaxSources(q.getMaxSources());
		}
		if (q.getMinFrequency() != null && q.getMinFrequency().getContentInGHz() > 0) {
			p.setMinFrequency(q.getMinFrequency().getContentInGHz());
		}
		if (q.getMaxFrequency() != null && q.getMaxFrequency().getContentInGHz() > 0) {
			p.setMaxFrequency(q.getMaxFrequency().getContentInGHz());
		}
		return p;
	}

	/** Runs the query on the catalogue (empty without a query). */
	public List<Measurement> search() throws Exception {
		IQuerySource q = getQuerySource();
		if (q == null) {
			return List.of();
		}
		// The interactor is a shared instance, so its catalogue access and the list of catalogues
		// are set again on each call, before the query runs.
		BackgroundCalibratorDatabaseInteractor db = BackgroundCalibratorDatabaseInteractor.getInstance();
		db.setCatalogueAccess(CalibratorExpert.getInstance().getCatalog());
		db.setCatalogsToQuery(List.of(CalibratorExpert.ALMACalibratorCatalogue));
		return db.query(toCatalogQueryParameters(q));
	}
}
