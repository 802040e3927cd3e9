/*
 * Loads a batch action file in two passes: it first checks the XML against the P2GBatchActions.xsd
 * schema found as a resource, then unmarshals it with JAXB into a P2GBatchAction. A schema that
 * cannot be read, an unreadable file or any validation problem ends the process with status -1
 * instead of throwing. The main method sets up the model support classes, takes the file path from
 * the first argument and prints a success line only when both passes complete.
 */
package alma.obsprep.ot.scripting;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.scripting.bindings.ObjectFactory;
import alma.obsprep.ot.scripting.bindings.P2GBatchAction;
import alma.obsprep.util.FileUtilities;
import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lombok.NonNull;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class P2GBatchActionXMLReader {

    private static P2GBatchActionXMLReader instance;

	public P2GBatchAction getP2GBatchConfiguration(@NonNull File p2gActionXMLFile) throws JAXBException {

		// Validation comes first, and a failure there exits the process, so unmarshalling is only
		// reached for a file that passed the schema.
		validateXMLActionFile(p2gActionXMLFile);
		
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		Unmarshaller u = context.createUnmarshaller();
		u.setEventHandler(new ValidationEventCollector());
		InputStream resourceStream = null;
		P2GBatchAction theAction = null;
		
		Log.logger(this.getClass()).info("Loading P2G batch action file : " + p2gActionXMLFile);
        try {
			// A failure to open the file is logged at WARNING and rethrown as an unchecked
			// RuntimeException, so the only checked exception callers see is JAXBException.
			resourceStream = FileUtilities.makeURL(p2gActionXMLFile).openStream();
		}  catch (Exception e) {
    		Log.logger(this.getClass()).log(Level.WARNING, "Error accessing " + p2gActionXMLFile + " file: " + e.getMessage(), e);
    		throw new RuntimeException(e);
		} 
        // The root element arrives wrapped in a JAXBElement whose value is the P2GBatchAction. If
        // the root maps to another type, the cast throws ClassCastException.
        JAXBElement<?> je2 = (JAXBElement<?>)u.unmarshal(resourceStream);
        theAction = (P2GBatchAction)je2.getValue();		
		
		return theAction;
	}
	
    private void  validateXMLActionFile(@NonNull File p2gActionXMLFile) {
    
    	// validate the action file against the schema and report every problem found
    	SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
    	Schema schema = null;
		try {
			// If the schema cannot be compiled, the process exits here, so schema is never null
			// when the validator is created below.
			schema = sf.newSchema(MiscUtils.findResource("idl/P2GBatchActions.xsd"));
			
		} catch (SAXException e) {
			System.out.println("Unable to process schema file: " + e.getMessage());
			System.exit(-1);
		}
				
    	// The handler gathers the parse exceptions raised during validation, which are read back
    	// afterwards through getExceptions.
    	XmlErrorHandler xeh = new XmlErrorHandler();
    	try {
    		Validator validator = schema.newValidator();
    		// An empty ACCESS_EXTERNAL_DTD value stops the validator from loading any external DTD
    		// referenced by the action file.
    		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    		validator.setErrorHandler(xeh);
    		
    		// this is the actual XML file that we are going to validate
    		StreamSource source = new StreamSource(p2gActionXMLFile);
    		validator.validate(source);
    	} catch (SAXException | IOException p) {
			System.out.println("Unable to read the XML action file " + p2gActionXMLFile + " " + p.getMessage());
			System.exit(-1);
		}
        
        List<SAXParseException> list = xeh.getExceptions();
        // Even a single collected problem ends the process, after each one is printed with its
        // line and column.
        if (!list.isEmpty()) {
            System.out.println("Unable to process XML action file: " + p2gActionXMLFile + "\n\n");
            	
            list.forEach((p) -> {
                System.out.println(String.format("Line number: %s, Column number: %s: %s",
                         p.getLineNumber(),
                         p.getColumnNumber(), 
                         p.getMessage()));    		
            });

            System.out.println("\n\nPlease correct the above issues and try again.");

            System.exit(-1);
        }
    } 
    
    public static P2GBatchActionXMLReader getInstance() {
        if(null == instance)
            instance = new P2GBatchActionXMLReader();
        return instance;
    }
    
    public static void main(String[] args) {
		// set up the model support classes before loading the action file
		System.setProperty("otData.dir", "config\\otData");
		InitServices.initModelSupportClasses();

		P2GBatchActionXMLReader p = P2GBatchActionXMLReader.getInstance();
		File f = new File(args[0]);

		try {
			// The parsed action is discarded here; reaching the next line means the file passed
			// the schema and unmarshalled.
			p.getP2GBatchConfiguration(f);
		} catch (JAXBException e) {
			e.printStackTrace();
			System.exit(-1);
		}

		System.out.println("P2G Batch Action XML file " + f + " successfully validated");
    	
    }

	
}
