/*
 * Backs a four-column Swing table of goal targets: name, RA, Dec and source velocity in km/s.
 * setTargets replaces the row list with a copy of the collection's elements and notifies
 * listeners; the table reads cells through getValueAt, which delegates to getColumnValue. RA and
 * Dec are formatted from the ICRS coordinates as sexagesimal strings, with "N/A" when conversion
 * fails.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class ObservatoryGoalTargetParametersTableModel extends AbstractTableModel {

	private final List<ObservatoryGoalTargetParameters> targets = new ArrayList<ObservatoryGoalTargetParameters>();
	
	/**
	 * Returns null instead of throwing for an index outside 0 to size-1, e.g. -1 or size.
	 */
	public ObservatoryGoalTargetParameters get(int rowIndex) {
		return (0 <= rowIndex && rowIndex < targets.size()) ? targets.get(rowIndex) : null;
	}
	
	public int indexOf(ObservatoryGoalTargetParameters tgt) {
		return targets.indexOf(tgt);
	}
	
	@Override
	public int getColumnCount() {
		return 4;
	}
	@Override
	public int getRowCount() {
		return targets.size();
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case 0: return "Source Name";
			case 1: return "RA";
			case 2: return "Dec";
			case 3: return "Source Velocity (km/s)";
			default: throw new IllegalStateException();
		}
	}

	/**
	 * Unlike get, an out-of-range row here throws from the list.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ObservatoryGoalTargetParameters gtarg = targets.get(rowIndex);
		return getColumnValue(gtarg, columnIndex);
	}
	
	/**
	 * Public so callers can format a target that is not a row; any column other than 0 to 3 throws
	 * IllegalStateException.
	 */
	public Object getColumnValue(ObservatoryGoalTargetParameters gtarg, int columnIndex) {
		switch(columnIndex) {
			case 0: return gtarg.getSourceName();
			case 1: return getHms(gtarg.getSourceCoordinates());
			case 2: return getDms(gtarg.getSourceCoordinates());
			// Takes the centre velocity and converts it to km/s to match the column header.
			case 3: return gtarg.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S);
			default: throw new IllegalStateException();
		}
	}
	
	public void setTargets(Collection<ObservatoryGoalTargetParameters> c) {
		// A null collection leaves the current rows unchanged rather than clearing them.
		if (c == null) {
			return;
		}
		targets.clear();
		targets.addAll(c);
		// The structure event makes the table rebuild its columns, and the data event refreshes
		// every row.
		fireTableStructureChanged();
		fireTableDataChanged();
	}
	
	private String getHms(SkyCoordinates sc) {
		try {
			// Converts the ICRS longitude in degrees to an hours-minutes-seconds string; a range
			// or coordinate error yields "N/A".
			return Convert.degToHHMMSS(sc.getICRSSkyCoordinates().getLongitude().getDegs());
		} catch (OutOfRangeException e) {
			return "N/A";
		} catch (InvalidCoordException e) {
			return "N/A";
		}
	}
	
	private String getDms(SkyCoordinates sc) {
		try {
			// Same as getHms but for the ICRS latitude, formatted as degrees-minutes-seconds.
			return Convert.degToDDMMSS(sc.getICRSSkyCoordinates().getLatitude().getDegs());
		} catch (OutOfRangeException e) {
			return "N/A";
		} catch (InvalidCoordException e) {
			return "N/A";
		}
	}
	
	
}
