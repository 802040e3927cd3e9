package alma.entity.xmlbinding.obsproject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A phase of a project (proposal or program): its science goals and its plan of obs units. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public abstract class ObsPhaseT {
	/**
	 * The list holds both ScienceGoalT and ObservatoryGoalT, so entries are written with xsi:type.
	 * It starts empty.
	 */
	protected List<AbstractScienceGoalT> abstractScienceGoal = new ArrayList<>();
	protected ObsUnitSetT obsPlan;
}
