/*
 * An immutable problem holding a severity, a description, a suggestion and the object it concerns;
 * the two factories fix the severity to error or warning.
 */
package alma.obsprep.problems;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A problem made by a validator.
 */
@Getter
@AllArgsConstructor
public class DefaultProblem implements Problem {

	private final Severity severity;
	private final String description;
	private final String suggestion;
	private final Object resource;

	public static DefaultProblem createError(String description, String suggestion, Object resource) {
		return new DefaultProblem(Severity.ERROR, description, suggestion, resource);
	}

	public static DefaultProblem createWarning(String description, String suggestion, Object resource) {
		return new DefaultProblem(Severity.WARNING, description, suggestion, resource);
	}

	@Override
	public String toString() {
		// A null suggestion is left out, so the bracketed part appears only when a suggestion is
		// given.
		return severity + ": " + description + (suggestion == null ? "" : " (" + suggestion + ")");
	}
}
