package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import lombok.NonNull;

/**
 * Shared helpers for calibrator field sources.
 */
abstract class CalibratorFieldSourceWorker {

    /**
     * One pointing at a zero relative offset, so the phase center sits on the source itself.
     */
    private static PointingPattern getPointingPattern() {
        PointingPattern fp = PointingPattern.createPointingPattern();
        fp.setType(PointingPattern.TYPE_POINT);
        SkyCoordinates sc = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_RELATIVE);
        Longitude longitude = Longitude.createLongitude(0.0, Longitude.UNIT_ARCMIN);
        sc.setLongitude(longitude);
        Latitude latitude = Latitude.createLatitude(0.0, Latitude.UNIT_ARCMIN);
        sc.setLatitude(latitude);
        fp.setPhaseCenterCoordinates(new SkyCoordinates[] { sc });
        return fp;
    }

    protected static FieldSource createCalibratorFieldSource() {
        FieldSource fieldSource = FieldSource.createFieldSource();
        PointingPattern fp = getPointingPattern();
        fieldSource.setFieldPattern(fp);
        return fieldSource;
    }

    /**
     * If received array is TP and obsType is AMPLITUDE then the field source need to be an OTF map where the
     * width is 6 times the FWHM of the primary beam.
     */
    protected static void setUpTPAmplitudeRasterScan(@NonNull FieldSource fieldSource, @NonNull SpectralSpec spectralSpec) {
        Frequency frequency;
        try {
            frequency = spectralSpec.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY);
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            // An incomplete correlator setup aborts generation rather than leaving a map without a
            // size.
            throw new WizardSBGenerationException(e);
        }
        // The lowest frequency gives the widest beam, so the map covers 6 beams even at the
        // longest wavelength in the setup.
        UserAngle beamSize = UserAngle.createUserAngle(6.0, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, frequency);
        beamSize.setAntenna(Antenna.ANTENNA_12M);
        // Raster size: 6 * FWHM of the main beam at the lowest frequency

        RectanglePattern rasterPattern = RectanglePattern.createRectanglePattern();
        rasterPattern.setLongitudeLength(beamSize);
        rasterPattern.setLatitudeLength(beamSize);

        // Pattern center coordinates
        SkyCoordinates offSetCoord = SkyCoordinates.createOffsetCoordinates();
        rasterPattern.setPatternCenterCoordinates(offSetCoord);
        rasterPattern.getPatternCenterCoordinates().setType(SkyCoordinates.TYPE_RELATIVE);

        // Determine highest frequency and set the orthogonal step to 0.31 of the main beam
        try {
            // The highest frequency gives the narrowest beam, so a 0.31-beam step is fine enough
            // for every window.
            frequency = spectralSpec.getSpectralSpec().getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            throw new WizardSBGenerationException(e);
        }
        beamSize = UserAngle.createUserAngle(0.31, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, frequency);
        beamSize.setAntenna(Antenna.ANTENNA_12M);

        // The product is rebuilt as a plain Angle in arcseconds. The step is then stored as a
        // fixed angle, not as a beam fraction.
        Angle orthogonalStep = beamSize.multiply(1.0);
        orthogonalStep = Angle.createAngle(orthogonalStep.getContentInUnits(UserAngle.UNIT_ARCSEC), Angle.UNIT_ARCSEC);
        rasterPattern.setOrthogonalStep(orthogonalStep);

        // Replaces the point pattern set in createCalibratorFieldSource.
        fieldSource.setFieldPattern(rasterPattern);
    }

}
