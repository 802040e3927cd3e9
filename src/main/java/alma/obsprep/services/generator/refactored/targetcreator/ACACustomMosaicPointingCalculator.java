/*
 * Fits a rotated rectangular grid of offset pointings over the bounding box of the 12-m mosaic and
 * stores it in the pattern. Spacing, box sides and centre are all converted to arcseconds, so the
 * grid arithmetic stays in one unit.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.MinBoundingBoxExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

/**
 * Lays out the 7-m mosaic that goes with a 12-m mosaic: a grid over the smallest rectangle around
 * the 12-m pointings, spaced by half the 7-m primary beam at the highest frequency of the setup.
 */
final class ACACustomMosaicPointingCalculator {

	private ACACustomMosaicPointingCalculator() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

	/** Fills the pattern with the grid, as offsets from the source. */
	static void setupMinBoundingBoxACA7mPointingPattern(@NonNull TargetParameters tp, @NonNull PointingPattern pp, @NonNull SpectralSpec ss)
			throws SpectralSpec.IncompleteCorrelatorSetupFoundException {
		Rectangle box = MinBoundingBoxExpert.getBoundingRectangle(tp);
		// The highest frequency window gives the smallest beam, so the spacing is dense enough for
		// every window.
		UserAngle halfBeam = UserAngle.createUserAngle(0.5, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
				ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY));
		// The half beam must be measured for the 7-m dish, which has a wider beam than the 12-m
		// dish.
		halfBeam.setAntenna(Antenna.ANTENNA_7M);
		double spacing = halfBeam.getContentInUnits(Angle.UNIT_ARCSEC);
		double longSide = box.getLong().getContentInUnits(Angle.UNIT_ARCSEC);
		double shortSide = box.getShort().getContentInUnits(Angle.UNIT_ARCSEC);
		// Points span the side end to end with one spare step; for example, a 50" side at 20"
		// spacing gives ceil(2.5)+1 = 4 points covering 60". A zero side gives one point.
		int nLong = Math.max(1, (int) Math.ceil(longSide / spacing) + 1);
		int nShort = Math.max(1, (int) Math.ceil(shortSide / spacing) + 1);
		double pa = Math.toRadians(box.getPALong().getContentInUnits(Angle.UNIT_DEG));
		SkyCoordinates centre = box.getCentre();
		// Grid points are stored as offsets, so an absolute box centre is first turned into an
		// offset from the source.
		SkyCoordinates centreOffset = centre.isAbsoluteCoordinates() ? centre.getOffsetCoordinates(tp.getSourceCoordinates()) : centre;
		double lon0 = centreOffset.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
		double lat0 = centreOffset.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
		for (int j = 0; j < nShort; j++) {
			// This centres the rows on the box; for example, with 4 rows the offsets are -1.5,
			// -0.5, 0.5 and 1.5 spacings.
			double y = (j - (nShort - 1) / 2.0) * spacing;
			for (int i = 0; i < nLong; i++) {
				double x = (i - (nLong - 1) / 2.0) * spacing;
				SkyCoordinates point = SkyCoordinates.createOffsetCoordinates();
				point.setSystem(tp.getSourceCoordinates().getSystem());
				// This rotates the grid by the position angle: at pa = 0 the long axis x runs
				// along latitude, and at 90 degrees it runs along longitude.
				point.setLongitude(Longitude.createLongitude(lon0 + x * Math.sin(pa) + y * Math.cos(pa), Angle.UNIT_ARCSEC));
				point.setLatitude(Latitude.createLatitude(lat0 + x * Math.cos(pa) - y * Math.sin(pa), Angle.UNIT_ARCSEC));
				pp.addPhaseCenterCoordinates(point);
			}
		}
		pp.setIsMosaic(true);
	}
}
