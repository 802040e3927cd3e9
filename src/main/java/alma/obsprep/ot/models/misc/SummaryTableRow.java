package alma.obsprep.ot.models.misc;

/** A row of a summary table: an object that knows the columns it is shown in. */
public interface SummaryTableRow {

	/**
	 * The columns this row is shown in, used to fill its cells.
	 */
	SummaryTableColumns getSummaryTableColumns();
}
