package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.Target;

/**
 * A part of a scheduling block that targets refer to (a field source, say).
 */
public interface AttachableToTarget {

	/** Makes the target refer to this part. */
	void attachTo(Target t);

	/** Makes the target no longer refer to this part, if it does. */
	void detachFrom(Target t);

	/** The targets that refer to this part, or null when it is not in a scheduling block. */
	Target[] getTargetList();

	/** The number of targets that refer to this part. */
	int getUsedCount();
}
