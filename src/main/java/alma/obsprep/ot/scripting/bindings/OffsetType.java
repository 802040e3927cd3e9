/*
 * Binds an offset element of a batch-action file, with the attributes read straight into the
 * fields because the FIELD access type makes JAXB bind fields rather than getter and setter pairs.
 * It carries a source name, a latitude and longitude with an AngleType unit, RA and Dec as text,
 * and a coordinate type and system.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetType")
public class OffsetType {

    @XmlAttribute(name = "sourcename")
    protected String sourcename;
    /**
     * A boxed Double, so an absent attribute stays null instead of reading as zero; longitude
     * works the same way.
     */
    @XmlAttribute(name = "latitude")
    protected Double latitude;
    @XmlAttribute(name = "longitude")
    protected Double longitude;
    @XmlAttribute(name = "unit")
    protected AngleType unit;
    /**
     * The annotation binds this field to the lowercase attribute ra, so the field's own spelling
     * never reaches the XML; its accessors are getRA and setRA.
     */
    @XmlAttribute(name = "ra")
    protected String RA;
    @XmlAttribute(name = "dec")
    protected String dec;
    @XmlAttribute(name = "coordinatetype")
    protected CoordinateType coordinatetype;
    @XmlAttribute(name = "system")
    protected CoordinateSystemType system;


    public String getSourcename() {
        return sourcename;
    }


    public void setSourcename(String value) {
        this.sourcename = value;
    }


    public Double getLatitude() {
        return latitude;
    }


    public void setLatitude(Double value) {
        this.latitude = value;
    }


    public Double getLongitude() {
        return longitude;
    }


    public void setLongitude(Double value) {
        this.longitude = value;
    }


    public AngleType getUnit() {
        return unit;
    }


    public void setUnit(AngleType value) {
        this.unit = value;
    }


    public String getRA() {
        return RA;
    }


    public void setRA(String value) {
        this.RA = value;
    }


    public String getDec() {
        return dec;
    }


    public void setDec(String value) {
        this.dec = value;
    }


    public CoordinateType getCoordinatetype() {
        return coordinatetype;
    }


    public void setCoordinatetype(CoordinateType value) {
        this.coordinatetype = value;
    }


    public CoordinateSystemType getSystem() {
        return system;
    }


    public void setSystem(CoordinateSystemType value) {
        this.system = value;
    }

}
