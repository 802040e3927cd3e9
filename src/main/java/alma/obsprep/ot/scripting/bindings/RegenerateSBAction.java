/*
 * Binds a RegenerateSB action: a required projectuid attribute and a repeated list of sciencegoal
 * strings.
 */
package alma.obsprep.ot.scripting.bindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegenerateSBAction", propOrder = {"sciencegoal"})
public class RegenerateSBAction {

    // Each list entry is written as its own sciencegoal element, in list order.
    @XmlElement(required = true)
    protected List<String> sciencegoal;
    @XmlAttribute(name = "projectuid", required = true)
    protected String projectuid;


    // Returns the live list, created empty on first use; callers fill it directly because there is
    // no setter.
    public List<String> getSciencegoal() {
        if (sciencegoal == null) {
            sciencegoal = new ArrayList<String>();
        }
        return this.sciencegoal;
    }


    public String getProjectuid() {
        return projectuid;
    }


    public void setProjectuid(String value) {
        this.projectuid = value;
    }

}
