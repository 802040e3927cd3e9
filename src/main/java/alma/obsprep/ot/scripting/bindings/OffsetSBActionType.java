/*
 * Binds one SB entry of an offset update: a list of required offset elements, plus optional sbuid
 * and sbname attributes that name the SB.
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
@XmlType(name = "OffsetSBActionType", propOrder = {"offset"})
public class OffsetSBActionType {

    @XmlElement(required = true)
    protected List<OffsetType> offset;
    // Neither attribute is required, so after unmarshalling, either getter returns null when its
    // attribute was absent.
    @XmlAttribute(name = "sbuid")
    protected String sbuid;
    @XmlAttribute(name = "sbname")
    protected String sbname;

    // Returns the live list, not a copy, and creates it empty on first use; callers add offsets
    // through it because there is no setter. An empty list marshals with no offset elements at
    // all.
    public List<OffsetType> getOffset() {
        if (offset == null) {
            offset = new ArrayList<OffsetType>();
        }
        return this.offset;
    }


    public String getSbuid() {
        return sbuid;
    }


    public void setSbuid(String value) {
        this.sbuid = value;
    }


    public String getSbname() {
        return sbname;
    }


    public void setSbname(String value) {
        this.sbname = value;
    }

}
