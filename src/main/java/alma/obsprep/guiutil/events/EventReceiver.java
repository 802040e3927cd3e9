package alma.obsprep.guiutil.events;

/**
 * Receives the events of the types it subscribed to at the EventManager.
 */
public interface EventReceiver {
	/**
	 * Called on the publishing thread, in subscription order.
	 */
	void receiveEvent(Event evt);
}
