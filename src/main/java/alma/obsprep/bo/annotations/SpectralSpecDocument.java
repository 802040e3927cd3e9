package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Velocity;

/**
 * A document with a spectral setup.
 */
public interface SpectralSpecDocument {

	/**
	 * The spatial part, observed at this document's single frequency.
	 */
	SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument();

	/** The spectral spec, or null when the document has none of its own. */
	SpectralSpec getSpectralSpec();

	/** The velocity of the observed source. */
	Velocity getSourceVelocity();

	/** Whether the document has a spectral part to show. */
	default boolean isSpectral() {
		// Spectral unless an implementing document overrides this default.
		return true;
	}
}
