/** The binding elements of proposal attachments (their own XML namespace). */
@XmlSchema(namespace = "Alma/ObsPrep/ObsAttachment", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.entity.xmlbinding.obsattachment;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
