package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Small helpers: resources, settings from system properties, names, times.
 */
public final class MiscUtils {

	/** Characters a source or scheduling block name may not contain (besides non-printable ones). */
	private static final String ILLEGAL_NAME_CHARACTERS = "<>&\"'\\`";

	private MiscUtils() {
	}

	// ---------------------------------------------------------------- resources

	/**
	 * A resource by its path: as a file (a relative path is taken from the base directory), else on
	 * the class path; null when there is none.
	 */
	public static URL findResource(String path) {
		File file = new File(path);
		// When there is no base directory, a relative path is taken from the working directory.
		if (!file.isAbsolute() && getBaseDirectory() != null) {
			file = new File(getBaseDirectory(), path);
		}
		try {
			// Only a regular file counts; a directory of that name falls through to the class
			// path.
			if (file.isFile()) {
				return file.toURI().toURL();
			}
		} catch (MalformedURLException e) {
			// not as a file: on the class path
		}
		// Class loader names have no leading slash, so one is removed.
		return MiscUtils.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
	}

	/** A resource by its folder (null for none) and name, as findResource(String). */
	public static URL findResource(File folder, String name) {
		// Separators are turned to '/' so the joined path also works as a class path name.
		return findResource(folder == null ? name : folder.getPath().replace(File.separatorChar, '/') + "/" + name);
	}

	/**
	 * The configuration data directory: the system property otData.dir, else the working
	 * directory; null when that is no directory.
	 */
	public static File getBaseDirectory() {
		// Read on every call, so a property set later takes effect.
		File dir = new File(System.getProperty("otData.dir", System.getProperty("user.dir")));
		return dir.isDirectory() ? dir : null;
	}

	// ---------------------------------------------------------------- settings

	/** Every project can be edited, whatever its status (alma.obsprep.allProjectsEditable). */
	public static boolean isAllProjectsEditable() {
		// Boolean.getBoolean is true only for the value "true", ignoring case. Absent or any other
		// value is false.
		return Boolean.getBoolean("alma.obsprep.allProjectsEditable");
	}

	/** Receiver band 2 is not offered (alma.obsprep.B2Disabled). */
	public static boolean isB2Disabled() {
		return Boolean.getBoolean("alma.obsprep.B2Disabled");
	}

	/** Differential gain calibration always uses band-to-band mode (alma.obsprep.forceB2B). */
	public static boolean isForceB2B() {
		return Boolean.getBoolean("alma.obsprep.forceB2B");
	}

	/**
	 * Differential gain calibration always uses bandwidth switching (alma.obsprep.forceBWSW).
	 */
	public static boolean isForceBWSW() {
		return Boolean.getBoolean("alma.obsprep.forceBWSW");
	}

	/** Scheduling block generation works in parallel (alma.obsprep.parallelism). */
	public static boolean isParallelismToBeUsed() {
		return Boolean.getBoolean("alma.obsprep.parallelism");
	}

	// ---------------------------------------------------------------- values

	/** The name without non-printable, non-ASCII and XML-special characters; null stays null. */
	public static String getSanitizedSourceName(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			// Keeps printable ASCII 0x20 to 0x7e except the listed characters: "Orion<A>" gives
			// "OrionA". A name made only of removed characters gives an empty string.
			if (c >= 0x20 && c < 0x7f && ILLEGAL_NAME_CHARACTERS.indexOf(c) < 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The smaller of the positive values (0 when neither is positive). */
	public static double minClosestToZero(double a, double b) {
		// minClosestToZero(3, 5) is 3, (-1, 5) is 5 and (-1, -2) is 0.
		if (a > 0 && b > 0) {
			return Math.min(a, b);
		}
		// A NaN b with a not positive gives NaN, as Math.max passes NaN on.
		return a > 0 ? a : Math.max(b, 0);
	}

	/** The same time in the GMT time zone. */
	public static Calendar convertToGmt(Calendar calendar) {
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Same instant; only the zone of the fields differs.
		gmt.setTimeInMillis(calendar.getTimeInMillis());
		return gmt;
	}

	/**
	 * The whole content of an object as text (of a business object: of its element), field by
	 * field, transient fields left out; equal content gives equal text, so its hash tells whether
	 * the content changed.
	 */
	public static String convertToString(Object o) {
		StringBuilder sb = new StringBuilder();
		// An identity set, so revisits are found by reference whatever equals does.
		append(sb, o, Collections.newSetFromMap(new IdentityHashMap<>()));
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object o, Set<Object> seen) {
		if (o == null) {
			sb.append("null");
			return;
		}
		Class<?> c = o.getClass();
		// A business object is written as its element, so two objects with equal elements give
		// equal text.
		if (o instanceof BusinessObject bo && bo.getElement() != null) {
			append(sb, bo.getElement(), seen);
		} else if (c.isArray()) {
			sb.append('[');
			for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++) {
				append(sb, java.lang.reflect.Array.get(o, i), seen);
				sb.append(',');
			}
			sb.append(']');
		} else if (o instanceof Iterable<?> it) {
			sb.append('[');
			for (Object e : it) {
				append(sb, e, seen);
				sb.append(',');
			}
			sb.append(']');
		} else if (o instanceof Map<?, ?> m) {
			sb.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				append(sb, e.getKey(), seen);
				sb.append(':');
				append(sb, e.getValue(), seen);
				sb.append(',');
			}
			sb.append('}');
		} else if (!c.getName().startsWith("alma.") || c.isEnum()) {
			sb.append(o);
		} else if (!seen.add(o)) {
			sb.append('^');
		} else {
			sb.append(c.getSimpleName()).append('{');
			// the fields of the class, not those of the business object framework
			for (Class<?> k = c; k != Object.class && k != BusinessObject.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
						continue;
					}
					// Needed to read private fields. A package its module does not open throws
					// InaccessibleObjectException here.
					f.setAccessible(true);
					sb.append(f.getName()).append('=');
					try {
						append(sb, f.get(o), seen);
					} catch (IllegalAccessException e) {
						// An unreadable field is written as ? so the rest of the text is still
						// produced.
						sb.append('?');
					}
					sb.append(';');
				}
			}
			sb.append('}');
		}
	}
}
