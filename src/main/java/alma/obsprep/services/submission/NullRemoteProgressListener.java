package alma.obsprep.services.submission;

/**
 * A progress listener for runs nobody watches: the steps are not shown anywhere.
 */
public class NullRemoteProgressListener implements RemoteProgressListener {

	/**
	 * Callers can always pass a listener and report steps without checking for null.
	 */
	@Override
	public void progress(String step) {
		// nobody watches
	}
}
