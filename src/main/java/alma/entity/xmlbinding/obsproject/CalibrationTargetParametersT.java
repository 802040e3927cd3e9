/*
 * A user-chosen calibrator: the inherited source fields plus its intended use and a list of fluxes
 * at frequencies.
 */
package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A calibrator chosen by the user for a science goal. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class CalibrationTargetParametersT extends AbstractTargetParametersT {
	protected String intendedUse;
	protected boolean dependentTargetsMandated;
	/**
	 * Starts empty; each entry pairs one flux with one frequency.
	 */
	protected List<CalibrationTargetPropertiesT> calibrationTargetProperties = new ArrayList<>();
}
