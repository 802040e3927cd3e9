/*
 * Joint proposal type with an ordered partner list that starts empty, so a proposal without
 * partners holds an empty list.
 */
package alma.entity.xmlbinding.obsproposal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class JointProposalT {
	protected String jointProposalType;
	protected List<JointProposalPartnerT> jointProposalPartner = new ArrayList<>();
}
