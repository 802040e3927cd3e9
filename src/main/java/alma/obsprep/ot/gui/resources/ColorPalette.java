package alma.obsprep.ot.gui.resources;

import java.awt.Color;

/**
 * Named colours of the GUI, e.g. "Phase1", "Error", "Zoom Box".
 */
public interface ColorPalette {

	/** The colour of the name, or null if the palette has none of that name. */
	Color getColor(String name);
}
