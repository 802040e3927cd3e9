package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * Model of the spatial visual editor: the document is a spatial part (target, field source) or a
 * document that has one (e.g. a science goal); its settings are a sub-model.
 */
public class BaseSpatialVisualModel extends Model implements SpatialPartModel {

	/** The spatial part shown. */
	public static final FieldID FID_PART = new FieldID("BaseSpatialVisualModel.part");

	private final SpatialVisualParametersModel spatialVisualParametersModel = new SpatialVisualParametersModel();

	public BaseSpatialVisualModel(Object document) {
		super(document);
		// The field is set only after super returns, so the document is applied again here to give
		// the sub-model the part's parameters.
		registerSubModel(spatialVisualParametersModel);
		setonlyDocument(document);
	}

	public SpatialVisualParametersModel getSpatialVisualParametersModel() {
		return spatialVisualParametersModel;
	}

	@Override
	public SpatialPartOfSpatialDocument getSpatialPart() {
		// Null when the document is neither a spatial part nor has one.
		return document instanceof SpatialPartOfSpatialDocument ? (SpatialPartOfSpatialDocument) document
				: document instanceof SpatialDocument ? ((SpatialDocument) document).getSpatialPartOfSpatialDocument() : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		SpatialPartOfSpatialDocument part = getSpatialPart();
		// Without a spatial part the sub-model is left with no document.
		spatialVisualParametersModel.setonlyDocument(part == null ? null : part.getSpatialVisualParameters());
	}

	@Override
	public void publish() {
		// The part is published first, then its settings through the sub-model.
		publish(FID_PART, getSpatialPart());
		spatialVisualParametersModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// Editor changes are not applied to the document here; the value is returned as given.
		return value;
	}
}
