/*
 * Reads, once in the constructor, what a calibration time needs from a generated target and keeps
 * it in final fields. These are the mean sky centre frequency of the spec's basebands, the summed
 * effective width of all its spectral windows, and the most polarisation products of any window,
 * at most two. The position, flux and water vapour column depend on whether the target is a
 * calibrator, a query or plain target parameters.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

import lombok.Getter;

/**
 * What a calibration time needs from a generated calibration target: the calibration type of its
 * intent, the mean sky frequency and the bandwidth (of one polarisation) of its spectral spec,
 * the array and the calibrator's (or query's) position.
 */
@Getter
public class CalTimeDataAdapter {

	private final CalType calType;
	private final Frequency frequency;
	private final Frequency bandwidth;
	private final double polarisations;
	private final Array array;
	private final SkyCoordinates coordinates;
	private final int waterVapourColumn;
	/** The calibrator flux density (Jy) at the frequency, when the target gives one. */
	private final Optional<Double> flux;

	public CalTimeDataAdapter(SpectralSpec spectralSpec, RequestedArray array, TargetWithIntent target) {
		this.calType = CalType.of(target.getObsType());
		this.array = array.getArray();
		BaseBandSpecification[] basebands = spectralSpec.getBaseBand();
		// With no basebands the average is empty, so the frequency is 0 GHz, and fluxOf then gives
		// no flux.
		this.frequency = Frequency.createFrequencyGHZ(Arrays.stream(basebands).mapToDouble(bb -> bb.getCenterFrequencySky().getContentInGHz())
				.average().orElse(0));
		double bw = 0;
		int products = 1;
		if (spectralSpec.getCorrelatorConfiguration() != null) {
			for (AbstractBaseBandConfig bbc : spectralSpec.getCorrelatorConfiguration().getBaseBandConfig()) {
				for (AbstractSpectralWindow sw : bbc.getSingleSpectralWindow()) {
					bw += sw.getEffectiveBandwidth() == null ? 0 : sw.getEffectiveBandwidth().getContentInGHz();
					if (sw.getPolnProducts() != null && !sw.getPolnProducts().isEmpty()) {
						// Products are counted by commas: "XX,YY" gives 2, and "XX,XY,YX,YY" gives
						// 4, which is capped at 2.
						products = Math.max(products, Math.min(2, sw.getPolnProducts().split(",").length));
					}
				}
			}
		}
		this.bandwidth = Frequency.createFrequencyGHZ(bw);
		this.polarisations = products;
		this.coordinates = coordinatesOf(target);
		this.flux = fluxOf(target, frequency.getContentInGHz());
		// The goal comes from a query's key target or from a calibration target. Without a goal,
		// the column is picked from the frequency and the position's latitude.
		TargetParameters key = target instanceof QuerySource q ? q.getKeyTargetParameters() : null;
		ScienceGoal goal = key != null ? key.getScienceGoal() : target instanceof CalibrationTargetParameters c ? c.getScienceGoal() : null;
		this.waterVapourColumn = goal != null ? goal.getRecommendedWVCIndex()
				: WaterVaporColumns.wvindexSelector(frequency, coordinates.getICRSSkyCoordinates().getLatitude(), Optional.empty());
	}

	private static SkyCoordinates coordinatesOf(TargetWithIntent target) {
		// The order of checks matters: a calibration target's own position comes first, then a
		// query's key target and then its centre, then any target parameters, and otherwise
		// default coordinates.
		if (target instanceof CalibrationTargetParameters c) {
			return c.getSourceCoordinates().deepCopy();
		}
		if (target instanceof QuerySource q) {
			if (q.getKeyTargetParameters() != null) {
				return q.getKeyTargetParameters().getSourceCoordinates().deepCopy();
			}
			if (q.getQueryCenter() != null) {
				return q.getQueryCenter().deepCopy();
			}
		}
		if (target instanceof TargetParameters tp) {
			return tp.getSourceCoordinates().deepCopy();
		}
		return SkyCoordinates.createSkyCoordinates();
	}

	/** The flux of a calibration target's measurement nearest in frequency, taken to the frequency with a spectral index of -0.7. */
	private static Optional<Double> fluxOf(TargetWithIntent target, double frequencyGHz) {
		// A target that is not a calibration target gives no flux. So does a frequency that is not
		// positive, including NaN, which fails the > test.
		if (!(target instanceof CalibrationTargetParameters c) || !(frequencyGHz > 0)) {
			return Optional.empty();
		}
		// Measurements without a flux or frequency, or with values that are not positive, are
		// skipped. Nearness is the log of the frequency ratio, so 50 and 200 GHz are equally near
		// 100 GHz. A 2 Jy measurement at 50 GHz gives 2 × 2^-0.7 ≈ 1.23 Jy at 100 GHz.
		return Arrays.stream(c.getCalibrationTargetProperties()).filter(p -> p.getFlux() != null && p.getFrequency() != null
				&& p.getFrequency().getContentInGHz() > 0 && p.getFlux().getContentInUnits(Flux.UNIT_JY) > 0)
				.min(Comparator.comparingDouble(p -> Math.abs(Math.log(p.getFrequency().getContentInGHz() / frequencyGHz))))
				.map(p -> p.getFlux().getContentInUnits(Flux.UNIT_JY) * Math.pow(frequencyGHz / p.getFrequency().getContentInGHz(), -0.7));
	}
}
