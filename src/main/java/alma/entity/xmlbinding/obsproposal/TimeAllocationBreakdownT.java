package alma.entity.xmlbinding.obsproposal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The shares of the observing time charged to each executive (held by proposal feedback and SBs). */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class TimeAllocationBreakdownT {
	/**
	 * Starts empty, and nothing here checks that the fractions add up.
	 */
	protected List<ExecutiveFractionT> executiveFraction = new ArrayList<>();
}
