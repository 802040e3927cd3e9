package alma.obsprep.services.experts;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.configuration.ArrayMultiplierType;
import alma.observatorycharacteristics.configuration.OTConfiguration.ArrayConfigurations.ArrayConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.PhaseCalConeSeparation;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.xml.bind.JAXBException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * An array configuration the observatory offers (a 12-m configuration, the 7-m array or the total
 * power array), as read from the ArrayConfigurations of the observatory configuration file.
 * Angular resolutions and scales are in arcsec; two configurations are equal when their names are.
 */
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Configuration {

	public enum DesiredAngularResolution {
		FINEST, COARSEST
	}

	/** The compact (TM2) or extended (TM1) 12-m configuration of a goal. */
	public enum ConfigurationExtent {
		COMPACT, EXTENDED
	}

	/**
	 * Arrays whose observing time is that of a configuration times a factor of the configuration:
	 * the 12-m compact configuration (factor on the extended one) and the total power array
	 * (factor on the 7-m array).
	 */
	public enum MultiplierEnumType {
		COMPACT12M, ACATP
	}

	/** The finest and coarsest resolutions a configuration achieves for a goal's sources. */
	public record ARRange(double finestAR, double coarsestAR) {
	}

	public static class UnableToDetermineConfigurationException extends Exception {
		private static final long serialVersionUID = -2659027377745420617L;

		public UnableToDetermineConfigurationException() {
			super("Unable to determine the array configuration");
		}

		public UnableToDetermineConfigurationException(String message) {
			super(message);
		}
	}

	/** Stands for a missing configuration: no array, no baselines, no band. */
	public static final Configuration NO_CONFIG = new Configuration(noConfiguration());

	// The enabled configurations of the file read last, in file order, and the telescope they are for.
	private static List<Configuration> configurations = null;
	/**
	 * Cache key for the list above. When the Telescope property changes between calls, the next
	 * getConfigurations rereads the file.
	 */
	private static String telescopeOfConfigurations = null;

	/**
	 * Equality and hash use the name only. Two configurations with the same name but different
	 * numbers or arrays are equal.
	 */
	@EqualsAndHashCode.Include
	@Getter
	private final String name;
	@Getter
	private final int number;
	/** The array; null for NO_CONFIG. */
	@Getter
	private final RequestedArray array;
	private final ArrayConfiguration xml;

	private Configuration(ArrayConfiguration xml) {
		this.xml = xml;
		this.name = xml.getConfigurationName();
		this.number = xml.getConfigurationNumber();
		// A null configuration type gives a null array, which is how NO_CONFIG ends up with no
		// array. The three other types map one to one.
		this.array = xml.getConfigurationType() == null ? null : switch (xml.getConfigurationType()) {
			case TWELVE_M -> RequestedArray.TWELVE_M;
			case ACA_7_M -> RequestedArray.SEVEN_M;
			case TP -> RequestedArray.TP;
		};
	}

	private static ArrayConfiguration noConfiguration() {
		ArrayConfiguration none = new ArrayConfiguration();
		none.setConfigurationName("NO_CONFIG");
		none.setConfigurationNumber(-1);
		return none;
	}

	/** The enabled configurations (not those for joint proposals only) of the current telescope. */
	private static synchronized List<Configuration> getConfigurations() {
		// Defaults to "Cycle11" when the property is unset. Both cached fields are read and
		// written only under this method's lock.
		String telescope = System.getProperty("Telescope", "Cycle11");
		if (configurations == null || !telescope.equals(telescopeOfConfigurations)) {
			List<ArrayConfiguration> xmlConfigurations;
			try {
				xmlConfigurations = OTXMLConfigurationReader.getInstance().getOTConfiguration().getArrayConfigurations().getArrayConfiguration();
			} catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
				// On a read failure both cached fields keep their previous values, so the next
				// call tries again.
				throw new RuntimeException("Unable to read the array configurations: " + e.getMessage(), e);
			}
			// toList gives an unmodifiable list in file order. Disabled and joint-proposal-only
			// entries never enter it.
			configurations = xmlConfigurations.stream().filter(c -> c.isIsEnabled() && !c.isIsJointProposalsOnly())
					.map(Configuration::new).toList();
			telescopeOfConfigurations = telescope;
		}
		return configurations;
	}

	/** The configurations of an array (the ACA's are those of the 7-m array), in file order. */
	public static List<Configuration> getKnownConfigurations(@NonNull RequestedArray array) {
		// ACA is answered with the 7-m configurations. Every other array is matched as given.
		RequestedArray wanted = array == RequestedArray.ACA ? RequestedArray.SEVEN_M : array;
		return getConfigurations().stream().filter(c -> c.array == wanted).toList();
	}

	/** The 12-m configurations. */
	public static Set<Configuration> getAnyConfigurations() {
		return new LinkedHashSet<>(getKnownConfigurations(RequestedArray.TWELVE_M));
	}

	public static Configuration getACAConfiguration() throws UnableToDetermineConfigurationException {
		return getKnownConfigurations(RequestedArray.SEVEN_M).stream().findFirst()
				.orElseThrow(() -> new UnableToDetermineConfigurationException("No 7-m array configuration is known"));
	}

	/** The configuration of the array with the shortest longest baseline. */
	public static Configuration getMostCompactConfiguration(@NonNull RequestedArray array) throws UnableToDetermineConfigurationException {
		return getKnownConfigurations(array).stream().min(Comparator.comparingDouble(Configuration::getMaxBaseline))
				.orElseThrow(() -> new UnableToDetermineConfigurationException("No configuration is known for " + array));
	}

	/** The configuration of the array with the longest baseline that offers the goal's receiver band. */
	public static Configuration getMostExtendedCompatibleConfiguration(@NonNull RequestedArray array, @NonNull ScienceGoal scienceGoal)
			throws InvalidConfigurationParametersException {
		ReceiverBand band = scienceGoal.getReceiverBand();
		// A goal without a receiver band accepts every configuration of the array. With a band,
		// configurations lacking it are skipped.
		return getKnownConfigurations(array).stream().filter(c -> band == null || c.isReceiverSupported(band))
				.max(Comparator.comparingDouble(Configuration::getMaxBaseline))
				.orElseThrow(() -> new InvalidConfigurationParametersException("No " + array + " configuration offers band " + band));
	}

	public static List<Configuration> getLongBaseLineConfigurations() {
		return getKnownConfigurations(RequestedArray.TWELVE_M).stream().filter(c -> c.isLongBaselineConfiguration()).toList();
	}

	public static Set<Configuration> getDGCConfigurations() {
		return new LinkedHashSet<>(getConfigurations().stream().filter(Configuration::isDGCConfiguration).toList());
	}

	public static boolean isLongBaselineConfiguration(@NonNull Configuration configuration) {
		return configuration.isLongBaselineConfiguration();
	}

	public boolean isLongBaselineConfiguration() {
		return xml.isIsLongBaselineConfiguration();
	}

	public static boolean isDGCConfiguration(@NonNull Configuration configuration) {
		return configuration.xml.isIsDGCConfiguration();
	}

	/** In metres. */
	public double getMaxBaseline() {
		return xml.getMaxBaseline();
	}

	/** In metres. */
	public double getMinBaseline() {
		return xml.getMinBaseline();
	}

	public boolean isReceiverSupported(ReceiverBand receiverBand) {
		// A null band is never supported. Otherwise the band's number must be among the file's
		// valid receiver bands.
		return receiverBand != null && xml.getValidReceiverBand().contains(receiverBand.getNumber());
	}

	/** The radius of the cone searched for a phase calibrator in a receiver band. */
	public Angle getPhaseCalConeSeparation(int receiverBand) {
		for (PhaseCalConeSeparation separation : xml.getPhaseCalConeSearchSeparation()) {
			if (separation.getReceiverBand() == receiverBand) {
				// The first entry for the band wins. A band with no entry throws the unchecked
				// NoSuchElementException, not a declared exception.
				return Angle.createAngle(separation.getSeparation().getValue(), separation.getSeparation().getUnit().value());
			}
		}
		throw new java.util.NoSuchElementException("No phase calibrator search radius for band " + receiverBand + " in configuration " + name);
	}

	// ------------------------------------------------------------ resolution

	/** The resolution for a source passing through the zenith; an invalid frequency is rejected. */
	private double zenithResolution(double frequencyGHz) {
		// Written as !(f > 0) so NaN is rejected as well as zero and negatives. A configuration
		// whose file resolution is zero or less is rejected too.
		if (!(frequencyGHz > 0) || xml.getAngularResolution() <= 0) {
			throw new IllegalArgumentException("No angular resolution of " + name + " at " + frequencyGHz + " GHz");
		}
		// The file value is the resolution at 100 GHz and scales as 1/frequency. For example, 0.5
		// in the file gives 0.5 arcsec at 100 GHz and 0.25 arcsec at 200 GHz.
		return xml.getAngularResolution() * 100.0 / frequencyGHz;
	}

	/** The maximum recoverable scale (arcsec) at a frequency; IllegalArgumentException for an invalid frequency. */
	public double getMaxRecoverableScale(double frequencyGHz) {
		return maxRecoverableScale(frequencyGHz);
	}

	/** The maximum recoverable scale at a frequency. */
	private double maxRecoverableScale(double frequencyGHz) {
		if (!(frequencyGHz > 0)) {
			throw new IllegalArgumentException("Invalid frequency " + frequencyGHz + " GHz");
		}
		// Scales like the resolution: a file value of 10 gives 10 arcsec at 100 GHz and 5 arcsec
		// at 200 GHz.
		return xml.getMaxRecoverableScale() * 100.0 / frequencyGHz;
	}

	/**
	 * The growth of the beam (geometric mean of its axes) for a source of this declination: the
	 * north-south axis grows as 1/cos of the zenith distance at transit, taken at most down to the
	 * elevation limit.
	 */
	private static double beamGrowth(double declinationDeg) {
		double latitude = SiteCharacteristics.getInstance().getObsLatitude().getDegs();
		double maxZenithDistance = 90.0 - AlmaCapabilities.getInstance().getElLimit().getDegs();
		// The zenith distance at transit is |declination - latitude|. It is capped at 90 degrees
		// minus the elevation limit so that 1/cos stays bounded; with a limit of 20 degrees the
		// cap is 70.
		double zenithDistance = Math.min(Math.abs(declinationDeg - latitude), maxZenithDistance);
		// Only one axis grows by 1/cos, so the geometric mean of the two axes grows by its square
		// root. A zenith distance of 60 degrees gives sqrt(2), about 1.41.
		return Math.sqrt(1.0 / Math.cos(Math.toRadians(zenithDistance)));
	}

	private static List<Double> siderealDeclinations(TargetParameters[] targetParameters) {
		List<Double> declinations = new ArrayList<>();
		for (TargetParameters tp : targetParameters) {
			if (!tp.getNonSiderealMotion()) {
				declinations.add(tp.getSourceCoordinates().getICRSSkyCoordinates().getLatitude().getDegs());
			}
		}
		return declinations;
	}

	/** The mean declination of the sidereal targets, or the site latitude when there are none. */
	public static Angle determineAverageDeclination(@NonNull TargetParameters[] targetParameters) {
		List<Double> declinations = siderealDeclinations(targetParameters);
		// Without sidereal targets the latitude stands in. That gives a zenith distance of 0 and a
		// beam growth of 1.
		double mean = declinations.isEmpty() ? SiteCharacteristics.getInstance().getObsLatitude().getDegs()
				: declinations.stream().mapToDouble(Double::doubleValue).average().getAsDouble();
		return Angle.createAngle(mean, Angle.UNIT_DEG);
	}

	/** The resolution achieved for the sources of a goal (or cluster), at their mean declination. */
	public double getAchievableResolution(double frequencyGHz, @NonNull ScienceGoal scienceGoal, RequestedArray array)
			throws InvalidConfigurationParametersException {
		try {
			// Uses the growth at the mean declination, so targets on opposite sides of the
			// latitude can average to a growth near 1. An invalid frequency or file resolution
			// surfaces as the checked exception carrying the frequency.
			return zenithResolution(frequencyGHz) * beamGrowth(determineAverageDeclination(scienceGoal.getTargetParameters()).getDegs());
		} catch (IllegalArgumentException e) {
			throw new InvalidConfigurationParametersException(frequencyGHz);
		}
	}

	/** From the source best placed for the site to the worst placed one; IllegalArgumentException for an invalid frequency. */
	public ARRange getAchievableResolutionRange(double frequencyGHz, @NonNull ScienceGoal scienceGoal, RequestedArray array) {
		// Unlike getAchievableResolution, an invalid frequency escapes here as
		// IllegalArgumentException.
		double zenith = zenithResolution(frequencyGHz);
		List<Double> declinations = siderealDeclinations(scienceGoal.getTargetParameters());
		if (declinations.isEmpty()) {
			declinations = List.of(SiteCharacteristics.getInstance().getObsLatitude().getDegs());
		}
		// The smallest growth belongs to the target transiting nearest the zenith, so finestAR is
		// never larger than coarsestAR. With no sidereal targets, both equal the zenith
		// resolution.
		return new ARRange(zenith * declinations.stream().mapToDouble(Configuration::beamGrowth).min().getAsDouble(),
				zenith * declinations.stream().mapToDouble(Configuration::beamGrowth).max().getAsDouble());
	}

	public Angle getAchievableAngularResolutionForClusters(@NonNull ScienceGoal scienceGoal,
			@NonNull SfiControlParameterModel.RequestAngularResolutionEnum performance, @NonNull Frequency repFreq, RequestedArray array)
			throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
		return ConfigurationHelper.getAchievableAngularResolutionForAllClusters(scienceGoal, performance, repFreq, this, array);
	}

	/** The configuration of the array whose achievable resolution for the goal is nearest (by ratio) to the desired one. */
	public static Configuration getBestConfiguration(@NonNull Angle desiredAR, @NonNull Frequency repFreq, @NonNull RequestedArray array,
			@NonNull ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
		double desired = desiredAR.getContentInUnits(Angle.UNIT_ARCSEC);
		Configuration best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		ReceiverBand band = scienceGoal.getReceiverBand();
		for (Configuration c : getKnownConfigurations(array)) {
			if (band != null && !c.isReceiverSupported(band)) {
				continue;
			}
			// |ln(achieved / desired)| weighs ratios evenly. For a desired 1 arcsec, achieving 0.5
			// or 2 arcsec is equally far (0.69).
			double distance = Math.abs(Math.log(c.getAchievableResolution(repFreq.getContentInGHz(), scienceGoal, array) / desired));
			// The strict comparison keeps the earliest configuration in file order on a tie.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = c;
			}
		}
		// Reached when the array has no configurations, or none of them offers the goal's band.
		if (best == null) {
			throw new InvalidConfigurationParametersException(repFreq.getContentInGHz());
		}
		return best;
	}

	/** Whether the largest angular scale is beyond what the configuration recovers, so its compact partner is needed. */
	public static boolean getIsSecondConfigurationRequired(@NonNull Configuration configuration, @NonNull Angle largestScale,
			@NonNull Frequency repFreq, @NonNull ScienceGoal scienceGoal) {
		// A stand-alone ACA goal never needs a second configuration. Both sides are in arcsec, and
		// an invalid frequency throws IllegalArgumentException.
		return !scienceGoal.isStandAloneACA()
				&& largestScale.getContentInUnits(Angle.UNIT_ARCSEC) > configuration.maxRecoverableScale(repFreq.getContentInGHz());
	}

	/** The compact 12-m configuration observed together with an extended one. */
	public static Configuration getSecondCompactConfiguration(@NonNull Configuration configuration) throws InvalidConfigurationParametersException {
		// A null compact name becomes empty. The lookup runs over the enabled configurations only,
		// so a partner that is disabled or joint-proposals-only in the file is not found and
		// raises the exception.
		String compact = StringUtils.trimToEmpty(configuration.xml.getCompactConfiguration());
		return getConfigurations().stream().filter(c -> c.name.equals(compact)).findFirst()
				.orElseThrow(() -> new InvalidConfigurationParametersException("Configuration " + configuration.name + " has no compact configuration"));
	}

	// ------------------------------------------------------------ scheduling

	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduled(@NonNull ScienceGoal scienceGoal)
			throws InvalidObsProgramParametersException {
		return getConfigurationsToBeScheduled(scienceGoal, scienceGoal.getPrincipalArray());
	}

	/**
	 * The sets of configurations a goal can be observed with: each 12-m configuration whose
	 * resolution suits the desired one (TM1; else the nearest one), with its compact partner (TM2)
	 * when the largest scale needs it, and the 7-m array when the goal uses the ACA. A 7-m goal has
	 * the 7-m array only.
	 */
	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduled(@NonNull ScienceGoal scienceGoal, @NonNull RequestedArray array)
			throws InvalidObsProgramParametersException {
		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		ScienceGoalConfigurations<ConfigurationSet> result = new ScienceGoalConfigurations<>();
		try {
			// Resolved before the early return so that a 7-m or stand-alone ACA goal always gets
			// the 7-m configuration, whatever UseACA says. A 12-m goal gets it only with UseACA.
			// Fails when the file has no enabled 7-m configuration.
			Configuration aca = (pp.getUseACA() || !array.isTM() || scienceGoal.isStandAloneACA()) ? getACAConfiguration() : null;
			if (!array.isTM() || scienceGoal.isStandAloneACA()) {
				// Such a goal gets a single set holding only the 7-m configuration.
				result.add(new ConfigurationSet(null, null, aca));
				return result;
			}
			Frequency frequency = pp.getRepresentativeFrequencyWithSkyOffset();
			Angle desiredAR = (Angle) pp.getDesiredAngularResolution();
			double ar = desiredAR.getContentInUnits(Angle.UNIT_ARCSEC);
			// The desired resolution is passed as both ends of the range.
			List<Configuration> tm1s = ConfigurationHelper.getConfigurationsForResolutionRange(frequency.getContentInGHz(), RequestedArray.TWELVE_M,
					scienceGoal, Optional.ofNullable(scienceGoal.getReceiverBand()), ar, ar).getConfigurations();
			if (tm1s.isEmpty()) {
				// the desired resolution falls between two configurations: take the nearest
				tm1s = List.of(getBestConfiguration(desiredAR, frequency, RequestedArray.TWELVE_M, scienceGoal));
			}
			for (Configuration tm1 : tm1s) {
				Configuration tm2 = null;
				// The partner is added only when the largest scale needs it and the file names
				// one. When a partner is needed but none is named, the set has no TM2.
				if (getIsSecondConfigurationRequired(tm1, (Angle) pp.getDesiredLargestScale(), frequency, scienceGoal)
						&& StringUtils.isNotBlank(tm1.xml.getCompactConfiguration())) {
					tm2 = getSecondCompactConfiguration(tm1);
				}
				result.add(new ConfigurationSet(tm1, tm2, aca));
			}
		} catch (UnableToDetermineConfigurationException | InvalidConfigurationParametersException e) {
			// Only the message is carried over. The original exception is not attached as a cause.
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
		return result;
	}

	/** The configuration sets of every source cluster of a goal, each set once. */
	public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduledForAllClusteredScienceGoals(@NonNull ScienceGoal scienceGoal)
			throws InvalidObsProgramParametersException {
		ScienceGoalConfigurations<ConfigurationSet> result = new ScienceGoalConfigurations<>();
		// Each cluster is scheduled with the principal array of the whole goal, not its own.
		for (ScienceGoal cluster : new SourceClusterDetector(scienceGoal).splitScienceGoalIntoSourceClusters()) {
			for (ConfigurationSet set : getConfigurationsToBeScheduled(cluster, scienceGoal.getPrincipalArray())) {
				// Relies on ConfigurationSet equality, which compares configurations by name. Sets
				// keep the order in which they first appear.
				if (!result.contains(set)) {
					result.add(set);
				}
			}
		}
		return result;
	}

	/**
	 * The factor on a goal's time that gives the time on another array: for COMPACT12M that of the
	 * goal's first extended configuration, for ACATP that of the 7-m array.
	 */
	public static double getArrayTimeMultiplier(@NonNull MultiplierEnumType type, @NonNull ScienceGoal scienceGoal)
			throws InvalidObsProgramParametersException {
		Configuration configuration;
		if (type == MultiplierEnumType.ACATP) {
			try {
				configuration = getACAConfiguration();
			} catch (UnableToDetermineConfigurationException e) {
				throw new InvalidObsProgramParametersException(e.getMessage());
			}
		} else {
			// Takes the TM1 of the first set, i.e. the first configuration the resolution search
			// returned. A goal whose sets have no TM1 ends in the exception.
			configuration = getConfigurationsToBeScheduled(scienceGoal, RequestedArray.TWELVE_M).stream()
					.map(ConfigurationSet::getTM1Configuration).flatMap(Optional::stream).findFirst()
					.orElseThrow(() -> new InvalidObsProgramParametersException("No 12-m extended configuration for " + scienceGoal.getName()));
		}
		for (ArrayMultiplierType multiplier : configuration.xml.getArrayMultiplier()) {
			// Matched case-sensitively on the enum constant's name. The file's array value must
			// read exactly COMPACT12M or ACATP.
			if (type.name().equals(multiplier.getArray())) {
				return multiplier.getMultiplier();
			}
		}
		throw new InvalidObsProgramParametersException("No " + type + " time multiplier for configuration " + configuration.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
