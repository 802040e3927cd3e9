package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The observing script (or its name) that executes a scheduling block. */
public class ObsProcedure extends BusinessObject {

	public ObsProcedure(ObsProcedureT element) { super(element); }

	protected ObsProcedureT el() { return (ObsProcedureT) getElement(); }

	/**
	 * Never null: an unset script reads as the empty string.
	 */
	public String getObsProcScript() { return el().getObsProcScript() == null ? "" : el().getObsProcScript(); }
	public void setObsProcScript(String value) { el().setObsProcScript(value); }
}
