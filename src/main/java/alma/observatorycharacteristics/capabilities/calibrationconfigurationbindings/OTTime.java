package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema's Time type, named OTTime in Java so that it does not clash with alma.valuetypes.Time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Time", namespace = "CalibrationConfiguration")
public class OTTime extends TimeType {
}
