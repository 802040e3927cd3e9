/*
 * One observatory in a joint proposal with its requested time and justification; requestedTime has
 * no default and stays null when absent.
 */
package alma.entity.xmlbinding.obsproposal;

import alma.valuetypes.Time;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class JointProposalPartnerT {
	protected String observatory;
	protected boolean mainObservatory;
	protected Time requestedTime;
	protected String justification;
}
