/*
 * Wraps a BandpassCalParametersT element as calibrator parameters. It adds an optional subtype for
 * differential gain calibration and setters for phase accuracy, amplitude accuracy and elapsed
 * time. The subtype is stored in the element as the enum constant's name and turned back into the
 * enum when read.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BandpassCalParametersT;
import alma.obsprep.ot.actions.AddInteractor;
import alma.valuetypes.Time;
import alma.valuetypes.Angle;

import java.util.Optional;
import java.util.function.Predicate;

/** The parameters of a bandpass calibration. */
public class BandpassCalParameters extends CalibratorParameters {

	/** Identify a target that has BandpassCalParameters. */
	public static final Optional<Predicate<Target>> bandpassParametersFilter = Optional.of((Predicate<Target>) Target::hasBandpassCalParameters);

	public BandpassCalParameters(BandpassCalParametersT element) { super(element); }

	@Override
	protected BandpassCalParametersT el() { return (BandpassCalParametersT) getElement(); }

	public static BandpassCalParameters createBandpassCalParameters() {
		BandpassCalParameters p = new BandpassCalParameters(new BandpassCalParametersT());
		p.initAsNew();
		return p;
	}

	@Override
	public AddInteractor.ObjectType whatType() { return AddInteractor.ObjectType.BANDPASSCALPARAMETERS; }

	/** The part a bandpass calibration plays in a differential gain calibration. */
	public enum BandpassSubType {
		/**
		 * These constant names are the exact strings written to the element. Renaming a constant
		 * stops already stored values from being read.
		 */
		DGCScienceBandPass, DGCReferenceBandPass
	}

	/**
	 * A null stored value gives an empty Optional. A stored string matching no constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	public Optional<BandpassSubType> getBandPassSubtype() {
		return Optional.ofNullable(el().getBandpassSubType()).map(BandpassSubType::valueOf);
	}
	/**
	 * An empty Optional stores null, so reading it back gives empty again. For example,
	 * Optional.of(DGCReferenceBandPass) stores the string "DGCReferenceBandPass".
	 */
	public void setBandPassSubtype(Optional<BandpassSubType> value) { el().setBandpassSubType(value.map(Enum::name).orElse(null)); }
	/**
	 * These three setters only write to the element and do no checks.
	 */
	public void setDesiredPhaseAccuracy(Angle value) { el().setDesiredPhaseAccuracy(value); }
	public void setDesiredAmplitudeAccuracy(double value) { el().setDesiredAmplitudeAccuracy(value); }
	public void setMaximumElapsedTime(Time value) { el().setMaximumElapsedTime(value); }
}
