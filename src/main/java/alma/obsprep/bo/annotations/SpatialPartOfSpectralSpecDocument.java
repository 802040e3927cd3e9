package alma.obsprep.bo.annotations;

import alma.valuetypes.Frequency;

/**
 * The spatial part of a spectral document, observed at a single frequency.
 */
public interface SpatialPartOfSpectralSpecDocument {

	/** The frequency the field is observed at, or null when unknown. */
	Frequency getSingleFrequency();

	/** Where that frequency comes from ("name:property"), or null when unknown. */
	String getSingleFrequencySource();
}
