package alma.obsprep.ot.editors.spatialvisual.mapper;

/**
 * The pointings of a field setup cannot be shown (e.g. no rectangle, or no spacing).
 */
public class ShowPointingsException extends Exception {

	public ShowPointingsException(String message) {
		// The message is what the spatial visual editor puts in its status line.
		super(message);
	}
}
