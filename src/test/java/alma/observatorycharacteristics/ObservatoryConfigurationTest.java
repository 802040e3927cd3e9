/*
 * Checks that several configuration lookups return the expected values. It also checks that a
 * lookup with no match, or with more than one match, throws its own specific exception.
 */
package alma.observatorycharacteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.timings.CorrelatorType;
import alma.observatorycharacteristics.timings.DivisionModeType;
import alma.observatorycharacteristics.timings.SchedBlockTimingExpert;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationConfigurationHelper;
import alma.obsprep.services.generator.refactored.obsparams.CalibrationTimeQueryInterface.CalibrationTimeType;
import alma.valuetypes.Time;

import java.util.Optional;

import org.junit.Test;

/** Lookups in the shipped observatory configuration files. */
public class ObservatoryConfigurationTest {

	@Test
	public void lookups() throws Exception {
		assertEquals(3, AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_TP, ReceiverBand.ALMA_RB_06));

		AlmaPolicies policies = AlmaPolicies.getInstance();
		// The nominal scheduling block length is read back in minutes; the 1e-9 delta absorbs
		// rounding from the unit conversion.
		assertEquals(50, policies.getNominalSbLength().getMins(), 1e-9);
		assertEquals("Large Program", policies.getProposalTypeForCode("L"));

		// Adding isVLBI to the BL TDM query narrows it to one timing entry, giving 1.008 s
		// integrations and 0.144 s dumps.
		SchedBlockTimingExpert.CorrelatorTimings vlbi = SchedBlockTimingExpert.builder().correlatorType(CorrelatorType.BL)
				.divisionMode(DivisionModeType.TDM).isVLBI(Optional.of(true)).build().findCorrelatorTimings();
		assertEquals(1.008, vlbi.integrationDuration().getSecs(), 1e-9);
		assertEquals(0.144, vlbi.dumpDuration().getSecs(), 1e-9);

		// Takes the first known 12 m configuration, expected to be C-1, and asks for its phase
		// calibration cycle time with the BL correlator and the arguments 7 and false, expecting
		// 420 s.
		Configuration c1 = Configuration.getKnownConfigurations(RequestedArray.TWELVE_M).get(0);
		assertEquals("C-1", c1.getName());
		Time cycle = CalibrationConfigurationHelper.getTime(CalibrationTimeType.CYCLETIME, CalibrationConfigurationHelper
				.getInstance().getCalibrationParameters(c1, ObsType.PHASE, alma.obsprep.bo.enumerations.CorrelatorType.BL, 7, false));
		assertEquals(420, cycle.getSecs(), 1e-9);
	}

	@Test
	public void rejectedLookups() throws Exception {
		// Band 1 has no total power entry, so the lookup must throw ReceiverNotFoundException;
		// reaching fail means a count was returned instead.
		try {
			AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_TP, ReceiverBand.ALMA_RB_01);
			fail("no total power antennas in band 1");
		} catch (ReceiverBand.ReceiverNotFoundException expected) {
		}
		// Without the VLBI flag the BL TDM query is ambiguous and must throw rather than pick one
		// of the matches.
		try {
			SchedBlockTimingExpert.builder().correlatorType(CorrelatorType.BL).divisionMode(DivisionModeType.TDM).build()
					.findCorrelatorTimings();
			fail("two BL TDM timings match");
		} catch (SchedBlockTimingExpert.UnableToDetermineTimingsException expected) {
		}
	}
}
