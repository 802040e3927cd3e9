/*
 * Builds a back-to-back calibration spectral spec for DGC reference antennas from the spectral
 * setup of a science observation. A static table, keyed by science receiver band, LO1 range and
 * array, supplies the reference band's four window centres, a single continuum frequency, an
 * internal cycle count and three timing values. lookUpDGCB2BRefData picks the first matching entry
 * or throws. createDGCReferenceB2BSpectralSpec drives the build: it turns the table entry into
 * single-continuum setup parameters, creates a spec shell of the science spec's correlator kind,
 * lets a SpectralSpecWorker fill it, then names it and computes its correlator setup. It then
 * hands the spec to the subclass merge and finally updates the sideband of every window. The
 * static table and the optional generation context given at construction are the state shared
 * across these steps.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupFactory;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * An abstract class that implements the common behaviour of building B2B calibration SpectralSpecs.
 * Merging of the resulting SpectralSpec with the science one is left to subclasses.
 */
@RequiredArgsConstructor
@ToString
public abstract class DGCB2BReferenceSpectralSpecBuilderBase {
    /**
     * Suffix appended after "B" and the calibrator's receiver band number when the spec is named;
     * its leading space separates the two parts, so band 4 gives "B4 B2B Cal Setup".
     */
    public static final String B2B_CAL_SETUP = " B2B Cal Setup";
    @NonNull
    private final Optional<SBGenerationContext> sbGenerationContext;
    /**
     * Static and shared by every instance: the static block below fills it exactly once, and
     * afterwards it is only read by lookUpDGCB2BRefData. The capacity of 11 is only a sizing hint,
     * since the block adds 22 entries, 11 for each array. Entries are searched in insertion order,
     * so that order decides which entry wins wherever ranges for the same band and array overlap.
     */
    private static final List<DGCB2BFrequencySetup> dgcB2BReferenceLookupTable = new ArrayList<>(11);

    // Reference tunings per science band and LO1 range; entries without an array are the 12-m ones
    static {
        // Band 7 science with LO1 from 282.9 to 323.999 GHz uses band 3 reference windows. In
        // every entry the continuum frequency lies midway between the lowest and highest window
        // centre, here (90.5 + 104.5) / 2 = 97.5 GHz. The last centre, 104.5 GHz, becomes the
        // representative frequency in buildB2BContinuumSSP.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(282.9),
                        Frequency.createFrequencyGHZ(323.999)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(7))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(3))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(90.5), Frequency.createFrequencyGHZ(92.5),
                        Frequency.createFrequencyGHZ(102.5), Frequency.createFrequencyGHZ(104.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(97.5))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(54.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(12.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(24.0))
                .build());
        // Continues band 7 from 324.0 GHz, just above the previous upper bound of 323.999. It
        // keeps the same band 3 windows but uses non-harmonic switching and 3 internal cycles
        // instead of 5.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(324.0),
                        Frequency.createFrequencyGHZ(365.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(7))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(3))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.NONHARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(90.5), Frequency.createFrequencyGHZ(92.5),
                        Frequency.createFrequencyGHZ(102.5), Frequency.createFrequencyGHZ(104.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(97.5))
                .internalCycleCount(3)
                .checkSourceIntTime(Time.createTimeSec(54.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(12.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(24.0))
                .build());
        // No 12-m entry covers band 8 below 393.0 GHz, so a band 8 science LO1 of, say, 380 GHz
        // finds no match and the lookup throws.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(393.0),
                        Frequency.createFrequencyGHZ(399.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.NONHARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(3)
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .checkSourceIntTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Shares the 399.0 GHz bound with the entry above. If FrequencyRange.contains includes
        // both ends, an LO1 of exactly 399.0 GHz matches the earlier, non-harmonic entry, because
        // findFirst takes the first match.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(399.0),
                        Frequency.createFrequencyGHZ(465.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(49.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(12.0))
                .build());
        // The top band 8 LO1 range switches the reference to band 6 windows centred from 224 to
        // 242 GHz, with continuum (224 + 242) / 2 = 233.0 GHz. The timing values stay those of the
        // band 8 harmonic entry above.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(465.0),
                        Frequency.createFrequencyGHZ(492.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(6))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(224.0), Frequency.createFrequencyGHZ(226.0),
                        Frequency.createFrequencyGHZ(240.0), Frequency.createFrequencyGHZ(242.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(233.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(49.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(12.0))
                .build());
        // Band 9 starts at 610.2 GHz here and ends at 711.9 GHz in the next entry; a band 9 LO1
        // outside that span has no match and makes the lookup throw.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(610.2),
                        Frequency.createFrequencyGHZ(697.5)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(9))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(41.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Reuses the band 6 reference windows of the last band 8 entry for the upper band 9 LO1
        // range, with the shorter band 9 check source time of 41 s.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(697.5),
                        Frequency.createFrequencyGHZ(711.9)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(9))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(6))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(224.0), Frequency.createFrequencyGHZ(226.0),
                        Frequency.createFrequencyGHZ(240.0), Frequency.createFrequencyGHZ(242.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(233.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(41.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Band 10 is split over four LO1 ranges. The first three together cover 794.7 to 848.7 GHz
        // and differ only in their bounds, all using band 5 windows with continuum (196 + 210) / 2
        // = 203.0 GHz.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(794.7),
                        Frequency.createFrequencyGHZ(820.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Second of the three identical band 5 entries; only its LO1 bounds, 820.0 to 830.0 GHz,
        // differ from its neighbours.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(820.0),
                        Frequency.createFrequencyGHZ(830.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Last band 5 range; it ends at 848.7 GHz, where the band 7 reference range below begins.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(830.0),
                        Frequency.createFrequencyGHZ(848.7)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // Above 848.7 GHz band 10 uses band 7 reference windows, with continuum (336.5 + 350.5) /
        // 2 = 343.5 GHz and representative frequency 350.5 GHz.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(848.7),
                        Frequency.createFrequencyGHZ(942.3)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(7))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(336.5), Frequency.createFrequencyGHZ(338.5),
                        Frequency.createFrequencyGHZ(348.5), Frequency.createFrequencyGHZ(350.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(343.5))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(16.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(8.0))
                .build());
        // 7-m array entries
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(282.9),
                        Frequency.createFrequencyGHZ(324.9)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(7))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(3))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(90.5), Frequency.createFrequencyGHZ(92.5),
                        Frequency.createFrequencyGHZ(102.5), Frequency.createFrequencyGHZ(104.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(97.5))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(54.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // 7-m counterpart of the second band 7 entry. The 7-m entry just above runs to 324.9 GHz,
        // so it overlaps this one from 324.0 to 324.9 GHz. An LO1 such as 324.5 GHz lies in both,
        // and findFirst returns the harmonic entry added earlier.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(324.0),
                        Frequency.createFrequencyGHZ(365.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(7))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(3))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.NONHARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(90.5), Frequency.createFrequencyGHZ(92.5),
                        Frequency.createFrequencyGHZ(102.5), Frequency.createFrequencyGHZ(104.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(97.5))
                .internalCycleCount(3)
                .checkSourceIntTime(Time.createTimeSec(54.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // 7-m entries keep the 12-m bands, windows and cycle counts but use longer timings, here
        // 30 s for both DGC integration times and 60 s for the check source.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(393.0),
                        Frequency.createFrequencyGHZ(399.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.NONHARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(3)
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // From this entry to the end, every 7-m entry uses the same timing triple of 60 s check
        // source, 30 s science and 30 s reference, so only bands, ranges and windows vary among
        // them.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(399.0),
                        Frequency.createFrequencyGHZ(465.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // Same band 6 reference windows as the 12-m entry for this band 8 range, with the 7-m
        // timings.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(465.0),
                        Frequency.createFrequencyGHZ(492.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(8))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(6))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(224.0), Frequency.createFrequencyGHZ(226.0),
                        Frequency.createFrequencyGHZ(240.0), Frequency.createFrequencyGHZ(242.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(233.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(610.2),
                        Frequency.createFrequencyGHZ(697.5)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(9))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(4))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(148.0), Frequency.createFrequencyGHZ(150.0),
                        Frequency.createFrequencyGHZ(160.0), Frequency.createFrequencyGHZ(162.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(155.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // 7-m version of the upper band 9 entry, mapping LO1 from 697.5 to 711.9 GHz to band 6
        // windows.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(697.5),
                        Frequency.createFrequencyGHZ(711.9)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(9))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(6))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(224.0), Frequency.createFrequencyGHZ(226.0),
                        Frequency.createFrequencyGHZ(240.0), Frequency.createFrequencyGHZ(242.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(233.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // Start of the four band 10 entries for the 7-m array, mirroring the 12-m split at 820.0,
        // 830.0 and 848.7 GHz.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(794.7),
                        Frequency.createFrequencyGHZ(820.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(820.0),
                        Frequency.createFrequencyGHZ(830.0)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(830.0),
                        Frequency.createFrequencyGHZ(848.7)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(5))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(196.0), Frequency.createFrequencyGHZ(198.0),
                        Frequency.createFrequencyGHZ(208.0), Frequency.createFrequencyGHZ(210.0)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(203.0))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
        // Last table entry: the top band 10 LO1 range maps to band 7 reference windows, as in its
        // 12-m twin.
        dgcB2BReferenceLookupTable.add(DGCB2BFrequencySetup.builder()
                .lo1Range(new FrequencyRange(Frequency.createFrequencyGHZ(848.7),
                        Frequency.createFrequencyGHZ(942.3)))
                .scienceReceiverBand(ReceiverBand.getReceiverBand(10))
                .referenceReceiverBand(ReceiverBand.getReceiverBand(7))
                .frequencySwitchingMode(DGCB2BFrequencySetup.HarmonicEnum.HARMONIC)
                .spwCentres(List.of(Frequency.createFrequencyGHZ(336.5), Frequency.createFrequencyGHZ(338.5),
                        Frequency.createFrequencyGHZ(348.5), Frequency.createFrequencyGHZ(350.5)))
                .singleContinuumFrequency(Frequency.createFrequencyGHZ(343.5))
                .internalCycleCount(5)
                .checkSourceIntTime(Time.createTimeSec(60.0))
                .dgcScienceCalIntegrationTime(Time.createTimeSec(30.0))
                .dgcRefCalIntegrationTime(Time.createTimeSec(30.0))
                .array(RequestedArray.SEVEN_M)
                .build());
    }

    /**
     * Factory method that creates the B2B (back to back ) calibration setup for the receiver setup
     * done for the science data.
     * The DGC reference setup is derived from the table of DGCB2BFrequencySetup.
     * It returns the new spectral setup parameters.
     */
    private SpectralSetupParameters buildB2BContinuumSSP(@NonNull SpectralSetupParameters ssp) {
        // A fresh parameters object receives the calibration setup. The science ssp is only asked
        // to update and report its LO1 and receiver band for the lookup.
        final SpectralSetupParameters b2bControlParams = SpectralSetupParameters.createSpectralSetupParameters();
        try {
            // Runs on the science parameters before getLO1Frequency is read below, so the lookup
            // uses the LO1 derived from the current setup rather than whatever value was stored
            // before.
            ssp.updateLO1();
        } catch (BaseBandNotDeployableException e) {
            // The checked exception becomes an unchecked WizardSBGenerationException. Only its
            // message text is carried over, not the exception itself as a cause.
            throw new WizardSBGenerationException("Unable to update LO1 " + e.getMessage());
        }
        // An empty sbGenerationContext is passed on as null, so the lookup falls back to the 12-m
        // array. The lookup uses the science band and LO1.
        final DGCB2BFrequencySetup singleContinuumFrequency =
                lookUpDGCB2BRefData(ssp.getReceiverBand(), ssp.getLO1Frequency(), sbGenerationContext.orElse(null));
        // Basic setting of the new parameters:
        b2bControlParams.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
        // Calibration parameters are always set to double polarisation, whatever the science setup
        // uses, matching the CorrPolarization.DOUBLE given to the continuum windows below.
        b2bControlParams.setPolarisation(SpectralSetupParameters.POLARISATION_DOUBLE);
        // The four centres come from the shared static entry; this list object itself is passed on
        // to the window factory below.
        final List<Frequency> spwCentres = singleContinuumFrequency.getSpwCentres();
        // Representative frequency is the last centre, which is the highest in every table entry:
        // for example 104.5 GHz with a band 3 reference, or 162.0 GHz with band 4. Table values
        // are shared by every call, so deepCopy() results are set rather than the entry's own
        // objects.
        b2bControlParams.setRepresentativeFrequency(spwCentres.get(spwCentres.size() - 1).deepCopy());
        // The continuum frequency is stored on the parameters and is also used to place the
        // continuum windows in the next call.
        b2bControlParams.setSingleContinuumFrequency(
                singleContinuumFrequency.getSingleContinuumFrequency().deepCopy());
        // Continuum windows are placed around the entry's continuum frequency, taken as a sky
        // frequency, with a newly created velocity and double correlator polarisation.
        b2bControlParams.updateSingleContinuumWindows(
                singleContinuumFrequency.getSingleContinuumFrequency().deepCopy(),
                Velocity.createVelocity(),
                ObservingFrequency.FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);
        // Window creation at the four table centres is left to the factory, which is given the new
        // parameters wrapped in an Optional. Nothing is read back from this call.
        SpectralSetupFactory.createB2BWindows(Optional.of(b2bControlParams), spwCentres);
        // The parameters are not yet flagged as derived for the DGC calibrator;
        // createDGCReferenceB2BSpectralSpec sets that flag after this returns.
        return b2bControlParams;
    }

    /**
     * @param receiverBand the ReceiverBand of the science observation
     * @param LO1          the LO1 of the science observation
     * @param context      the context giving the array; 12-m is assumed when null
     * @return the parameters for finding the tuning of the DGCB2BReference antennas
     */
    public static DGCB2BFrequencySetup lookUpDGCB2BRefData(@NonNull ReceiverBand receiverBand,
                                                           @NonNull Frequency LO1,
                                                           SBGenerationContext context) {
        // Typed as Enum<?> because it holds either Array.ARRAY_12M or whatever enum value the
        // context reports. The equals test below then matches only entries whose array is that
        // same constant.
        Enum<?> array = context == null ? Array.ARRAY_12M : context.getArray();
        // The warning is logged only on the fallback path, so a caller without a context sees the
        // 12-m timing values instead of an error.
        if (context == null)
            Log.logger(DGCB2BReferenceSpectralSpecBuilderBase.class).warning("Defaulting to 12-m DGC timings");
        // Streams the table in insertion order and takes the first entry that matches all three of
        // science band, LO1 range and array. If nothing matches, for example a band 3 science
        // setup, the call throws a WizardSBGenerationException built with its no-argument
        // constructor.
        return dgcB2BReferenceLookupTable.stream()
                .filter(freqsetup -> freqsetup.getScienceReceiverBand().equals(receiverBand)
                        && freqsetup.getLo1Range().contains(LO1)
                        && freqsetup.getArray().equals(array))
                .findFirst()
                .orElseThrow(WizardSBGenerationException::new);
    }

    /**
     * Recalculate the DGCCalibration component for the DGCReferenceSpectralSpec. The problem is that we need to use
     * the DGC calibrator = DGCReference antennas frequency setup in order to calculate the DGC calibrator duration.
     *
     * @param scienceSpectralSpec corresponds the to the reference observation setup but not a
     *                            throw away object since we are reusing everything except
     *                            the frequency setup and the science time.
     * @param ssp                 obtained from the receiver band of the science observation.
     * @param spectralSpecWorker  the instance corresponding to the array configuration
     * @return A new DGC B2B SpectralSpec
     */
    public SpectralSpec createDGCReferenceB2BSpectralSpec(@NonNull SpectralSpec scienceSpectralSpec,
                                                          @NonNull SpectralSetupParameters ssp,
                                                          @NonNull SpectralSpecWorker spectralSpecWorker) {
        // need a copy of the science goal but modify the spectral setup parameters
        ScienceGoal newScienceGoal = ssp.getScienceGoal().deepCopy();
        // The helper runs updateLO1 on the caller's ssp and does the table lookup. It therefore
        // fails with WizardSBGenerationException when the baseband cannot be deployed or no entry
        // matches.
        final SpectralSetupParameters b2bReferenceSSP = buildB2BContinuumSSP(ssp);
        // The flag is set before the parameters are attached to the goal copy and handed to the
        // worker, so both see them already marked as derived for the DGC calibrator.
        b2bReferenceSSP.setDerivedForDGCCalibrator(true);
        // Attaches the calibration parameters to the copied goal, not to the goal that ssp
        // returns.
        newScienceGoal.setSpectralSetupParameters(b2bReferenceSSP);
        // basic shell of SpectralSpec with baseBandConfigs and so on
        final SpectralSpec dgcCalibratorSpectralSpec;
        // The calibrator shell takes the same correlator kind as the science spec: a baseline
        // correlator configuration when isBLSpectralSpec() is true, otherwise ACA.
        if (scienceSpectralSpec.isBLSpectralSpec()) {
            // Both factories receive the same optional generation context given at construction,
            // which may be empty.
            dgcCalibratorSpectralSpec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(sbGenerationContext);
        } else {
            dgcCalibratorSpectralSpec = SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration(sbGenerationContext);
        }

        // other stuff for correlator etc is done in the spectralSpecWorker
        spectralSpecWorker.setupScienceSpectralSpec(dgcCalibratorSpectralSpec, b2bReferenceSSP, true);
        // A new velocity with the topocentric reference system becomes the calibrator's source
        // velocity. The correlator calculation below is given its deepCopy() rather than the
        // stored instance.
        Velocity sourceVelocity = Velocity.createVelocity();
        sourceVelocity.setReferenceSystem(Velocity.REFERENCESYSTEM_TOPO);
        dgcCalibratorSpectralSpec.setSourceVelocity(sourceVelocity);


        // The band number is read from the calibrator spec after the worker has filled it, not
        // from the science parameters; a spec in band 4 is named "B4 B2B Cal Setup".
        dgcCalibratorSpectralSpec.setName("B" +
                dgcCalibratorSpectralSpec.getReceiverBand().getNumber() + B2B_CAL_SETUP);
        // Correlator setup is computed before the sideband update on its configuration and before
        // the merge, so the subclass merges a spec whose correlator setup is already in place.
        dgcCalibratorSpectralSpec.calculateCorrelatorSetup(sourceVelocity.deepCopy());
        // The correlator configuration's sideband update runs on the result of the calculation
        // just made, so it must stay after calculateCorrelatorSetup.
        dgcCalibratorSpectralSpec.getCorrelatorConfiguration().updateSideband();
        // Subclasses decide how the calibrator and science specs are combined. Whatever the merge
        // writes into dgcCalibratorSpectralSpec ends up in the returned spec.
        this.mergeSpectralSpecs(dgcCalibratorSpectralSpec, scienceSpectralSpec);


        //Iterate over the SpectralWindows and Calls updateSideBand
        AbstractBaseBandConfig[] baseBandConfigs = dgcCalibratorSpectralSpec.getBaseBandConfig();
        // Runs after the merge, so every window present in the calibrator's baseband configs at
        // that point gets one updateSideband call, including any the merge added.
        Arrays.stream(baseBandConfigs).forEach(abstractBaseBandConfig -> {
            // Each baseband config supplies its own array of windows; a config with no windows
            // contributes no calls.
            SpectralWindowI[] spectralW = abstractBaseBandConfig.getSpectralWindow();
            Arrays.stream(spectralW).forEach(SpectralWindowI::updateSideband);
        });
        // Returns the calibrator spec after naming, correlator setup, the subclass merge and the
        // sideband update of all its windows.
        return dgcCalibratorSpectralSpec;
    }


    /**
     * Hook called once per build, after the calibrator spec has its name and correlator setup and
     * before its windows' sidebands are updated. Both arguments are non-null as passed here.
     */
    protected abstract void mergeSpectralSpecs(@NonNull SpectralSpec dgcCalibratorSpectralSpec,
                                               @NonNull SpectralSpec scienceSpectralSpec);
}
