/** The binding elements of projects, science goals and obs units (their own XML namespace). */
@XmlSchema(namespace = "Alma/ObsPrep/ObsProject", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
