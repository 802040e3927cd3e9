package alma.obsprep.ot.editors.obsproject;

/**
 * Told when the user has finished an editing step (e.g. closed a date picker).
 */
public interface FinaliseEditingInterface {

	/**
	 * Called once a step is done; the callee decides what to commit.
	 */
	void finaliseEditing();
}
