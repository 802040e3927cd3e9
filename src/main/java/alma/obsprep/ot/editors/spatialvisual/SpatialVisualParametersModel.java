/*
 * Connects the antenna field of FovParameterEditor to a SpatialVisualParameters document. publish
 * sends the stored antenna to the editor, and update stores an Antenna chosen there.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.spatialvisual.subform.FovParameterEditor;

/**
 * Model of the spatial visual settings of a part (SpatialVisualParameters): the antenna type.
 */
public class SpatialVisualParametersModel extends Model {

	public SpatialVisualParameters getSpatialVisualParameters() {
		return (SpatialVisualParameters) document;
	}

	@Override
	public void publish() {
		if (document != null) {
			publish(FovParameterEditor.FID_ARRAY_TYPE, getSpatialVisualParameters().getAntenna());
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// Other field IDs, non-Antenna values or a missing document change nothing. The value is
		// still returned as given.
		if (document != null && fid == FovParameterEditor.FID_ARRAY_TYPE && value instanceof Antenna) {
			getSpatialVisualParameters().setAntenna((Antenna) value);
		}
		return value;
	}
}
