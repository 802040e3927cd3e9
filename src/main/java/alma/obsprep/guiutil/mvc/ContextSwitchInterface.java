package alma.obsprep.guiutil.mvc;

/**
 * An editor that is switched away from (another document, another editor tab) or switched to.
 */
public interface ContextSwitchInterface {

	/** Sends edits the user has typed but not yet committed to the model. */
	void finalizeUserEdits();

	/**
	 * Tells the editor it is shown again for the same document.
	 *
	 * @param previousEditorInfo what the previously shown editor gave from getEditorUnselectedInfo, or null
	 */
	void editorSelected(Object previousEditorInfo);

	/** Information handed to the next editor shown for the same document (e.g. temporary selections). */
	Object getEditorUnselectedInfo();
}
