package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A goal of the observatory (calibration surveys and the like) with its targets. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObservatoryGoalT extends AbstractScienceGoalT {
	/**
	 * Starts empty. Its entries are ObservatoryGoalTargetParametersT, not the TargetParametersT
	 * used by science goals.
	 */
	protected List<ObservatoryGoalTargetParametersT> observatoryGoalTargetParameters = new ArrayList<>();
}
