/*
 * JAXB reads this registry to learn the timing binding classes, so a JAXBContext built from it can
 * create and unmarshal Timings, CorrelatorTimings and Time.
 */
package alma.observatorycharacteristics.timings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the SB timing bindings; its root element Timings unmarshals to a JAXBElement.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Timings_QNAME = new QName("http://www.example.org/TimingParameters/", "Timings");

    public ObjectFactory() {
    }

    public Timings createTimings() {
        return new Timings();
    }

    public CorrelatorTimings createCorrelatorTimings() {
        return new CorrelatorTimings();
    }

    public Time createTime() {
        return new Time();
    }

    /**
     * This overload wraps an existing Timings for marshalling under the root element; a null scope
     * makes the element global.
     */
    @XmlElementDecl(namespace = "http://www.example.org/TimingParameters/", name = "Timings")
    public JAXBElement<Timings> createTimings(Timings value) {
        return new JAXBElement<Timings>(_Timings_QNAME, Timings.class, null, value);
    }

}
