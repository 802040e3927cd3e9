package alma.obsprep.obstooluserprefs.types;

/**
 * Where the tabs of the main window's tabbed panes are placed.
 */
public enum TabPlacementType {
	/**
	 * Stored in the preferences file by constant name; renaming a constant breaks files already
	 * saved.
	 */
	TOP, BOTTOM
}
