package alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the CalibrationConfiguration package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: CalibrationConfiguration
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CalibrationConfiguration }
     * 
     */
    public CalibrationConfiguration createCalibrationConfiguration() {
        // Returns an empty instance whose lists are created on first access.
        return new CalibrationConfiguration();
    }

    /**
     * Create an instance of {@link CalibrationConfiguration.Calibration }
     * 
     */
    public CalibrationConfiguration.Calibration createCalibrationConfigurationCalibration() {
        return new CalibrationConfiguration.Calibration();
    }

    /**
     * Create an instance of {@link ConfigurationBound }
     * 
     */
    public ConfigurationBound createConfigurationBound() {
        return new ConfigurationBound();
    }

    /**
     * Create an instance of {@link ReceiverRelatedTime }
     * 
     */
    public ReceiverRelatedTime createReceiverRelatedTime() {
        return new ReceiverRelatedTime();
    }

    /**
     * Create an instance of {@link ReceiverRelatedAngle }
     * 
     */
    public ReceiverRelatedAngle createReceiverRelatedAngle() {
        return new ReceiverRelatedAngle();
    }

    /**
     * Create an instance of {@link TimeType }
     * 
     */
    public TimeType createTimeType() {
        return new TimeType();
    }

    /**
     * Create an instance of {@link OTTime }
     * 
     */
    public OTTime createOTTime() {
        // OTTime is resolved within this package, so it is this binding's own type and not the
        // configuration OTTime taken by OTConfigurationHelper.getTime.
        return new OTTime();
    }

    /**
     * Create an instance of {@link Angle }
     * 
     */
    public Angle createAngle() {
        // This is the binding Angle, not the valuetypes Angle; each conversion must name the one
        // it means.
        return new Angle();
    }

    /**
     * Create an instance of {@link ReceiverCalibrationParameters }
     * 
     */
    public ReceiverCalibrationParameters createReceiverCalibrationParameters() {
        return new ReceiverCalibrationParameters();
    }

}
