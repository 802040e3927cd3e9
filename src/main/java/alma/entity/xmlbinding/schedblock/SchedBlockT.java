/*
 * The scheduling block itself. It extends ObsUnitT with mode information, a procedure, control
 * settings and constraints, and holds lists of field sources, spectral specs, observing
 * parameters, targets and observing groups.
 */
package alma.entity.xmlbinding.schedblock;

import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.valuetypes.KeywordValue;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SchedBlockT extends ObsUnitT {
	protected String entityID;
	protected Boolean standardMode;
	protected String modeName;
	protected String modeType;
	/**
	 * These four single objects start as null, while every list below starts empty.
	 */
	protected ObsProcedureT obsProcedure;
	protected SchedBlockControlT schedBlockControl;
	protected SchedulingConstraintsT schedulingConstraints;
	protected TimeAllocationBreakdownT timeAllocationBreakdown;
	protected List<TemporalConstraintsT> temporalConstraints = new ArrayList<>();
	protected List<KeywordValue> expertParameter = new ArrayList<>();
	protected List<FieldSourceT> fieldSource = new ArrayList<>();
	protected List<SpectralSpecT> spectralSpec = new ArrayList<>();
	protected List<ObservingParametersT> observingParameters = new ArrayList<>();
	/**
	 * Targets name a field source, a spectral spec and observing parameters by reference strings
	 * rather than holding them, while the lists above hold the objects themselves.
	 */
	protected List<TargetT> target = new ArrayList<>();
	protected List<ObservingGroupT> observingGroup = new ArrayList<>();
}
