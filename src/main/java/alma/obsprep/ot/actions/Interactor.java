package alma.obsprep.ot.actions;

/**
 * The side of an action that talks to the user: dialogs in the GUI, the console in scripts.
 * A Performer does the work and asks its Interactor for decisions.
 */
public interface Interactor {

	/** True when the user answers through dialogs. */
	boolean isGUI();

	/** Runs the action. */
	void perform();

	/** Reports a failure of the action. */
	void error(Exception ex);

	/**
	 * Reports something that is not a failure; error is for failures.
	 */
	void info(String msg);
}
