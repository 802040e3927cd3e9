/*
 * Base accessors shared by goal kinds. Name and note map to the goal element and read as "" when
 * unset. The spectral setup is offered both raw, where null is allowed, and created on first read.
 * Name and setup changes are reported as property changes.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;

/** The element accessors common to all goals of a project. */
public abstract class AbstractScienceGoalData extends BusinessObject {

	protected AbstractScienceGoalData(AbstractScienceGoalT element) {
		super(element);
	}

	protected AbstractScienceGoalT el() {
		return (AbstractScienceGoalT) getElement();
	}

	public String getName() { return el().getName() == null ? "" : el().getName(); }
	/**
	 * The old value is read through getName, so the event carries "" rather than null when no name
	 * was set.
	 */
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }
	public String getNote() { return el().getNote() == null ? "" : el().getNote(); }
	public void setNote(String value) { el().setNote(value); }

	/** The spectral setup, or null when none is set. */
	public SpectralSetupParameters gettrueSpectralSetupParameters() { return child(el().getSpectralSetupParameters()); }

	/** The spectral setup, made when none is set. */
	public SpectralSetupParameters getSpectralSetupParameters() {
		// A missing setup goes through the setter, so the first call also fires a
		// spectralSetupParameters change from null.
		if (el().getSpectralSetupParameters() == null) {
			setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters());
		}
		return gettrueSpectralSetupParameters();
	}

	public void setSpectralSetupParameters(SpectralSetupParameters value) {
		SpectralSetupParameters old = gettrueSpectralSetupParameters();
		el().setSpectralSetupParameters((SpectralSetupParametersT) adopt(value));
		firePropertyChange("spectralSetupParameters", old, value);
	}
}
