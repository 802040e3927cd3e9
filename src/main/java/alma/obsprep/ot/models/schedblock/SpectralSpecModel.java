package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.LOsolutionsAdaptor;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/**
 * Model of a spectral spec (form and visual editors): name and transition are editable, the
 * receiver, basebands, correlator, data rate and LO1 are shown; the LO solutions are computed on
 * request.
 */
public class SpectralSpecModel extends Model {

	public SpectralSpecModel(Object document) {
		super(document);
	}

	/** The document as a spectral spec, or null. */
	public SpectralSpec getSpectralSpec() {
		return document instanceof SpectralSpec ss ? ss : null;
	}

	@Override
	public void publish() {
		SpectralSpec ss = getSpectralSpec();
		if (ss == null) {
			return;
		}
		publish(FieldIDs.nameFID, ss.getName());
		publish(FieldIDs.receiverBandFID, ss.getReceiverBandName());
		publish(FieldIDs.receiverTypeFID, ss.getReceiverType());
		publish(FieldIDs.transitionNameFID, ss.getFrequencySetup().getTransitionName());
		publish(FieldIDs.baseBandCountFID, ss.getFrequencySetup().getBaseBandCount());
		publish(FieldIDs.correlatorTypeFID, ss.getCorrelatorConfiguration().getCorrelatorType());
		publish(FieldIDs.dataRateFID, ss.getInstantaneousDataRate());
		publish(FieldIDs.lo1FrequencyFID, ss.getLO1Frequency());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SpectralSpec ss = getSpectralSpec();
		if (ss == null) {
			return value;
		}
		if (fid == FieldIDs.nameFID) {
			// A null name is stored as an empty string and names are trimmed.
			ss.setName(value == null ? "" : value.toString().trim());
		} else if (fid == FieldIDs.transitionNameFID) {
			// A null transition is stored as an empty string and transitions are trimmed.
			ss.getFrequencySetup().setTransitionName(value == null ? "" : value.toString().trim());
		} else if (fid == FieldIDs.calculateLOSolutionsFID) {
			// no sideband preference for any baseband; failures are shown as a warning
			String[] noPreferences = new String[ss.getFrequencySetup().getBaseBandCount()];
			// Publishes all fields after the calculation; it is the only edit here that refreshes
			// the view.
			new LOsolutionsAdaptor(ss).calculate(ss.getSourceVelocity(), noPreferences, true, 0);
			publish();
		}
		// Other field ids are ignored.
		return value;
	}
}
