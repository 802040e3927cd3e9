package alma.obsprep.util.astro;

import lombok.Value;

/**
 * A point on the sky: x is the longitude (right ascension), y the latitude (declination), both in
 * degrees.
 */
@Value
public class SkyPoint {

	double x;
	double y;
}
