/*
 * Lists the summarised goal's targets of the kind fixed at construction, one row per match.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets of the summarised goal of one kind: 0 sidereal sources observed in pointings, 1
 * sidereal sources mapped as rectangles, 2 solar system objects and ephemeris sources.
 */
public class TargetListTableModel extends SummaryRowsTableModel<ScienceGoalSummaryParameters> {

	private final int kind;

	public TargetListTableModel(int kind) {
		super("Source", "Longitude (RA)", "Latitude (Dec)", "System", "Velocity", "Pointings");
		this.kind = kind;
	}

	private static int kindOf(TargetParameters tp) {
		// Non-sidereal motion is tested first, so a non-sidereal target with a rectangle pattern
		// counts as kind 2. Only 0, 1 or 2 come back, so a model made with another kind shows no
		// rows.
		return tp.getNonSiderealMotion() ? 2 : tp.isRectanglePattern() ? 1 : 0;
	}

	@Override
	List<Object[]> rows(ScienceGoalSummaryParameters params) {
		List<Object[]> rows = new ArrayList<>();
		for (TargetParameters tp : params.getScienceGoal().getTargetParameters()) {
			if (kindOf(tp) == kind) {
				// Kind 2 rows name the solar system object rather than the source name. Velocity
				// becomes one text: the centre velocity, then the reference system, joined by a
				// space.
				rows.add(new Object[] { kind == 2 ? tp.getSolarSystemObject() : tp.getSourceName(),
						SkyCoordsModel.formatLongitude(tp.getSourceCoordinates()), SkyCoordsModel.formatLatitude(tp.getSourceCoordinates()),
						tp.getSourceCoordinates().getSystem(),
						tp.getSourceVelocity().getCenterVelocity() + " " + tp.getSourceVelocity().getReferenceSystem(),
						tp.getNumberOfPointings() });
			}
		}
		return rows;
	}
}
