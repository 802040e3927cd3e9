package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.logging.log4j.core.config.Configurator;

/**
 * Utility class to configure the logging framework. Called at startup as soon as
 * possible in the obsPrep. Although the application is run using 'java.util.logging', the 
 * log4j framework is also configured at that point, with all its levels set to WARN.
 */
public final class LoggingSetup {
	
	// A system property:
	private static final String PRINT_STACK_TRACE = "alma.obsprep.PrintStackTrace";
	private static final String OT_VERBOSE_CONSOLE = "OT.verboseConsole";
	private static ConsoleOut consoleOut;
	
	public static final String OT_LOGFILE_NAME = "ot.log";

	/**
	 * Configures the logging system with a basic setup, i.e. logging to file (with a pretty
	 * verbose format) to ${user.home}/.almaot/ot.log and logging to the console to stdout and stderr. 
	 * Should be called as soon as possible on startup, to be able to also track any error conditions 
	 * there may be.
	 */
	public static void configureBasicSetup() {
		try {

			// Backing up the old log and clearing stale locks must happen before the FileHandler
			// opens ot.log, or the previous session's log would be overwritten.
			File logFile = prepareLogfile();

			LogManager logManager = LogManager.getLogManager();
			// Removes every handler already on the root logger, including the JDK's default
			// console handler, so console messages are not printed twice.
			logManager.reset();
			Logger rooty = logManager.getLogger("");
			FileHandler fileHandler = new FileHandler(logFile.getPath());
			
			// Now configure the basic file logging mechanism
			fileHandler.setFormatter(new LoggingVerboseFormat());
			fileHandler.setLevel(Level.ALL);

			rooty.addHandler(fileHandler);

			//  -------  Basic console logging will follow at this point ------------

			consoleOut = new ConsoleOut();
			configureConsole();
			rooty.addHandler(consoleOut);
			
			// this is just for the basic config, individual loggers are set in configureLoggers
			rooty.setLevel(Level.WARNING); 
			
			Configurator.setAllLevels(org.apache.logging.log4j.LogManager.getRootLogger().getName(),
					org.apache.logging.log4j.Level.WARN);
			
		} catch (Exception e) {
			System.err
					.println("ObservingTool: Could not configure logging framework (basic setup). Stack trace: ");
			e.printStackTrace(System.err);
		}
	}
	
    private static File prepareLogfile(){
        File userHome = new File(System.getProperty("user.home"), ".almaot");
        userHome.mkdir(); // the directory may already exist, fine.
        final File logFile = new File(userHome, OT_LOGFILE_NAME);
        
        // prepare a backup of the existing log, if any
        File backupLog = new File(userHome, OT_LOGFILE_NAME);
        if (backupLog.exists()){
        	long timestamp = backupLog.lastModified();
        	// The fields run from most to least significant and are zero-padded, so name order
        	// matches age. This lets the sort below pick the oldest.
        	SimpleDateFormat theDate = new SimpleDateFormat ("yyyy.MM.dd-HH.mm");
			String out = theDate.format(new Date(timestamp));
        	backupLog.renameTo(new File(userHome, "ot." + out + ".log"));
        }
        
        
        // remove some of the backups, if any
        if (userHome.isDirectory()) {
			File[] backups = userHome.listFiles((file, name) -> 
			        name.matches("ot.+log") && ! name.equals(OT_LOGFILE_NAME));
            Arrays.sort(backups); // sorts by name, which reflects age given the timestamp format of the backups.
            // With five or fewer backups the bound is zero or negative and nothing is deleted.
            for (int i = 0; i < backups.length - 5; i++) // Keep the 5 most recent ones
                backups[i].delete();
        }
        
        // remove old file locks, i.e. all file names that match the pattern of the ot lock files
        // and at the same time are not the lock file of the log file itself.
        if (userHome.isDirectory()) {
        	// Lock files are ot*.lck names other than ot.log.lck, the lock belonging to the
        	// handler about to open.
        	File[] locks = userHome.listFiles((file, name) -> 
	                name.matches("ot.+lck") && ! name.equals(OT_LOGFILE_NAME + ".lck"));
            for (File f: locks)
            	f.delete();
        }
        
        return logFile;
    }

	/**
	 * Sets the verbosity level and format of the console log according to the OT.verboseConsole property.
	 */
	private static void configureConsole() {
		// Reads the property at call time, so configureDebugging can switch the console between
		// verbose and terse after startup.
		if ( Boolean.getBoolean(OT_VERBOSE_CONSOLE) ) {
			consoleOut.setFormatter(new LoggingVerboseFormat());
			consoleOut.setLevel(Level.ALL);        
		} else {
			consoleOut.setFormatter(new LoggingTerseFormat());
			consoleOut.setLevel(Level.INFO);
		}
	}
	
	/**
	 * Switches the console logging to show warnings only.
	 */
	public static void consoleOutputForWarningsOnly() {
		// consoleOut is only set by configureBasicSetup; calling this earlier throws a
		// NullPointerException.
		consoleOut.setLevel(Level.WARNING);
	}

	/**
	 * Sets the log level of those loggers specified by the member names contained in the inputs
	 * argument list. Every logger with a name contained in that list is looked up, if possible, and
	 * assigned the proper level, if defined through its counterpart element in the configuration
	 * which is named according to the scheme "loggername".level. If that entry does not exist, the
	 * logger is set to the null level such that it inherits the level from the parent.
	 *
	 */
	public static void configureLoggers(final List<String> defaultLoggers) {
		Log.DEBUG.hashCode(); // touches the Log class so that its static setup has run

		try {
			LogManager logManager = LogManager.getLogManager();
			for (String logger : defaultLoggers) { // loop over the loggers
				String level = System.getProperty(logger + ".level");
				// For a name with no registered logger, setLevel below throws a
				// NullPointerException. The outer catch handles it, which skips every later name
				// in the list.
				Logger logMe = logManager.getLogger(logger); // logger or null if the moniker is unknown in this context

				try {
					Level levelToSet = null;
					if (level != null) {
						// Accepts level names such as FINE and integer values such as 500.
						levelToSet = Level.parse(level); // throws IAE if level not valid.
					}
					logMe.setLevel(levelToSet); // Setting this to null makes the logger inherit the parent's level.
				} catch (IllegalArgumentException iae) {
					System.err.println("Ignoring illegal log level setting for logger " + logger + ": '" + level + "'");
				}
			}
		} catch (Exception e) {
			System.err.println("ObservingTool: Could not configure logging framework. Stack trace: ");
			e.printStackTrace(System.err);
		}
	}

	public static void configureDebugging(final List<String> defaultLoggers, final String otLogLevel, final boolean verbose) {
		Properties sytemStuff = System.getProperties();
		// Clears earlier overrides first, so a non-verbose call turns off stack traces and verbose
		// console output left by a previous call.
		sytemStuff.remove(PRINT_STACK_TRACE);
		sytemStuff.remove(OT_VERBOSE_CONSOLE);
		for ( String logger: defaultLoggers ) {
			sytemStuff.remove( logger + ".level" );
		}
		
		// Properties rejects null values, so otLogLevel must not be null.
		sytemStuff.put("OT.level", otLogLevel);
		sytemStuff.put("OT.LO.level", "WARNING");
		if ( verbose ) {
			sytemStuff.put(PRINT_STACK_TRACE, "true");
			sytemStuff.put(OT_VERBOSE_CONSOLE, "true");
		}
		
		// Must run after the properties are updated, because both calls read them. This also
		// resets the console level, undoing consoleOutputForWarningsOnly.
		configureLoggers(defaultLoggers); // the default loggers are now being reconfigured
		configureConsole();
	}

	private LoggingSetup() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
	
	/**
	 * Behaves _very_ much like java.util.StreamHandler; the only difference is that writes go to
	 * System.err or System.out depending on level of the message or the specified deviation level.
	 */
	static class ConsoleOut extends Handler {

		private final Writer stderr;
		private final Writer stdout;
		private final int deviate;

		ConsoleOut() {
			super();
			// WARNING and SEVERE records go to stderr; everything below WARNING goes to stdout.
			deviate = Level.WARNING.intValue();
			// The streams are captured once here; later System.setOut or setErr calls are not
			// followed.
			stderr = new OutputStreamWriter(System.err);
			stdout = new OutputStreamWriter(System.out);
		}

		@Override
		public void publish(final LogRecord record) {
			if (isLoggable(record)) {
				Writer w;
				if (record.getLevel().intValue() >= deviate) {
					w = stderr;
				} else {
					w = stdout;
				}
				String msg;
				int stage = ErrorManager.GENERIC_FAILURE;
				try {
					stage = ErrorManager.FORMAT_FAILURE;
					msg = this.getFormatter().format(record);
					stage = ErrorManager.WRITE_FAILURE;
					w.write(msg);
					stage = ErrorManager.FLUSH_FAILURE;
					w.flush();
				} catch (Exception ex) {
					// We don't want to throw an exception here, but we
					// report the exception to any registered ErrorManager.
					reportError(null, ex, stage);
				}
			} 
		}

		@Override
		public void flush() {
			try {
				this.stderr.flush();
				this.stdout.flush();
			} catch (Exception ex) {
				// We don't want to throw an exception here, but we
				// report the exception to any registered ErrorManager.
				reportError(null, ex, 2);
			}
		}

		@Override
		public void close() throws SecurityException {
			// Only flushes, so System.out and System.err stay open.
			this.flush();
		}
	}

	/**
	 * Overwrites the format method such that the output is rather brief compared to what otherwise
	 * is there in java.
	 */
	public static class LoggingTerseFormat extends Formatter {

		/**
		 * Sets the format to log.
		 */
		@Override
		public String format(final LogRecord record) {
			String gencode = record.getMessage();
			String line = Convert.convertToDateTime(new Date(record.getMillis()));
			if (record.getThrown() != null) {
				// Terse output shows only the message; the stack trace appears only in the verbose
				// format.
				line += "  " + gencode + " (see log file for error details)" + '\n';
			} else {
				line += "  " + gencode +  '\n';
			}

			return line;
		}
	}

	/**
	 * Overwrites the format method such that the output is rather verbose compared to what otherwise
	 * is there in java.
	 */
	static class LoggingVerboseFormat extends Formatter {

		@Override
		public String format(final LogRecord record) {
			StringBuilder line = new StringBuilder(Convert.convertToISO(record.getMillis()) + "| "
					+ record.getLevel().getName() + "| " + record.getMessage() + " (" + Thread.currentThread().getName());
			if (record.getSourceClassName() != null && record.getSourceMethodName() != null) {
				line.append(", ");
				String shorty = record.getSourceClassName();
				
				if ( shorty.endsWith(".java")) {
					// For example, "a.b.Foo.java" becomes "a.b.Foo", and then "Foo" on the next
					// line.
					shorty = shorty.substring(0, shorty.length() - 5);
				}
				shorty = shorty.substring(shorty.lastIndexOf('.') + 1);
				line.append(shorty + "#" + record.getSourceMethodName());
			}
			line.append(")" + stackTrace(record.getThrown()) + '\n');

			return line.toString();
		}

		protected String stackTrace(final Throwable throwable) {
			if (throwable == null) {
				return "";
			}

			boolean traceme = false;
			// Stack traces are printed if either the LogManager configuration or a system property
			// sets the flag to true.
			traceme |= "true".equalsIgnoreCase(LogManager.getLogManager().getProperty(PRINT_STACK_TRACE));
			traceme |= "true".equalsIgnoreCase(System.getProperty(PRINT_STACK_TRACE));

			if (traceme) {
				StringBuilder line = new StringBuilder(5000);
				line.append("\n ~ Throwable was: ");
				line.append(throwable);
				Throwable thr = throwable; // the throwable we are currently looking at
				while (true) {
					StackTraceElement[] trace = thr.getStackTrace();
					for (StackTraceElement stuff : trace) // one line per stack frame...
					{
						line.append("\n ~   ");
						line.append(stuff.toString());
					}
					// Walks the cause chain, printing each cause's frames after a "due to" line.
					thr = thr.getCause();
					if (thr == null) {
						break;
					} else {
						line.append("\n ~ due to: ");
						line.append(thr);
					}
				}
				return line.toString();
			} else {
				return "";
			}
		}
	}

}
