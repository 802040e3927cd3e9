package alma.obsprep.guiutil.mvc;

import alma.obsprep.ot.gui.resources.ColorPalette;

/**
 * What the main window offers to the rest of the program.
 */
public interface GuiApi {

	/** The colours the user has chosen for the GUI. */
	ColorPalette getColorPalette();
}
