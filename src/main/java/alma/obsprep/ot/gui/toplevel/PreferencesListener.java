package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;

/**
 * Told when the user's preferences have been changed (and at start, once they are read).
 */
@FunctionalInterface
public interface PreferencesListener {

	/**
	 * prefs is the controller's own preferences object, shared by all listeners.
	 */
	void handlePreferencesChanged(ObsToolUserPrefs prefs);
}
