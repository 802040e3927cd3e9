package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Arrays;

/**
 * What a target is observed for and how: science or one kind of calibration. Kept by the
 * scheduling block; targets refer to it by its entity part id.
 */
public abstract class ObservingParameters extends BusinessObject implements AttachableToTarget {

	protected ObservingParameters(ObservingParametersT element) { super(element); }

	protected ObservingParametersT el() { return (ObservingParametersT) getElement(); }

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Targets refer to these parameters by part id, so each new object needs an id of its own.
		el().setEntityPartId(SchedBlockParts.newPartId());
		el().setName(getClass().getSimpleName());
	}

	/** A copy with a part id of its own. */
	@Override
	public <B extends BusinessObject> B deepCopy() {
		// The copy gets a fresh part id below; otherwise copy and original would share the one id
		// that targets refer to.
		B copy = super.deepCopy();
		((ObservingParameters) copy).el().setEntityPartId(SchedBlockParts.newPartId());
		return copy;
	}

	public String getEntityPartId() { return el().getEntityPartId(); }
	public String getName() { return el().getName() == null ? "" : el().getName(); }
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }

	/** The kind of this object, as the add actions know it. */
	public abstract AddInteractor.ObjectType whatType();

	@Override
	public String getNameOrDefault() { return getName().isEmpty() ? getClass().getSimpleName() : getName(); }

	@Override
	public void attachTo(Target t) { t.addObservingParameters(this); }

	@Override
	public void detachFrom(Target t) { t.removeObservingParameters(this); }

	@Override
	public Target[] getTargetList() {
		SchedBlock sb = SchedBlockParts.schedBlockOf(this);
		// Null, not an empty array, when this object lies in no scheduling block. getUsedCount
		// counts that case as 0.
		return sb == null ? null
				: Arrays.stream(sb.getTarget()).filter(t -> Arrays.asList(t.getObservingParameters()).contains(this))
						.toArray(Target[]::new);
	}

	@Override
	public int getUsedCount() {
		Target[] targets = getTargetList();
		return targets == null ? 0 : targets.length;
	}
}
