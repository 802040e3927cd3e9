/*
 * Offers every Antenna value in a combo box tied to FID_ARRAY_TYPE on a
 * SpatialVisualParametersModel, which publishes the part's antenna into it and stores the user's
 * choice. build runs before setModel so the box exists and is tied to its field ID when the model
 * is attached.
 */
package alma.obsprep.ot.editors.spatialvisual.subform;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParametersModel;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Chooses the antenna (array type) whose field of view the spatial visual editor draws.
 */
public class FovParameterEditor extends Editor {

	/**
	 * SpatialVisualParametersModel compares field IDs with ==, so this very instance must be used
	 * on both sides.
	 */
	public static final FieldID FID_ARRAY_TYPE = new FieldID("FovParameterEditor.arrayType");

	public FovParameterEditor(SpatialVisualParametersModel model) {
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		JComboBox<Antenna> antenna = new JComboBox<>(Antenna.values());
		antenna.setToolTipText("The antenna whose beam the pointings are drawn with");
		initEvents(antenna, FID_ARRAY_TYPE);
		add(new JLabel("Antenna"));
		add(antenna);
	}
}
