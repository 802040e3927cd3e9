package alma.obsprep.obstooluserprefs.types;

/**
 * The editor tab shown by default; toString gives the tab's title.
 */
public enum DefaultEditorTypeType {
	SPECTRAL("Spectral"), SPATIAL("Spatial"), FORMS("Forms");

	private final String title;

	DefaultEditorTypeType(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// The title, not the constant name; valueOf still takes the constant name.
		return title;
	}
}
