package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;

/**
 * A model whose document has a spatial part that the spatial visual editor shows.
 */
public interface SpatialPartModel {

	/**
	 * The spatial part whose field the spatial visual editor draws.
	 */
	SpatialPartOfSpatialDocument getSpatialPart();
}
