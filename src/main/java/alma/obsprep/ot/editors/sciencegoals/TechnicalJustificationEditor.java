/*
 * Builds one non-collapsing group that starts with a hidden red label per warning, each bound to
 * its field id. A text area follows for each TJEditorEnum part. set is overridden so that a
 * published value toggles a label's visibility instead of setting its text. A hierarchy listener
 * added in the constructor republishes the model whenever the editor becomes visible.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.resources.Colors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the technical justification of a science goal: a text per part (TJEditorEnum), and warnings
 * about choices that need justifying, shown when the model publishes true for them. The model
 * publishes whenever the editor is shown.
 */
public class TechnicalJustificationEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_SHOW_WIDE_BANDWIDTH_WARNING = new FieldID("TechnicalJustificationEditor.wideBandwidth");
	public static final FieldID FID_SHOW_MAY_NOT_RESOLVE_WARNING = new FieldID("TechnicalJustificationEditor.mayNotResolve");
	public static final FieldID FID_SHOW_SNR_LOW_WARNING = new FieldID("TechnicalJustificationEditor.snrLow");
	public static final FieldID FID_SHOW_MAX_DR_WARNING = new FieldID("TechnicalJustificationEditor.maxDynamicRange");
	public static final FieldID FID_LINEWIDTH_GREATER_THAN_SPW_WARNING = new FieldID("TechnicalJustificationEditor.linewidthGreaterThanSpw");

	/**
	 * Map.of gives no fixed iteration order, so the order of the warning labels on screen is not
	 * set by the order of this declaration.
	 */
	private static final Map<FieldID, String> WARNINGS = Map.of(
			FID_SHOW_WIDE_BANDWIDTH_WARNING, "The bandwidth used for sensitivity is wider than the spectral windows allow.",
			FID_SHOW_MAY_NOT_RESOLVE_WARNING, "The requested resolution may not resolve the line.",
			FID_SHOW_SNR_LOW_WARNING, "The expected signal to noise ratio is low.",
			FID_SHOW_MAX_DR_WARNING, "The requested dynamic range exceeds what can be reached.",
			FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, "The line is wider than its spectral window.");

	public TechnicalJustificationEditor(Model model) {
		setModel(model);
		build();
		// Added after build, so a publish triggered by showing always finds the labels and text
		// areas already bound.
		addHierarchyListener(e -> {
			// Both conditions must hold, so becoming hidden does nothing and only becoming visible
			// triggers a publish.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
				getModel().publish();
			}
		});
	}

	@Override
	protected void build() {
		build("Technical Justification");
	}

	@Override
	protected void addComponents(String name) {
		JPanel g = createNewGroup();
		GridBagLayout l = createNewLayout(g);
		GridBagConstraints c = createNewConstraints();
		c.insets = new Insets(5, 5, 0, 0);
		for (Map.Entry<FieldID, String> w : WARNINGS.entrySet()) {
			JLabel label = new JLabel(w.getValue());
			label.setForeground(Colors.OT_RED);
			// Starts hidden and shows only once the model publishes true for its id.
			label.setVisible(false);
			bind(w.getKey(), label);
			addComponent(g, l, c, label);
		}
		for (TJEditorEnum part : TJEditorEnum.values()) {
			// The tooltip lowercases the title, for example "Justify the correlator
			// configuration".
			addOTTextArea(g, l, c, part.getFid(), 300, 70, part.getTitle(), "Justify the " + part.getTitle().toLowerCase(), true);
		}
		addNonCollapsingGroup(g, name);
	}

	@Override
	protected void set(JComponent c, Object value) {
		if (c instanceof JLabel) {
			// Only Boolean.TRUE shows a label; null, false or any other value, even the string
			// "true", hides it. This applies to every JLabel this editor sets.
			c.setVisible(Boolean.TRUE.equals(value));
		} else {
			super.set(c, value);
		}
	}
}
