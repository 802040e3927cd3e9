/*
 * Lays out a system box, longitude and latitude text fields and a resolved-by label, each tied by
 * field ID to a SkyCoordsModel. The three inputs send edits to the model, while the label is only
 * bound for display. setEnabled and setToolTipText pass on to the three inputs.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.SkyCoordinates;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits sky coordinates: the system, then longitude and latitude as text (sexagesimal or degrees,
 * as the model reads them), and the name service that resolved them.
 */
public class SkyCoordsEditor extends Editor {

	private JComboBox<Object> system;
	private OTTextField longitude;
	private OTTextField latitude;

	public SkyCoordsEditor(SkyCoordsModel model) {
		build();
		setModel(model);
	}

	@Override
	protected void build() {
		((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		// The system box lists the systems SkyCoordinates knows.
		system = new JComboBox<>(SkyCoordinates.getKnownSystemList());
		longitude = new OTTextField(12);
		latitude = new OTTextField(12);
		JLabel resolvedBy = new JLabel();
		initEvents(system, SkyCoordsModel.FID_SYS);
		initEvents(longitude, SkyCoordsModel.FID_LON);
		initEvents(latitude, SkyCoordsModel.FID_LAT);
		// The label is only bound, not given events, so it shows the model's value but never sends
		// edits.
		bind(SkyCoordsModel.FID_RESOLVEDBY, resolvedBy);
		add(system);
		add(new JLabel("Long"));
		add(longitude);
		add(new JLabel("Lat"));
		add(latitude);
		add(resolvedBy);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The resolved-by label is left as it is, since it is not editable.
		super.setEnabled(enabled);
		system.setEnabled(enabled);
		longitude.setEnabled(enabled);
		latitude.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String text) {
		// The system tip is fixed whatever text is given. The panel itself gets no tip, and a text
		// of "Source" gives "Source: longitude (RA)".
		system.setToolTipText("Coordinate system");
		longitude.setToolTipText(text + ": longitude (RA)");
		latitude.setToolTipText(text + ": latitude (Dec)");
	}
}
