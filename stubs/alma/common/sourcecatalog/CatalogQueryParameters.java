/*
 * Stand-in for the query parameters of the calibrator source catalogue client
 * (alma.common.sourcecatalog), which no package registry serves.
 */
package alma.common.sourcecatalog;

import lombok.Getter;
import lombok.Setter;

/**
 * A cone search of the calibrator catalogue: centre (J2000, degrees), radius (degrees), range of
 * measurement frequencies (GHz; null for no limit), number of sources and sort order
 * ("source_id" or "distance").
 */
@Getter
@Setter
public class CatalogQueryParameters {
	private double rightAscension;
	private double declination;
	private double radius = 180.0;
	private Double minFrequency;
	private Double maxFrequency;
	private int maxSources = Integer.MAX_VALUE;
	private String sortBy = "distance";
}
