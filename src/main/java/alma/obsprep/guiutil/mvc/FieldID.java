package alma.obsprep.guiutil.mvc;

/**
 * Names one field that a model publishes and a view shows. Field ids are constants, compared by
 * identity.
 */
public class FieldID {

	/**
	 * There is no equals or hashCode, so two ids with the same name are different fields.
	 */
	private final String name;

	public FieldID(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
