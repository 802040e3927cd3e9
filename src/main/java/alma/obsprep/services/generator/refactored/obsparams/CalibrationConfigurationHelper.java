/*
 * Loads a calibration configuration XML file once through JAXB into a lazily created singleton and
 * answers lookups against the parsed tree. The file name is built from the "Telescope" system
 * property, which defaults to "Cycle11". Both lookup methods walk the same nesting: calibration
 * entries filtered by correlator and type, then configuration bounds filtered by name. The
 * interface method goes one level further and picks a single receiver record by band and Walsh
 * switching flag. Static converters turn the XML time and angle bindings into value types, and
 * getTime selects one of a record's three times.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationConfiguration;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ConfigurationBound;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.OTTime;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ObjectFactory;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverCalibrationParameters;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import lombok.NonNull;

/**
 * Singleton that reads the configuration specific calibration XML file and
 * answers queries about the calibration parameters it holds.
 */
public class CalibrationConfigurationHelper implements CalibrationTimeQueryInterface {
    /**
     * The new XML-based configuration information
     */
	private CalibrationConfiguration calibrationConfiguration = null;

	/**
	 * Thrown when no calibration parameters match a query
	 */
	public class UnableToFindCalibrationParametersException extends Exception {

		/**
		 * Being a non-static inner class, this exception can only be created with an enclosing
		 * helper instance, which the instance lookup method supplies implicitly when it throws.
		 */
		public UnableToFindCalibrationParametersException(String s) {
			super(s);
		}
	}
	

	/**
	 * instance
	 */
	private static CalibrationConfigurationHelper instance;
    
    /**
     * Read in and unmarshall the calibration configuration information from the
     * XML file
     */
    private CalibrationConfigurationHelper() throws FileNotFoundException, JAXBException {
        super();
        // Create an unmarshaller for parsing the calibration XML
        Unmarshaller unmarshaller = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller();
        // The collector gathers validation events instead of letting the default handler act on
        // them; they are inspected only after unmarshalling finishes.
        ValidationEventCollector collector = new ValidationEventCollector();
        unmarshaller.setEventHandler(collector);

        InputStream calibrationStream = null;
        // With no Telescope property this yields "Cycle11CalibrationConfiguration.xml"; with
        // Telescope set to X it yields "XCalibrationConfiguration.xml".
        String calibrationFileName = System.getProperty("Telescope", "Cycle11") + "CalibrationConfiguration.xml";
        Log.logger(CalibrationConfigurationHelper.class).fine("Loading CALIBRATIONCONFIGURATIONFILE: "+ calibrationFileName);
        // Any failure to locate or open the resource is only logged, so calibrationStream keeps
        // its null value and the problem surfaces later, at the assertion or the unmarshal call.
        try {
            calibrationStream = MiscUtils.findResource(AlmaPolicies.ALMA_POLICIES_PROPERTIES_FOLDER, calibrationFileName).openStream();
        } catch (Exception e) {
            Log.logger(AlmaCapabilities.class).log(Level.WARNING,"Error accessing " + calibrationFileName + " file: " + e.getMessage(), e);
        }

        // If we received a stream, try to parse the input
        assert (calibrationStream != null);
        calibrationConfiguration = (CalibrationConfiguration) unmarshaller.unmarshal(calibrationStream);

        // Any collected event fails construction, whatever its severity. Each message is logged
        // first, and the parsed tree is discarded together with the unfinished object.
        if (collector.hasEvents()) {
            for (ValidationEvent e : collector.getEvents()) {
                Log.logger(CalibrationConfigurationHelper.class).warning(e.getMessage());
            }
            throw new JAXBException("Unable to unmarshall calibration configuration XML");
        }
    }

    /**
     * singleton
     * @return the thing that spews out all kinds of calibration configuration-driven timing parameters
     */
    public static CalibrationConfigurationHelper getInstance() throws FileNotFoundException, JAXBException {
        // The helper is built only on first request. If the constructor throws, instance stays
        // null, so the next call reads the file again rather than caching the failure.
        if (null == instance) {
            instance = new CalibrationConfigurationHelper();
        }
        return instance;
    }
    
    @Override
	public ReceiverCalibrationParameters getCalibrationParameters(@NonNull
			Configuration configuration,
			@NonNull ObsType calibrationType, @NonNull
			CorrelatorType correlatorType, int receiverBand,
			boolean isWithWalshSwitching) throws UnableToDetermineCalibrationParametersException {
        // This guard reports a missing tree through the interface's checked exception rather than
        // a NullPointerException during the walk below.
        if (calibrationConfiguration == null) {
            throw new UnableToDetermineCalibrationParametersException ("Unable to process calibration time configuration XML file: processing of the calibration configuration file failed.");
        }
        List<CalibrationConfiguration.Calibration> calibrationParametersList = calibrationConfiguration.getCalibration();
        Iterator<CalibrationConfiguration.Calibration> calibrationIterator = calibrationParametersList.iterator();
        while (calibrationIterator.hasNext()) {
            CalibrationConfiguration.Calibration calibration = calibrationIterator.next();
            // Both tests compare string forms rather than enum values, so the binding enums and
            // the application enums must spell their constants identically for any entry to match.
            if (calibration.getCorrelator().name().equals(correlatorType.toString()) &&
            		calibration.getType().toString().equals(calibrationType.toString())) {
            	Iterator<ConfigurationBound> calConfigIterator = calibration.getConfiguration().iterator();
            	while (calConfigIterator.hasNext()) {
            		ConfigurationBound confBound = calConfigIterator.next();
            		// Configuration names are compared exactly, including case.
            		if (confBound.getName().equals(configuration.getName())) {
            			Iterator<ReceiverCalibrationParameters> rcpIterator = confBound.getReceiverParameters().iterator();
                        while (rcpIterator.hasNext()) {
                            ReceiverCalibrationParameters rcp = rcpIterator.next();
                            // The first record matching both band and Walsh flag is returned, so
                            // later duplicates in the file are never reached. If this bound holds
                            // no match, the search continues through the remaining bounds and
                            // calibration entries.
                            if (rcp.getReceiverBand() == receiverBand && 
                            		rcp.isIsWithWalshSwitching() == isWithWalshSwitching) {
                                return rcp;
                            }	
            			}
            		}
            	}
            }
        }
        // Reached only when no level of the walk produced a match. The message carries all four
        // search keys so the missing XML record can be identified.
        String message = "Unable to find record for configuration calibration "+calibrationType+" for receiver "+receiverBand+" for correlator type "+correlatorType+ " where the configuration is "+configuration.getName();
        Log.logger(CalibrationConfigurationHelper.class).warning(message);
        throw new UnableToDetermineCalibrationParametersException(message);
    }

    /**
     * main used for debugging/testing
     */
    public static void main(String[] args) {
        // Have a gui for this
        UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
        // The Metal look and feel is chosen if it is installed; a failure to set it is printed,
        // and the loop still stops at that entry.
        for (UIManager.LookAndFeelInfo look : looks) {
            if ("Metal".equals(look.getName())) {
                //changes look and feel
                try {
                    UIManager.setLookAndFeel(look.getClassName());
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        
        // An existing otData.dir setting is kept, otherwise "config/otData" is used. This is set
        // before the model support classes are initialised.
        System.setProperty("otData.dir", System.getProperty("otData.dir", "config/otData"));
        InitServices.initModelSupportClasses();
        CalibrationConfigurationHelper instance = null;
        try {
            // A load failure ends the program with exit status -1.
            instance = getInstance();
        } catch (FileNotFoundException | JAXBException e) {
            e.printStackTrace();
            System.exit(-1);
        }
        assert(instance != null);
        List<Configuration> knownConfigurations = Configuration.getKnownConfigurations(RequestedArray.TWELVE_M);
        for (Configuration c: knownConfigurations) {
        	ReceiverCalibrationParameters time = null;
        	try {
        		// Each known 12 m configuration is queried for phase calibration with the BL
        		// correlator, band 2 and no Walsh switching. Configurations without a record are
        		// skipped silently, so only found records are printed.
        		time = instance.getCalibrationParameters(c, ObsType.PHASE, CorrelatorType.BL, 2, false);
        	}
        	catch (UnableToDetermineCalibrationParametersException e) {
        		
        	}
        	if (time != null) {
        		System.out.println("Time is: "+time);
        	}
        }
        
        
    }

	public static Time getTime(@NonNull final OTTime otTime) {
		// The Time is built from the binding's numeric value and the string value of its unit
		// enum.
		return Time.createTime(otTime.getValue(), otTime.getUnit().value());
	}
	
	public static Angle getAngle(@NonNull final alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.Angle angle) {
		// The parameter is the XML binding Angle, while the result is the value-type Angle
		// imported above; only value and unit string carry over.
		return Angle.createAngle(angle.getValue(), angle.getUnit().value());
	}
	
	public static Angle getSeparationAngle(@NonNull final ReceiverCalibrationParameters calibrationParameters) {
		return getAngle(calibrationParameters.getSeparationAngle());
	}
	
	public static Time getTime(@NonNull final CalibrationTimeQueryInterface.CalibrationTimeType calibrationTimeRequired, @NonNull final ReceiverCalibrationParameters calibrationParameters) throws UnableToDetermineCalibrationParametersException {
		// Each time type maps to one field: CYCLETIME to the cycle time, DEFAULTINTEGRATIONTIME to
		// the integration duration, and SUBSCANTIME to the subscan duration. The default branch
		// turns any other constant into the checked exception.
		switch (calibrationTimeRequired) {
		case CYCLETIME:
			final Time cycleTime = getTime(calibrationParameters.getCycleTime());
			return cycleTime;
		case DEFAULTINTEGRATIONTIME:
			final Time integrationTime = getTime(calibrationParameters.getIntegrationDuration());
			return integrationTime;
		case SUBSCANTIME:
			final Time subscanDuration = getTime(calibrationParameters.getSubscanDuration());
			return subscanDuration;
			default:
				throw new UnableToDetermineCalibrationParametersException("Unknown time type requested " + calibrationTimeRequired);
		}
	}
	
    /**
     * Unlike the interface lookup, this one compares the binding enums directly with equals and
     * matches on getConfigurationName. It returns the whole receiver parameter list of the first
     * matching bound, leaving the choice of band and switching to the caller.
     */
    public List<ReceiverCalibrationParameters> getCalibrationParameters(@NonNull final OTConfiguration.ArrayConfigurations.ArrayConfiguration configuration, @NonNull final CalibrationType calibratorType, @NonNull final alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType correlatorType) throws UnableToFindCalibrationParametersException {
    	final List<CalibrationConfiguration.Calibration> calibrationList = calibrationConfiguration.getCalibration();
    	
    	for (final CalibrationConfiguration.Calibration calibration : calibrationList) {
    		if (!calibration.getCorrelator().equals(correlatorType)) {
    			continue;
    		}
    		if (!calibration.getType().equals(calibratorType)) {
    			continue;
    		}
    		final List<ConfigurationBound> configurationBoundList = calibration.getConfiguration();
    		for (final ConfigurationBound configurationBound : configurationBoundList) {
    			if (configurationBound.getName().equals(configuration.getConfigurationName())) {
    				return configurationBound.getReceiverParameters();
    			}
    		}
    	}

    	// Thrown when no entry with this correlator and type has a bound of that configuration
    	// name.
    	throw new UnableToFindCalibrationParametersException("Cannot find calibration parameters for " + configuration.getConfigurationName() + " " + calibratorType + " " + correlatorType);
    }

	public CalibrationConfiguration getCalibrationConfiguration() {
		// This returns the parsed tree itself, so any change a caller makes to it is seen by every
		// later lookup through this singleton.
		return calibrationConfiguration;
	}

	
}
