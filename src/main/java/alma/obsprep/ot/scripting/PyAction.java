/*
 * Runs an action's performer from a script with no user interaction and reports its messages to
 * the Python console. Each subclass installs a Performer through the setter, and perform delegates
 * to it. Output goes to the stream taken from the PythonEnv singleton at construction, so
 * PythonEnv must be initialized before any subclass is built.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.ot.actions.Interactor;
import alma.obsprep.ot.actions.Performer;

import java.io.PrintStream;

import lombok.Setter;

public abstract class PyAction implements Interactor {

    /**
     * Null until a subclass calls setPerformer; perform then fails with a NullPointerException,
     * which is reported and rethrown like any other runtime failure.
     */
    @Setter private Performer performer = null;
    protected PrintStream pyout;

    public PyAction() {
        pyout = PythonEnv.getInstance().getConsoleStream();
    }

    public boolean isGUI() {
        return false;
    }

    public void perform() {
        try {
            performer.perform();
        } catch (RuntimeException e) {
            error(getClass().getSimpleName() + ": failed to perform", e);
            throw e;
        }
    }

    public void error(String errMsg, Exception e) {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append(errMsg)
                .append(": ")
                .append(e.toString())
                .append("\n");

        StackTraceElement[] elements = e.getStackTrace();
        for (int counter = 0; counter < elements.length; counter++) {
            // Only three frames are printed. For example, a trace of 10 frames gives three lines
            // and then "skipping 7 lines".
            if (counter == 3) {
                errorMessage.append("\tskipping ").append(elements.length - 3).append(" lines");
                break;
            }
            errorMessage.append("\t").append(elements[counter]).append("\n");
        }
        pyout.println(errorMessage.toString());
    }

    public void error(String msg) {
        pyout.println(msg);
    }

    public void info(String msg) {
        pyout.println(msg);
    }
}
