package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

import java.util.Comparator;

/** Orders values with units by quantity (whatever unit each is given in); null first. */
public class VupComparator implements Comparator<AbstractDoubleWithUnit> {

	@Override
	public int compare(AbstractDoubleWithUnit a, AbstractDoubleWithUnit b) {
		// Two nulls are equal, and null sorts before any value, so empty cells gather at the top.
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		// Comparing in default units makes the same quantity in different units equal.
		return Double.compare(a.getContentInDefaultUnits(), b.getContentInDefaultUnits());
	}
}
