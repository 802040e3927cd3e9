package alma.obsprep.bo;

/**
 * An object that keeps a hash of its content, taken on demand, to tell later whether it changed.
 */
public interface HashCodeGeneratorInterface {

	/** Takes the hash of the current content. */
	void generateObjectHash();

	/** The hash taken last, or -1 before the first. */
	int getObjectHash();
}
