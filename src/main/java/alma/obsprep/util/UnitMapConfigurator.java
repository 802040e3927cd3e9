package alma.obsprep.util;

import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.DataRate;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Length;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets up the unit maps: the units that editors offer for each kind of value. Must run before
 * the models and editors of values are made.
 */
public final class UnitMapConfigurator {

	/**
	 * Keys are the configured value classes only; subclasses are found by getUnits walking up.
	 * ConcurrentHashMap lets getUnits read while the map is being filled.
	 */
	private static final Map<Class<?>, List<String>> UNIT_MAPS = new ConcurrentHashMap<>();

	private UnitMapConfigurator() {
	}

	/** Fills the unit map of every kind of value from the units that kind knows. */
	public static void configureUnitMaps() {
		// Running this again replaces each list. List.of copies the known units into an
		// unmodifiable list, keeps their order, and throws on a null unit.
		UNIT_MAPS.put(Angle.class, List.of(Angle.getKnownUnitList()));
		UNIT_MAPS.put(AngularVelocity.class, List.of(AngularVelocity.getKnownUnitList()));
		UNIT_MAPS.put(DataRate.class, List.of(DataRate.getKnownUnitList()));
		UNIT_MAPS.put(Flux.class, List.of(Flux.getKnownUnitList()));
		UNIT_MAPS.put(Frequency.class, List.of(Frequency.getKnownUnitList()));
		UNIT_MAPS.put(Length.class, List.of(Length.getKnownUnitList()));
		UNIT_MAPS.put(Sensitivity.class, List.of(Sensitivity.getKnownUnitList()));
		UNIT_MAPS.put(Speed.class, List.of(Speed.getKnownUnitList()));
		UNIT_MAPS.put(StorageVolume.class, List.of(StorageVolume.getKnownUnitList()));
		UNIT_MAPS.put(Time.class, List.of(Time.getKnownUnitList()));
		UNIT_MAPS.put(UserAngle.class, List.of(UserAngle.getKnownUnitList()));
		UNIT_MAPS.put(UserFrequency.class, List.of(UserFrequency.getKnownUnitList()));
	}

	/**
	 * The units offered for a kind of value (those of its nearest configured super class, so a
	 * Latitude gets the Angle units); empty before configureUnitMaps.
	 */
	public static List<String> getUnits(Class<?> kind) {
		// The nearest configured class wins: a Longitude, having no entry, gets the Angle list,
		// and an IntTimeSource gets the Time list. Interfaces are not looked at.
		for (Class<?> c = kind; c != null; c = c.getSuperclass()) {
			List<String> units = UNIT_MAPS.get(c);
			if (units != null) {
				return units;
			}
		}
		// Unconfigured kinds and a null kind give an empty list, never null.
		return List.of();
	}
}
