package alma.obsprep.ot.actions;

/**
 * Does the work of an action; the decisions come from its Interactor.
 */
@FunctionalInterface
public interface Performer {

	/**
	 * Runs the action to its end; each choice along the way is asked of the interactor.
	 */
	void perform();
}
