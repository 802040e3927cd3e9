/*
 * Computes the atmospheric reference entry attached to a field source. A builder-made instance
 * holds the spectral spec, the field source and a science flag. getAtmosphericReferencePosition
 * fixes the cycle and integration times, picks reference coordinates through getReferencePosition,
 * and derives the subscan duration from the correlator integration duration. Position selection
 * branches on the science flag, solar status, raster type, single pointing and non-sidereal
 * motion. Offsets are looked up per receiver band in AlmaCapabilities, with fixed fallbacks when
 * the lookup fails. Two public static helpers compute an ICRS reference beside a mosaic from its
 * geometric centre and widest pointing separation.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.configuration.ReferencePositionOffset;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.etc.ClusterGeometricMeanCalculator;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import jsky.coords.WorldCoords;

import lombok.Builder;
import lombok.NonNull;

/**
 * Derives the atmospheric reference position of a field source, distinguishing field sources used for science
 * from those used for calibrations.
 */
@Builder
public class FieldSourceWorkers {
    /**
     * Lombok adds a null check for this field in the generated constructor, so build() throws if
     * the spectral spec was never set.
     */
    @NonNull
    SpectralSpec spectralSpec;
    @NonNull
    FieldSource fieldSource;
    @Builder.Default
    boolean isScienceTarget = true;

    /**
     * Only rectangle patterns count as rasters for the reference choice.
     */
    private static final Collection<String> RASTER_TYPES = Collections.unmodifiableCollection(List.of(FieldPattern.TYPE_RECTANGLE));

    /**
     * Builds the reference used for atmospheric calibrations, positioned near the source.
     */
    public Reference getAtmosphericReferencePosition() {
        Reference reference = Reference.createReference();
        // The cycle time is fixed at 100 hours and the integration time at 4 seconds, whatever the
        // source or band.
        reference.setCycleTime    (Time.createTime(100.0, Time.UNIT_H));
        reference.setIntegrationTime(Time.createTimeSec(4.0));
        reference.setReferenceCoordinates(getReferencePosition(fieldSource, spectralSpec));

        // The correlator integration duration is converted to seconds and passed with 2.0 to
        // calcSubscanDuration; the returned seconds become the subscan duration.
        Time integratTime = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration();
        double intT = integratTime.getContentInUnits(Time.UNIT_S);
        Time duration = Time.createTimeSec(spectralSpec.getCorrelatorExpert().calcSubscanDuration(2.0, intT, null));
        reference.setSubScanDuration(duration);
        return reference;
    }

    /**
     * Selects the reference position according to the kind of target and its field pattern: solar, raster,
     * single pointing, non-sidereal or mosaic.
     *
     * @param fieldSource   The reference position will be derived according to the field source consolidated data.
     * @param spectralSpec  The receiver band will be part of the search key for the position
     * @return the position of the reference.
     */
    private SkyCoordinates getReferencePosition(@NonNull FieldSource fieldSource, SpectralSpec spectralSpec) {
        // getting the two possible trigger conditions
        String fieldPatternType = fieldSource.getFieldPatternType();
        // Raster detection uses the pattern type string, while single-pointing detection below
        // uses the pattern's class.
        boolean isRaster = FieldSourceWorkers.RASTER_TYPES.contains(fieldPatternType);
        FieldPattern fieldPattern = fieldSource.getFieldPattern();
        boolean singlePointing = false;
        // Only a PointingPattern with exactly one pointing counts as a single pointing; rectangles
        // and multi-pointing patterns leave the flag false.
        if (fieldPattern instanceof PointingPattern) {
            PointingPattern pointingPattern = (PointingPattern) fieldPattern;
            singlePointing = pointingPattern.getNumberOfPointings() == 1;
        }

        SkyCoordinates result;
        // For science targets the checks run in order: solar, raster, single pointing,
        // non-sidereal, mosaic. A solar raster therefore gets the solar offset, and a non-sidereal
        // single pointing gets the single-pointing offset.
        if (isScienceTarget) {
            boolean isSolar = fieldSource.isSolar();
            boolean nonSiderealMotionSource = fieldSource.getNonSiderealMotion();

            if (isSolar) {
                result = getSolarReferencePosition(spectralSpec.getReceiverBand().getNumber());
            } else {
                if (isRaster) {
                    result = getRasterReferencePosition(fieldSource);
                } else {
                    if (singlePointing) {
                        result = getSinglePointingReferencePosition(spectralSpec);
                    } else {
                        if (nonSiderealMotionSource) {
                            result = getDefaultReferencePosition(spectralSpec.getReceiverBand().getNumber());
                        } else {
                            result = getMosaicSpecificReferencePosition(fieldSource, spectralSpec.getReceiverBand().getNumber());
                        }
                    }
                }
            }
        } else {
            // Calibrators use only the single-pointing or default offset, so a calibrator raster
            // takes the default band offset.
            if (singlePointing) {
                result = getSinglePointingReferencePosition(spectralSpec);
            } else {
                result = getDefaultReferencePosition(spectralSpec.getReceiverBand().getNumber());
            }
        }
        return result;
    }

    /**
     * Computes a reference position offset in longitude from the geometric center of the mosaic pointings.
     */
    public static SkyCoordinates getMosaicSpecificReferencePosition(@NonNull FieldSource fieldSource, int rxBand) {
        // Mosaic references need the pointing list, so any other pattern type is rejected with an
        // exception.
        FieldPattern fieldPattern = fieldSource.getFieldPattern();
        if (! (fieldPattern instanceof PointingPattern)) {
            throw new WizardSBGenerationException("Field source should be pointing pattern");
        }
        PointingPattern pointingPattern = (PointingPattern) fieldPattern;

        // 0. Get absolute SkyCoords from phase center coordinates of field source
        if (Log.logger(FieldSourceWorkers.class).finer()) {
            Stream.of(pointingPattern.getPhaseCenterCoordinates())
                .map(pcc -> pcc.getAbsoluteCoordinates(fieldSource.getTargetCenter()))
                .forEach(System.out::println);
        }
        // Each phase centre is resolved against the target centre into absolute ICRS degrees and
        // wrapped in a SourcePoint with a null name.
        List<ScienceGoal.SourcePoint> sourcePoints = Stream.of(pointingPattern.getPhaseCenterCoordinates())
                .map(pcc -> new ScienceGoal.SourcePoint(null, pcc.getAbsoluteCoordinates(fieldSource.getTargetCenter()).getAbsoluteSkyPointInICRSDeg()))
                .toList();
        // 1. Get geometric center which will be used as the mosaic center
        ClusterGeometricMeanCalculator calculator = new ClusterGeometricMeanCalculator();
        // The geometric mean of the pointings becomes the mosaic centre and is the object that is
        // shifted and returned.
        SkyCoordinates mosaicCenter = calculator.getMeanGeometricCoordinates(sourcePoints);
        // 2. compute most distant Point with true angular separation
        Angle maxAngularSeparation = getMaxAngularSeparation(sourcePoints);
        // 3. Compute reference center from the most distant point 
        Angle semiMajorAxis = (Angle)maxAngularSeparation.divide(2.0);
        // add 10 (bands 1-3) or 2 arcmin offset
        semiMajorAxis = (Angle) semiMajorAxis.plus(
                Angle.createAngle(rxBand >= 1 && rxBand <= 3 ? 10. : 2., Angle.UNIT_ARCMIN)
        );
        // Only the longitude is shifted: by half the widest separation plus 10 arcmin for bands 1
        // to 3, or 2 arcmin otherwise. For example, an 8 arcmin widest separation in band 3 gives
        // 4 + 10 = 14 arcmin, and in band 7 gives 4 + 2 = 6 arcmin.
        Longitude longitude = (Longitude) mosaicCenter.getLongitude().plus(Longitude.createLongitude(semiMajorAxis.getArcmin(),Longitude.UNIT_ARCMIN));
        // Longitudes above 360 degrees are wrapped with modulo; a value of exactly 360 is left
        // unchanged.
        if (longitude.getDegs() > 360) {
            longitude.setContentAndUnit(longitude.getDegs() % 360, Longitude.UNIT_DEG);
        }
        mosaicCenter.setLongitude(longitude);
        // The system is forced to ICRS because the mean was computed from ICRS degrees.
        mosaicCenter.setSystem(SkyCoordinates.SYSTEM_ICRS);
        return mosaicCenter;
    }

    /**
     * Compares every ordered pair of points, so the cost grows with the square of the count.
     * WorldCoords.dist is treated as returning arcminutes, which are divided by 60 into degrees.
     */
    public static Angle getMaxAngularSeparation(@NonNull List<ScienceGoal.SourcePoint> sourcePoints) {
        if (sourcePoints.isEmpty()) {
            throw new WizardSBGenerationException("sourcePoints is empty");
        }
        Angle result = null;
        for (ScienceGoal.SourcePoint sp1 : sourcePoints) {
            SkyPoint skyPoint1 = sp1.getSkyPoint();
            for (ScienceGoal.SourcePoint sp2 : sourcePoints) {
                // Points equal to the current one are skipped, so a list with a single point, or
                // only equal points, never sets a result.
                if (sp1.equals(sp2)) {
                    continue;
                }
                SkyPoint skyPoint2 = sp2.getSkyPoint();
                Angle sep = Angle.createAngleDegs(WorldCoords.dist(skyPoint1.getX(), skyPoint1.getY(), skyPoint2.getX(), skyPoint2.getY()) / 60.);
                // an initial or a farther point
                if (result == null || result.isLessThan(sep)) {
                    result = sep;
                }
            }
        }
        // This exception is reached when every pair was skipped, for example for a one-pointing
        // list.
        if (result == null) {
            throw new WizardSBGenerationException("Unable to calculate the largest separation");
        }
        return result;
    }

    /**
     * Looks up the band's solar offset in horizon coordinates; if the lookup fails, it logs a
     * warning and returns the default reference position instead.
     */
    private SkyCoordinates getSolarReferencePosition(int receiverBand) {
        SkyCoordinates result = SkyCoordinates.createOffsetCoordinates();
        result.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        try {
            AlmaCapabilities alma = AlmaCapabilities.getInstance();
            AlmaCapabilities.ReferenceOffset offset = alma.getInterferometricReferenceOffset(ReferencePositionOffset.SOLAR, receiverBand);
            // The offset is set with latitude first, then longitude.
            result.setCoordinates(offset.latitude(), offset.longitude());
        } catch (AlmaCapabilities.UnableToFindOffsetException e) {
            result = getDefaultReferencePosition(receiverBand);
            Log.logger(FieldSourceWorkers.class)
                    .warning("Cannot find reference position for single pointing with B" + receiverBand + " for solar");
        }
        return result;
    }

    /**
     * Works like the solar lookup but with the SINGLE_POINTING key and the band taken from the
     * spectral spec.
     */
    private SkyCoordinates getSinglePointingReferencePosition(@NonNull SpectralSpec spectralSpec) {
        int band = spectralSpec.getReceiverBand().getNumber();
        SkyCoordinates result = SkyCoordinates.createOffsetCoordinates();
        result.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        try {
            AlmaCapabilities alma = AlmaCapabilities.getInstance();
            AlmaCapabilities.ReferenceOffset offset = alma.getInterferometricReferenceOffset(ReferencePositionOffset.SINGLE_POINTING, band);
            result.setCoordinates(offset.latitude(), offset.longitude());
        } catch (AlmaCapabilities.UnableToFindOffsetException e) {
            result = getDefaultReferencePosition(band);
            Log.logger(FieldSourceWorkers.class)
                    .warning("Cannot find reference position for single pointing with B" + band);
        }
        return result;
    }

    private SkyCoordinates getRasterReferencePosition(@NonNull FieldSource fieldSource) {
        // The longitude offset equals the rectangle's latitude length in arcseconds, so a raster
        // 180 arcsec tall gives a 180 arcsec longitude offset at zero latitude. The cast holds
        // only because this is called when the pattern type is rectangle.
        Longitude longitude = Longitude.createLongitude(
                ((RectanglePattern) fieldSource.getFieldPattern())
                .getLatitudeLength()
                .<Angle>deepCopy()
                .getContentInUnits(Angle.UNIT_ARCSEC),
                Angle.UNIT_ARCSEC);
        SkyCoordinates referenceCoordinates = SkyCoordinates.createOffsetCoordinates();
        referenceCoordinates.setSystem(SkyCoordinates.SYSTEM_HORIZON);
        referenceCoordinates.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
        referenceCoordinates.setLongitude(longitude);
        return referenceCoordinates;
    }

    /**
     * The default lookup does not throw on a missing offset: it logs a warning and falls back to 2
     * arcmin in longitude and 0 in latitude, so the solar and single-pointing fallbacks always get
     * a position.
     */
    private SkyCoordinates getDefaultReferencePosition(int band) {
        AlmaCapabilities alma = AlmaCapabilities.getInstance();

        SkyCoordinates result = SkyCoordinates.createOffsetCoordinates();
        result.setSystem(SkyCoordinates.SYSTEM_HORIZON);

        try {
            AlmaCapabilities.ReferenceOffset offset = alma.getInterferometricReferenceOffset(ReferencePositionOffset.DEFAULT, band);
            result.setLatitude(offset.latitude());
            result.setLongitude(offset.longitude());
        } catch (AlmaCapabilities.UnableToFindOffsetException e) {
            Log.logger(FieldSourceWorkers.class)
                    .warning("Unable to find default reference offset position for rxb " + band);
            result.setLongitude(Longitude.createLongitude(2.0, Angle.UNIT_ARCMIN));
            result.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
        }
        return result;
    }

}
