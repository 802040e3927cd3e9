package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

/**
 * The summary table columns of a science goal, whose rows are its target parameters.
 */
public class ScienceGoalSummaryTableColumns implements SummaryTableColumns {

	private static final String[] NAMES = { "Source", "System", "Longitude", "Latitude", "Velocity", "Pointings" };

	/** The columns do not depend on the goal; each goal holds its own instance. */
	public ScienceGoalSummaryTableColumns(ScienceGoal goal) {
	}

	@Override
	public int getColumnCount() {
		return NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		// The column must be in 0 to 5.
		return NAMES[column];
	}

	@Override
	public Object getValueAt(SummaryTableRow row, int column) {
		// Every row must be a TargetParameters, or the cast fails.
		TargetParameters tp = (TargetParameters) row;
		switch (column) {
		case 0: return tp.getSourceName();
		case 1: return tp.getSourceCoordinates().getSystem();
		case 2: return SkyCoordsModel.formatLongitude(tp.getSourceCoordinates());
		case 3: return SkyCoordsModel.formatLatitude(tp.getSourceCoordinates());
		case 4: return tp.getSourceVelocity().getCenterVelocity();
		// Column 5, and any index not matched above, gives the number of pointings.
		default: return tp.getNumberOfPointings();
		}
	}
}
