package alma.obsprep.services.submission;

/**
 * Told how a transfer to or from the project repository goes.
 */
public interface RemoteProgressListener {

	/** A step of the transfer has started. */
	void progress(String step);
}
