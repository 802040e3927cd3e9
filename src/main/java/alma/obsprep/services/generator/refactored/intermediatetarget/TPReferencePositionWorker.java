/*
 * Computes and attaches total-power reference positions for amplitude-calibrator and science
 * targets. setupReferencePosition visits each Reference of the target's field source and picks a
 * longitude offset in arcsec. The offset comes from the source classification checks or, failing
 * those, from the field pattern. It then uses that offset to derive an integration time, sets a
 * cycle time from the first parameter set's sub-scan duration, and rounds the sub-scan duration up
 * to a correlator-compatible quantum. The helpers only read the target, and the References are the
 * only objects modified.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.targetcreator.FieldSourceWorkers;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Class to setup a reference position for the target.  Only amp cals and science targets
 * may have this step performed on them.  Known/suspected issues are gathered here:
 * <ul>
 * <li> the 12m array is assumed for the computation of the cycle time, etc.  Clearly not always the case so...
 * </ul>
 */
public final class TPReferencePositionWorker {

	/**
	 * Based on the target type, sets the reference position for this target
	 * relative to the field source.
	 */
	public static void setupReferencePosition(@NonNull Target intermediateTarget) {
		SpectralSpec        spectralSpec       = intermediateTarget.getSpectralSpec();

		// The type check runs before the loop, so a rejected target leaves every Reference
		// untouched.
		if (!intermediateTarget.hasAmplitudeCalParameters() && !intermediateTarget.hasScienceParameters()) {
			// only ampcal and science intermediate targets need this step
			throw new WizardSBGenerationException("Only ampcals and science targets may have a reference position attached.");
		}
		
		// Every input comes from the target, not from the Reference, so each Reference receives
		// identical coordinates and times.
		for (Reference currentReference : intermediateTarget.getFieldSource().getReference()) {			
			// first, we figure out the position of the reference relative to the field source
			SkyCoordinates referencePosition = SkyCoordinates.createOffsetCoordinates();
			referencePosition.setSystem(SkyCoordinates.SYSTEM_ICRS);
			// The latitude offset is zero, so the reference is displaced along longitude only.
			referencePosition.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
			
			double referenceTargetOffsetArcsec = 0.0;					
			
			// Order decides precedence: a source that is both extragalactic and a gas giant gets
			// 600 arcsec, not 900.
			if (isExtraGalacticSource(intermediateTarget)) {
				referenceTargetOffsetArcsec = 600.0;
			}
			else if (isGasGiantOrGasGiantMoon(intermediateTarget)) {
				// 15 arcmin converts to 900 arcsec.
				referenceTargetOffsetArcsec = Longitude.createLongitude(15.0, Longitude.UNIT_ARCMIN).getContentInUnits(Longitude.UNIT_ARCSEC);
			}
			else 	if (isIceGiant(intermediateTarget)) {
				// 3 arcmin converts to 180 arcsec.
				referenceTargetOffsetArcsec = Longitude.createLongitude(3.0, Longitude.UNIT_ARCMIN).getContentInUnits(Longitude.UNIT_ARCSEC);
			}
			else {
				referenceTargetOffsetArcsec = getDefaultLongitudinalReferenceOffsetPosition(intermediateTarget);	
			}
						
			referencePosition.setLongitude(Longitude.createLongitude(referenceTargetOffsetArcsec, Longitude.UNIT_ARCSEC));
			currentReference.setReferenceCoordinates(referencePosition);
			
			// The offset divides the beam term inside the integration-time formula, so larger
			// offsets yield shorter integration times.
			Time integrationTime = getFieldReferenceIntegrationTime(intermediateTarget, referenceTargetOffsetArcsec);
			currentReference.setIntegrationTime(integrationTime);
			
			Time bestSubScanDuration;
			if (intermediateTarget.hasAmplitudeCalParameters()) {
				// Only the first parameter set is used; a 30 s sub-scan gives a 28.5 s cycle time.
				bestSubScanDuration = intermediateTarget.getAmplitudeCalParametersList()[0].getSubScanDuration().multiply(0.95);	
			} 
			else if (intermediateTarget.hasScienceParameters()) {
				bestSubScanDuration = intermediateTarget.getScienceParametersList()[0].getSubScanDuration().multiply(0.95);
			}
			else {
				throw new WizardSBGenerationException("Unable to determine reference cycle time for any other target type but science and amp cal");				
			}
			
			currentReference.setCycleTime(bestSubScanDuration);
			
			// now deal with the tSub duration

			double tIntCorrMilliseconds = spectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_MS);
			double fieldReferencIntegrationTimeMilliseconds = 
					integrationTime.getContentInUnits(Time.UNIT_MS);
			
			// The quantum is the least common multiple of the correlator integration (truncated to
			// whole ms) and 48 ms. For example, 1000 ms gives 6000, while 1008 ms gives 1008
			// because 1008 = 48 × 21.
			long smallestQuantum = ArithmeticUtils.lcm((long) tIntCorrMilliseconds, 48);  // lcm == least common multiple			
			// Rounding up guarantees the sub-scan covers the full integration. For example, 2500
			// ms with a 1008 ms quantum needs 3 blocks, which is 3024 ms.
			double blocksRequired = Math.ceil(fieldReferencIntegrationTimeMilliseconds/smallestQuantum);			
			double lowestSubScanTimeMilliseconds = blocksRequired*smallestQuantum;
			// The millisecond total is stored in seconds, so 3024 ms becomes 3.024 s.
			currentReference.setSubScanDuration(Time.createTime(lowestSubScanTimeMilliseconds/1000.0, Time.UNIT_S));
		}
	}
	
	/**
	 * The fallback offset is the larger rectangle side, the mosaic-specific longitude for pointing
	 * patterns, or 2 deg for fill patterns; any other pattern type throws.
	 */
	private static double getDefaultLongitudinalReferenceOffsetPosition(@NonNull Target intermediateTarget) {
		SpectralSpec        spectralSpec       = intermediateTarget.getSpectralSpec();
		double defaultLongitudinalReferenceOffsetPositionArcsec = 0.0;
		FieldPattern fieldSourceBase = intermediateTarget.getFieldSource().getFieldPattern();
		
		if (fieldSourceBase instanceof RectanglePattern) {
			RectanglePattern fieldSourceBaseRectangle = (RectanglePattern) fieldSourceBase;
			
			// Ties use the longitude length; for a 60 × 120 arcsec rectangle the offset is 120
			// arcsec.
			if (fieldSourceBaseRectangle.getLatitudeLength().isGreaterThan(fieldSourceBaseRectangle.getLongitudeLength())) {
				defaultLongitudinalReferenceOffsetPositionArcsec = fieldSourceBaseRectangle.getLatitudeLength().getArcsec();
			}
			else {
				defaultLongitudinalReferenceOffsetPositionArcsec = fieldSourceBaseRectangle.getLongitudeLength().getArcsec();	
			}
		}
		else if (fieldSourceBase instanceof PointingPattern) {			
			// The receiver band number is passed along, and only the longitude component of the
			// returned position is kept.
			defaultLongitudinalReferenceOffsetPositionArcsec = FieldSourceWorkers.getMosaicSpecificReferencePosition(intermediateTarget.getFieldSource(), 
					spectralSpec.getReceiverBand().getNumber()).getLongitude().getArcsec();
		}
		else if (fieldSourceBase instanceof FillPattern) {		
			// 2 deg converts to 7200 arcsec.
			defaultLongitudinalReferenceOffsetPositionArcsec = Longitude.createLongitude(2.0, Longitude.UNIT_DEG).getContentInUnits(Longitude.UNIT_ARCSEC); 
		}
		else {
			throw new WizardSBGenerationException("Unable to handle this pointing pattern type when setting up the TP reference position");
		}
		
		return defaultLongitudinalReferenceOffsetPositionArcsec;
		
	}
	
	/**
	 * Derives the field reference integration time.  Note that we require t<sub>ampcal</sub> to be in seconds.
	 * 
	 * @param referenceTargetOffsetArcsec - offset of the reference from the target, in arcsec
	 * @return the field reference integration time, in seconds
	 */
	private static Time getFieldReferenceIntegrationTime(@NonNull Target intermediateTarget, double referenceTargetOffsetArcsec) {
		SpectralSpec        spectralSpec       = intermediateTarget.getSpectralSpec();
		
		// The value is read in seconds from the first amplitude-cal parameters, or from the first
		// science parameters when no amplitude-cal parameters exist.
		double ampCalSubScanDurationSeconds;
		
		if (intermediateTarget.hasAmplitudeCalParameters()) {
			ampCalSubScanDurationSeconds = intermediateTarget.getAmplitudeCalParametersList()[0].getSubScanDuration().getContentInUnits(Time.UNIT_S);
		}
		else if (intermediateTarget.hasScienceParameters()) {
			ampCalSubScanDurationSeconds = intermediateTarget.getScienceParametersList()[0].getSubScanDuration().getContentInUnits(Time.UNIT_S);
		}
		else {
			throw new WizardSBGenerationException("Unable to determine t_sub for any other target but science and amp cal");
		}
		
		// get the base frequency to use
		Frequency baseFrequency;
		try {
			// The highest-frequency spectral window sets the beam size; an incomplete correlator
			// setup is rethrown as a generation exception.
			baseFrequency = spectralSpec.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
		} catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
			throw new WizardSBGenerationException(e);
		}
		
		double requiredSignalToNoiseRatio = 5;
		double stokesParameter = 1.0;
		
		// calculate the value for integration time
		
		UserAngle tempBeamHalfPowerBeamWidth = UserAngle.createUserAngle(6.3, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, baseFrequency);
		// The beam width is evaluated for a 12 m antenna at the base frequency and converted to
		// arcsec below.
		tempBeamHalfPowerBeamWidth.setAntenna(Antenna.ANTENNA_12M);
		
		// With a 20 arcsec beam, a 30 s t_sub and a 600 arcsec offset, psi = 20 × 1 × 30 / 600 =
		// 1.0.
		double psi = tempBeamHalfPowerBeamWidth.getContentInUnits(UserAngle.UNIT_ARCSEC)*stokesParameter*ampCalSubScanDurationSeconds/referenceTargetOffsetArcsec;
		// Continuing the example: sqrt((30 + 1) × (1.0 / 5)) = sqrt(6.2), which is about 2.49 s.
		double integrationTimeSeconds =  Math.sqrt((ampCalSubScanDurationSeconds + 1)*(psi/requiredSignalToNoiseRatio));
		
		return Time.createTimeSec(integrationTimeSeconds);
		
	}
	/**
	 * Checks if the target type is a gas giant (or gas giant moon).
	 */
	private static boolean isGasGiantOrGasGiantMoon(@NonNull Target intermediateTarget) {
		TargetParameters targetParameters = intermediateTarget.getFieldSource().getTargetParameters();
		
		// A target without parameters is never classed as a gas giant or a gas giant moon.
		return targetParameters != null && (targetParameters.isGasGiant() || targetParameters.isGasGiantMoon());		
	}
	
	private static boolean isIceGiant(@NonNull Target intermediateTarget) {
		TargetParameters targetParameters = intermediateTarget.getFieldSource().getTargetParameters();
		// A target without parameters is never classed as an ice giant.
		return targetParameters != null && targetParameters.isIceGiant();
	}
	
	private static boolean isExtraGalacticSource(@NonNull Target intermediateTarget) {
		TargetParameters targetParameters = intermediateTarget.getFieldSource().getTargetParameters();
		// Missing parameters are logged as a warning and treated as not extragalactic, which lets
		// the caller fall through to the other checks.
		if (targetParameters == null) {
			Log.logger(TPReferencePositionWorker.class).warning("Unable to find target parameters");
			return false;
		}
		
		// The source velocity magnitude must exceed 150 km/s.
		boolean isHighGalacticVelocity = (Math.abs(intermediateTarget.getFieldSource().getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S)) > 150);
		boolean isOutOfGalacticPlane    = (Math.abs(targetParameters.getFieldCenterCoordinates().getGalacticSkyCoordinates().getLatitude().getDegs()) > 15.0);
		// Both conditions are required: a source at 200 km/s but galactic latitude 10 deg is not
		// extragalactic.
		boolean isExtraGalactic         = isOutOfGalacticPlane && isHighGalacticVelocity;
		return isExtraGalactic;
	}
	
	/**
	 * Throwing here means that even a reflective call to the constructor cannot create an
	 * instance.
	 */
	private TPReferencePositionWorker() {
		// hide the constructor since this is a utility class
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

}
