package alma.obsprep.util.astro;

import alma.valuetypes.SkyCoordinates;

/**
 * Brings pointings into the coordinate system of their origin (the field centre): an offset
 * given in another system is turned into the offset of the same sky position in the origin's
 * system, and an absolute pointing is converted to the origin's system.
 */
public class PointingCoordsConverter {

	private final SkyCoordinates origin;

	public PointingCoordsConverter(SkyCoordinates origin) {
		this.origin = origin;
	}

	/** Converts the pointing in place; pointings already in the origin's
	 * system, and those in or relative to a horizon system, are unchanged. */
	public void matchSystemToOrigin(SkyCoordinates pointing) {
		// Horizon systems depend on time and site, so nothing is converted when either side uses
		// one.
		if (origin.getSystem().equals(pointing.getSystem()) || SkyCoordinates.isAltAz(origin.getSystem())
				|| SkyCoordinates.isAltAz(pointing.getSystem())) {
			return;
		}
		if (pointing.isAbsoluteCoordinates()) {
			pointing.convertToSystem(origin.getSystem());
			return;
		}
		// Turn the offset into the absolute position it marks, then back into an offset (arcsec)
		// from the origin, in the origin's system.
		SkyCoordinates offset = pointing.getAbsoluteCoordinates(origin).getOffsetCoordinates(origin);
		pointing.setLongitude(offset.getLongitude());
		pointing.setLatitude(offset.getLatitude());
		// The pointing's type is not changed, so it stays an offset.
		pointing.setSystem(offset.getSystem());
	}
}
