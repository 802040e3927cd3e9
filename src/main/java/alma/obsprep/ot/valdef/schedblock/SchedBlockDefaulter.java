package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.schedblock.SchedBlockModel;
import alma.obsprep.ot.valdef.AbstractDefaulter;
import alma.obsprep.services.experts.ObservingModeExpert;

/**
 * The defaults of a scheduling block edited in its model: mode type and standard mode flag
 * follow the mode name, and the receiver type of each spectral spec follows its band.
 */
public class SchedBlockDefaulter extends AbstractDefaulter {

	public SchedBlockDefaulter(SchedBlock sb, SchedBlockModel model) throws CircularDependencyException {
		String modeName = FieldIDs.modeNameFID.toString();
		addRule(FieldIDs.modeTypeFID.toString(), () -> {
			String type = ObservingModeExpert.getInstance().getModeTypeForMode(sb.getModeName());
			// A mode name the expert does not know (null type) leaves the mode type as it is. The
			// standard mode flag, by contrast, is always set.
			if (type != null) {
				sb.setModeType(type);
			}
		}, modeName);
		addRule(FieldIDs.standardModeFID.toString(),
				() -> sb.setStandardMode(ObservingModeExpert.getInstance().isStandardMode(sb.getModeName())), modeName);
		// Only the spectral specs present now get a receiver type rule.
		for (SpectralSpec ss : sb.getSpectralSpec()) {
			new DefReceiverType(ss, this);
		}
		// The model is followed only after every rule, including the receiver type rules, has been
		// added.
		follow(model);
	}
}
