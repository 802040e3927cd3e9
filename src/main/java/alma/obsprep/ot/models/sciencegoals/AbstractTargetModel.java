package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

/**
 * The base of the models of a source (a field source or the target parameters of a goal): its
 * coordinates and velocity are sub-models, which each subclass makes with its own field ids.
 */
public abstract class AbstractTargetModel extends Model {

	/**
	 * Null until a subclass sets them, so the getters return null before that.
	 */
	protected SkyCoordsModel sourceCoordinatesModel;
	protected VelocityModel sourceVelocityModel;

	protected AbstractTargetModel(Object document) {
		super(document);
	}

	public SkyCoordsModel getSourceCoordinatesModel() {
		return sourceCoordinatesModel;
	}

	public VelocityModel getSourceVelocityModel() {
		return sourceVelocityModel;
	}
}
