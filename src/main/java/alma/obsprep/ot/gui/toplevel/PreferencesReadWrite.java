package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;

/**
 * Takes its settings from the user's preferences at start and puts them back at exit.
 */
public interface PreferencesReadWrite {

	void readPreferences(ObsToolUserPrefs prefs);

	/**
	 * Fills prefs only; the caller saves the file afterwards.
	 */
	void writePreferences(ObsToolUserPrefs prefs);
}
