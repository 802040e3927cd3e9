/*
 * Static helpers that choose array configurations for a science goal by angular resolution,
 * working in arcseconds throughout. One path filters every known configuration of an array against
 * a widened resolution window and may drop long baseline configurations when shorter ones fit.
 * Another path walks the scheduled configuration sets and the goal's source clusters to pick the
 * finest or coarsest match. It caches results in one static JCS region, which the range lookup
 * queries twice, once for each end of the range. The remaining helpers reduce per-cluster
 * resolutions to one angle, test configuration numbers against scheduled sets, and find the
 * configuration with the longest maximum baseline.
 */
package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.TJDynamicRangeCalculations;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.AngleRange;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;

import lombok.NonNull;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;

public class ConfigurationHelper {
    /**
     * Every member is static, and the private constructor prevents instances.
     */
    private ConfigurationHelper() {
    }

    /**
     * Return the configurations that can be used according to the required angular resolution range.
     * <p>
     * A configuration is kept when its achievable resolution range overlaps the requested range, widened around its
     * middle by the factors 0.8 and 1.2. If at least one non long baseline configuration qualifies, the long baseline
     * configurations are discarded.
     * </p>
     *
     * @param frequencyGHz     the representative frequency in GHz
     * @param array            the 12-m array configurations or 7-m
     * @param scienceGoal      the science goal
     * @param receiverBand     (Optional) the receiver band to restrict the selected configurations to
     * @param arRangeLowerGoal the lowest angular resolution in the range
     * @param arRangeUpperGoal the highest angular resolution in the range
     * @return the configurations whose achievable resolution range overlaps the requested range
     * @throws InvalidConfigurationParametersException when a configuration cannot be evaluated at the frequency
     */
    public static ConfigurationsForResolutionRange getConfigurationsForResolutionRange(double frequencyGHz, RequestedArray array,
                                                                                       @NonNull ScienceGoal scienceGoal, Optional<ReceiverBand> receiverBand,
                                                                                       double arRangeLowerGoal, double arRangeUpperGoal) throws InvalidConfigurationParametersException {
        // This backs the @NonNull annotation. receiverBand has no such check and must be a
        // non-null Optional, because orElseGet is called on it below.
        if (scienceGoal == null) {
            throw new NullPointerException("scienceGoal is marked non-null but is null");
        }
        List<Configuration> configurationsForResolutionRange;
        boolean shouldRemoveLongbaselineConfigurations = false;
        ConfigurationsForResolutionRange toReturn = new ConfigurationsForResolutionRange();
        // This is an alias of the result's own list, so each add below fills toReturn directly.
        configurationsForResolutionRange = toReturn.getConfigurations();
        // The midpoint of the requested range is the base for the widened window. For example,
        // goals 1.0 and 1.0 give midRange 1.0.
        double midRange = (arRangeLowerGoal + arRangeUpperGoal) / 2.0;

        double minARDistanceFromNearestConfiguration = Double.POSITIVE_INFINITY;

        // Configurations are tested in the order getKnownConfigurations yields them. An
        // IllegalArgumentException from any of them ends the whole search.
        for (Configuration configuration : Configuration.getKnownConfigurations(array)) {
            try {
                // An explicit band wins; otherwise the band is derived from the frequency, lazily,
                // on each pass. Configurations that do not support the band are skipped and leave
                // the result untouched.
                if (configuration.isReceiverSupported(receiverBand.orElseGet(() -> ReceiverBand.getReceiverBand(frequencyGHz)))) {
                    Configuration.ARRange configARRange = configuration.getAchievableResolutionRange(frequencyGHz, scienceGoal, array);
                    double arriOffFctr = 0.8;
                    double arriOnFctr = 1.2;
                    // The window is widened to at least 0.8 and 1.2 times the midpoint, but it is
                    // never narrowed. Goals 0.5 and 1.0 give midRange 0.75, so 0.6 and 0.9 lose to
                    // the goals and the window stays 0.5 to 1.0. Goals 1.0 and 1.0 give a window
                    // of 0.8 to 1.2.
                    double arriARRangeLower = Math.min(arriOffFctr * midRange, arRangeLowerGoal);
                    double arriARRangeUpper = Math.max(arriOnFctr * midRange, arRangeUpperGoal);
                    // This is a strict overlap test: the window must start below the
                    // configuration's coarsest AR and end above its finest. With a window of 0.8
                    // to 1.2, a configuration spanning 0.3 to 0.9 passes. One spanning 1.2 to 2.0
                    // fails, because 1.2 is not above 1.2.
                    boolean goodInputs = (arriARRangeLower < configARRange.coarsestAR()) && (arriARRangeUpper > configARRange.finestAR());
                    if (goodInputs) {
                        // A non long baseline configuration fits, so the long baseline ones will be dropped
                        if (!Configuration.isLongBaselineConfiguration(configuration)) shouldRemoveLongbaselineConfigurations = true;
                        // Long baseline configurations are added too; they are removed only after
                        // the loop, once it is known whether a shorter one fitted.
                        configurationsForResolutionRange.add(configuration);
                    } else {
                        // The search for the nearest configuration is disabled
                        boolean estimateNearestConfiguration = false;
                        if (estimateNearestConfiguration) {
                            boolean debug = Log.logger(ConfigurationHelper.class).fine();
                            if (debug) {
                                Log.logger(ConfigurationHelper.class).fine("configuration.getName(): " + configuration.getName());
                                Log.logger(ConfigurationHelper.class).fine("configARRange.finestAR(): " + configARRange.finestAR());
                                Log.logger(ConfigurationHelper.class).fine("configARRange.coarsestAR(): " + configARRange.coarsestAR());
                            }
                            boolean goodUpperEdge = arriARRangeUpper > configARRange.finestAR() && arriARRangeUpper < configARRange.coarsestAR();
                            boolean goodLowerEdge = arriARRangeLower > configARRange.finestAR() && arriARRangeLower < configARRange.coarsestAR();

                            double piFinestDelta = Double.POSITIVE_INFINITY;
                            double piCoarsestDelta = Double.POSITIVE_INFINITY;
                            if (!goodLowerEdge) { // lower AR is not inside the config range
                                if (arriARRangeLower > configARRange.coarsestAR()) {
                                    piFinestDelta = configARRange.coarsestAR() - arriARRangeLower;
                                } else if (arriARRangeLower < configARRange.finestAR()) {
                                    piFinestDelta = configARRange.finestAR() - arriARRangeLower;
                                }
                            }
                            if (!goodUpperEdge) { // upper AR is not inside the config range
                                if (arriARRangeUpper < configARRange.finestAR()) {
                                    piCoarsestDelta = configARRange.finestAR() - arriARRangeUpper;
                                } else if (arriARRangeUpper > configARRange.coarsestAR()) {
                                    piCoarsestDelta = configARRange.coarsestAR() - arriARRangeUpper;
                                }
                            }
                            if (Math.abs(piCoarsestDelta) < Math.abs(minARDistanceFromNearestConfiguration)) {
                                toReturn.setArRangeLimitClosestToSuitableConfiguration(Optional.of(Configuration.DesiredAngularResolution.COARSEST));
                                minARDistanceFromNearestConfiguration = piCoarsestDelta;
                                toReturn.setArToNearestConfiguration(minARDistanceFromNearestConfiguration);
                                if (debug) {
                                    Log.logger(ConfigurationHelper.class).fine("piCoarsestDelta: " + piCoarsestDelta);
                                    Log.logger(ConfigurationHelper.class).fine("minARDistanceFromNearestConfiguration: " + minARDistanceFromNearestConfiguration);
                                }
                            }
                            if (Math.abs(piFinestDelta) < Math.abs(minARDistanceFromNearestConfiguration)) {
                                toReturn.setArRangeLimitClosestToSuitableConfiguration(Optional.of(Configuration.DesiredAngularResolution.FINEST));
                                minARDistanceFromNearestConfiguration = piFinestDelta;
                                toReturn.setArToNearestConfiguration(minARDistanceFromNearestConfiguration);
                                if (debug) {
                                    Log.logger(ConfigurationHelper.class).fine("piFinestDelta: " + piFinestDelta);
                                    Log.logger(ConfigurationHelper.class).fine("minARDistanceFromNearestConfiguration: " + minARDistanceFromNearestConfiguration);
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Repackaging the exception
                throw new InvalidConfigurationParametersException(frequencyGHz);
            }
        } // for
        // If only long baseline configurations qualified, the flag stays false and the list is
        // kept whole.
        if (shouldRemoveLongbaselineConfigurations) {
            // Discarding the long baseline configurations
            toReturn.setConfigurations(configurationsForResolutionRange.stream().filter(configuration -> !Configuration.isLongBaselineConfiguration(configuration)).toList());
            // The truncation flag is raised only if filtering actually removed something. The
            // filtered list comes from Stream.toList and is unmodifiable, unlike the ArrayList
            // returned when no filtering happens.
            if (toReturn.getConfigurations().size() != configurationsForResolutionRange.size())
                toReturn.setLongbaselineConfigurationsTruncated(true);
        }
        return toReturn;
    }

    // Result of getConfigurationsForResolutionRange
    public static class ConfigurationsForResolutionRange {
        /**
         * This starts as a mutable ArrayList that getConfigurationsForResolutionRange fills
         * through the getter.
         */
        private List<Configuration> configurations = new ArrayList<>();
        private boolean isLongbaselineConfigurationsTruncated = false;
        /**
         * Together with arToNearestConfiguration, this tells which limit of the requested range
         * lies nearest a suitable configuration and by how much. Both keep these empty and zero
         * defaults until their setters are called.
         */
        private Optional<Configuration.DesiredAngularResolution> arRangeLimitClosestToSuitableConfiguration = Optional.empty();
        private double arToNearestConfiguration = 0;

        /**
         * Returns the stored list itself, not a copy, so changes made by a caller are seen by this
         * object.
         */
        public List<Configuration> getConfigurations() {
            return configurations;
        }

        public boolean isLongbaselineConfigurationsTruncated() {
            return isLongbaselineConfigurationsTruncated;
        }

        public Optional<Configuration.DesiredAngularResolution> getArRangeLimitClosestToSuitableConfiguration() {
            return arRangeLimitClosestToSuitableConfiguration;
        }

        public double getArToNearestConfiguration() {
            return arToNearestConfiguration;
        }

        public void setConfigurations(List<Configuration> configurations) {
            this.configurations = configurations;
        }

        public void setLongbaselineConfigurationsTruncated(boolean longbaselineConfigurationsTruncated) {
            isLongbaselineConfigurationsTruncated = longbaselineConfigurationsTruncated;
        }

        public void setArRangeLimitClosestToSuitableConfiguration(Optional<Configuration.DesiredAngularResolution> arRangeLimitClosestToSuitableConfiguration) {
            this.arRangeLimitClosestToSuitableConfiguration = arRangeLimitClosestToSuitableConfiguration;
        }

        public void setArToNearestConfiguration(double arToNearestConfiguration) {
            this.arToNearestConfiguration = arToNearestConfiguration;
        }

        @Override
        public boolean equals(Object o) {
            // Equality covers all four fields, and canEqual keeps the test symmetric when a
            // subclass narrows it. The double is compared with Double.compare, so NaN equals NaN
            // and 0.0 differs from -0.0.
            if (o == this) return true;
            if (!(o instanceof ConfigurationsForResolutionRange)) return false;
            ConfigurationsForResolutionRange other = (ConfigurationsForResolutionRange) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isLongbaselineConfigurationsTruncated() != other.isLongbaselineConfigurationsTruncated()) return false;
            if (Double.compare(this.getArToNearestConfiguration(), other.getArToNearestConfiguration()) != 0) return false;
            final Object this$configurations = this.getConfigurations();
            final Object other$configurations = other.getConfigurations();
            if (this$configurations == null ? other$configurations != null : !this$configurations.equals(other$configurations)) return false;
            final Object this$arRangeLimitClosestToSuitableConfiguration = this.getArRangeLimitClosestToSuitableConfiguration();
            final Object other$arRangeLimitClosestToSuitableConfiguration = other.getArRangeLimitClosestToSuitableConfiguration();
            if (this$arRangeLimitClosestToSuitableConfiguration == null ? other$arRangeLimitClosestToSuitableConfiguration != null : !this$arRangeLimitClosestToSuitableConfiguration.equals(other$arRangeLimitClosestToSuitableConfiguration))
                return false;
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof ConfigurationsForResolutionRange;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields as equals using multiplier 59, with booleans as 79 or
            // 97 and nulls as 43, so equal objects hash alike. All fields are mutable, so the hash
            // changes if the object is modified after it is placed in a hashed collection.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isLongbaselineConfigurationsTruncated() ? 79 : 97);
            final long $arToNearestConfiguration = Double.doubleToLongBits(this.getArToNearestConfiguration());
            result = result * PRIME + (int) ($arToNearestConfiguration >>> 32 ^ $arToNearestConfiguration);
            final Object $configurations = this.getConfigurations();
            result = result * PRIME + ($configurations == null ? 43 : $configurations.hashCode());
            final Object $arRangeLimitClosestToSuitableConfiguration = this.getArRangeLimitClosestToSuitableConfiguration();
            result = result * PRIME + ($arRangeLimitClosestToSuitableConfiguration == null ? 43 : $arRangeLimitClosestToSuitableConfiguration.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "ConfigurationHelper.ConfigurationsForResolutionRange(configurations=" + this.getConfigurations() + ", isLongbaselineConfigurationsTruncated=" + this.isLongbaselineConfigurationsTruncated() + ", arRangeLimitClosestToSuitableConfiguration=" + this.getArRangeLimitClosestToSuitableConfiguration() + ", arToNearestConfiguration=" + this.getArToNearestConfiguration() + ")";
        }
    }

    /**
     * Returns a two-element array for the "any" configuration mode on the 12-m array, both values
     * at the goal's sky representative frequency. Index 0 is the coarsest resolution of the
     * configuration with the smallest maximum baseline. Index 1 is the finest resolution of the
     * configuration with the largest maximum baseline.
     */
    public static UserAngle[] determineARRangeForARModeAny(ScienceGoal scienceGoal) {
        Set<Configuration> configurations = Configuration.getAnyConfigurations();
        // smallestConfig holds the largest maximum baseline among the configurations, and
        // longestConfig the smallest. An empty set makes getAsDouble throw NoSuchElementException.
        OptionalDouble smallestConfig = configurations.stream().mapToDouble(c -> c.getMaxBaseline()).max();
        OptionalDouble longestConfig = configurations.stream().mapToDouble(c -> c.getMaxBaseline()).min();
        // On equal baselines, the configuration chosen is whichever matching one the set yields
        // first.
        Optional<Configuration> smallest = configurations.stream().filter(c -> c.getMaxBaseline() == smallestConfig.getAsDouble()).findFirst();
        Optional<Configuration> longest = configurations.stream().filter(c -> c.getMaxBaseline() == longestConfig.getAsDouble()).findFirst();

        Frequency repFreq = scienceGoal.getRepresentativeFrequencyInSky();
        assert smallest.isPresent() && longest.isPresent();
        Angle longMinArAr = null;
        Angle longMaxArAr = null;
        // In case this is a subscience goal
        ScienceGoal thisScienceGoal = scienceGoal.getParentScienceGoal();

        if (thisScienceGoal == null) {
            // this is NOT a subscience goal, use this one
            thisScienceGoal = scienceGoal;
        }

        try {
            // The parent goal, when there is one, is what gets evaluated, so a sub-goal gets the
            // resolution over its parent's clusters. The frequency still comes from the goal that
            // was passed in.
            longMinArAr = smallest.get().getAchievableAngularResolutionForClusters(thisScienceGoal, SfiControlParameterModel.RequestAngularResolutionEnum.FINEST, repFreq,
                    RequestedArray.TWELVE_M);
            longMaxArAr = longest.get().getAchievableAngularResolutionForClusters(thisScienceGoal, SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST, repFreq,
                    RequestedArray.TWELVE_M);
        } catch (InvalidConfigurationParametersException | InvalidObsProgramParametersException ex) {
            Log.logger(TechnicalJustificationModel.class).info("Unable to determine AR  : " + ex.getMessage());
            // leave null to trigger error
        }
        // Both angles are rewrapped as user angles tied to the representative frequency.
        UserAngle uLongMinAR = UserAngle.createUserAngle(longMinArAr.getContent(), longMinArAr.getUnit(), repFreq);
        UserAngle uLongMaxAR = UserAngle.createUserAngle(longMaxArAr.getContent(), longMaxArAr.getUnit(), repFreq);
        return new UserAngle[]{uLongMaxAR, uLongMinAR};
    }

    /**
     * One JCS region is shared by all callers in the JVM, keyed by a hash of every input of
     * getBestMatchedConfiguration. Its size and expiry come from the JCS configuration for the
     * region named here.
     */
    private static CacheAccess<Integer, MatchedConfiguration> bestMatchCache = JCS.getInstance("bestMatchCache");

    /**
     * Select the best matching configuration to be scheduled.
     * <p>
     * Among the configurations to be scheduled, the one with the finest or the coarsest achievable angular resolution
     * over the source clusters of the science goal is chosen, according to the requested constraint.
     * Results are cached.
     *
     * @param freqGHz     freq
     * @param array       array
     * @param goal        scienceGoal
     * @param configs     configurationsToScedule
     * @param res         angularResolutionConstraint
     * @param considerTM2 considerTM2
     * @return a best-matched configuration, if one can be found.
     */
    public static MatchedConfiguration getBestMatchedConfiguration(double freqGHz, @NonNull RequestedArray array, @NonNull ScienceGoal goal,
                                                                   ScienceGoalConfigurations<ConfigurationSet> configs, @NonNull Configuration.DesiredAngularResolution res, boolean considerTM2) throws InvalidConfigurationParametersException {
        // These explicit checks back the @NonNull parameters. configs is not checked and is
        // dereferenced just below.
        if (array == null) {
            throw new NullPointerException("array is marked non-null but is null");
        }
        if (goal == null) {
            throw new NullPointerException("userDefinedSG is marked non-null but is null");
        }
        if (res == null) {
            throw new NullPointerException("angularResolutionConstraint is marked non-null but is null");
        }
        // Only the 12-m and 7-m arrays are accepted, matching the two branches of the
        // configuration choice below.
        if (!EnumSet.of(RequestedArray.SEVEN_M, RequestedArray.TWELVE_M).contains(array)) throw new IllegalArgumentException("Illegal argument: array must be 12-m or 7-m");
        if (configs.isEmpty()) throw new IllegalArgumentException("Illegal argument: configurationsToBeScheduled.isEmpty() (" + configs.isEmpty() + ") did not pass the test: configurationsToBeScheduled.isEmpty() test");


        // The key hashes the frequency, the array, the string form of the goal, the configuration
        // sets, the constraint and the TM2 flag. Goals that render to the same string therefore
        // share an entry, and results are reused across calls with equal inputs.
        Integer key = Objects.hash(freqGHz, array, MiscUtils.convertToString(goal), configs, res, considerTM2);
        // A cache hit skips the cluster split and every resolution evaluation.
        MatchedConfiguration ret = bestMatchCache.get(key);
        if (ret != null) {
            return ret;
        }


        ret = new MatchedConfiguration();

        Configuration bestMatchedConfiguration = null;
        // This is the running best resolution. It starts at infinity, but the first configuration
        // overwrites it before any comparison is made.
        double bestMatchedConfARcoarserLimit = Double.POSITIVE_INFINITY;

        // Split the science goal into source clusters
        SourceClusterDetector sourceClusterDetector = new SourceClusterDetector(goal);
        Collection<ScienceGoal> sourceClusterList;
        try {
            // A split failure is rethrown wrapped in WizardSBGenerationException, which is
            // unchecked because the method does not declare it.
            sourceClusterList = sourceClusterDetector.splitScienceGoalIntoSourceClusters();
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }

        for (ConfigurationSet conset : configs) {
            Optional<Configuration> configurationOptional;
            // For 12-m, the flag chooses TM2 over TM1; for 7-m, the Aca7m configuration is used.
            if (array.equals(RequestedArray.TWELVE_M)) {
                configurationOptional = considerTM2? conset.getTM2Configuration():conset.getTM1Configuration();
            } else {
                configurationOptional = conset.getAca7mConfiguration();
            }
            // A set without the chosen configuration fails the whole call instead of being
            // skipped.
            if (!configurationOptional.isPresent()) {
                throw new IllegalArgumentException("No configuration found");
            }

            for (ScienceGoal sourceCluster : sourceClusterList) {

                Configuration bMConfig = configurationOptional.get();
                // The first set seeds the best value from its first cluster only and then moves
                // on; later sets compare every cluster against the running best. Example with
                // FINEST, sets A and B, clusters c1 and c2: A on c1 gives 0.5 as the seed. B on c1
                // gives 0.4, which replaces it, and B on c2 gives 0.45, which does not, so B wins
                // at 0.4.
                if (bestMatchedConfiguration == null) {
                    bestMatchedConfiguration = bMConfig;
                    bestMatchedConfARcoarserLimit = bMConfig.getAchievableResolution(freqGHz, sourceCluster, array);
                    break; //go to next configurationSet
                } else {
                    double achievableAR = bMConfig.getAchievableResolution(freqGHz, sourceCluster, array);
                    // FINEST keeps strictly smaller values and any other constraint keeps strictly
                    // larger ones, so on a tie the earlier configuration stays.
                    if (res.equals(Configuration.DesiredAngularResolution.FINEST)) {
                        if (achievableAR < bestMatchedConfARcoarserLimit) {
                            bestMatchedConfARcoarserLimit = achievableAR;
                            bestMatchedConfiguration = bMConfig;
                        }
                    } else {
                        if (achievableAR > bestMatchedConfARcoarserLimit) {
                            bestMatchedConfARcoarserLimit = achievableAR;
                            bestMatchedConfiguration = bMConfig;
                        }
                    }
                }
            }
        }
        assert bestMatchedConfiguration != null;
        ret.setConfiguration(Optional.of(bestMatchedConfiguration));
        // The winning value is stored as an angle in arcseconds.
        ret.setConfigurationAR(Angle.createAngle(bestMatchedConfARcoarserLimit, Angle.UNIT_ARCSEC));
        // The instance stored in the cache is the same one returned to this caller.
        bestMatchCache.put(key, ret);
        return ret;
    }

    /**
     * @param repFreq    repFreq
     * @param array      array
     * @param scienceGoal scienceGoal
     * @return calculated {@link Angle}
     * @throws InvalidObsProgramParametersException    when the science goal can't be broken into source clusters or receiver band is not set
     * @throws InvalidConfigurationParametersException when the frequency or the receiver band is invalid
     */
    public static Angle getAchievableAngularResolutionForAllClusters(@NonNull ScienceGoal scienceGoal,
                                                                     @NonNull SfiControlParameterModel.RequestAngularResolutionEnum angularResolutionPerformance,
                                                                     @NonNull Configuration.ConfigurationExtent configurationExtent,
                                                                     @NonNull Frequency repFreq,
                                                                     @NonNull RequestedArray array) throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
        if (scienceGoal == null) {
            throw new NullPointerException("scienceGoal is marked non-null but is null");
        }
        if (angularResolutionPerformance == null) {
            throw new NullPointerException("angularResolutionPerformance is marked non-null but is null");
        }
        if (configurationExtent == null) {
            throw new NullPointerException("configurationExtent is marked non-null but is null");
        }
        if (repFreq == null) {
            throw new NullPointerException("repFreq is marked non-null but is null");
        }
        if (array == null) {
            throw new NullPointerException("array is marked non-null but is null");
        }

        // Holds the smallest value for FINEST and the largest for COARSEST; null means no cluster
        // has been evaluated yet.
        Double minAchievableAR = null;
        SourceClusterDetector d = new SourceClusterDetector(scienceGoal);
        Collection<ScienceGoal> sourceClusterList = d.splitScienceGoalIntoSourceClusters();
        for (ScienceGoal sourceCluster : sourceClusterList) {
            // The configuration depends only on the array and the whole science goal, not on the
            // cluster being evaluated. A failure to find the most compact configuration becomes an
            // IllegalArgumentException.
            Configuration c = switch (configurationExtent) {
                case COMPACT -> {
                    try {
                        yield Configuration.getMostCompactConfiguration(array);
                    } catch (Configuration.UnableToDetermineConfigurationException e) {
                        throw new IllegalArgumentException("Unknown array type " + array);
                    }
                }
                case EXTENDED -> Configuration.getMostExtendedCompatibleConfiguration(array, scienceGoal);
                default -> throw new RuntimeException("Unknown configurationExtent specified : " + configurationExtent);
            };
            assert c != null : "Configuration should not be null when determining the angular resolution";
            // Each cluster is evaluated at the representative frequency in GHz.
            double achArctseFinest = c.getAchievableResolution(repFreq.getContentInGHz(), sourceCluster, array);
            // The first cluster seeds the result, so with a single cluster its value is returned
            // without consulting angularResolutionPerformance.
            if (minAchievableAR == null) {
                minAchievableAR = achArctseFinest;
                continue;
            }

            // Clusters giving 0.6, 0.4 and 0.5 return 0.4 arcsec for FINEST and 0.6 for COARSEST.
            // Any other performance value throws, but only once a second cluster is reached.
            switch (angularResolutionPerformance) {
                case FINEST: {
                    if (achArctseFinest < minAchievableAR) minAchievableAR = achArctseFinest;
                    break;
                }
                case COARSEST: {
                    if (achArctseFinest > minAchievableAR) minAchievableAR = achArctseFinest;
                    break;
                }
                default: {
                    throw new RuntimeException("Unable to determine the performance required " + angularResolutionPerformance);
                }
            }
        }
        return Angle.createAngle(minAchievableAR, Angle.UNIT_ARCSEC);
    }

    /**
     * @param repFreq           the representative frequency of the Science Goal
     * @param configuration     the configuration for which the computation is made
     * @param array             the array
     * @param scienceGoal       the science goal
     * @return calculated {@link Angle}
     * @throws InvalidObsProgramParametersException    when the science goal can't be broken into source clusters or receiver band is not set
     * @throws InvalidConfigurationParametersException when the frequency or the receiver band is invalid
     */
    public static Angle getAchievableAngularResolutionForAllClusters(@NonNull ScienceGoal scienceGoal,
                                                                     @NonNull SfiControlParameterModel.RequestAngularResolutionEnum angularResolutionPerformance,
                                                                     @NonNull Frequency repFreq,
                                                                     Configuration configuration,
                                                                     RequestedArray array) throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
        if (scienceGoal == null) {
            throw new NullPointerException("scienceGoal is marked non-null but is null");
        }
        if (angularResolutionPerformance == null) {
            throw new NullPointerException("angularResolutionPerformance is marked non-null but is null");
        }
        if (repFreq == null) {
            throw new NullPointerException("repFreq is marked non-null but is null");
        }
        // This is the same reduction as the overload above, but the caller's configuration is used
        // for every cluster. configuration and array have no null check, and array is passed on as
        // given.
        Double minAchievableAR = null;
        SourceClusterDetector d = new SourceClusterDetector(scienceGoal);
        Collection<ScienceGoal> sourceClusterList = d.splitScienceGoalIntoSourceClusters();
        for (ScienceGoal sourceCluster : sourceClusterList) {
            double achArctseFinest = configuration.getAchievableResolution(repFreq.getContentInGHz(), sourceCluster, array);
            if (minAchievableAR == null) {
                minAchievableAR = achArctseFinest;
                continue;
            }

            switch (angularResolutionPerformance) {
                case FINEST: {
                    if (achArctseFinest < minAchievableAR) minAchievableAR = achArctseFinest;
                    break;
                }
                case COARSEST: {
                    if (achArctseFinest > minAchievableAR) minAchievableAR = achArctseFinest;
                    break;
                }
                default: {
                    throw new RuntimeException("Unable to determine the performance required " + angularResolutionPerformance);
                }
            }
        }
        return Angle.createAngle(minAchievableAR, Angle.UNIT_ARCSEC);
    }

    /**
     * Returns the finest and coarsest angular resolutions of the best matched 12-m configurations.
     *
     * @param sg the science goal
     * @return the range from the finest to the coarsest angular resolution
     * @throws InvalidObsProgramParametersException    when the configurations to be scheduled cannot be determined
     * @throws InvalidConfigurationParametersException when the configurations cannot be evaluated
     */
    public static AngleRange getARsForConfigsInARRange(ScienceGoal sg) throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {

        // The sky-offset representative frequency is used, passed in GHz to both lookups.
        Frequency repFreq = sg.getPerformanceParameters().getRepresentativeFrequencyWithSkyOffset();
        ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled12m = Configuration.getConfigurationsToBeScheduled(sg, RequestedArray.TWELVE_M);
        // Both lookups run over the TM1 configurations because considerTM2 is false. The two calls
        // differ only in the constraint, so each one gets its own cache entry.
        MatchedConfiguration bmConfiguration = ConfigurationHelper.getBestMatchedConfiguration(repFreq.getContentInGHz(), RequestedArray.TWELVE_M, sg, configurationsToBeScheduled12m, Configuration.DesiredAngularResolution.COARSEST, false);
        MatchedConfiguration bmConfiguration2 = ConfigurationHelper.getBestMatchedConfiguration(repFreq.getContentInGHz(), RequestedArray.TWELVE_M, sg, configurationsToBeScheduled12m, Configuration.DesiredAngularResolution.FINEST, false);
        assert bmConfiguration != null && bmConfiguration2 != null;
        // The range runs from the FINEST result to the COARSEST one.
        return new AngleRange(bmConfiguration2.getConfigurationAR(), bmConfiguration.getConfigurationAR());
    }

    /**
     * Find a configuration among a list of configuration numbers
     *
     * @param configurationToFind The configuration to find
     * @param configurationNumbers list of configuration numbers to encompass
     * @return true iff the number of configurationToFind is one of configurationNumbers
     */
    public static boolean isConfigurationInSet(@NonNull Configuration configurationToFind, int... configurationNumbers) {
        if (configurationToFind == null) {
            throw new NullPointerException("configurationToFind is marked non-null but is null");
        }
        // An empty list of numbers never matches; configurations are matched by getNumber alone.
        if (configurationNumbers.length == 0) {
            return false;
        }

        for (int configuration : configurationNumbers) {
            if (configurationToFind.getNumber() == configuration) {
                return true;
            }
        }

        return false;
    }

    // True if a scheduled TM1 (extended) or TM2 (compact) configuration has one of the given numbers
    public static boolean isConfigurationsScheduled(@NonNull ScienceGoal sg, @NonNull Set<Configuration.ConfigurationExtent> tmArrayTypesToBeScheduled, int... configurations) {
        if (sg == null) {
            throw new NullPointerException("sg is marked non-null but is null");
        }
        if (tmArrayTypesToBeScheduled == null) {
            throw new NullPointerException("tmArrayTypes is marked non-null but is null");
        }

        ScienceGoalConfigurations<ConfigurationSet> configsToSchedule;
        try {
            // Configurations are gathered for all clustered science goals. If that fails, a
            // warning is logged and the answer is false instead of an exception.
            configsToSchedule = Configuration.getConfigurationsToBeScheduledForAllClusteredScienceGoals(sg);
        } catch (InvalidObsProgramParametersException e) {
            Log.logger(TJDynamicRangeCalculations.class).warning("Unable to determine configurations");
            return false;
        }

        // Returns true at the first set whose checked configuration carries a listed number.
        // EXTENDED enables the TM1 check and COMPACT the TM2 check, so an empty extent set always
        // gives false.
        for (ConfigurationSet configurationSet : configsToSchedule) {

            // Extended array: TM1
            if (tmArrayTypesToBeScheduled.contains(Configuration.ConfigurationExtent.EXTENDED) && configurationSet.getTM1Configuration().isPresent()) {
                Configuration configToSchedule = configurationSet.getTM1Configuration().get();
                if (isConfigurationInSet(configToSchedule, configurations)) {
                    return true;
                }
            }

            // Compact array: TM2
            if (tmArrayTypesToBeScheduled.contains(Configuration.ConfigurationExtent.COMPACT) && configurationSet.getTM2Configuration().isPresent()) {
                Configuration configToSchedule = configurationSet.getTM2Configuration().get();
                if (isConfigurationInSet(configToSchedule, configurations)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the most extended configuration of the ones specified in configurationsScheduled.
     * <p>
     * For each set the TM1 configuration is taken, or else the 7-m one; the one with the longest maximum baseline wins.
     * </p>
     *
     * @param configurationsScheduled the configurations that are being considered
     * @return the most extended configuration of the ones specified.
     * @throws Configuration.UnableToDetermineConfigurationException
     *          thrown if the configuration cannot be computed from the input
     */
    public static Configuration getMostExtendedConfiguration(@NonNull ScienceGoalConfigurations<ConfigurationSet> configurationsScheduled)
            throws Configuration.UnableToDetermineConfigurationException {
        if (configurationsScheduled == null) {
            throw new NullPointerException("configurationsScheduled is marked non-null but is null");
        }
        // An empty collection fails at once. Sets with neither a TM1 nor a 7-m configuration are
        // skipped below, and if every set is skipped the same exception is thrown.
        if (configurationsScheduled.isEmpty()) {
            throw new Configuration.UnableToDetermineConfigurationException();
        }

        Configuration mostExtendedConfiguration = null;
        for (ConfigurationSet configurationSet : configurationsScheduled) {
            Configuration currentMostExtendedConfiguration = null;
            // TM1 takes precedence over 7-m, and TM2 configurations are never considered here.
            if (configurationSet.getTM1Configuration().isPresent()) {
                currentMostExtendedConfiguration = configurationSet.getTM1Configuration().get();
            } else if (configurationSet.getAca7mConfiguration().isPresent()) {
                currentMostExtendedConfiguration = configurationSet.getAca7mConfiguration().get();
            }

            if (currentMostExtendedConfiguration != null) {
                // The strict comparison keeps the earlier configuration when maximum baselines are
                // equal.
                if (mostExtendedConfiguration == null || currentMostExtendedConfiguration.getMaxBaseline() > mostExtendedConfiguration.getMaxBaseline()) {
                    mostExtendedConfiguration = currentMostExtendedConfiguration;
                }
            }
        }

        if (mostExtendedConfiguration == null) {
            throw new Configuration.UnableToDetermineConfigurationException();
        }

        return mostExtendedConfiguration;
    }
}
