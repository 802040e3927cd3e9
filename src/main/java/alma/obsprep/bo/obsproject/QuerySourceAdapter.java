package alma.obsprep.bo.obsproject;

/** Hands a calibrator catalogue query to the calibrator search, whichever kind of query it is. */
public class QuerySourceAdapter {

	private final IQuerySource querySource;

	public QuerySourceAdapter(IQuerySource querySource) {
		// The query is kept as given, null included, and is never replaced.
		this.querySource = querySource;
	}

	/** The query adapted. */
	public IQuerySource getQuerySource() {
		return querySource;
	}
}
