package alma.obsprep.util;

import java.util.Locale;

/**
 * Text formatting.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * A number with a fixed number of decimals, right-aligned so that the integer part takes at
	 * least intDigits characters: format(3.14159, 3, 2) is "  3.14".
	 */
	public static String format(double value, int intDigits, int decimals) {
		// Add one place for the decimal point when there are decimals. intDigits 3 and decimals 2
		// give width 6, "%6.2f".
		int width = intDigits + (decimals > 0 ? decimals + 1 : 0);
		// Locale.ROOT keeps '.' as the decimal separator in any locale. A width of 0 or less is
		// left out of the format.
		return String.format(Locale.ROOT, "%" + (width > 0 ? width : "") + "." + decimals + "f", value);
	}

	/**
	 * The text with the packages of the class names in it left out
	 * ("java.lang.IllegalStateException: x" gives "IllegalStateException: x"); null stays null.
	 */
	public static String stripClasspaths(String text) {
		// Nested names keep their outer class: "a.b.Outer$Inner" gives "Outer$Inner". Only
		// lower-case package parts are dropped.
		return text == null ? null : text.replaceAll("\\b(?:[a-z_][a-z0-9_]*\\.)+([A-Z][\\w$]*)", "$1");
	}
}
