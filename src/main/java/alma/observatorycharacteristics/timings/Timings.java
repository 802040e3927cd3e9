package alma.observatorycharacteristics.timings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Timings complex type: the correlator timings of scheduling blocks, one entry per
 * combination of correlator, division mode and flags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Timings", namespace = "http://www.example.org/TimingParameters/", propOrder = {
    "correlatorTimings"
})
public class Timings {

    @XmlElement(name = "CorrelatorTimings", required = true)
    protected List<CorrelatorTimings> correlatorTimings;

    /** The live list, created on first access. */
    public List<CorrelatorTimings> getCorrelatorTimings() {
        // Created lazily so a document with no CorrelatorTimings elements still gives an empty
        // list. Callers add to the returned list directly, because there is no setter.
        if (correlatorTimings == null) {
            correlatorTimings = new ArrayList<CorrelatorTimings>();
        }
        return this.correlatorTimings;
    }

}
