package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for AntennaAssignment complex type: the number of antennas of each principal array
 * that carry a given receiver band.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AntennaAssignment", namespace = "OTConfiguration", propOrder = {
    "antennasAssignedToBand"
})
public class AntennaAssignment {

    // Null until first read through the getter. JAXB fills the field directly when it reads a
    // document.
    @XmlElement(name = "AntennasAssignedToBand", namespace = "OTConfiguration", required = true)
    protected List<AntennaAssignment.AntennasAssignedToBand> antennasAssignedToBand;

    /** The live list, created on first access. */
    public List<AntennaAssignment.AntennasAssignedToBand> getAntennasAssignedToBand() {
        // The getter never returns null. There is no setter, so changes go through the returned
        // live list.
        if (antennasAssignedToBand == null) {
            antennasAssignedToBand = new ArrayList<AntennaAssignment.AntennasAssignedToBand>();
        }
        return this.antennasAssignedToBand;
    }

    /** One entry: array, receiver band number and the number of antennas. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    @Getter
    @Setter
    public static class AntennasAssignedToBand {

        @XmlAttribute(name = "array", required = true)
        protected PrincipalALMAArrayType array;
        @XmlAttribute(name = "band", required = true)
        protected int band;
        /**
         * BigInteger matches the unbounded nonNegativeInteger schema type. It is null until set.
         */
        @XmlAttribute(name = "noAntennas", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noAntennas;

    }

}
