package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProgramT;

/** The Phase 2 part of a project: its science goals and the plan of scheduling blocks. */
public class ObsProgram extends ObsPhase {

	public ObsProgram(ObsProgramT element) {
		super(element);
	}

	@Override
	protected ObsProgramT el() {
		return (ObsProgramT) getElement();
	}

	public static ObsProgram createObsProgram() {
		ObsProgram p = new ObsProgram(new ObsProgramT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Called for its effect: a new program always has a plan named "Plan".
		getObsPlan();
	}


	@Override
	public String getNameOrDefault() {
		// Fixed label, whatever the program holds.
		return "Program";
	}
}
