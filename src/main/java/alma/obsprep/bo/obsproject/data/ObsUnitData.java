/*
 * Base accessors for obs units: name, note and status on the unit element, plus its execution
 * control, preconditions and dependencies, each created and stored on first read.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.entity.xmlbinding.obsproject.ObsUnitT;
import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.UnitDependencies;

/** The element accessors and status values of obs units (ObsUnitSets and SchedBlocks). */
public abstract class ObsUnitData extends BusinessObject {

	public static final String STATUS_READY = "Ready";
	public static final String STATUS_CANCELED = "Canceled";
	public static final String STATUS_BROKEN = "Broken";
	public static final String STATUS_CSVSUSPENDED = "CSVSuspended";

	protected ObsUnitData(ObsUnitT element) {
		super(element);
	}

	protected ObsUnitT el() {
		return (ObsUnitT) getElement();
	}

	public String getName() { return el().getName() == null ? "" : el().getName(); }
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }
	public String getNote() { return el().getNote() == null ? "" : el().getNote(); }
	public void setNote(String value) { el().setNote(value); }
	/**
	 * An unset status reads as STATUS_READY, so a new unit counts as ready and setStatus reports
	 * "Ready", not null, as its old value.
	 */
	public String getStatus() { return el().getStatus() == null ? STATUS_READY : el().getStatus(); }
	public void setStatus(String value) { String old = getStatus(); el().setStatus(value); firePropertyChange("status", old, value); }

	/** The execution control, made on first use. */
	public ObsUnitControl getObsUnitControl() {
		// Each lazy getter stores the new part first and then returns the child of the stored
		// element, so later reads find the same stored element.
		if (el().getObsUnitControl() == null) {
			setObsUnitControl(ObsUnitControl.createObsUnitControl());
		}
		return child(el().getObsUnitControl());
	}

	public void setObsUnitControl(ObsUnitControl value) { el().setObsUnitControl((ObsUnitControlT) adopt(value)); }

	/** The preconditions, made (with weather constraints) on first use. */
	public Preconditions getPreconditions() {
		if (el().getPreconditions() == null) {
			setPreconditions(Preconditions.createPreconditions());
		}
		return child(el().getPreconditions());
	}

	public void setPreconditions(Preconditions value) { el().setPreconditions((PreconditionsT) adopt(value)); }

	/** The dependencies on other SchedBlocks, made on first use. */
	public UnitDependencies getUnitDependencies() {
		if (el().getUnitDependencies() == null) {
			// The dependencies are built with the constructor and adopted directly, not through a
			// create factory and setter; this class has no setter for them.
			el().setUnitDependencies((UnitDependenciesT) adopt(new UnitDependencies(new UnitDependenciesT())));
		}
		return child(el().getUnitDependencies());
	}
}
