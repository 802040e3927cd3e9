/*
 * Loads the telescope's capability settings from the parsed OT configuration and serves them to
 * the rest of the program through one lazily created shared instance. The constructor copies
 * antenna counts, elevation limits, receiver band lists, frequency lists and correlator modes out
 * of the configuration, and pushes the correlator modes into the OTConfigModeDecoder singleton.
 * The antenna-count overloads that take a correlator configuration, spectral setup, frequency
 * range or spectral spec fall back to the nominal per-array count when no band-specific count is
 * found. Several list getters drop band 2 entries while MiscUtils reports band 2 as disabled.
 * Spectral scan and DGC B2B band lists are built on first request and cached, and
 * refreshCapabilities drops the shared instance so the next getInstance call builds a new one.
 */
package alma.observatorycharacteristics.capabilities;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.AntennaAssignment;
import alma.observatorycharacteristics.configuration.InterferometricReferenceOffsetsType;
import alma.observatorycharacteristics.configuration.NonStandardSingleContinuumFrequencyBand;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities;
import alma.observatorycharacteristics.configuration.OTConfiguration.TelescopeCapabilities.SolarBands;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.ReferencePositionOffset;
import alma.observatorycharacteristics.configuration.SpectralScanBandsType;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.ObservingModeProperties;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.getAngle;
import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.getFrequency;
import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.getFrequencyList;
import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.getLatitude;
import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.getLongitude;
import static alma.observatorycharacteristics.capabilities.OTConfigurationHelper.mapPrincipalArray;
import static alma.obsprep.bo.enumerations.Array.ARRAY_12M;
import static alma.obsprep.bo.enumerations.Array.ARRAY_7M;
import static alma.obsprep.bo.enumerations.Array.ARRAY_TP;
import static alma.obsprep.bo.schedblock.ReceiverBand.getReceiverBand;
import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;

/**
 * Holds the capability values copied out of the configuration; callers reach it only through
 * getInstance, because the constructor is private.
 */
public class AlmaCapabilities {
    /**
     * GHz value compared by exact double inequality with getContentInGHz, so a continuum frequency
     * is removed only when its GHz value equals this constant exactly.
     */
    private static final double B2_CONTINUUM_FREQ = 89.700d;
    /**
     * Null before the first getInstance call, after refreshCapabilities, and after a constructor
     * failure that getInstance caught.
     */
    private static AlmaCapabilities almaCapabilitiesSingleton = null;
    /**
     * Maps array to (receiver band number to antenna count); the constructor rejects a second
     * entry for the same array and band.
     */
    private final Map<Array, Map<Integer, Integer>> bandSpecificNoOfAntennas = new HashMap<>();
    /**
     * Same layout and duplicate rule as the map above, filled from the separate data-rate
     * assignment section and used only by the data-rate lookups.
     */
    private final Map<Array, Map<Integer, Integer>> bandSpecificNoOfAntennasForDataRates = new HashMap<>();
    /**
     * Filled for exactly ARRAY_12M, ARRAY_7M and ARRAY_TP; this is the fallback whenever no
     * band-specific count applies.
     */
    private final Map<Array, Integer> nominalNumberOfAntennas = new HashMap<>();
    private final Angle elevationLimit;
    private final Angle minElevationWarning;
    private final Angle maxElevationWarning;
    private final Angle minElevationWarnThreshold;
    /**
     * Trimmed resource name of the observing-mode list; the list is read again on every
     * getObservingModeList call.
     */
    private final String modelistFileName;
    private final List<Frequency> standardHolographyFrequencies;
    private final List<String> availableReceiverBands;
    private final SpectralScanBandsType spectralScanReceiverBands;
    /**
     * Cache filled on the first getSpectralScanReceiverBands call.
     */
    private final List<ReceiverBand> spectralScanBands = new ArrayList<>();
    /**
     * Cache filled on the first getTPSpectralScanReceiverBands call.
     */
    private final List<ReceiverBand> tpSpectralScanBands = new ArrayList<>();
    private final int maxNumberSpectralWindows;
    /**
     * Both polarization flags are overwritten unconditionally by the constructor, so these initial
     * values are never visible to callers.
     */
    private boolean isFullPolarizationAllowed = false;
    private boolean isFullPolarizationRestricted = true;
    private final List<Frequency> continuumFrequencies;
    private final List<Frequency> continuumPolarizationFrequencies;
    private final String telescope;
    /**
     * Kept after construction because the VLBI and non-standard continuum getters read their
     * sections from it on each call.
     */
    private TelescopeCapabilities telescopeCapabilities;
    private final List<SolarBands.SolarBand> solarBands;
    private final List<String> dgcB2BReceiverbands;
    private final List<ReceiverBand> dgcB2BBands = new ArrayList<>();
    /**
     * getInterferometricReferenceOffset checks this for null before using it.
     */
    private InterferometricReferenceOffsetsType interferometricReferenceOffsets;
    /**
     * A configuration parse failure is wrapped in a RuntimeException, which getInstance does not
     * catch; a duplicate band entry throws InvalidObsProgramParametersException, which getInstance
     * logs.
     */
    private AlmaCapabilities() throws InvalidObsProgramParametersException {
        // Reads the Telescope system property, defaulting to "Cycle11"; in this class the value is
        // only used in the parse error message, the log line in getInstance and getTelescope.
        telescope = System.getProperty("Telescope", "Cycle11");
        try {
            this.telescopeCapabilities = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities();
        } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            throw new RuntimeException("Unable to parse the "+telescope+"OTConfiguration.xml file " + e.getMessage());
        }
        // Band enum constants are stored by their toString names; toList produces an unmodifiable
        // list.
        availableReceiverBands = telescopeCapabilities.getAvailableReceiverBands().getBand().stream().map(Enum::toString).toList();
        nominalNumberOfAntennas.put(ARRAY_12M, telescopeCapabilities.getNoOf12MAntennas().intValue());
        nominalNumberOfAntennas.put(ARRAY_7M, telescopeCapabilities.getNoOf7MAntennas().intValue());
        nominalNumberOfAntennas.put(ARRAY_TP, telescopeCapabilities.getNoOfTPAntennas().intValue());
        // StringUtils.trim returns null for a null input, so a missing entry stays null rather
        // than throwing here.
        modelistFileName = StringUtils.trim(telescopeCapabilities.getStandardObservingModeList());
        standardHolographyFrequencies = OTConfigurationHelper.getFrequencyList(telescopeCapabilities.getStandardHolographyFrequencies());
        elevationLimit = getAngle(telescopeCapabilities.getElevationLimit());
        minElevationWarnThreshold = getAngle(telescopeCapabilities.getMinElevationWarningThreshold());
        minElevationWarning = getAngle(telescopeCapabilities.getMinElevationWarning());
        maxElevationWarning = getAngle(telescopeCapabilities.getMaxElevationWarning());
        spectralScanReceiverBands = telescopeCapabilities.getSpectralScanReceiverBands();
        dgcB2BReceiverbands = telescopeCapabilities.getDGCB2BReceiverBands().getBand().stream().map(Enum::toString).toList();
        List<BigInteger> correlatorModes = telescopeCapabilities.getAvailableCorrelatorModes().getMode();
        // Side effect on another singleton: the configured correlator mode numbers become the
        // decoder's available modes, with duplicates collapsed by the set.
        OTConfigModeDecoder.getInstance().setAvailableModes(correlatorModes.stream().map(BigInteger::intValue).collect(Collectors.toSet()));
        this.maxNumberSpectralWindows = telescopeCapabilities.getMaxNumberSPWs().intValue();
        this.isFullPolarizationAllowed = telescopeCapabilities.isFullPolarisationAllowed();
        this.isFullPolarizationRestricted = telescopeCapabilities.isFullPolarisationRestricted();
        continuumFrequencies = getFrequencyList(telescopeCapabilities.getStandardContinuumLO1Frequencies());
        continuumPolarizationFrequencies = getFrequencyList(telescopeCapabilities.getStandardContinuumLO1PolarisationFrequencies());
        // Example: entries (12M array, band 3, 43) and (12M array, band 6, 43) give {ARRAY_12M:
        // {3: 43, 6: 43}}; a further 12M entry for band 3 throws, even when its count matches.
        for (AntennaAssignment.AntennasAssignedToBand antennasAssignedToBand : telescopeCapabilities.getAntennaBandAssignment().getAntennasAssignedToBand()) {
            Array array = mapPrincipalArray(antennasAssignedToBand.getArray());
            // Creates the inner map the first time an array appears, so later entries for that
            // array add to it.
            if (!bandSpecificNoOfAntennas.containsKey(array)) {
                bandSpecificNoOfAntennas.put(array, new HashMap<>());
            }
            Integer receiverBand = antennasAssignedToBand.getBand();
            Integer numAnt = antennasAssignedToBand.getNoAntennas().intValue();
            if (bandSpecificNoOfAntennas.get(array).containsKey(receiverBand)) {
                throw new InvalidObsProgramParametersException("The number of antennas for receiver band " + receiverBand + " has already been specified");
            }
            bandSpecificNoOfAntennas.get(array).put(receiverBand, numAnt);
        }
        // Same grouping and duplicate check as the loop above, writing to the data-rate map; a
        // band may appear once in each section without conflict.
        for (AntennaAssignment.AntennasAssignedToBand antennasAssignedToBand : telescopeCapabilities.getAntennaBandAssignmentForDataRates().getAntennasAssignedToBand()) {
            Array array = mapPrincipalArray(antennasAssignedToBand.getArray());
            if (!bandSpecificNoOfAntennasForDataRates.containsKey(array)) {
                bandSpecificNoOfAntennasForDataRates.put(array, new HashMap<>());
            }
            Integer receiverBand = antennasAssignedToBand.getBand();
            Integer numAnt = antennasAssignedToBand.getNoAntennas().intValue();
            if (bandSpecificNoOfAntennasForDataRates.get(array).containsKey(receiverBand)) {
                throw new InvalidObsProgramParametersException("The number of antennas for receiver band " + receiverBand + " has already been specified");
            }
            bandSpecificNoOfAntennasForDataRates.get(array).put(receiverBand, numAnt);
        }
        solarBands = telescopeCapabilities.getSolarBands().getSolarBand();
        interferometricReferenceOffsets = telescopeCapabilities.getInterferometricReferenceOffsets();
    }

    /**
     * Returns the first configured offset whose position type equals the argument and whose band
     * number equals receiverBand, converted to Longitude and Latitude; if none match it throws
     * UnableToFindOffsetException.
     */
    public ReferenceOffset getInterferometricReferenceOffset(@NonNull ReferencePositionOffset referencePositionOffsetType, int receiverBand) throws UnableToFindOffsetException {
        // Absent offset configuration is reported as a RuntimeException, which differs from the
        // checked exception used when no entry matches.
        if (interferometricReferenceOffsets == null) {
            throw new RuntimeException("No reference offsets defined");
        }
        alma.observatorycharacteristics.configuration.ReferenceOffset offset = interferometricReferenceOffsets.getReferenceOffset().stream()
                .filter(matchingReferenceOffset ->
                        matchingReferenceOffset.getReferencePositionType().equals(referencePositionOffsetType) &&
                                (receiverBand == matchingReferenceOffset.getReceiverBand()))
                .findFirst().orElseThrow(UnableToFindOffsetException::new);
        return new ReferenceOffset(getLongitude(offset.getOffsetLongitude()), getLatitude(offset.getOffsetLatitude()));
    }

    /**
     * Creates the shared instance on first use, checking both outside and inside the class lock so
     * one thread constructs it. If construction throws InvalidObsProgramParametersException, the
     * warning is logged, null is returned, and the next call tries again.
     */
    public static AlmaCapabilities getInstance() {
        if (almaCapabilitiesSingleton == null) {
            synchronized (AlmaCapabilities.class) {
                if (almaCapabilitiesSingleton == null) {
                    try {
                        almaCapabilitiesSingleton = new AlmaCapabilities();
                        Log.logger(AlmaCapabilities.class).config("Telescope = " + almaCapabilitiesSingleton.telescope);
                    } catch (InvalidObsProgramParametersException e) {
                        Log.logger(AlmaCapabilities.class).log(WARNING, e.getMessage(), e);
                    }
                }
            }
        }
        return almaCapabilitiesSingleton;
    }

    /**
     * Clears the shared instance under the class lock; callers already holding the old instance
     * keep its values, and the next getInstance call constructs a fresh one from the configuration
     * reader.
     */
    public static void refreshCapabilities() {
        if (almaCapabilitiesSingleton != null) {
            synchronized (AlmaCapabilities.class) {
                if (almaCapabilitiesSingleton != null) {
                    almaCapabilitiesSingleton = null;
                }
            }
        }
    }

    /**
     * A null band returns the nominal count. Otherwise the array must have band entries and the
     * band number must be among them, or ReceiverNotFoundException is thrown; for example, asking
     * for ARRAY_7M when only ARRAY_12M entries were configured throws at the first check.
     */
    public int getNumAntennas(@NonNull Array array, ReceiverBand receiverBand) throws ReceiverBand.ReceiverNotFoundException {
        if (receiverBand == null) {
            return getNominalNumAntennas(array);
        }
        Integer receiverBandNumber = receiverBand.getNumber();
        if (!bandSpecificNoOfAntennas.containsKey(array)) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to find the number of antennas for receiver band " + receiverBandNumber + " for array " + array);
        }
        Map<Integer, Integer> receiverNoAntenna = bandSpecificNoOfAntennas.get(array);
        if(receiverNoAntenna == null || !receiverNoAntenna.containsKey(receiverBandNumber)) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to find the number of antennas for receiver band " + receiverBandNumber + " for array " + array);
        }

        return receiverNoAntenna.get(receiverBandNumber);
    }

    /**
     * Each elevation getter returns deepCopy() of the stored Angle rather than the field itself.
     */
    public Angle getElLimit() {
        return elevationLimit.deepCopy();
    }
    public Angle getElLoWarn() {
        return minElevationWarning.deepCopy();
    }

    public Angle getElLoWarnThreshold() { return minElevationWarnThreshold.deepCopy(); }

    public Angle getElHiWarn() {
        return maxElevationWarning.deepCopy();
    }
    /**
     * Maximum spectral window count taken from the configuration at construction.
     */
    public int getMaxNumberSw() {
        return maxNumberSpectralWindows;
    }

    /**
     * Each call opens the list resource and builds one mode per "name = file" line, skipping lines
     * starting with "#" and blank lines. A failure on one line is logged as SEVERE and only that
     * line is skipped. A failure to find, open or read the resource falls into the outer catch,
     * which appends three built-in modes to whatever was already collected.
     */
    public ObservingModeProperties[] getObservingModeList() {
        URL resource = MiscUtils.findResource(null, modelistFileName);
        String line;
        List<ObservingModeProperties> observingModes = new ArrayList<>();
        try {
            InputStream observingModeInputStream = resource.openStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(observingModeInputStream));
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#") || line.equals("")) {
                } else {
                    try {
                        // extract "name = file" pairs
                        String[] observingModeProperties = line.split("=");
                        String modeName = observingModeProperties[0].trim();
                        String modeFileName = observingModeProperties[1].trim();
                        ObservingModeProperties observingMode = new ObservingModeProperties(modeName, modeFileName);
                        // The mode document is read before adding, so a mode whose document fails
                        // to load is left out of the result.
                        observingMode.readObservingModeDocument();
                        observingModes.add(observingMode);
                    } catch (Exception exep) {
                        Log.logger(this).log(SEVERE, "Problems reading standard modes - check the input file", exep);
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            Log.logger(this).log(WARNING, "Failed to open standard mode list, using a dummy", e);
            // The fallback modes are added without calling readObservingModeDocument.
            observingModes.add(new ObservingModeProperties("Tower Holography", "config/TowerHolographyMode.xml"));
            observingModes.add(new ObservingModeProperties("Optical Pointing", "config/OpticalPointingMode.xml"));
            observingModes.add(new ObservingModeProperties("Standard Interferometry", "config/StandardInterferometryMode.xml"));
        }
        Log.logger(this).config("Loaded " + observingModes.size() + " Observing modes");
        // Returns a new array on every call, sized to the collected modes.
        return observingModes.toArray(new ObservingModeProperties[observingModes.size()]);
    }

    public List<Frequency> getStandardHolographyFrequencies() {
        return Collections.unmodifiableList(standardHolographyFrequencies);
    }

    /**
     * With band 2 disabled, any band name containing "ALMA_RB_02" is removed into a new list;
     * otherwise an unmodifiable view of the stored list is returned.
     */
    public List<String> getAvailableReceiverBands() {
        return MiscUtils.isB2Disabled() ? availableReceiverBands.stream().filter(receiverBand -> !receiverBand.contains("ALMA_RB_02")).toList() : Collections.unmodifiableList(availableReceiverBands);
    }

    /**
     * Built once and cached; whether band 2 is skipped depends on the B2 setting at the first call
     * that finds the cache empty, and the cached list itself is returned. If every configured band
     * is skipped the list stays empty and is rebuilt on the next call.
     */
    public List<ReceiverBand> getSpectralScanReceiverBands() {
        boolean b2Disabled = MiscUtils.isB2Disabled();
        assert spectralScanBands != null;
        if (spectralScanBands.isEmpty()) {
            for (SpectralScanBandsType.SpectralScanBand band : spectralScanReceiverBands.getSpectralScanBand()) {
                if(b2Disabled && band.getBand() == 2) {
                    continue;
                }
                ReceiverBand receiverBand = getReceiverBand(band.getBand());
                // An unknown band number throws after any earlier bands were already added; the
                // cache is then non-empty, so later calls return those earlier bands without
                // rebuilding.
                if (receiverBand == null) {
                    throw new RuntimeException("Unknown receiver band specified in the XML configuration file");
                }
                spectralScanBands.add(receiverBand);
            }
        }
        return spectralScanBands;
    }

    /**
     * Unlike the list above, this applies no band 2 filter; every configured band is resolved and
     * checked, but only bands flagged as allowing TP spectral scans are cached.
     */
    public List<ReceiverBand> getTPSpectralScanReceiverBands() {
        if (tpSpectralScanBands.isEmpty()) {
            for (SpectralScanBandsType.SpectralScanBand band : spectralScanReceiverBands.getSpectralScanBand()) {
                ReceiverBand receiverBand = getReceiverBand(band.getBand());
                if (receiverBand == null) {
                    throw new RuntimeException("Unknown receiver band specified in the XML configuration file");
                }
                if (band.isIsTPSpectralScanAllowed()) {
                    tpSpectralScanBands.add(receiverBand);
                }
            }
        }
        return tpSpectralScanBands;
    }


    /**
     * Resolves each stored band name through getReceiverBand(String) on the first call and caches
     * the result; an unknown name throws after any earlier bands were cached.
     */
    public List<ReceiverBand> getDGCB2BReceiverBands() {
        if (dgcB2BBands.isEmpty()) {
            for (String band : dgcB2BReceiverbands) {
                if (getReceiverBand(band) == null) {
                    throw new RuntimeException("Unknown receiver band specified as part of the DGCB2BReceiverBands property");
                }
                dgcB2BBands.add(getReceiverBand(band));
            }
        }
        return dgcB2BBands;
    }

    /**
     * Same band 2 filtering rule as getAvailableReceiverBands, applied to continuum LO1
     * frequencies using the exact comparison with B2_CONTINUUM_FREQ.
     */
    public List<Frequency> getContinuumFrequencies() {
        return MiscUtils.isB2Disabled()? continuumFrequencies.stream().filter(frequency -> frequency.getContentInGHz() != B2_CONTINUUM_FREQ).toList(): Collections.unmodifiableList(continuumFrequencies);
    }

    /**
     * Same filtering as getContinuumFrequencies, applied to the polarization continuum LO1
     * frequencies.
     */
    public List<Frequency> getPolarizationFrequencies() {
        return MiscUtils.isB2Disabled()? continuumPolarizationFrequencies.stream().filter(frequency -> frequency.getContentInGHz() != B2_CONTINUUM_FREQ).toList(): Collections.unmodifiableList(continuumPolarizationFrequencies);
    }

    /**
     * Converts each standard VLBI band's LO1 value on every call, in configuration order.
     */
    public List<Frequency> getVLBIFrequencies() {
        return telescopeCapabilities.getStandardVLBIFrequencies().getVLBIBands()
                .stream()
                .map(vlbiFrequency -> getFrequency(vlbiFrequency.getLO1Frequency()))
                .toList();
    }

    /**
     * Same conversion as getVLBIFrequencies, applied to the phaser section.
     */
    public List<Frequency> getVLBIPhaserFrequencies() {
        return telescopeCapabilities.getVLBIPhaserFrequencies().getVLBIBands()
                .stream()
                .map(vlbiFrequency -> getFrequency(vlbiFrequency.getLO1Frequency()))
                .toList();
    }

    /**
     * Returns the configuration object itself, not a copy or conversion.
     */
    public VLBIFrequencyBands getVLBIPhaserBands() {
        return telescopeCapabilities.getVLBIPhaserFrequencies();
    }

    public VLBIFrequencyBands getVLBIBands() {
        return telescopeCapabilities.getStandardVLBIFrequencies();
    }

    /**
     * Returns the SPW list of the first standard VLBI entry whose band equals receiverBand; a band
     * with no entry throws IllegalArgumentException.
     */
    public List<Frequency> getVLBISPWCentralFrequencies(int receiverBand) {
        for (VLBIFrequencyBands.VLBIBands vlbiBand: telescopeCapabilities.getStandardVLBIFrequencies().getVLBIBands()) {
            if(vlbiBand.getBand() == receiverBand) {
                return getFrequencyList(vlbiBand.getSPWFrequency());
            }
        }

        throw new IllegalArgumentException("Band " + receiverBand + " is not a valid VLBI receiver band");
    }
    /**
     * Looks at the first entry whose band equals receiverBand and returns its SPW frequencies and
     * LO1 only when the given frequency matches that LO1 within the 2.0E-10 tolerance of isEqual.
     * A listed band with a different LO1 returns empty without checking later entries, and an
     * unlisted band also returns empty.
     */
    public Optional<SingleContinuumFrequencySetup> getNonStandardSingleContinuumCentralFrequencies(int receiverBand, @NonNull Frequency continuumCentralFreq) {
        for (NonStandardSingleContinuumFrequencyBand.FrequencyBands frequencyBand: telescopeCapabilities.getNonStandardSingleContinuumFrequencies().getFrequencyBands()) {
            if(frequencyBand.getBand() == receiverBand) {
                final List<Frequency> spwFrequencyList = getFrequencyList(frequencyBand.getSPWFrequency());
                final Frequency LO1 = getFrequency(frequencyBand.getLO1Frequency());
                if (!LO1.isEqual(continuumCentralFreq, 2.0E-10)) {
                    // Provided frequency does not match the predefined LO1 frequency for this band
                    return Optional.empty();
                }
                return Optional.of(new SingleContinuumFrequencySetup(spwFrequencyList, LO1));
            }
        }
        return Optional.empty();
    }

    /**
     * Phaser counterpart of getVLBISPWCentralFrequencies, with the same first-match and exception
     * rules.
     */
    public List<Frequency> getVLBIPhaserSPWCentralFrequencies(int receiverBand) {
        for (VLBIFrequencyBands.VLBIBands vlbiBand: telescopeCapabilities.getVLBIPhaserFrequencies().getVLBIBands()) {
            if(vlbiBand.getBand() == receiverBand) {
                return getFrequencyList(vlbiBand.getSPWFrequency());
            }
        }

        throw new IllegalArgumentException("Band " + receiverBand + " is not a valid VLBI receiver band");
    }

    /**
     * The stored Integer is unboxed, so an Array value other than the three filled by the
     * constructor gets null from the map and throws NullPointerException.
     */
    public int getNominalNumAntennas(Array array) {
        return nominalNumberOfAntennas.get(array);
    }

    /**
     * A null band from the configuration yields the nominal count through the ReceiverBand
     * overload, and a band without an entry is logged and also yields the nominal count.
     */
    public int getNumAntennas(@NonNull Array array, @NonNull AbstractCorrelatorConfiguration abstractCorrelatorConfiguration) {
        Integer numAntennas = null;
        try {
            numAntennas = getNumAntennas(array, abstractCorrelatorConfiguration.getReceiverBand());
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            Log.logger(AlmaCapabilities.class).warning("Unable to derive the receiver band from the correlator configuration - defaulting to nominal number of antennas: " + e.getMessage());
        }
        // numAntennas is still null only when the exception above was caught.
        if (numAntennas == null) {
            numAntennas = getNominalNumAntennas(array);
        }
        return numAntennas;
    }

    /**
     * A null spectral setup or a band without an antenna entry both fall back to the nominal
     * count, each with a logged warning.
     */
    public int getNumAntennas(@NonNull Array array, SpectralSetupParameters ssp) {
        Integer numAntennas = null;
        if (ssp == null) {
            Log.logger(AlmaCapabilities.class).warning("Unable to use spectral context to get receiver band: using nominal number of antennas");
        } else {
                try {
                    numAntennas = getNumAntennas(array, ssp.getReceiverBand());
                } catch (ReceiverBand.ReceiverNotFoundException e) {
                    Log.logger(AlmaCapabilities.class).warning("Unable to derive the receiver band from the ssp - defaulting to nominal number of antennas: " + e.getMessage());
                }
        }
        if (numAntennas == null) {
            numAntennas = getNominalNumAntennas(array);
        }

        return numAntennas;
    }

    /**
     * If no band covers the range, receiverBand stays null and the next call returns the nominal
     * count instead of throwing.
     */
    public int getNumAntennas(@NonNull Array array, @NonNull FrequencyRange frequencyRange) {
        Integer numAntennas = null;
        ReceiverBand receiverBand = null;
        try {
            receiverBand = ReceiverBand.getReceiverBand(frequencyRange);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            Log.logger(AlmaCapabilities.class).warning("Unable to deduce receiver band for "+ frequencyRange + ": " + e.getMessage());
        }
        try {
            numAntennas = getNumAntennas(array, receiverBand);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            Log.logger(AlmaCapabilities.class).warning("Unable to derive the receiver band from the ssp - defaulting to nominal number of antennas : " + e.getMessage());
        }
        if (numAntennas == null) {
            numAntennas = getNominalNumAntennas(array);
        }

        return numAntennas;
    }

    /**
     * A null spec, or a failure in getReceiverBand or in the band lookup, both end with the
     * nominal count.
     */
    public int getNumAntennas(@NonNull Array array, SpectralSpec spectralSpec) {
        Integer numAntennas = null;
        if (spectralSpec != null) {
            ReceiverBand bestReceiverBand;
                try {
                    bestReceiverBand = spectralSpec.getReceiverBand();
                    numAntennas = getNumAntennas(array, bestReceiverBand);
                } catch (ReceiverBand.ReceiverNotFoundException e) {
                    Log.logger(AlmaCapabilities.class).warning("Unable to derive the receiver band from the spectralSpec: defaulting to nominal number of antennas : " + e.getMessage());
                }
        } else {
                Log.logger(AlmaCapabilities.class).warning("Unable to use spectral setup to determine the receiver band: defaulting to nominal number of antennas : ");
        }
        if (numAntennas == null) {
            numAntennas = getNominalNumAntennas(array);
        }
        // Logs the chosen count at fine level for every call.
        Log.logger(AlmaCapabilities.class).fine("Array " + array + "antennas: " + numAntennas);
        return numAntennas;
    }

    public List<SolarBands.SolarBand> getSolarBands() {
        return Collections.unmodifiableList(solarBands);
    }

    /**
     * Unlike the getNumAntennas overloads, a missing band entry propagates as
     * ReceiverNotFoundException instead of falling back.
     */
    public int getNumAntennasForDataRates(@NonNull Array array, @NonNull AbstractCorrelatorConfiguration abstractCorrelatorConfiguration) throws ReceiverBand.ReceiverNotFoundException {
        return getNumAntennasForDataRates(array, abstractCorrelatorConfiguration.getReceiverBand());
    }

    /**
     * A null band gives the nominal count. The array check looks in the general band map, so an
     * array present there but absent from the data-rate map gets a null map here and is rejected
     * by the next check.
     */
    private int getNumAntennasForDataRates(@NonNull Array array, ReceiverBand receiverBand) throws ReceiverBand.ReceiverNotFoundException {
        if (receiverBand == null) {
            return getNominalNumAntennas(array);
        }
        Integer receiverBandNumber = receiverBand.getNumber();
        if (!bandSpecificNoOfAntennas.containsKey(array)) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to find the number of antennas for receiver band " + receiverBandNumber + " for array " + array);
        }
        Map<Integer, Integer> map = bandSpecificNoOfAntennasForDataRates.get(array);
        if (map == null || !map.containsKey(receiverBandNumber)) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to find the number of antennas for receiver band " + receiverBandNumber + " for array " + array);
        }

        return bandSpecificNoOfAntennasForDataRates.get(array).get(receiverBandNumber);
    }

    /**
     * Requires a non-null spectral setup; a missing band entry propagates as
     * ReceiverNotFoundException.
     */
    public int getNumAntennasForDataRates(@NonNull Array array, @NonNull SpectralSetupParameters ssp) throws ReceiverBand.ReceiverNotFoundException {
        Integer numAntennas = getNumAntennasForDataRates(array, ssp.getReceiverBand());
        if (numAntennas == null) {
            throw new RuntimeException("The number of antennas should not be null");
        }
        return numAntennas;
    }

    /**
     * Builds a new list on each call holding only the solar bands whose full-polarization flag is
     * set.
     */
    @NonNull
    public List<TelescopeCapabilities.SolarBands.SolarBand> getSolarBandsForFullPolarization() {
        return Collections.unmodifiableList(solarBands.stream().filter(TelescopeCapabilities.SolarBands.SolarBand::isIsFullPolarizationEnabled).toList());
    }

    /**
     * SPW central frequencies of a non-standard single continuum band paired with that band's LO1.
     */
    public record SingleContinuumFrequencySetup(List<Frequency> basebandCentralFrequencies, Frequency LO1) {}

    public record ReferenceOffset(Longitude longitude, Latitude latitude) {}

    /**
     * A non-static inner class, so each instance belongs to an AlmaCapabilities instance; the
     * method reference in getInterferometricReferenceOffset supplies the current instance.
     */
    public class UnableToFindOffsetException extends Exception {

        public UnableToFindOffsetException() {
        }
    }

    /**
     * Value copied from the configuration at construction.
     */
    public boolean isFullPolarizationAllowed() {
        return isFullPolarizationAllowed;
    }

    public boolean isFullPolarizationRestricted() {
        return isFullPolarizationRestricted;
    }

    /**
     * Returns the Telescope system property value read at construction.
     */
    public String getTelescope() {
        return this.telescope;
    }
}
