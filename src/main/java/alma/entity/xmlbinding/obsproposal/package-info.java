/** The binding elements of proposals (their own XML namespace). */
@XmlSchema(namespace = "Alma/ObsPrep/ObsProposal", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.entity.xmlbinding.obsproposal;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
