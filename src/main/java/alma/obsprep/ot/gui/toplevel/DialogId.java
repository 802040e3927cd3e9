package alma.obsprep.ot.gui.toplevel;

import lombok.Getter;

/**
 * Names a message dialog, so that the user's "do not show again" choice can be kept for it in the
 * preferences.
 */
@Getter
public class DialogId {

	private final String id;
	/** What the dialog says, as the preferences list it. */
	private final String description;
	/** True when the user chose not to see the dialog again. */
	private final boolean suppress;

	public DialogId(String id) {
		// The id doubles as the description the preferences list.
		this(id, id, false);
	}

	public DialogId(String id, String description) {
		this(id, description, false);
	}

	public DialogId(String id, String description, Boolean suppress) {
		this.id = id;
		this.description = description;
		// Takes a Boolean rather than a boolean, so null counts as false.
		this.suppress = Boolean.TRUE.equals(suppress);
	}

	@Override
	public String toString() {
		return id;
	}
}
