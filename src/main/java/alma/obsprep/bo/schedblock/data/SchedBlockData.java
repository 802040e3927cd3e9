/*
 * Base for scheduling blocks: an ObsUnit whose SchedBlockT element holds the block's mode
 * settings, its single sub-objects and its lists of field sources, spectral specs, observing
 * parameters, targets and observing groups. The getters for the procedure, the control, the
 * scheduling constraints and the time allocation breakdown create them on first read, so reading
 * can change the element. Targets refer by part id to the field sources, spectral specs and
 * parameters held in these lists. List access goes through the base class child helpers.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObsProcedure;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.valuetypes.KeywordValue;

import java.util.List;

/** The element accessors and constants of scheduling blocks. */
public abstract class SchedBlockData extends ObsUnit {

	public static final String MODETYPE_OBSERVATORY = "Observatory";
	public static final String MODETYPE_EXPERT = "Expert";
	public static final String MODETYPE_USER = "User";

	protected SchedBlockData(SchedBlockT element) {
		super(element);
	}

	@Override
	protected SchedBlockT el() {
		return (SchedBlockT) getElement();
	}

	/** The kinds of observing mode an SB can have; the first is the default. */
	public static String[] getKnownModeTypeList() {
		// A new array on each call, ordered so that MODETYPE_OBSERVATORY comes first.
		return new String[] { MODETYPE_OBSERVATORY, MODETYPE_EXPERT, MODETYPE_USER };
	}

	public String getEntityID() { return el().getEntityID(); }
	public void setEntityID(String value) { el().setEntityID(value); }
	/**
	 * Stored null and stored false both read as false, and the setter accepts null.
	 */
	public boolean getStandardMode() { return Boolean.TRUE.equals(el().getStandardMode()); }
	public void setStandardMode(Boolean value) { el().setStandardMode(value); }
	/**
	 * Null reads as "", here and for the mode type.
	 */
	public String getModeName() { return el().getModeName() == null ? "" : el().getModeName(); }
	public void setModeName(String value) { el().setModeName(value); }
	public String getModeType() { return el().getModeType() == null ? "" : el().getModeType(); }
	public void setModeType(String value) { el().setModeType(value); }

	public ObsProcedure getObsProcedure() {
		if (el().getObsProcedure() == null) {
			// A bare ObsProcedureT is stored, and child wraps it on return.
			el().setObsProcedure(new ObsProcedureT());
		}
		return child(el().getObsProcedure());
	}

	public SchedBlockControl getSchedBlockControl() {
		if (el().getSchedBlockControl() == null) {
			// Made by the factory and adopted, and its element is stored.
			el().setSchedBlockControl((SchedBlockControlT) adopt(SchedBlockControl.createSchedBlockControl()));
		}
		return child(el().getSchedBlockControl());
	}

	public SchedulingConstraints getSchedulingConstraints() {
		if (el().getSchedulingConstraints() == null) {
			// Target.isRepresentativeTarget reads through here, so that check can add constraints
			// to the block.
			el().setSchedulingConstraints((SchedulingConstraintsT) adopt(SchedulingConstraints.createSchedulingConstraints()));
		}
		return child(el().getSchedulingConstraints());
	}

	/** The shares of the executives in the block's time, made on first use. */
	public TimeAllocationBreakdown getTimeAllocationBreakdown() {
		if (el().getTimeAllocationBreakdown() == null) {
			// Stored as a bare element, as with the procedure.
			el().setTimeAllocationBreakdown(new TimeAllocationBreakdownT());
		}
		return child(el().getTimeAllocationBreakdown());
	}

	public TemporalConstraints[] getTemporalConstraints() { return children(el().getTemporalConstraints(), TemporalConstraints.class); }
	public void addTemporalConstraints(TemporalConstraints value) { addChild(el().getTemporalConstraints(), value); }

	/** The expert parameters (keyword and value) for the observing script; the live list. */
	public List<KeywordValue> getExpertParameterList() { return el().getExpertParameter(); }
	/**
	 * Adds straight to the live list: no event, and a duplicate keyword is added again.
	 */
	public void addExpertParameter(KeywordValue value) { el().getExpertParameter().add(value); }

	public FieldSource[] getFieldSource() { return children(el().getFieldSource(), FieldSource.class); }
	/**
	 * Target.duplicateTarget adds its copies here; no duplicate check is made in this code.
	 */
	public void addFieldSource(FieldSource value) { addChild(el().getFieldSource(), value); }
	public boolean removeFieldSource(FieldSource value) { return removeChild(el().getFieldSource(), value); }
	/**
	 * Replaces the whole list with the given sources.
	 */
	public void setFieldSource(FieldSource[] values) { setChildren(el().getFieldSource(), values); }

	public SpectralSpec[] getSpectralSpec() { return children(el().getSpectralSpec(), SpectralSpec.class); }
	public void addSpectralSpec(SpectralSpec value) { addChild(el().getSpectralSpec(), value); }
	public boolean removeSpectralSpec(SpectralSpec value) { return removeChild(el().getSpectralSpec(), value); }

	public ObservingParameters[] getObservingParameters() { return children(el().getObservingParameters(), ObservingParameters.class); }
	/**
	 * Removing a part here leaves untouched the ids that targets hold for it.
	 */
	public void addObservingParameters(ObservingParameters value) { addChild(el().getObservingParameters(), value); }
	public boolean removeObservingParameters(ObservingParameters value) { return removeChild(el().getObservingParameters(), value); }

	public Target[] getTarget() { return children(el().getTarget(), Target.class); }
	public Target getTarget(int i) { return child(el().getTarget().get(i)); }
	public int getTargetCount() { return el().getTarget().size(); }
	/**
	 * Targets added here are what getTarget returns and what getTargetCount counts.
	 */
	public void addTarget(Target value) { addChild(el().getTarget(), value); }
	public boolean removeTarget(Target value) { return removeChild(el().getTarget(), value); }

	public ObservingGroup[] getObservingGroup() { return children(el().getObservingGroup(), ObservingGroup.class); }
	public ObservingGroup getObservingGroup(int i) { return child(el().getObservingGroup().get(i)); }
	public int getObservingGroupCount() { return el().getObservingGroup().size(); }
	public void addObservingGroup(ObservingGroup value) { addChild(el().getObservingGroup(), value); }
	public boolean removeObservingGroup(ObservingGroup value) { return removeChild(el().getObservingGroup(), value); }
	/**
	 * Replaces the whole group list with the given groups.
	 */
	public void setObservingGroup(ObservingGroup[] values) { setChildren(el().getObservingGroup(), values); }
}
