package alma.obsprep.guiutil.events;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * A GUI-wide event, sent by the EventManager to the receivers of its type.
 */
@Getter
@AllArgsConstructor
@ToString
public class Event {
	/**
	 * The type decides which receivers get the event and what source and data hold.
	 */
	private final EventTypes type;
	private final Object source;
	private final Object data;
}
