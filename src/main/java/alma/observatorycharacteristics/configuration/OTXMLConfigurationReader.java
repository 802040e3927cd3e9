/*
 * Loads the observatory configuration XML through JAXB, validates it and caches the result in a
 * process-wide singleton. getOTConfiguration picks the file from the Telescope system property,
 * finds it in the policies folder, unmarshals it while collecting validation events, then runs
 * performIntegrityCheck; only a file that passes both stages replaces the cache. The cache is
 * keyed by the property value, so changing the property makes the next call load another file,
 * while an unchanged property returns the same object. getOTConfiguration is synchronized on the
 * singleton, so two callers never load at once.
 */
package alma.observatorycharacteristics.configuration;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the observatory configuration file {@code <Telescope>OTConfiguration.xml} (the Telescope
 * system property, by default Cycle11) from the policies folder, and keeps it while the Telescope
 * property keeps the value it had at the last reading.
 */
public class OTXMLConfigurationReader {

    /**
     * A non-static inner class, so each instance is tied to a reader instance; the methods here
     * create it through the implicit this.
     */
    public class InvalidOTCOnfigurationException extends Exception {
        private static final long serialVersionUID = 4391264716215327031L;

        public InvalidOTCOnfigurationException(String msg) {
            super(msg);
        }
    }

    private static OTXMLConfigurationReader instance;

    private OTConfiguration otConfiguration = null;
    /**
     * The property value that produced otConfiguration, compared on each call to decide whether
     * the cached object still applies.
     */
    private String telescopeUsedDuringLastUnmarshalling = null;

    public static synchronized OTXMLConfigurationReader getInstance() {
        if (instance == null) {
            instance = new OTXMLConfigurationReader();
        }
        return instance;
    }

    public synchronized OTConfiguration getOTConfiguration() throws JAXBException, InvalidOTCOnfigurationException {
        String telescope = System.getProperty("Telescope", "Cycle11");
        // telescope is never null here because getProperty falls back to the default, so only a
        // changed property value or an empty cache forces a reload.
        if (otConfiguration != null && StringUtils.equals(telescope, telescopeUsedDuringLastUnmarshalling)) {
            return otConfiguration;
        }
        // For example, Telescope=Cycle10 gives the file name Cycle10OTConfiguration.xml.
        String fileName = telescope + "OTConfiguration.xml";
        Log.logger(OTXMLConfigurationReader.class).info("Loading OT configuration file : " + fileName);
        URL url = MiscUtils.findResource(AlmaPolicies.ALMA_POLICIES_PROPERTIES_FOLDER, fileName);
        if (url == null) {
            throw new InvalidOTCOnfigurationException("Unable to find the configuration file " + fileName);
        }
        // Built anew on each load from this package's ObjectFactory; the unmarshalled root is cast
        // to OTConfiguration, so a file with another root element fails that cast.
        Unmarshaller unmarshaller = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller();
        // Every event (warning or error) rejects the file, after all of them are logged.
        ValidationEventCollector vec = new ValidationEventCollector();
        unmarshaller.setEventHandler(vec);
        OTConfiguration configuration;
        // Try-with-resources closes the stream even when unmarshalling throws. An IOException
        // becomes an InvalidOTCOnfigurationException, while a JAXBException passes straight to the
        // caller.
        try (InputStream in = url.openStream()) {
            configuration = (OTConfiguration) unmarshaller.unmarshal(in);
        } catch (IOException e) {
            throw new InvalidOTCOnfigurationException("Unable to read " + fileName + ": " + e.getMessage());
        }
        // When this throws, otConfiguration and the recorded property keep their earlier values,
        // so the next call tries the file again.
        if (vec.hasEvents()) {
            for (ValidationEvent ve : vec.getEvents()) {
                Log.logger(OTXMLConfigurationReader.class).warning(ve.getMessage());
            }
            throw new JAXBException("Unable to unmarshall the OT configuration XML " + fileName);
        }
        performIntegrityCheck(configuration, fileName);
        // The cache and its key are set together, and only after every check has passed, so they
        // always describe the same file.
        otConfiguration = configuration;
        telescopeUsedDuringLastUnmarshalling = telescope;
        return otConfiguration;
    }

    // The main sections must be there, and the array configurations must have unique names and
    // numbers and name only known configurations as their compact partners.
    private void performIntegrityCheck(OTConfiguration configuration, String fileName) throws InvalidOTCOnfigurationException {
        // Missing any one of these four sections fails the load; other sections, such as
        // ScheduleBlockConfiguration, may be absent.
        if (configuration.getSiteCharacteristics() == null || configuration.getTelescopePolicies() == null
                || configuration.getTelescopeCapabilities() == null || configuration.getArrayConfigurations() == null) {
            throw new InvalidOTCOnfigurationException(fileName + " lacks one of SiteCharacteristics, TelescopePolicies, TelescopeCapabilities, ArrayConfigurations");
        }
        List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> arrayConfigurations = configuration.getArrayConfigurations().getArrayConfiguration();
        Set<String> names = new HashSet<>();
        Set<Integer> numbers = new HashSet<>();
        for (OTConfiguration.ArrayConfigurations.ArrayConfiguration ac : arrayConfigurations) {
            // Set.add returns false for a value already present, so a repeated name or a repeated
            // number fails. For example, configurations C-1 and C-2 both numbered 1 fail on C-2,
            // and two configurations without names also count as duplicates.
            if (!names.add(ac.getConfigurationName()) || !numbers.add(ac.getConfigurationNumber())) {
                throw new InvalidOTCOnfigurationException(fileName + ": duplicate array configuration " + ac.getConfigurationName() + " (" + ac.getConfigurationNumber() + ")");
            }
        }
        // A second pass is needed because a compact partner may be listed after the configuration
        // that names it. Null or blank partners are skipped, and the partner is trimmed before
        // lookup, so " C-2 " finds C-2.
        for (OTConfiguration.ArrayConfigurations.ArrayConfiguration ac : arrayConfigurations) {
            if (StringUtils.isNotBlank(ac.getCompactConfiguration()) && !names.contains(ac.getCompactConfiguration().trim())) {
                throw new InvalidOTCOnfigurationException(fileName + ": configuration " + ac.getConfigurationName() + " names an unknown compact configuration " + ac.getCompactConfiguration());
            }
        }
    }

}
