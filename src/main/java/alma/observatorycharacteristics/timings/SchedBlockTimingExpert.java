/*
 * Picks the single correlator timing entry that matches a requested correlator configuration and
 * turns its durations into value-type times. A Lombok builder sets the search criteria, with the
 * correlator and division mode always applied and each yes/no criterion applied only when given.
 * findCorrelatorTimings asks the shared XML reader for the loaded entries, narrows them step by
 * step, and requires exactly one survivor.
 */
package alma.observatorycharacteristics.timings;

import alma.hla.runtime.obsprep.util.Log;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.JAXBException;

import lombok.Builder;
import lombok.NonNull;

/**
 * If correlatorType or divisionMode is left unset it stays null, and the equals filters then match
 * no entry, so the lookup fails with the no-timing exception.
 */
@Builder
public class SchedBlockTimingExpert {
    private final CorrelatorType correlatorType;

    private final DivisionModeType divisionMode;

    /**
     * An empty Optional means no constraint on this attribute; Optional.of(false) keeps only
     * entries whose getter returns false.
     */
    @Builder.Default
    private final Optional<Boolean> isFullPolarization = Optional.empty();

    @Builder.Default
    private final Optional<Boolean> isHighDataRate = Optional.empty();

    @Builder.Default
    private final Optional<Boolean> isLongBaseline = Optional.empty();

    @Builder.Default
    private final Optional<Boolean> isWalshEnabled = Optional.empty();

    @Builder.Default
    private final Optional<Boolean> isVLBI = Optional.empty();

    /**
     * Compared against the entry's isSingleContinuumFDM attribute.
     */
    @Builder.Default
    private final Optional<Boolean> isSingleContinuumFDMHiRes = Optional.empty();

    public class UnableToDetermineTimingsException extends Exception {
        public UnableToDetermineTimingsException(String message) {
            super(message);
        }
    }

    /**
     * Being final and initialised in place without Builder.Default, this is not a builder
     * parameter; every expert uses the shared reader instance.
     */
    @NonNull
    private final SchedBlockTimingsXMLReader schedBlockTimingDatabase = SchedBlockTimingsXMLReader.getInstance();

    /**
     * Builds the value-type time from the XML value as a double and the unit's string form.
     */
    private static alma.valuetypes.Time getTime(@NonNull Time xmlTime) {
        return alma.valuetypes.Time.createTime(xmlTime.getValue().doubleValue(), xmlTime.getUnit().value());
    }

    /**
     * Component order differs from the XML element order: integration, channel average, dump.
     */
    public record CorrelatorTimings (alma.valuetypes.Time integrationDuration,
            alma.valuetypes.Time channelAverage,
            alma.valuetypes.Time dumpDuration ) {}

    public CorrelatorTimings findCorrelatorTimings () throws JAXBException,
            SchedBlockTimingsXMLReader.InvalidOTCOnfigurationException, UnableToDetermineTimingsException
    {
        // Each call re-reads through the reader, which returns its cached entries unless the
        // Telescope property has changed.
        List<alma.observatorycharacteristics.timings.CorrelatorTimings> correlatorTimings =
                schedBlockTimingDatabase.getSBTimingInformation().getCorrelatorTimings().stream().filter(
                        ct -> ct.getCorrelator().equals(correlatorType)).filter(
                                ct -> ct.getDivisionMode().equals(divisionMode)).toList();
        // Each present criterion narrows the previous list; for example, correlator, division mode
        // and isWalshEnabled true keep only entries whose Walsh attribute is explicitly true.
        if ( isFullPolarization.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsFullPolarization(), isFullPolarization.get())).toList();
        if ( isHighDataRate.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsHighDataRate(), isHighDataRate.get())).toList();
        if ( isSingleContinuumFDMHiRes.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsSingleContinuumFDM(), isSingleContinuumFDMHiRes.get())).toList();
        if ( isWalshEnabled.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsWalshEnabled(), isWalshEnabled.get())).toList();
        if ( isLongBaseline.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsLongBaseline(), isLongBaseline.get())).toList();
        if ( isVLBI.isPresent())
            correlatorTimings = correlatorTimings.stream().filter(
                    ct -> Objects.equals(ct.isIsVLBI(), isVLBI.get())).toList();
        if ( correlatorTimings.isEmpty())
        {
            // The message records only whether each criterion was given, not its value.
            Log.logger(SchedBlockTimingExpert.class).warning("No SB correlator timing information found: " + correlatorType
                    + " " + divisionMode + " isFullPolarization " + isFullPolarization.isPresent() + " isHighDataRate "
                    + isHighDataRate.isPresent() + " isSingleContinuumFDMHiRes " + isSingleContinuumFDMHiRes.isPresent()
                    + " isWalshEnabled " + isWalshEnabled.isPresent() + " isLongBaseline " + isLongBaseline.isPresent()
                    + " isVLBI " + isVLBI.isPresent());
            throw new UnableToDetermineTimingsException("No timing information found for the given search parameters");
        }
        // Reached with two or more matches, meaning the criteria given do not tell the entries
        // apart and more must be supplied.
        if (correlatorTimings.size() != 1)
        {
            Log.logger(SchedBlockTimingExpert.class).warning("No SB correlator timing information found: " + correlatorType
                    + " " + divisionMode + " isFullPolarization " + isFullPolarization.isPresent() + " isHighDataRate "
                    + isHighDataRate.isPresent() + " isSingleContinuumFDMHiRes " + isSingleContinuumFDMHiRes.isPresent()
                    + " isWalshEnabled " + isWalshEnabled.isPresent() + " isLongBaseline " + isLongBaseline.isPresent()
                    + " isVLBI " + isVLBI.isPresent());
            throw new UnableToDetermineTimingsException("More than one timing found for the given search parameters");
        }
        alma.observatorycharacteristics.timings.CorrelatorTimings correlatorTiming = correlatorTimings.get(0);
        Log.logger(SchedBlockTimingExpert.class).fine("Timing information from coming timing index : " +
                correlatorTiming.getTimingIndex());
        return new CorrelatorTimings (getTime(correlatorTiming.getIntegrationDuration()),
                getTime(correlatorTiming.getChannelAverageDuration()),
                getTime(correlatorTiming.getDumpDuration()));
    }
}
