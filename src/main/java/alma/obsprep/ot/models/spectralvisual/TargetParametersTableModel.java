/*
 * Shows each target of one science goal as a row with five columns. Cells are worked out from the
 * goal on every getValueAt call, with positions formatted by SkyCoordsModel. setDocument swaps the
 * goal and fires a full data change, so a table reads all rows again.
 */
package alma.obsprep.ot.models.spectralvisual;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

import javax.swing.table.AbstractTableModel;

/** The targets of a science goal as a read-only table: name, position, system and velocity. */
public class TargetParametersTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "Source", "Longitude (RA)", "Latitude (Dec)", "System", "Velocity" };

	private ScienceGoal scienceGoal;

	public TargetParametersTableModel(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	public void setDocument(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
		fireTableDataChanged();
	}


	@Override
	public int getRowCount() {
		// With no goal there are zero rows, so the table never asks getValueAt for cells.
		return scienceGoal == null ? 0 : scienceGoal.getTargetParametersCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		TargetParameters tp = scienceGoal.getTargetParameters(row);
		switch (column) {
		case 0:
			return tp.getSourceName();
		case 1:
			// Absolute equatorial positions come out sexagesimal and all others in degrees.
			return SkyCoordsModel.formatLongitude(tp.getSourceCoordinates());
		case 2:
			return SkyCoordsModel.formatLatitude(tp.getSourceCoordinates());
		case 3:
			return tp.getSourceCoordinates().getSystem();
		default:
			// Column 4, and any higher index, ends up here: the centre velocity, a blank, then its
			// reference system.
			return tp.getSourceVelocity().getCenterVelocity() + " " + tp.getSourceVelocity().getReferenceSystem();
		}
	}
}
