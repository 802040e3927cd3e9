/*
 * Holds the ra and dec attributes of a coordinates element as raw text; P2GXMLActionPerformer
 * converts ra as hh:mm:ss and dec as dd:mm:ss into degrees and skips a blank one.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatesType")
public class CoordinatesType {

    /**
     * An attribute left out of the element leaves its field null.
     */
    @XmlAttribute(name = "ra")
    protected String ra;
    @XmlAttribute(name = "dec")
    protected String dec;


    public String getRa() {
        return ra;
    }


    public void setRa(String value) {
        this.ra = value;
    }


    public String getDec() {
        return dec;
    }


    public void setDec(String value) {
        this.dec = value;
    }

}
