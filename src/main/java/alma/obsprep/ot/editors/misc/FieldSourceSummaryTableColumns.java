/*
 * Maps a field source row to eight columns by index. The column names come from NAMES, and
 * getValueAt casts the row to FieldSource and reads one property for each column.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

/**
 * The summary table columns of field sources.
 */
public class FieldSourceSummaryTableColumns implements SummaryTableColumns {

	private static final String[] NAMES = { "Name", "Source", "System", "Longitude", "Latitude", "Velocity", "Pattern",
			"Pointings" };

	/** The columns do not depend on the source; each source holds its own instance. */
	public FieldSourceSummaryTableColumns(FieldSource source) {
	}

	@Override
	public int getColumnCount() {
		return NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		// An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		return NAMES[column];
	}

	@Override
	public Object getValueAt(SummaryTableRow row, int column) {
		// Rows must be FieldSource objects, or the cast throws ClassCastException.
		FieldSource fs = (FieldSource) row;
		switch (column) {
		case 0: return fs.getName();
		case 1: return fs.getSourceName();
		case 2: return fs.getSourceCoordinates().getSystem();
		case 3: return SkyCoordsModel.formatLongitude(fs.getSourceCoordinates());
		case 4: return SkyCoordsModel.formatLatitude(fs.getSourceCoordinates());
		case 5: return fs.getSourceVelocity().getCenterVelocity();
		case 6: return fs.getFieldPatternType();
		// Every index past 6, in practice 7 ("Pointings"), gives the number of pointings.
		default: return fs.getNumberOfPointings();
		}
	}
}
