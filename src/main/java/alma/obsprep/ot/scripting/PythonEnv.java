/*
 * Holds one Jython interpreter as a process-wide singleton. initialize must be called exactly once
 * first; it records interpreter properties and argv. getInstance then builds the interpreter on
 * first use and sends its stdout and stderr through a pipe into a Console, which is built with the
 * caller's stream and, optionally, a text area in a hidden Swing window. execfile runs a script
 * and turns a SystemExit into an integer return code. load runs a colon-separated list of
 * resources in order. reset drops the instance, so the next getInstance builds a new interpreter
 * with the same stored settings.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.util.MiscUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;
import org.python.core.PyException;
import org.python.core.PyInteger;
import org.python.core.PyNone;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class PythonEnv {

    public static final String PYTHON_PATH_PROPERTY = "python.path";
    /**
     * Preferred size of the console text area, in pixels.
     */
    private static final int CONSOLEH = 350;
    private static final int CONSOLEW = 500;

    private static PythonEnv instance = null;

    private Console console;
    private JFrame consoleFrame = null;
    private PrintStream consoleStream;
    private PythonInterpreter pythonInterpreter = null;
    /**
     * Static settings recorded by initialize and reused by every instance built after it,
     * including after reset.
     */
    private static Properties preProperties = null;
    private static Properties postProperties = null;
    private static String[] argv = null;
    private static boolean initialized = false;

    private PythonEnv(PrintStream out, boolean startConsole) {
        if (!initialized) {
            throw new RuntimeException("Not yet initialized.");
        }
        // Runs on every construction, so a reset followed by getInstance initializes the
        // interpreter again with the stored settings.
        PythonInterpreter.initialize(preProperties, postProperties, argv);
        pythonInterpreter = new PythonInterpreter();
        makeConsole(out, startConsole, CONSOLEW, CONSOLEH);
    }

    private void error(PyException ex) {
        String msg = message(ex);
        consoleStream.println(msg);
        consoleStream.flush();
    }

    public void setVariable(String name, Object o) {
        pythonInterpreter.set(name, o);
    }

    public int execfile(String filename) throws IOException {
        return execfile(new File(filename));
    }

    public int execfile(File script) throws IOException {
        return execfile(new FileInputStream(script));
    }

    /**
     * Returns 0 when the script ends normally or exits with SystemExit(None), and n for
     * SystemExit(n); for example, sys.exit(3) gives 3. Any other Python error is printed to the
     * console and rethrown.
     */
    public int execfile(InputStream is) {
        int res = 0;
        try {
            pythonInterpreter.execfile(is);
        } catch (PyException ex) {
            if (StringUtils.contains(PyException.exceptionClassName(ex.type), "SystemExit")) {
                PyObject value = ex.value;

                if (!(value instanceof PyNone)) {
                    res = ((PyInteger) value).getValue();
                }
            } else {
                error(ex);
                throw ex;
            }
        } finally {
            // Flushes in every case, so piped output reaches the console even when the script
            // fails.
            consoleStream.flush();
        }
        return res;
    }

    /**
     *
     * @return the PrintStream used by Python to write output and error
     * messages.
     */
    public PrintStream getConsoleStream() {
        return consoleStream;
    }

    public void hideConsole() {
        if (consoleFrame != null) {
            consoleFrame.setVisible(false);
        }
    }

    /**
     * Load files into the interpreter, a list of paths separated by colon (:).
     *
     * @param pathList list of paths
     * @throws java.io.IOException
     */
    public void load(String pathList) throws IOException {
        if (pathList == null || pathList.length() == 0) {
            return;
        }
        // For example, "a.py::b.py" runs a.py and then b.py; the empty entry between them is
        // skipped.
        String[] filenames = pathList.split(":");
        for (int counter = 0; counter < filenames.length; counter++) {
            String filename = filenames[counter];
            if (filename.length() == 0) {
                continue;
            }
            URL url = MiscUtils.findResource(null, filename);
            if (url == null) {
                // Files before the missing one have already run; their effects stay in the
                // interpreter.
                throw new IOException("File not found: " + filename);
            }
            InputStream is = url.openStream();
            int rc = execfile(is);
            // A nonzero exit code only prints a stack trace, and loading goes on with the next
            // file.
            if (rc != 0) {
                new RuntimeException("Failed to load " + filename).printStackTrace();
            }
        }
    }

    private void makeConsole(PrintStream defaultOut, boolean showConsole, int width, int height) {

        // The interpreter writes into pout1, and the Console reads the same bytes from pin1.
        final PipedInputStream pin1 = new PipedInputStream();
        PipedOutputStream pout1;
        try {
            pout1 = new PipedOutputStream(pin1);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returning here leaves consoleStream null and the interpreter's output not
            // redirected.
            return;
        }

        JTextArea outArea = null;

        if (showConsole) {
            // Create a scrolling document and give it a size
            outArea = new JTextArea();
            JScrollPane scroller = new JScrollPane(outArea);
            scroller.setPreferredSize(new Dimension(width, height));

            // Create the frame and "pack" its contents together, but don't show it.
            consoleFrame = new JFrame("Python console");
            Container frameContainer = consoleFrame.getContentPane();
            frameContainer.add(scroller);
            consoleFrame.pack();
            // The frame is built hidden; showConsole and hideConsole only toggle it and do nothing
            // when no frame was made.
            consoleFrame.setVisible(false);
        }

        console = new Console(pin1, defaultOut, outArea);

        consoleStream = new PrintStream(pout1);
        pythonInterpreter.setOut(consoleStream);
        pythonInterpreter.setErr(consoleStream);
    }

    public String message(PyException ex) {
        return ex.toString();
    }

    public void showConsole() {
        if (consoleFrame != null) {
            consoleFrame.setVisible(true);
        }
    }

    public static void reset() {
        instance = null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PythonEnv getInstance() {
        // Defaults to System.out with no console window.
        return getInstance(System.out, false);
    }

    public static PythonEnv getInstance(PrintStream out, boolean startConsole) {
        if (!initialized) {
            throw new RuntimeException("Not yet inizialized.");
        }
        if (instance == null) {
            // out and startConsole only take effect on the first call after initialize or reset;
            // later calls return the existing instance and ignore them.
            instance = new PythonEnv(out, startConsole);
        }
        return instance;
    }

    public static PythonEnv getInstance(PrintStream out, boolean startConsole, String pathList) throws IOException {
        // Resetting first makes sure the given stream, console choice and path list apply to a new
        // interpreter.
        reset();
        PythonEnv env = getInstance(out, startConsole);
        env.load(pathList);
        return env;
    }

    public static void initialize(Properties preProperties, Properties postProperties, String[] argv) {
        if (initialized) {
            throw new RuntimeException("Cannot initialize twice.");
        }

        // Expose the system class path to Jython as its package fake path
        if (ClassLoader.getSystemClassLoader() instanceof URLClassLoader) {
            URLClassLoader classLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
            URL[] urls = classLoader.getURLs();
            StringBuilder sb = new StringBuilder();
            String pathSeparator = System.getProperty("path.separator");
            for (int counter = 0; counter < urls.length; counter++) {
                // Every entry is followed by the separator, the last one included.
                sb.append(urls[counter].getPath()).append(pathSeparator);
            }
            System.setProperty("python.packages.fakepath", sb.toString());
        }

        // Changes the caller's Properties objects in place before they are stored.
        convertPathSeparator(preProperties, postProperties);

        if (preProperties == null) {
            // With no preProperties, the live system properties object itself is used.
            PythonEnv.preProperties = System.getProperties();
        } else {
            PythonEnv.preProperties = preProperties;
        }
        // A null postProperties or argv keeps the previous static value, which is null on the
        // first call.
        if (postProperties != null) {
            PythonEnv.postProperties = postProperties;
        }
        if (argv != null) {
            PythonEnv.argv = argv;
        }
        initialized = true;
    }

    /**
     * Convert the separator (|) to the platform dependent one for the python.path property.
     *
     * @param preProperties
     * @param postProperties
     */
    private static void convertPathSeparator(Properties preProperties, Properties postProperties) {
        // Only one set is converted. If postProperties has python.path, preProperties is left
        // unchanged. For example, on Unix "a|b" becomes "a:b".
        if (postProperties != null) {
            final String pythonPath = (String) postProperties.get(PythonEnv.PYTHON_PATH_PROPERTY);
            if (pythonPath != null) {
                postProperties.setProperty(PythonEnv.PYTHON_PATH_PROPERTY, pythonPath.replace('|', File.pathSeparatorChar));
                return;
            }
        }
        if (preProperties != null) {
            final String pythonPath = (String) preProperties.get(PythonEnv.PYTHON_PATH_PROPERTY);
            if (pythonPath != null) {
                preProperties.setProperty(PythonEnv.PYTHON_PATH_PROPERTY, pythonPath.replace('|', File.pathSeparatorChar));
                return;
            }
        }
    }
}
