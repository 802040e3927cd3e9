/*
 * Links one target of a science goal to its editor through three fields of its own (source name,
 * non-sidereal flag, solar system object) and five sub-models: coordinates, velocity, and the
 * inherited proper motion and parallax models. The private bind hands each sub-model its part of
 * the target; it runs at construction and after every setonlyDocument, so a later publish reaches
 * the current objects. publish sends the own fields and then asks each sub-model to publish.
 * update writes only the three own fields.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

/**
 * Model of the target parameters (one source) of a science goal: name, solar system object,
 * coordinates, velocity, proper motion and parallax.
 */
public class TargetParametersModel extends ProperMotionModel {

	public static final FieldID FID_SOURCENAME = new FieldID("TargetParametersModel.sourceName");
	public static final FieldID FID_NONSIDEREAL = new FieldID("TargetParametersModel.nonSidereal");
	public static final FieldID FID_SOURCEVELOCITY_SYSTEM = new FieldID("TargetParametersModel.velocitySystem");
	public static final FieldID FID_SOURCEVELOCITY_DOPPLER = new FieldID("TargetParametersModel.velocityDoppler");
	public static final FieldID FID_SOURCEVELOCITY_REDSHIFT = new FieldID("TargetParametersModel.velocityRedshift");

	public TargetParametersModel(Object document) {
		super(document);
		// Starts without a document; bind at the end of the constructor supplies it.
		sourceCoordinatesModel = new SkyCoordsModel(null);
		sourceVelocityModel = new VelocityModel(null, AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE,
				AbstractTargetEditor.FID_SOURCEVELOCITY_UNIT, FID_SOURCEVELOCITY_SYSTEM, FID_SOURCEVELOCITY_DOPPLER,
				FID_SOURCEVELOCITY_REDSHIFT);
		registerSubModel(sourceCoordinatesModel);
		registerSubModel(sourceVelocityModel);
		// Called last, once both new sub-models exist, because bind touches all five.
		bind();
	}

	public TargetParameters getTargetParameters() {
		return document instanceof TargetParameters tp ? tp : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		// The base call comes first so that getTargetParameters already sees the new document when
		// bind runs.
		super.setonlyDocument(document);
		bind();
	}

	private void bind() {
		// A document that is not a TargetParameters yields null, which empties all five
		// sub-models.
		TargetParameters tp = getTargetParameters();
		sourceCoordinatesModel.setonlyDocument(tp == null ? null : tp.getSourceCoordinates());
		sourceVelocityModel.setonlyDocument(tp == null ? null : tp.getSourceVelocity());
		getPmRAModel().setonlyDocument(tp == null ? null : tp.getPmRA());
		getPmDecModel().setonlyDocument(tp == null ? null : tp.getPmDec());
		getParallaxModel().setonlyDocument(tp == null ? null : tp.getParallax());
	}

	@Override
	public void publish() {
		TargetParameters tp = getTargetParameters();
		if (tp == null) {
			return;
		}
		publish(FID_SOURCENAME, tp.getSourceName());
		publish(FID_NONSIDEREAL, tp.getNonSiderealMotion());
		publish(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT, tp.getSolarSystemObject());
		sourceCoordinatesModel.publish();
		sourceVelocityModel.publish();
		getPmRAModel().publish();
		getPmDecModel().publish();
		getParallaxModel().publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		TargetParameters tp = getTargetParameters();
		// With no target or a null value, nothing is written and the value is handed back as it
		// came.
		if (tp == null || value == null) {
			return value;
		}
		if (fid == FID_SOURCENAME) {
			// Surrounding blanks are dropped, so " M82 " is stored as "M82".
			tp.setSourceName(value.toString().trim());
		} else if (fid == FID_NONSIDEREAL) {
			// Any text other than "true" (in any case) gives false.
			tp.setNonSiderealMotion(Boolean.parseBoolean(value.toString()));
		} else if (fid == AbstractTargetEditor.FID_SOLARSYSTEMOBJECT) {
			tp.setSolarSystemObject(value.toString());
		}
		return value;
	}
}
