package alma.obsprep.bo.annotations;

import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParameters;

/**
 * The spatial part of a spatial document: a field with its pointings.
 */
public interface SpatialPartOfSpatialDocument {

	/**
	 * The number of pointings of the field this part describes.
	 */
	int getNumberOfPointings();

	/** The settings of the spatial visual editor showing this part. */
	SpatialVisualParameters getSpatialVisualParameters();
}
