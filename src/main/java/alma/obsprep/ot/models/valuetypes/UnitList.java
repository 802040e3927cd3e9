package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.util.UnitMapConfigurator;

import java.util.List;

/** The units an editor offers for one kind of value, smallest first. */
public class UnitList {

	private final String[] units;

	/** The configured units of the kind of value (the unit maps are set up on first need). */
	public UnitList(Class<?> kind) {
		List<String> list = UnitMapConfigurator.getUnits(kind);
		// An empty list is taken to mean the unit maps are not configured yet, so they are
		// configured once and the units asked for again.
		if (list.isEmpty()) {
			UnitMapConfigurator.configureUnitMaps();
			list = UnitMapConfigurator.getUnits(kind);
		}
		units = list.toArray(new String[0]);
	}

	public Object[] getUnitsSorted() {
		return units.clone();
	}
}
