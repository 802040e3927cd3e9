/*
 * Binds the batch root content: an ordered, mixed list of actions in which the XML element name
 * decides which action class each entry becomes.
 */
package alma.obsprep.ot.scripting.bindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "P2GBatchAction", propOrder = {"regenerateSBOrUpdateOffsetOrEditSBSource"})
public class P2GBatchAction {

    // Each element name maps to one class. For example, an UpdateOffset child becomes an
    // UpdateOffsetAction and an EditSB child becomes an EditSBAction. Entries stay in document
    // order, and only these four classes can be marshalled from the list.
    @XmlElements({
            @XmlElement(name = "RegenerateSB", type = RegenerateSBAction.class),
            @XmlElement(name = "UpdateOffset", type = UpdateOffsetAction.class),
            @XmlElement(name = "EditSBSource", type = EditSBSourceAction.class),
			      @XmlElement(name = "EditSB", type = EditSBAction.class)
    })
    protected List<Object> regenerateSBOrUpdateOffsetOrEditSBSource;

    // Returns the live list, created empty on first call. Callers add actions through it; there is
    // no setter.
    public List<Object> getRegenerateSBOrUpdateOffsetOrEditSBSource() {
        if (regenerateSBOrUpdateOffsetOrEditSBSource == null) {
            regenerateSBOrUpdateOffsetOrEditSBSource = new ArrayList<Object>();
        }
        return this.regenerateSBOrUpdateOffsetOrEditSBSource;
    }

}
