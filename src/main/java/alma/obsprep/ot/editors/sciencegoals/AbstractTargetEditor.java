/*
 * Holds the shared pieces of the source editors: field ids, a fixed list of solar system object
 * names, and one helper that subclasses call from their addComponents. The helper appends the
 * source rows to a grid-bag group the caller has created. The name, the moving-object flag and the
 * object choice are bound to field ids passed in by the caller. Coordinates, velocity, proper
 * motions and parallax are instead wired to sub-models taken from the given ProperMotionModel. A
 * subclass therefore needs a model that is also a ProperMotionModel.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.ProperMotionModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.JPanel;

/**
 * Base of the editors of a source (a science goal's target, a field source): adds the rows of the
 * source's name, motion, position and velocity.
 */
public abstract class AbstractTargetEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_SOURCEVELOCITY_VALUE = new FieldID("AbstractTargetEditor.sourceVelocity.value");
	public static final FieldID FID_SOURCEVELOCITY_UNIT = new FieldID("AbstractTargetEditor.sourceVelocity.unit");
	/**
	 * TargetParametersEditor passes this as the object-choice id to addSourceRows, so the shared
	 * id reaches the model through that subclass.
	 */
	public static final FieldID FID_SOLARSYSTEMOBJECT = new FieldID("AbstractTargetEditor.solarSystemObject");

	/** The solar system objects a source may be. */
	public static final String[] SOLAR_SYSTEM_OBJECTS = { AbstractTargetParametersData.SOLARSYSTEMOBJECT_UNSPECIFIED,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_EPHEMERIS, AbstractTargetParametersData.SOLARSYSTEMOBJECT_SUN,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_MOON, AbstractTargetParametersData.SOLARSYSTEMOBJECT_MERCURY,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_VENUS, AbstractTargetParametersData.SOLARSYSTEMOBJECT_MARS,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_JUPITER, AbstractTargetParametersData.SOLARSYSTEMOBJECT_SATURN,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_URANUS, AbstractTargetParametersData.SOLARSYSTEMOBJECT_NEPTUNE,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_IO, AbstractTargetParametersData.SOLARSYSTEMOBJECT_EUROPA,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_GANYMEDE, AbstractTargetParametersData.SOLARSYSTEMOBJECT_CALLISTO,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_TITAN, AbstractTargetParametersData.SOLARSYSTEMOBJECT_CERES,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_PALLAS, AbstractTargetParametersData.SOLARSYSTEMOBJECT_VESTA,
			AbstractTargetParametersData.SOLARSYSTEMOBJECT_JUNO };

	/** The rows of a source: name, solar system motion, position, velocity, proper motion and parallax. */
	protected void addSourceRows(JPanel g, GridBagLayout l, GridBagConstraints c, ProperMotionModel m, FieldID nameFID,
			FieldID nonSiderealFID, FieldID solarSystemObjectFID) {
		// Every call shares the same group, layout and constraints, so the rows are appended in
		// exactly this call order; moving a call moves its row.
		addTextComponent(g, l, c, nameFID, "Source Name", "The name of the source observed");
		addBooleanComponent(g, l, c, nonSiderealFID, "Solar system object", "The source moves with respect to the stars");
		// The choices are SOLAR_SYSTEM_OBJECTS in array order, so the unspecified entry comes
		// first, followed by ephemeris.
		addComboBox(g, l, c, solarSystemObjectFID, "Object", "The solar system object", SOLAR_SYSTEM_OBJECTS);
		// The coordinates have no field id of their own; the sky coordinates editor works directly
		// on the coordinates sub-model.
		addLabeledComponent(g, l, c, "Coordinates", makeSkyCoordsEditor(m.getSourceCoordinatesModel(), "Source position"));
		addVelocity(g, l, c, m.getSourceVelocityModel(), "Velocity", "Source velocity");
		// The two proper motion rows and the parallax row each take their own sub-model, so their
		// values and units are kept separately from the field ids above.
		addValueUnitPair(g, l, c, m.getPmRAModel(), "PM RA", "Proper motion in right ascension");
		addValueUnitPair(g, l, c, m.getPmDecModel(), "PM Dec", "Proper motion in declination");
		addValueUnitPair(g, l, c, m.getParallaxModel(), "Parallax", "Parallax of the source");
	}
}
