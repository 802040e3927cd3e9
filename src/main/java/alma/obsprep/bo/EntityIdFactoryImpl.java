package alma.obsprep.bo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the entity ids of new entities. Ids made here ("on the fly") look like
 * uid://X0/X&lt;session&gt;/X&lt;n&gt;; the project repository gives entities ids of its own
 * archive (uid://A001/...) when they are stored.
 */
public final class EntityIdFactoryImpl {

	private static final String ON_THE_FLY_PREFIX = "uid://X0/";
	/**
	 * The session part is the class-load time in hex, so ids from runs started in different
	 * milliseconds differ.
	 */
	private static final String SESSION = Long.toHexString(System.currentTimeMillis());
	private static final AtomicLong COUNTER = new AtomicLong();

	private EntityIdFactoryImpl() {
	}

	/** A new id, unique within this and other sessions. */
	public static String createEntityId() {
		// The counter starts at 0 and is incremented before use, so the first id ends in /X1 and
		// the 26th in /X1a.
		return ON_THE_FLY_PREFIX + "X" + SESSION + "/X" + Long.toHexString(COUNTER.incrementAndGet());
	}

	/** True for an id made here (or none), false for one given by the project repository. */
	public static boolean isOnTheFlyId(String id) {
		// A null or empty id counts as on the fly, since the entity has no repository id yet.
		return id == null || id.isEmpty() || id.startsWith(ON_THE_FLY_PREFIX);
	}
}
