/*
 * Binds SB update parameters: optional uid, sbname and sciencegoals attributes plus one ordered
 * list of named elements of mixed types. Each list entry is a JAXBElement built by ObjectFactory's
 * createSBUpdateParameters methods. This keeps the element name, and through it the value type,
 * attached to each entry.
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
@XmlType(name = "SBUpdateParameters", propOrder = {"descriptionOrMinhaOrMaxha"})
public class SBUpdateParameters {

    // Only these thirteen names are accepted, and each must have a matching @XmlElementDecl scoped
    // to this class. For example, adding factory.createSBUpdateParametersMinha(a) and then
    // factory.createSBUpdateParametersMaxha(b) writes minha before maxha, because the list keeps
    // insertion order. Nothing here stops the same name from being added twice; both entries are
    // written.
    @XmlElementRefs({
            @XmlElementRef(name = "description", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "minha", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "maxha", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "target", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "maxpwvc", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "phasestability", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "minar", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "maxar", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "seeing", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "maxwindvelocity", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "representativefrequency", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "representativereceiverband", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "representativecoordinates", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<?>> descriptionOrMinhaOrMaxha;
    // All three attributes are optional, so their getters return null when an attribute is absent.
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "sbname")
    protected String sbname;
    // sciencegoals is a single string attribute, unlike the list of sciencegoal elements in
    // RegenerateSBAction.
    @XmlAttribute(name = "sciencegoals")
    protected String sciencegoals;


    // Returns the live list, created empty on first use. Readers must check each entry's getName()
    // to know what its getValue() holds.
    public List<JAXBElement<?>> getDescriptionOrMinhaOrMaxha() {
        if (descriptionOrMinhaOrMaxha == null) {
            descriptionOrMinhaOrMaxha = new ArrayList<JAXBElement<?>>();
        }
        return this.descriptionOrMinhaOrMaxha;
    }


    public String getUid() {
        return uid;
    }


    public void setUid(String value) {
        this.uid = value;
    }


    public String getSbname() {
        return sbname;
    }


    public void setSbname(String value) {
        this.sbname = value;
    }


    public String getSciencegoals() {
        return sciencegoals;
    }


    public void setSciencegoals(String value) {
        this.sciencegoals = value;
    }

}
