/*
 * Loads the schedule-block timing configuration from an XML resource chosen by the Telescope
 * system property and caches it in a single shared reader. getSBTimingInformation returns the
 * cached timings while the property is unchanged; otherwise it unmarshals the file, rejects it on
 * any validation event or duplicate entry, and only then replaces the cache. The duplicate check
 * hashes each entry's selection attributes and compares the result against those of earlier
 * entries. A main method initialises model support and performs one load.
 */
package alma.observatorycharacteristics.timings;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class SchedBlockTimingsXMLReader {

    public class InvalidOTCOnfigurationException extends Exception
    {
        private static final long serialVersionUID = 115074371526577720L;

        public InvalidOTCOnfigurationException (String msg)
        {
            super (msg);
        }
    }

    /**
     * Relative folder in which MiscUtils.findResource looks up the configuration file name.
     */
    public static final File ALMA_TIMING_CONFIGURATION_PROPERTIES_FOLDER =
            new File ("alma/observatorycharacteristics/timings");

    /**
     * The cached timings and the telescope they were read for change together, only after a load
     * passes all checks.
     */
    private Timings sbTimings = null;
    private String telescopeUsedDuringLastUnmarshalling = null;

    private static SchedBlockTimingsXMLReader instance;

    public Timings getSBTimingInformation() throws JAXBException, InvalidOTCOnfigurationException {

        // The telescope system property tells whether a different configuration has been chosen
        // since the timings were last read.
        String telescope = System.getProperty("Telescope", "Cycle11");
        // StringUtils.equals handles nulls, so on the first call the stored telescope is null and
        // a load always happens.
        boolean telescopeHasNotChanged = StringUtils.equals(telescope, telescopeUsedDuringLastUnmarshalling);
        if( telescopeHasNotChanged && sbTimings != null )
            return sbTimings;

        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        // The collector records validation problems instead of stopping at the first, so all of
        // them can be logged below.
        ValidationEventCollector vec = new ValidationEventCollector();
        unmarshaller.setEventHandler(vec);
        Object obj = null;
        // With the default property this is "Cycle11SBTimingConfiguration.xml".
        String fl = telescope + "SBTimingConfiguration.xml";
        Log.logger(SchedBlockTimingsXMLReader.class).info("Loading SB Timing file : " + fl);
        InputStream in;
        try {
            in = MiscUtils.findResource(ALMA_TIMING_CONFIGURATION_PROPERTIES_FOLDER, fl).openStream();
        } catch (Exception e) {
            Log.logger(AlmaCapabilities.class).log(Level.WARNING, "Error accessing " + fl + " file: " + e.getMessage(), e);
            // A missing or unreadable resource surfaces as an unchecked exception, not as
            // JAXBException.
            throw new RuntimeException(e);
        }
        assert in != null;
        JAXBElement jaxbElement = (JAXBElement)unmarshaller.unmarshal(in);
        Timings timings = (Timings) (jaxbElement).getValue();
        // Any collected event rejects the whole file, whatever its severity, and the previous
        // cache is kept.
        if (vec.hasEvents())
        {

            for (ValidationEvent ve : vec.getEvents()) {
                Log.logger(SchedBlockTimingsXMLReader.class).warning(ve.getMessage());
            }
            throw new JAXBException("Unable to unmarshall SB timing parameters XML");
        }
        // Runs before the cache is updated, so a file with duplicate entries leaves the earlier
        // timings in place.
        performIntegrityCheck (timings);
        sbTimings = timings;
        telescopeUsedDuringLastUnmarshalling = telescope;
        return sbTimings;
    }

    // Rejects files in which two timings share the same combination of selection attributes.
    private void performIntegrityCheck (@NonNull Timings timings)
    {
        int timingNumber = 1;
        List<Integer> indexList = new ArrayList<>();
        for ( CorrelatorTimings corrTiming : timings.getCorrelatorTimings() )
        {
            // Objects.hash of one value is 31 plus its hashCode, so a null attribute gives 31,
            // false gives 1268 and true gives 1262, each then weighted by its own multiplier
            // before summing.
            int indexHash = java.util.Objects.hash(corrTiming.correlator) * 3
                + java.util.Objects.hash(corrTiming.isVLBI) * 37
                + java.util.Objects.hash(corrTiming.divisionMode) * 17
                + java.util.Objects.hash(corrTiming.isFullPolarization) * 31
                + java.util.Objects.hash(corrTiming.isHighDataRate) * 43
                + java.util.Objects.hash(corrTiming.isLongBaseline) * 7
                + java.util.Objects.hash(corrTiming.isSingleContinuumFDM) * 97
                + java.util.Objects.hash(corrTiming.isWalshEnabled) * 73;
            for ( int i=0; i<indexList.size(); i++)
            {
                if (indexList.get(i).equals(indexHash))
                {
                    // Both numbers are 1-based positions in the file: the current entry and the
                    // earlier one with the same hash.
                    throw new RuntimeException ("Duplicate entries found in XML file - check timing "
                            + timingNumber + " and " + (i + 1));
                }
            }
            timingNumber++;
            indexList.add(indexHash);
        }
    }

    /**
     * Created lazily on first use; later calls return the same reader and therefore the same
     * cache.
     */
    public static SchedBlockTimingsXMLReader getInstance() {
        if (null == instance)
            instance = new SchedBlockTimingsXMLReader();
        return (instance);
    }

    /**
     * Main method for test and explicit construction.
     */
    public static void main(String[] args) throws InvalidOTCOnfigurationException {
        // Keeps a caller-supplied otData.dir and otherwise falls back to config/otData.
        System.setProperty("otData.dir", System.getProperty("otData.dir", "config/otData"));
        // Initialises the model support classes needed before parsing.
        InitServices.initModelSupportClasses();
        // Actual object creation.
        SchedBlockTimingsXMLReader sbTimingXMLReader = SchedBlockTimingsXMLReader.getInstance();
        try {
            // Only a JAXBException exits with status -1; other failures propagate out of main.
            sbTimingXMLReader.getSBTimingInformation();
        } catch (JAXBException e) {
            e.printStackTrace();
            System.exit (-1);
        }
        assert sbTimingXMLReader != null;
        System.out.println ("OT SB timing configuration XML file read in");
    }

}
