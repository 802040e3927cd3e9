/*
 * Converts values and enum constants from the scripting XML bindings into the obsprep value types,
 * unit strings, target filters and calibration types that scheduling blocks use. Each switch-based
 * method maps one binding constant to one constant or factory call, and any constant without a
 * case ends in UnitMappingErrorException, a checked exception the caller must handle. The value
 * mappers read the binding's number, map its unit to a unit string and hand both to the value
 * type's factory. The intent methods let a caller collect targets from scheduling blocks by
 * calibration intent, or get the matching ObsType. No state is kept, and the class cannot be
 * instantiated.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.scripting.bindings.Angle;
import alma.obsprep.ot.scripting.bindings.AngleType;
import alma.obsprep.ot.scripting.bindings.CoordinateSystemType;
import alma.obsprep.ot.scripting.bindings.CoordinateType;
import alma.obsprep.ot.scripting.bindings.DopplerType;
import alma.obsprep.ot.scripting.bindings.FrequencyUnit;
import alma.obsprep.ot.scripting.bindings.IntentType;
import alma.obsprep.ot.scripting.bindings.ReceiverbandType;
import alma.obsprep.ot.scripting.bindings.SpeedType;
import alma.obsprep.ot.scripting.bindings.TimeType;
import alma.obsprep.ot.scripting.bindings.VelocityReferenceType;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Length;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.Velocity;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.NonNull;

public final class BatchOTXMLUnitMapper
{
    /**
     * Shared prefix for the error messages; the unmapped value's string form is appended after it.
     */
    private static final String CANNOT_FIND_MAPPING_FOR = "Cannot find mapping for: ";

    public static AngleUnits mapAngleType(@NonNull final AngleType angleType) throws UnitMappingErrorException {
        final AngleUnits angleUnits;
        switch (angleType) {
            case MAS -> angleUnits = new AngleUnits(Latitude.UNIT_MAS, Longitude.UNIT_MAS);
            case DEG -> angleUnits = new AngleUnits(Latitude.UNIT_DEG, Longitude.UNIT_DEG);
            case RAD -> angleUnits = new AngleUnits(Latitude.UNIT_RAD, Longitude.UNIT_RAD);
            case ARCMIN -> angleUnits = new AngleUnits(Latitude.UNIT_ARCMIN, Longitude.UNIT_ARCMIN);
            case ARCSEC -> angleUnits = new AngleUnits(Latitude.UNIT_ARCSEC, Longitude.UNIT_ARCSEC);
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + angleType);
        }
        return angleUnits;
    }

    /**
     * Maps to a UserAngle, which unlike mapAngle has an H case; for example 1.5 with unit H
     * becomes createUserAngle(1.5, USERUNIT_H). The numeric value is read through doubleValue(),
     * so a null value fails with a NullPointerException rather than the mapping exception.
     */
    public static UserAngle mapUserAngle(@NonNull alma.obsprep.ot.scripting.bindings.Angle angle) throws UnitMappingErrorException {
        final String userUnit;
        switch (angle.getUnit()) {
            case DEG -> userUnit = UserAngle.USERUNIT_DEG;
            case RAD -> userUnit = UserAngle.USERUNIT_RAD;
            case ARCMIN -> userUnit = UserAngle.USERUNIT_ARCMIN;
            case MAS -> userUnit = UserAngle.USERUNIT_MAS;
            case ARCSEC -> userUnit = UserAngle.USERUNIT_ARCSEC;
            case H -> userUnit = UserAngle.USERUNIT_H;
            default -> throw new UnitMappingErrorException("unknown user unit found " + angle.getUnit());
        }
        return UserAngle.createUserAngle(angle.getAngle().doubleValue(), userUnit);
    }

    /**
     * Same switch as mapUserAngle but into the Angle value type and without an H case, so an angle
     * given in H maps here only as an error while mapUserAngle accepts it.
     */
    public static alma.valuetypes.Angle mapAngle(@NonNull alma.obsprep.ot.scripting.bindings.Angle angle) throws UnitMappingErrorException {
        final String angleUnit;
        switch (angle.getUnit()) {
            case DEG -> angleUnit = alma.valuetypes.Angle.UNIT_DEG;
            case RAD -> angleUnit = alma.valuetypes.Angle.UNIT_RAD;
            case ARCMIN -> angleUnit = alma.valuetypes.Angle.UNIT_ARCMIN;
            case MAS -> angleUnit = alma.valuetypes.Angle.UNIT_MAS;
            case ARCSEC -> angleUnit = alma.valuetypes.Angle.UNIT_ARCSEC;
            default -> throw new UnitMappingErrorException("unknown user unit found " + angle.getUnit());
        }
        return alma.valuetypes.Angle.createAngle(angle.getAngle().doubleValue(), angleUnit);
    }

    /**
     * The length is passed to createLength exactly as the binding returns it, without a
     * doubleValue() conversion as the angle mappers use.
     */
    public static Length mapLength(@NonNull alma.obsprep.ot.scripting.bindings.Length length) throws UnitMappingErrorException {
        final String lengthUnitString;
        switch (length.getUnit()) {
            case KM -> lengthUnitString = Length.UNIT_KM;
            case M -> lengthUnitString = Length.UNIT_M;
            case MM -> lengthUnitString = Length.UNIT_MM;
            case CM -> lengthUnitString = Length.UNIT_CM;
            case PC -> lengthUnitString = Length.UNIT_PC;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + length.getUnit());
        }
        return Length.createLength(length.getLength(), lengthUnitString);
    }

    /**
     * Returns only the Doppler calculation type string, not a Velocity, so the caller must combine
     * it with a value and a reference system itself.
     */
    public static String mapDopplerType(@NonNull final DopplerType dopplerType) throws UnitMappingErrorException {
        final String dopplerCalcType;
        switch (dopplerType) {
            case RADIO -> dopplerCalcType = Velocity.DOPPLERCALCTYPE_RADIO;
            case OPTICAL -> dopplerCalcType = Velocity.DOPPLERCALCTYPE_OPTICAL;
            case RELATIVISTIC -> dopplerCalcType = Velocity.DOPPLERCALCTYPE_RELATIVISTIC;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + dopplerType);
        }
        return dopplerCalcType;
    }

    /**
     * Returns the Velocity reference-system string for the four frames listed; any other frame
     * throws.
     */
    public static String mapVelocityReferenceType(@NonNull final VelocityReferenceType reference) throws UnitMappingErrorException {
        final String referenceSystem;
        switch (reference) {
            case BAR -> referenceSystem = Velocity.REFERENCESYSTEM_BAR;
            case HEL -> referenceSystem = Velocity.REFERENCESYSTEM_HEL;
            case LSRK -> referenceSystem = Velocity.REFERENCESYSTEM_LSRK;
            case TOPO -> referenceSystem = Velocity.REFERENCESYSTEM_TOPO;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + reference);
        }
        return referenceSystem;
    }

    /**
     * Maps only M_S and KM_S to a Speed unit string; mapSpeed has a third case, KM_H, that this
     * method does not have.
     */
    public static String mapVelocityUnitType(@NonNull final SpeedType unit) throws UnitMappingErrorException {
        final String velocityUnit;
        switch (unit) {
            case M_S -> velocityUnit = Speed.UNIT_M_S;
            case KM_S -> velocityUnit = Speed.UNIT_KM_S;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + unit);
        }
        return velocityUnit;
    }

    /**
     * Note the binding spells J2000 as J_2000; HORIZON and AZEL are kept as separate systems.
     */
    public static String mapCoordinateSystemType(@NonNull final CoordinateSystemType system) throws UnitMappingErrorException {
        final String systemValue;
        switch (system) {
            case HORIZON -> systemValue = SkyCoordinates.SYSTEM_HORIZON;
            case ICRS -> systemValue = SkyCoordinates.SYSTEM_ICRS;
            case J_2000 -> systemValue = SkyCoordinates.SYSTEM_J2000;
            case GALACTIC -> systemValue = SkyCoordinates.SYSTEM_GALACTIC;
            case ECLIPTIC -> systemValue = SkyCoordinates.SYSTEM_ECLIPTIC;
            case AZEL -> systemValue = SkyCoordinates.SYSTEM_AZEL;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + system);
        }
        return systemValue;
    }

    /**
     * Distinguishes absolute positions from offsets relative to another position.
     */
    public static String mapCoordinateType(@NonNull final CoordinateType coordinateType) throws UnitMappingErrorException {
        final String typeValue;
        switch (coordinateType) {
            case ABSOLUTE -> typeValue = SkyCoordinates.TYPE_ABSOLUTE;
            case RELATIVE -> typeValue = SkyCoordinates.TYPE_RELATIVE;
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + coordinateType);
        }
        return typeValue;
    }

    /**
     * Builds the Speed inside each case instead of mapping a unit string first, so the value is
     * read once per matched case. On failure the message shows the whole speed binding, not just
     * its unit.
     */
    public static Speed mapSpeed(@NonNull alma.obsprep.ot.scripting.bindings.Speed speed) throws UnitMappingErrorException {
        final Speed speedValue;
        switch (speed.getUnit()) {
            case M_S -> speedValue = Speed.createSpeed(speed.getSpeed().doubleValue(), Speed.UNIT_M_S);
            case KM_S -> speedValue = Speed.createSpeed(speed.getSpeed().doubleValue(), Speed.UNIT_KM_S);
            case KM_H -> speedValue = Speed.createSpeed(speed.getSpeed().doubleValue(), Speed.UNIT_KM_H);
            default -> throw new UnitMappingErrorException(CANNOT_FIND_MAPPING_FOR + speed);
        }
        return speedValue;
    }

    /**
     * Resolves the intent filter once, before the stream runs, so an unknown intent throws before
     * any block is read. Each block's matching targets are then concatenated in block order; an
     * empty block list gives an empty list. Stream.toList returns an unmodifiable list, so callers
     * cannot add to the result.
     */
    public static List<Target> fetchSBTargets(@NonNull final IntentType intent,
                                              @NonNull final List<SchedBlock> schedBlocksInSGToEdit) throws UnitMappingErrorException {
        final Optional<Predicate<Target>> intentFilter = mapIntentToIntentFilter(intent);
        return schedBlocksInSGToEdit.stream()
                .map(sb -> sb.getAllTargets(intentFilter)).flatMap(Collection::stream).toList();
    }

    /**
     * Returns the static Optional predicate held by the matching calibration parameters class and
     * passes it on unchanged; what an empty Optional selects is decided by getAllTargets. It
     * covers the same eleven intents as mapIntentToAPDMCalType, so a new intent needs a case in
     * both methods to keep them in step.
     */
    public static Optional<Predicate<Target>> mapIntentToIntentFilter(@NonNull final IntentType targetIntent) throws UnitMappingErrorException {
        final Optional<Predicate<Target>> intentFilter;
        switch (targetIntent) {
            case POINTING -> intentFilter = PointingCalParameters.pointingCalParametersFilter;
            case AMPLITUDE -> intentFilter = AmplitudeCalParameters.ampCalParametersFilter;
            case BANDPASS -> intentFilter = BandpassCalParameters.bandpassParametersFilter;
            case FOCUS -> intentFilter = FocusCalParameters.focusCalParametersFilter;
            case PHASE -> intentFilter = PhaseCalParameters.phaseCalParametersFilter;
            case POLARIZATION -> intentFilter = PolarizationCalParameters.polarizationParametersFilter;
            case CHECKSOURCE -> intentFilter = CheckSourceCalParameters.CheckSourceParametersFilter;
            case DELAY -> intentFilter = DelayCalParameters.delayParametersFilter;
            case DGCREFERENCE -> intentFilter = DGCReferenceCalParameters.DGCReferenceCalParametersFilter;
            case DGCSCIENCE -> intentFilter = DGCScienceCalParameters.DGCScienceCalParametersFilter;
            case SIDEBANDRATIO -> intentFilter = SidebandRatioCalParameters.sidebandRatioParametersFilter;
            default -> throw new UnitMappingErrorException("Unknown intent " + targetIntent);
        }
        return intentFilter;
    }

    /**
     * Maps each intent to the ObsType constant of the same name; any intent outside the eleven
     * listed throws.
     */
    public static ObsType mapIntentToAPDMCalType(@NonNull final IntentType targetIntent) throws UnitMappingErrorException {
        final ObsType calType;
        switch (targetIntent) {
            case POINTING -> calType = ObsType.POINTING;
            case AMPLITUDE -> calType = ObsType.AMPLITUDE;
            case BANDPASS -> calType = ObsType.BANDPASS;
            case FOCUS -> calType = ObsType.FOCUS;
            case PHASE -> calType = ObsType.PHASE;
            case POLARIZATION -> calType = ObsType.POLARIZATION;
            case CHECKSOURCE -> calType = ObsType.CHECKSOURCE;
            case DELAY -> calType = ObsType.DELAY;
            case DGCREFERENCE -> calType = ObsType.DGCREFERENCE;
            case DGCSCIENCE -> calType = ObsType.DGCSCIENCE;
            case SIDEBANDRATIO -> calType = ObsType.SIDEBANDRATIO;
            default -> throw new UnitMappingErrorException("Unknown intent " + targetIntent);
        }
        return calType;
    }

    /**
     * Reads the number before mapping the unit, so for 30 MIN it calls createTime(30.0,
     * Time.UNIT_MIN). A null number fails with a NullPointerException before the unit is checked.
     */
    public static Time mapTime(@NonNull alma.obsprep.ot.scripting.bindings.Time time) throws UnitMappingErrorException {
        final double durationValue = time.getTime().doubleValue();
        return Time.createTime(durationValue, mapTimeType(time.getUnit()));
    }

    /**
     * Private helper for mapTime; only seconds, minutes and hours are accepted.
     */
    private static String mapTimeType(@NonNull final TimeType timeUnit) throws UnitMappingErrorException {
        final String timeUnitName;
        switch (timeUnit) {
            case S -> timeUnitName = Time.UNIT_S;
            case MIN -> timeUnitName = Time.UNIT_MIN;
            case H -> timeUnitName = Time.UNIT_H;
            default -> throw new UnitMappingErrorException("Unknown unit specified " + timeUnit);
        }
        return timeUnitName;
    }

    public static Frequency mapFrequency(alma.obsprep.ot.scripting.bindings.Frequency frequency) throws UnitMappingErrorException {
        return Frequency.createFrequency(frequency.getFrequency(), mapFrequencyType(frequency.getUnit()));
    }

    /**
     * Private helper for mapFrequency covering HZ, K_HZ, M_HZ and G_HZ.
     */
    private static String mapFrequencyType(@NonNull final FrequencyUnit frequencyUnit) throws UnitMappingErrorException {
        final String frequencyUnitName;
        switch (frequencyUnit) {
            case HZ -> frequencyUnitName = Frequency.UNIT_HZ;
            case K_HZ -> frequencyUnitName = Frequency.UNIT_KHZ;
            case M_HZ -> frequencyUnitName = Frequency.UNIT_MHZ;
            case G_HZ -> frequencyUnitName = Frequency.UNIT_GHZ;
            default -> throw new UnitMappingErrorException("Unknown unit specified " + frequencyUnit);
        }
        return frequencyUnitName;
    }

    /**
     * Has no switch and declares no checked exception: it looks the band up through
     * ReceiverBand.getReceiverBand using the binding's band value and returns that band's name.
     */
    public static String mapRxb(@NonNull final ReceiverbandType receiverband) {
        final ReceiverBand band = ReceiverBand.getReceiverBand(receiverband.getBand());
        return band.getName();
    }

    /**
     * Throws even when reached by reflection, so the class is used only through its static
     * methods.
     */
    private BatchOTXMLUnitMapper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Pairs the latitude and longitude unit strings returned by mapAngleType.
     */
    public record AngleUnits(String latitudeUnit, String longitudeUnit) {
        /**
         * Rejects a null unit with a NullPointerException, so both fields are never null once the
         * record exists.
         */
        public AngleUnits(final String latitudeUnit, final String longitudeUnit) {
            this.latitudeUnit = Objects.requireNonNull(latitudeUnit);
            this.longitudeUnit = Objects.requireNonNull(longitudeUnit);
        }
    }

    /**
     * Checked exception thrown by every switch-based mapper when a binding value has no case; its
     * message names the value that could not be mapped.
     */
    public static class UnitMappingErrorException extends Exception
    {
        public UnitMappingErrorException(String message)
        {
                super(message);
        }
    }
}
