package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows business objects in lists by their tree label (targets of goals by their source name,
 * user calibrators with their intended use).
 */
public class BusinessObjectListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
		// CalibrationTargetParameters is tested first, so it always shows its intended use even if
		// it also matches a later type. Values of other types, including null, pass through
		// unchanged.
		Object text = value instanceof CalibrationTargetParameters c ? c.getSourceName() + " (" + c.getIntendedUse() + ")"
				: value instanceof AbstractTargetParametersData ? ((AbstractTargetParametersData) value).getSourceName()
				: value instanceof BusinessObject ? ((BusinessObject) value).toTreeString(0, true, true) : value;
		// The derived text replaces the value, so the default renderer shows that text instead of
		// the object's toString().
		return super.getListCellRendererComponent(list, text, index, selected, focus);
	}
}
