/*
 * Checks the value types: unit conversions of Frequency, Time and Angle, a redshift round trip
 * through Velocity in every known Doppler convention, and an ICRS to galactic conversion of sky
 * coordinates.
 */
package alma.valuetypes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueTypesTest {

	@Test
	public void unitConversions() {
		Frequency f = Frequency.createFrequencyGHZ(1.5);
		assertEquals(1500, f.getContentInMHz(), 1e-9);
		assertEquals(1.5e9, f.getContentInUnits(Frequency.UNIT_HZ), 1e-3);
		assertEquals(0.25, Frequency.createFrequency(250e6, Frequency.UNIT_HZ).getContentInGHz(), 1e-12);
		Time t = Time.createTimeMin(1.5);
		assertEquals(90, t.getSecs(), 1e-9);
		// 1.5 min is 90 s, and 90 / 3600 gives 0.025 h.
		assertEquals(0.025, t.getContentInUnits(Time.UNIT_H), 1e-12);
		Angle a = Angle.createAngleDegs(1);
		assertEquals(3600, a.getArcsec(), 1e-9);
		// 1 degree is 3600 arcsec, and 3600 × 1000 gives 3.6e6 mas.
		assertEquals(3.6e6, a.getContentInUnits(Angle.UNIT_MAS), 1e-6);
		// convertToUnit changes the stored unit, so getContent then returns the value in arcsec.
		a.convertToUnit(Angle.UNIT_ARCSEC);
		assertEquals(3600, a.getContent(), 1e-9);
	}

	@Test
	public void redshiftRoundTripInEachConvention() {
		for (String type : Velocity.getKnownDopplerCalcTypeList()) {
			Velocity v = Velocity.createVelocity();
			v.setDopplerCalcType(type);
			// The convention name is the assertion message, so a failure says which convention
			// broke.
			assertEquals(type, 0.1, v.fromRedshift(0.1).getRedshift(), 1e-9);
		}
		Velocity optical = Velocity.createVelocity();
		optical.setDopplerCalcType(Velocity.DOPPLERCALCTYPE_OPTICAL);
		// In the optical convention v = c·z, so 0.1 × 299792.458 km/s gives 29979.2458 km/s.
		assertEquals(29979.2458, optical.fromRedshift(0.1).getCenterVelocity().getKMs(), 1e-3);
	}

	@Test
	public void equatorialToGalactic() {
		SkyCoordinates crab = SkyCoordinates.createSkyCoordinates();
		crab.setAbsoluteCoordinatesInDegInSystem(83.6331, 22.0145, SkyCoordinates.SYSTEM_ICRS);
		SkyCoordinates g = crab.getGalacticSkyCoordinates();
		assertEquals(184.5575, g.getLongitude().getDegs(), 0.01);
		assertEquals(-5.7843, g.getLatitude().getDegs(), 0.01);
		// The galactic copy still converts back to the original ICRS longitude within 1e-6
		// degrees.
		assertEquals(83.6331, g.getAbsoluteSkyPointInICRSDeg().getX(), 1e-6);
	}
}
