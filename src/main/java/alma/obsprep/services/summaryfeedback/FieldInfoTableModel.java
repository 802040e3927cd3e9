/*
 * Builds the summary table of one array from a science goal's parameters, with one row per target
 * of the goal giving its source name, its pointing count on that array and the primary beam size
 * at the goal's representative frequency.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/** For one array: the pointings of each target of the summarised goal and the primary beam. */
public class FieldInfoTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters> {

	private final Array array;

	public FieldInfoTableModel(Array array) {
		super("Source", "Pointings", "Primary beam");
		this.array = array;
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters params) {
		// The 7-m array takes the 7-m antenna's beam; any other array value takes the 12-m
		// antenna's.
		Antenna antenna = array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M;
		Frequency f = params.getScienceGoal().getRepresentativeFrequency();
		// The beam is worked out once and shown on every row; it is left blank when the goal has
		// no representative frequency or that frequency is not above zero.
		String beam = f == null || f.getContentInGHz() <= 0 ? "" : TextUtils.format(antenna.getBeamSize(f).getArcsec(), 1, 2) + " arcsec";
		List<Object[]> rows = new ArrayList<>();
		for (TargetParameters tp : params.getScienceGoal().getTargetParameters()) {
			rows.add(new Object[] { tp.getSourceName(), tp.getNumberOfPointings(array), beam });
		}
		return rows;
	}
}
