package alma.obsprep.guiutil.events;

/**
 * The kinds of GUI-wide events.
 */
public enum EventTypes {
	/** A project tree node was selected: source is the node, data its business object. */
	NODESELECTED,
	/** A project became the active one: data is its project compartment. */
	PROJECT_ACTIVATED
}
