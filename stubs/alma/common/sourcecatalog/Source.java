/*
 * Stand-in for a source of the calibrator source catalogue client (alma.common.sourcecatalog),
 * which no package registry serves.
 */
package alma.common.sourcecatalog;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** A catalogue source with all its measurements. */
@Getter
public class Source {
	private final int sourceId;
	private final List<String> names;
	private final List<Measurement> measurements = new ArrayList<>();

	public Source(int sourceId, List<String> names) {
		this.sourceId = sourceId;
		this.names = names;
	}

	/** The names, the J2000 one first, as one string. */
	public String getFormattedName() {
		return names.isEmpty() ? "Source " + sourceId : names.get(0);
	}
}
