/*
 * Wraps one calibrator element of a science goal's calibration setup, and its accessors read and
 * write that bound element directly. New calibrators come from the factory, which marks the solar
 * system object as unspecified. The observing intent is derived from the intended-use text, and
 * the science goal is found by walking up the parent chain. Known fluxes are
 * CalibrationTargetProperties children kept in the element's own list.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.services.generator.refactored.ObsType;

import java.util.List;

/** A calibrator chosen by the user for a science goal, with its intended use and known fluxes. */
public class CalibrationTargetParameters extends AbstractTargetParametersData implements TargetWithIntent {

	/** The solar system objects that may serve as calibrators. */
	private static final List<String> SOLAR_SYSTEM_CALIBRATORS = List.of(SOLARSYSTEMOBJECT_MARS, SOLARSYSTEMOBJECT_JUPITER,
			SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_GANYMEDE,
			SOLARSYSTEMOBJECT_TITAN, SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_EUROPA, SOLARSYSTEMOBJECT_CERES,
			SOLARSYSTEMOBJECT_PALLAS, SOLARSYSTEMOBJECT_VESTA, SOLARSYSTEMOBJECT_JUNO);

	public CalibrationTargetParameters(CalibrationTargetParametersT element) {
		super(element);
	}

	@Override
	protected CalibrationTargetParametersT el() {
		return (CalibrationTargetParametersT) getElement();
	}

	/**
	 * The constructor alone leaves the element bare; this factory also runs initAsNew, so a new
	 * calibrator starts with the solar system object set to unspecified.
	 */
	public static CalibrationTargetParameters createCalibrationTargetParameters() {
		CalibrationTargetParameters c = new CalibrationTargetParameters(new CalibrationTargetParametersT());
		c.initAsNew();
		return c;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setSolarSystemObject(SOLARSYSTEMOBJECT_UNSPECIFIED);
	}

	/**
	 * The list is built with List.of, so every caller shares one unmodifiable list, and any
	 * attempt to add or remove throws UnsupportedOperationException.
	 */
	public static List<String> getKnownSolarSystemCalibratorsList() {
		return SOLAR_SYSTEM_CALIBRATORS;
	}

	/** The science goal whose calibration setup holds this calibrator, or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		// The usual parent is the CalibrationSetupParameters, whose own parent is the goal, so one
		// extra step is taken. A calibrator placed directly under a ScienceGoal also resolves, and
		// any other parent, or none, gives null.
		parent = parent instanceof CalibrationSetupParameters ? parent.getParent() : parent;
		return parent instanceof ScienceGoal ? (ScienceGoal) parent : null;
	}

	/**
	 * A missing intended use reads as the empty string, so getObsType never passes null to
	 * QuerySource.intentOf.
	 */
	public String getIntendedUse() { return el().getIntendedUse() == null ? "" : el().getIntendedUse(); }
	public void setIntendedUse(String value) { el().setIntendedUse(value); }

	@Override
	public ObsType getObsType() {
		return QuerySource.intentOf(getIntendedUse());
	}

	public void setDependentTargetsMandated(boolean value) { el().setDependentTargetsMandated(value); }

	public CalibrationTargetProperties[] getCalibrationTargetProperties() { return children(el().getCalibrationTargetProperties(), CalibrationTargetProperties.class); }
	public void addCalibrationTargetProperties(CalibrationTargetProperties p) { addChild(el().getCalibrationTargetProperties(), p); }
	public boolean removeCalibrationTargetProperties(CalibrationTargetProperties p) { return removeChild(el().getCalibrationTargetProperties(), p); }
}
