package alma.obsprep.ot.boEditors;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value with unit in a table cell as "content unit".
 */
public class ValueUnitPairCellRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		// Anything else, including null, keeps the default text. For example, 1.5 with "GHz" shows
		// as "1.5 GHz".
		if (value instanceof ValueUnitPair) {
			ValueUnitPair v = (ValueUnitPair) value;
			setText(v.getContent() + " " + v.getUnit());
		} else {
			super.setValue(value);
		}
	}
}
