package alma.obsprep.bo.annotations;

import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

/**
 * An object shown as a summary table whose rows are its parts.
 */
public interface SummaryTable<R extends SummaryTableRow> extends Iterable<R> {

	/** True when a row shows parts of its own below it. */
	boolean expandsRow();

	/**
	 * The columns the table shows for each row.
	 */
	SummaryTableColumns getSummaryTableColumns();

	/**
	 * Whether cells of the table may be edited in place.
	 */
	boolean isSummaryTableEditable();
}
