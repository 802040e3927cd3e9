/*
 * A plain holder with no logic: Lombok makes a getter and a setter for each field, except the
 * final map of achieved sensitivities, which gets only a getter, so callers fill that map in
 * place. Reference fields start null, doubles start at 0, and the map starts empty.
 */
package alma.obsprep.bo.obsproject;

import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The expected properties of a science goal consolidated over its targets: the most demanding
 * values and the targets they come from, and the sensitivity achieved per target.
 */
@Getter
@Setter
public class ExpectedPropertiesElements {
	private Velocity velocity;
	private double resolvedVelocity;
	private UserFrequency expectedLineWidth;
	private double resPerLineWidth;
	private Flux expectedPeakLineFluxDensity;
	private Flux expectedPeakFluxDensity;
	private double desiredLinePolarizationPercentage;
	private double desiredContPolarizationPercentage;
	private double lowestPolLineFluxFactor;
	private double lowestPolContFluxFactor;
	private UserFrequency bandwidthForLineRMS;
	private Frequency aggregateBandwidth;
	private UserSensitivity lineRMS;
	private UserSensitivity sensitivityForBW;
	private UserSensitivity bandwidthRMS;
	/**
	 * One entry per target, put in and read back through the getter; the map itself is never
	 * replaced.
	 */
	private final Map<TargetParameters, UserSensitivity> achievedSensitivities = new HashMap<>();
	/**
	 * The spectral dynamic range is kept with the bandwidth it applies to and the target it was
	 * taken from, in the next two fields.
	 */
	private double spectralDynamicRange;
	private UserFrequency bandwidthForSpectralDynamicRange;
	private TargetParameters targetUsedForSpectralDynamicRange;
	/**
	 * Likewise, the imaging dynamic range is kept with the target it was taken from.
	 */
	private double imagingDynamicRange;
	private TargetParameters targetUsedForImagingDynamicRange;
}
