package alma.obsprep.ot.valdef.schedblock;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.ot.valdef.AbstractDefaulter;

/**
 * The receiver type of a spectral spec follows its receiver band (single, sideband separating or
 * double sideband). The default is set at once; with an owner it is also a rule of the owner.
 */
public class DefReceiverType {

	private final SpectralSpec spectralSpec;

	public DefReceiverType(SpectralSpec spectralSpec, AbstractDefaulter owner) throws CircularDependencyException {
		this.spectralSpec = spectralSpec;
		if (owner != null) {
			// The "@" plus the entity part id gives each spectral spec of one owner its own rule
			// and trigger field.
			String id = "@" + spectralSpec.getEntityPartId();
			owner.addRule("receiverType" + id, this::apply, "receiverBand" + id);
		}
		// The default is applied at once, with or without an owner.
		apply();
	}

	/** Sets the receiver type of the spec's band, if the band is known. */
	public void apply() {
		ReceiverBand band = spectralSpec.getReceiverBand();
		// A null band leaves the type unchanged. The type is written only when it differs, so an
		// equal value is never set again.
		if (band != null && !band.getType().equals(spectralSpec.getReceiverType())) {
			spectralSpec.setReceiverType(band.getType());
		}
	}
}
