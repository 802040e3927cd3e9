/*
 * Binds a receiver band given as a single integer attribute.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverbandType")
public class ReceiverbandType {

    /**
     * Because the field is a primitive int, an unset band reads 0 and is still written as band="0"
     * when marshalled.
     */
    @XmlAttribute(name = "band", required = true)
    protected int band;


    public int getBand() {
        return band;
    }


    public void setBand(int value) {
        this.band = value;
    }

}
