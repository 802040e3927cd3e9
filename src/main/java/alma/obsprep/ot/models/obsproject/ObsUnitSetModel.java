/*
 * Extends the obs unit model with an ObsUnitSet's pipeline fields and four data processing
 * sub-models. The superclass constructor binds the shared sub-models, and this constructor then
 * creates, registers and binds its own. setonlyDocument, publish and update each do the shared
 * part first (update only for ids not handled here) and then their own.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

/** Model of an ObsUnitSet: the obs unit fields, the pipeline fields and the data processing wishes. */
public class ObsUnitSetModel extends ObsUnitModel {

	private final ValueUnitPairModel angularResolutionModel;
	private final VelocityModel velocityResolutionModel;
	private final ValueUnitPairModel tbSensitivityModel;
	private final ValueUnitPairModel rmsGoalModel;

	public ObsUnitSetModel(Object document) {
		// The superclass constructor must not call setonlyDocument, because the four fields below
		// are still null until it returns.
		super(document);
		angularResolutionModel = new ValueUnitPairModel(null, FieldIDs.angularResolutionValueFID, FieldIDs.angularResolutionUnitsFID);
		velocityResolutionModel = new VelocityModel(null, FieldIDs.velocityResolutionValueFID, FieldIDs.velocityResolutionUnitsFID,
				FieldIDs.velocityResolutionSystemFID, FieldIDs.velocityResolutionDopplerFID, FieldIDs.velocityResolutionRedshiftFID);
		// This sub-model is a UserUnitValueUnitPairModel, unlike the other three.
		tbSensitivityModel = new UserUnitValueUnitPairModel(null, FieldIDs.tbSensitivityValueFID, FieldIDs.tbSensitivityUnitsFID);
		rmsGoalModel = new ValueUnitPairModel(null, FieldIDs.rmsGoalValueFID, FieldIDs.rmsGoalUnitsFID);
		registerSubModel(angularResolutionModel);
		registerSubModel(velocityResolutionModel);
		registerSubModel(tbSensitivityModel);
		registerSubModel(rmsGoalModel);
		// Binds only the data processing sub-models; the superclass constructor has already bound
		// its own.
		bindDataProcessing();
	}

	public ObsUnitSet getObsUnitSet() {
		return document instanceof ObsUnitSet ous ? ous : null;
	}

	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
		bindDataProcessing();
	}

	private void bindDataProcessing() {
		ObsUnitSet ous = getObsUnitSet();
		DataProcessingParameters dpp = ous == null ? null : ous.getDataProcessingParameters();
		angularResolutionModel.setonlyDocument(dpp == null ? null : dpp.getAngularResolution());
		velocityResolutionModel.setonlyDocument(dpp == null ? null : dpp.getVelocityResolution());
		tbSensitivityModel.setonlyDocument(dpp == null ? null : dpp.getTBSensitivity());
		rmsGoalModel.setonlyDocument(dpp == null ? null : dpp.getRMSGoal());
	}

	@Override
	public void publish() {
		// super.publish runs first and returns on its own for non-unit documents. This method's
		// check stops non-sets from reaching the pipeline fields.
		super.publish();
		ObsUnitSet ous = getObsUnitSet();
		if (ous == null) {
			return;
		}
		publish(FieldIDs.scienceProcessingScriptFID, ous.getScienceProcessingScript());
		publish(FieldIDs.runSciencePipelineFID, ous.getRunSciencePipeline());
		// The project type is read through the data processing parameters, which must exist for a
		// set.
		publish(FieldIDs.projectTypeFID, ous.getDataProcessingParameters().getProjectType());
		angularResolutionModel.publish();
		velocityResolutionModel.publish();
		tbSensitivityModel.publish();
		rmsGoalModel.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsUnitSet ous = getObsUnitSet();
		// For a document that is not an ObsUnitSet, this returns before super.update, so no shared
		// field is edited through this model.
		if (ous == null) {
			return value;
		}
		if (fid == FieldIDs.scienceProcessingScriptFID) {
			ous.setScienceProcessingScript(value == null ? "" : value.toString());
		} else if (fid == FieldIDs.runSciencePipelineFID) {
			// String.valueOf turns null into "null", which parses to false; a Boolean value parses
			// to itself.
			ous.setRunSciencePipeline(Boolean.parseBoolean(String.valueOf(value)));
		} else if (fid == FieldIDs.projectTypeFID) {
			// A null project type is stored as null, while a null script above is stored as "".
			ous.getDataProcessingParameters().setProjectType(value == null ? null : value.toString());
		} else {
			return super.update(editor, fid, value);
		}
		return value;
	}

	public ValueUnitPairModel getAngularResolutionModel() {
		return angularResolutionModel;
	}

	public VelocityModel getVelocityResolutionModel() {
		return velocityResolutionModel;
	}

	public ValueUnitPairModel getTBSensitivityModel() {
		return tbSensitivityModel;
	}

	public ValueUnitPairModel getRMSGoalModel() {
		return rmsGoalModel;
	}
}
