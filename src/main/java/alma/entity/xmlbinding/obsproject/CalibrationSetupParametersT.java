package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** How a science goal is calibrated: by the system or by user chosen calibrators. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class CalibrationSetupParametersT {
	protected String selection;
	/**
	 * Lombok names the accessors isDGCOverride() and setDGCOverride(), and it reads false when
	 * absent.
	 */
	protected boolean isDGCOverride;
	protected String forcedDGCStrategy;
	/**
	 * Both lists start empty, so an absent element yields an empty list.
	 */
	protected List<QuerySourceT> querySource = new ArrayList<>();
	protected List<CalibrationTargetParametersT> calibrationTargetParameters = new ArrayList<>();
}
