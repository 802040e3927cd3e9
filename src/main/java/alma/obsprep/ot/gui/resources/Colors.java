/*
 * Holds the palette in a map that the constructor fills with defaults; setColor replaces a colour
 * or adds a new name, and getColor and the named getters read the map, so they return whatever was
 * set last.
 */
package alma.obsprep.ot.gui.resources;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The GUI's colour palette: default colours that the user's preferences may replace by name.
 */
public class Colors implements ColorPalette {

	/** The red of errors and warnings in text. */
	public static final Color OT_RED = new Color(0xCC0000);

	private final Map<String, Color> colors = new HashMap<>();

	public Colors() {
		colors.put("Foreground", Color.BLACK);
		// Color(int) reads the value as 0xRRGGBB at full opacity, so 0x9999FF is red 153, green
		// 153, blue 255.
		colors.put("Clipboard", new Color(0x9999FF));
		// Errors reuse OT_RED, but getRed returns the constant even after setColor replaces
		// "Error".
		colors.put("Error", OT_RED);
		colors.put("Warning", new Color(0xFF9900));
		colors.put("Phase1", new Color(0x99CC99));
		colors.put("Phase2", new Color(0x99BBDD));
		colors.put("DDT", new Color(0xDDAA77));
		colors.put("Commission", new Color(0xCC99CC));
		colors.put("Supplemental Call", new Color(0xDDDD88));
		colors.put("VLBI", new Color(0x88CCCC));
		colors.put("Catalog Lines", new Color(0x999999));
		colors.put("Centre Frequency", new Color(0x0000CC));
		colors.put("Rest Frequency", new Color(0x009900));
		colors.put("Sidebands", new Color(0xCCCCFF));
		colors.put("Zoom Box", new Color(0x666666));
		colors.put("FOV", new Color(0x00AA00));
		colors.put("FOV 1/3 HPBW", new Color(0xAA00AA));
	}

	@Override
	public Color getColor(String name) {
		// An unknown name, or one that differs only in case such as "phase1", gives null.
		return colors.get(name);
	}

	public void setColor(String name, Color color) {
		colors.put(name, color);
	}

	public Color getRed() {
		return OT_RED;
	}

	public Color getPhase1Color() {
		return getColor("Phase1");
	}

	public Color getPhase2Color() {
		return getColor("Phase2");
	}

	public Color getDDTColor() {
		return getColor("DDT");
	}

	public Color getCommissionColor() {
		return getColor("Commission");
	}

	public Color getSupplementalCallColor() {
		return getColor("Supplemental Call");
	}

	public Color getVLBIColor() {
		return getColor("VLBI");
	}
}
