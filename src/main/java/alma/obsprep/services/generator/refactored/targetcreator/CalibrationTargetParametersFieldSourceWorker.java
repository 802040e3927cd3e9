/*
 * Builds the scheduling-block field source for a calibration target. It starts from a single
 * zero-offset pointing and names the source after the intended use. It copies coordinates, name,
 * velocity and flux/frequency properties from the target parameters, and switches to a rectangle
 * raster for total-power amplitude calibrators. Last, it attaches an atmospheric reference from
 * FieldSourceWorkers, flagged as non-science, which must come after the pattern is final because
 * the reference depends on the field pattern.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import lombok.NonNull;

final class CalibrationTargetParametersFieldSourceWorker extends CalibratorFieldSourceWorker {
    private CalibrationTargetParametersFieldSourceWorker() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static FieldSource getFieldSource(@NonNull CalibrationTargetParameters targetParameters, @NonNull RequestedArray array, @NonNull SpectralSpec ss, SBGenerationContext sbGenPageContext) {

        String intendedUse = targetParameters.getIntendedUse();

        FieldSource fieldSource = createCalibratorFieldSource();
        fieldSource.setIsQuery(false);
        // The name is the intended use plus a fixed suffix, so an intended use of "Phase" gives
        // "Phase calibrator"; a null intended use gives "null calibrator" through string
        // concatenation.
        String fieldSourceName = intendedUse + " calibrator";
        fieldSource.setName(fieldSourceName);

        setupFieldSource(targetParameters, fieldSource);
        // The single pointing is replaced by a raster only for total-power arrays with AMPLITUDE
        // observations. This must run before the reference is built: for non-science sources a
        // single pointing gets the single-pointing offset, while a raster falls to the default
        // offset.
        if (array.isTP() && ObsType.AMPLITUDE.equals(targetParameters.getObsType())) {
            setUpTPAmplitudeRasterScan(fieldSource, ss);
        }
        FieldSourceWorkers fieldSourceWorkers = FieldSourceWorkers.builder()
                .isScienceTarget(false)
                .spectralSpec(ss)
                .fieldSource(fieldSource)
                .build();
        // With isScienceTarget false, the reference choice skips the solar, raster and mosaic
        // branches and depends only on whether the pattern is a single pointing.
        Reference atmosphericReferencePosition = fieldSourceWorkers.getAtmosphericReferencePosition();
        fieldSource.addReference(atmosphericReferencePosition);
        return fieldSource;
    }

    private static void setupFieldSource(@NonNull CalibrationTargetParameters calibrationTargetParameters, @NonNull FieldSource fieldSource) {
        BusinessObject obj;
        // Coordinates and velocity are set only when the target parameters hold a value; otherwise
        // the field source keeps whatever createFieldSource gave it.
        if ((obj = calibrationTargetParameters.gettrueSourceCoordinates()) != null) {
            fieldSource.setSourceCoordinates((SkyCoordinates) obj.deepCopy());
        }
        fieldSource.setNonSiderealMotion(calibrationTargetParameters.gettrueNonSiderealMotion());
        // When non-sidereal motion is set, the solar system object name serves as both the object
        // and the source name; otherwise the plain source name is copied.
        if (calibrationTargetParameters.getNonSiderealMotion()) {
            fieldSource.setSolarSystemObject(calibrationTargetParameters.getSolarSystemObject());
            fieldSource.setSourceName(calibrationTargetParameters.getSolarSystemObject());
        } else {
            fieldSource.setSourceName(calibrationTargetParameters.gettrueSourceName());
        }
        if ((obj = calibrationTargetParameters.gettrueSourceVelocity()) != null) {
            fieldSource.setSourceVelocity((Velocity) obj.deepCopy());
        }
        // Each calibration target property becomes one SourceProperty carrying copies of its flux
        // and frequency; an empty list adds no properties.
        for (final CalibrationTargetProperties tcp : calibrationTargetParameters.getCalibrationTargetProperties()) {
            SourceProperty sourceProp = SourceProperty.createSourceProperty();
            sourceProp.setSourceFluxI(tcp.getFlux().deepCopy());
            sourceProp.setSourceFrequency(tcp.getFrequency().deepCopy());
            fieldSource.addSourceProperty(sourceProp);
        }
    }

}
