package alma.obsprep.ot.models.misc;

/** The columns of a summary table: their names and the value of a row in each. */
public interface SummaryTableColumns {

	int getColumnCount();

	String getColumnName(int column);

	/**
	 * Gives the cell of a row; the row names its columns through getSummaryTableColumns.
	 */
	Object getValueAt(SummaryTableRow row, int column);
}
