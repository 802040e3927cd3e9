/*
 * Binds a change to one target: a required intent attribute plus an ordered list of named Time and
 * Angle values. The entries come from ObjectFactory's createTargetChange methods.
 * SBUpdateParameters holds a TargetChange through its target element.
 */
package alma.obsprep.ot.scripting.bindings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetChange", propOrder = {"integrationtimeOrCycletimeOrSearchradius"})
public class TargetChange {

    // integrationtime and cycletime both hold a Time, so readers must tell them apart by the
    // JAXBElement name, not by the value's class. Entries keep insertion order, and a repeated
    // name is written once per entry.
    @XmlElementRefs({
            @XmlElementRef(name = "integrationtime", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "cycletime", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "searchradius", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<?>> integrationtimeOrCycletimeOrSearchradius;
    // Required, but nothing here enforces it; a null intent is simply not written when
    // marshalling.
    @XmlAttribute(name = "intent", required = true)
    protected IntentType intent;


    // Returns the live list, created empty on first use; there is no setter.
    public List<JAXBElement<?>> getIntegrationtimeOrCycletimeOrSearchradius() {
        if (integrationtimeOrCycletimeOrSearchradius == null) {
            integrationtimeOrCycletimeOrSearchradius = new ArrayList<JAXBElement<?>>();
        }
        return this.integrationtimeOrCycletimeOrSearchradius;
    }


    public IntentType getIntent() {
        return intent;
    }


    public void setIntent(IntentType value) {
        this.intent = value;
    }

}
