package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.KeywordValue;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A science goal: targets, spectral setup, performance and calibration. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ScienceGoalT extends AbstractScienceGoalT {
	protected String mode;
	/** The entity part id of the ObsUnitSet generated for the goal in the plan of its phase. */
	protected String obsUnitSetRef;
	/**
	 * Each list starts empty, so absent elements read as empty lists, not null.
	 */
	protected List<String> requiredReceiverBands = new ArrayList<>();
	protected List<TargetParametersT> targetParameters = new ArrayList<>();
	/**
	 * Both are null when absent.
	 */
	protected PerformanceParametersT performanceParameters;
	protected CalibrationSetupParametersT calibrationSetupParameters;
	protected List<TechnicalJustificationT> technicalJustification = new ArrayList<>();
	protected List<KeywordValue> expertParameters = new ArrayList<>();
	/**
	 * The time estimates start with factory values. Nothing here keeps the total equal to the
	 * per-array times.
	 */
	protected Time estimatedTotalTime = Time.createTime();
	protected Time estimated12mTime = Time.createTime();
	protected Time estimated7mTime = Time.createTime();
	protected Time estimatedTPTime = Time.createTime();
	protected Time estimatedACATime = Time.createTime();
}
