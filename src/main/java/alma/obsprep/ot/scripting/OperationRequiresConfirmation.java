package alma.obsprep.ot.scripting;

/**
 * A scripted action reached a question that the script has not confirmed (its confirm flag is
 * false); the action stops.
 */
public class OperationRequiresConfirmation extends RuntimeException {

	/**
	 * The flag's name is put into the message so that the script knows what to set.
	 */
	public OperationRequiresConfirmation(String confirmation) {
		super("The action needs the confirmation " + confirmation + ": set it to True before perform()");
	}
}
