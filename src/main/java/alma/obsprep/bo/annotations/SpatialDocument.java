package alma.obsprep.bo.annotations;

/**
 * A document with a spatial part (that the spatial editors show).
 */
public interface SpatialDocument {

	/**
	 * The spatial part that the spatial editors of this document show.
	 */
	SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument();
}
