package alma.obsprep.problems;

/**
 * A problem found by validation: what is wrong, how to fix it, and the object it is about.
 */
public interface Problem {

	/** How bad a problem is, from least to most severe. */
	enum Severity {
		/**
		 * The order of the constants is the severity order: isErrorOrWorse compares them, so a
		 * more severe level has to go after ERROR.
		 */
		WARNING, ERROR
	}

	Severity getSeverity();

	/** What is wrong. */
	String getDescription();

	/** How to fix it. */
	String getSuggestion();

	/** The object the problem is about (mostly a business object), or null. */
	Object getResource();

	default boolean isErrorOrWorse() {
		return getSeverity().compareTo(Severity.ERROR) >= 0;
	}
}
