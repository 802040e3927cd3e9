/*
 * Holds three value-and-unit sub-models, for proper motion in RA, proper motion in Dec and
 * parallax, each tied to its own pair of field ids. The constructor registers all three with the
 * base model. Subclasses reach them through the getters, give them documents and publish them;
 * TargetParametersModel.bind and publish do this.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/** A source model that also shows proper motion (RA, Dec) and parallax, as sub-models. */
public abstract class ProperMotionModel extends AbstractTargetModel {

	public static final FieldID FID_PMRA_VALUE = new FieldID("ProperMotionModel.pmRA.value");
	public static final FieldID FID_PMRA_UNIT = new FieldID("ProperMotionModel.pmRA.unit");
	public static final FieldID FID_PMDEC_VALUE = new FieldID("ProperMotionModel.pmDec.value");
	public static final FieldID FID_PMDEC_UNIT = new FieldID("ProperMotionModel.pmDec.unit");
	public static final FieldID FID_PARALLAX_VALUE = new FieldID("ProperMotionModel.parallax.value");
	public static final FieldID FID_PARALLAX_UNIT = new FieldID("ProperMotionModel.parallax.unit");

	/**
	 * Created with a null document, so each sub-model stays empty until a subclass gives it one.
	 */
	private final ValueUnitPairModel pmRAModel = new ValueUnitPairModel(null, FID_PMRA_VALUE, FID_PMRA_UNIT);
	private final ValueUnitPairModel pmDecModel = new ValueUnitPairModel(null, FID_PMDEC_VALUE, FID_PMDEC_UNIT);
	private final ValueUnitPairModel parallaxModel = new ValueUnitPairModel(null, FID_PARALLAX_VALUE, FID_PARALLAX_UNIT);

	protected ProperMotionModel(Object document) {
		super(document);
		registerSubModel(pmRAModel);
		registerSubModel(pmDecModel);
		registerSubModel(parallaxModel);
	}

	public ValueUnitPairModel getPmRAModel() {
		return pmRAModel;
	}

	public ValueUnitPairModel getPmDecModel() {
		return pmDecModel;
	}

	public ValueUnitPairModel getParallaxModel() {
		return parallaxModel;
	}
}
