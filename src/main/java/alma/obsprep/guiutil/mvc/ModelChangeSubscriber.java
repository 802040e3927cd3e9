package alma.obsprep.guiutil.mvc;

/**
 * Told about every value a model publishes, and about every user edit the model has taken.
 */
@FunctionalInterface
public interface ModelChangeSubscriber {

	/**
	 * @param model the model that changed
	 * @param id    the field that changed
	 * @param value the field's new value
	 */
	void modelChanged(Model model, FieldID id, Object value);
}
