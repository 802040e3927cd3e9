/*
 * Binds the parameters of an SB edit: optional velocity and coordinates child elements and four
 * optional attributes that pick the SB and the source. Element order on output is velocity first,
 * then coordinates, as fixed by propOrder.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SBEditParameters", propOrder = {
    "velocity", 
    "coordinates"
})
public class SBEditParameters {

    // With field access and no annotation, these become child elements named after the fields. A
    // null value is left out of the output.
    protected VelocityType velocity;
    protected CoordinatesType coordinates;
    @XmlAttribute(name = "sourcename")
    protected String sourcename;
    // A Boolean object rather than a boolean, so an absent attribute stays null and is not written
    // back when marshalling.
    @XmlAttribute(name = "updateallsources")
    protected Boolean updateallsources;
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "sbname")
    protected String sbname;


    public VelocityType getVelocity() {
        return velocity;
    }


    public void setVelocity(VelocityType value) {
        this.velocity = value;
    }


    public CoordinatesType getCoordinates() {
        return coordinates;
    }


    public void setCoordinates(CoordinatesType value) {
        this.coordinates = value;
    }


    public String getSourcename() {
        return sourcename;
    }


    public void setSourcename(String value) {
        this.sourcename = value;
    }


    // Maps null to false, so an absent attribute and an explicit false read the same through this
    // getter.
    public boolean isUpdateallsources() {
        if (updateallsources == null) {
            return false;
        } else {
            return updateallsources;
        }
    }


    // Passing null clears the attribute, so it is omitted on output, while isUpdateallsources
    // still returns false.
    public void setUpdateallsources(Boolean value) {
        this.updateallsources = value;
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

}
