package alma.obsprep.guiutil.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers GUI-wide events to the receivers subscribed to their type, in subscription order, on
 * the publishing thread.
 */
public final class EventManager {

	private static final Map<EventTypes, List<EventReceiver>> RECEIVERS = new ConcurrentHashMap<>();

	private EventManager() {
	}

	public static void subscribeByType(EventTypes type, EventReceiver receiver) {
		// Copy-on-write lists let receivers subscribe while publish runs. A running loop keeps the
		// list it started with.
		List<EventReceiver> list = RECEIVERS.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
		// A receiver subscribed twice to a type still gets each event once.
		if (!list.contains(receiver)) {
			list.add(receiver);
		}
	}

	public static void publish(Event event) {
		// An event of a type nobody subscribed to reaches no one.
		for (EventReceiver r : RECEIVERS.getOrDefault(event.getType(), List.of())) {
			r.receiveEvent(event);
		}
	}
}
