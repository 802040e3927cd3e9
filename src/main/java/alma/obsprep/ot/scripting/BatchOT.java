package alma.obsprep.ot.scripting;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController.Heap;
import alma.obsprep.ot.scripting.bindings.P2GBatchAction;
import alma.obsprep.util.LoggingSetup;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

import org.python.core.PyException;

/**
 * The program without its main window, against the project repository (address, user and roles
 * are the settings of the session heap):
 *   BatchOT -actions FILE.xml             performs a file of P2G batch actions
 *   BatchOT [-window] [SCRIPT.py [ARG ...]] runs a Python script (without one, the script read
 *                                          from standard input) in the scripting console, where
 *                                          the variable otc is the BatchOT; -window also shows the
 *                                          console's output in a window
 */
public class BatchOT {

	/** The name scripts know the BatchOT by. */
	public static final String SCRIPT_VARIABLE = "otc";

	private final Heap heap;

	public BatchOT(@NonNull Heap heap) {
		this.heap = heap;
		// main initializes the environment with the script arguments before it builds a BatchOT,
		// so those arguments are kept; other callers get an environment without arguments.
		if (!PythonEnv.isInitialized()) {
			PythonEnv.initialize(null, null, null);
		}
	}

	/** The session's services: project repository, user authenticator, role directory. */
	public Heap heap() {
		return heap;
	}

	/** Where scripts and batch actions write their messages. */
	public PrintStream console() {
		return PythonEnv.getInstance().getConsoleStream();
	}

	/** Generates the SBs of the science goals of the program anew. */
	public void generate(@NonNull ObsProgram obsProgram, @NonNull List<ScienceGoal> scienceGoals) {
		new PyGenerate.PhaseII(obsProgram, scienceGoals).perform();
	}

	/** Validates the action file against its schema, then performs its actions in order. */
	public void performActions(@NonNull File actionFile) throws Exception {
		P2GBatchAction actions = P2GBatchActionXMLReader.getInstance().getP2GBatchConfiguration(actionFile);
		P2GXMLActionPerformer.perform(this, actions);
		console().println("Performed the actions of " + actionFile);
	}

	public static void main(String[] args) throws InterruptedException {
		InitServices.initModelSupportClasses();
		LoggingSetup.configureLoggers(Log.DEFAULT_LOGGERS);
		// -actions counts only with exactly one file after it. Otherwise it is taken as a script
		// name, so "-actions a b" runs a script called -actions.
		boolean actions = args.length == 2 && args[0].equals("-actions");
		boolean window = !actions && args.length > 0 && args[0].equals("-window");
		// The -window flag is dropped so that the script name comes first: "-window run.py x"
		// gives the script arguments run.py and x.
		String[] scriptArgs = window ? Arrays.copyOfRange(args, 1, args.length) : args;
		// Action files and scripts read from standard input give the interpreter one empty
		// argument in place of a script name.
		PythonEnv.initialize(null, null, actions || scriptArgs.length == 0 ? new String[] { "" } : scriptArgs);
		PythonEnv env = PythonEnv.getInstance(System.out, window);
		BatchOT otc = new BatchOT(new Heap());
		// The variable is set before anything runs, so both scripts and action performers can
		// reach the BatchOT.
		env.setVariable(SCRIPT_VARIABLE, otc);
		int status;
		try {
			if (actions) {
				otc.performActions(new File(args[1]));
				status = 0;
			} else {
				env.showConsole();
				status = scriptArgs.length == 0 ? env.execfile(System.in) : env.execfile(scriptArgs[0]);
			}
		} catch (PyException e) {
			status = 1; // PythonEnv has shown it
		} catch (Exception e) {
			otc.console().println("Failed: " + e);
			status = 1;
		} finally {
			// Closing the console stream closes the pipe, which ends the Console threads. awaitAll
			// then waits until they have copied everything, so no output is lost before the exit.
			env.getConsoleStream().close();
			Console.awaitAll();
		}
		// With a window, main returns without exiting and the open window keeps the program
		// running. Every frame that exists now exits with the status when it is closed.
		if (window) {
			// the window keeps the output until the user closes it
			final int exitStatus = status;
			for (Frame frame : Frame.getFrames()) {
				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						System.exit(exitStatus);
					}
				});
			}
		} else {
			// The status is 0 on success and 1 on a failure; for a script, it is the status
			// execfile returned.
			System.exit(status);
		}
	}
}
