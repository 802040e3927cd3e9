package alma.entity.xmlbinding.obsproposal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** What the observatory sends back about a reviewed proposal. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ProposalFeedbackT {
	/**
	 * Null when the element is absent.
	 */
	protected TimeAllocationBreakdownT timeAllocationBreakdown;
}
