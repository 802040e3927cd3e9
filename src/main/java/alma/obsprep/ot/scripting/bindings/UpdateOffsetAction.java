/*
 * Binds an UpdateOffset action: a required projectuid attribute and a list of sb elements, each an
 * OffsetSBActionType carrying its own offsets.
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
@XmlType(name = "UpdateOffsetAction", propOrder = {"sb"})
public class UpdateOffsetAction {

    // Each entry is written as an sb element in list order. An empty list writes none.
    @XmlElement(required = true)
    protected List<OffsetSBActionType> sb;
    @XmlAttribute(name = "projectuid", required = true)
    protected String projectuid;


    // Returns the live list, created empty on first use; callers add entries to it directly.
    public List<OffsetSBActionType> getSb() {
        if (sb == null) {
            sb = new ArrayList<OffsetSBActionType>();
        }
        return this.sb;
    }


    public String getProjectuid() {
        return projectuid;
    }


    public void setProjectuid(String value) {
        this.projectuid = value;
    }

}
