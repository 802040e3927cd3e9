/*
 * Checks LO solution finding for a band 3 continuum setup of four basebands. calculate returns
 * true and writes LO frequencies into the spectral spec. It returns false with feedback once one
 * baseband is moved out of the band.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Optional;

import org.junit.Test;

public class LOsolutionsAdaptorTest {

	@Test
	public void band3ContinuumTuning() {
		SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.empty());
		ss.getFrequencySetup().setReceiverBand(ReceiverBand.ALMA_RB_03.name());
		for (double ghz : new double[] { 90.5, 92.5, 102.5, 104.5 }) {
			ss.addNewBaseBand().setCenterFrequency(Frequency.createFrequencyGHZ(ghz));
		}
		LOsolutionsAdaptor adaptor = new LOsolutionsAdaptor(ss);
		// Four null entries, one per baseband, stand for no tuning preference.
		String[] noPreferences = new String[4];
		assertTrue(adaptor.calculate(Velocity.createVelocity(), noPreferences, false, 0));
		// 97.5 GHz is the midpoint of the outer centres: (90.5 + 104.5) / 2.
		assertEquals(97.5, ss.getLO1Frequency().getContentInGHz(), 1e-6);
		BaseBandSpecification bb1 = ss.getBaseBand()[0];
		assertEquals(10.0, bb1.getLO2Frequency().getContentInGHz(), 1e-4); // IF 7 GHz + 3 GHz
		assertEquals(90.5, bb1.getActualBaseBandCenterFrequencySky().getContentInGHz(), 1e-4);
		assertTrue(adaptor.calculate(Velocity.createVelocity(), null, false, 0)); // no preferences given

		// The centre frequency object is changed in place, so the same adaptor sees the new value
		// on its next calculate.
		ss.getBaseBand()[3].getCenterFrequency().setContentInGHz(150); // outside band 3
		assertFalse(adaptor.calculate(Velocity.createVelocity(), noPreferences, false, 0));
		assertNotNull(adaptor.getFeedbackInfo());
	}
}
