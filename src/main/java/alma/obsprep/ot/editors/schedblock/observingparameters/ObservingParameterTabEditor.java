/*
 * Builds a two-tab panel: the first tab is an ObservingParameterEditor that shares this editor's
 * model, and the second is a read-only list of targets. The list is refilled only when update
 * receives usedByTargetsFID. Any other field id reaching update is ignored, and the model itself
 * is never written from here.
 */
package alma.obsprep.ot.editors.schedblock.observingparameters;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.BusinessObjectListRenderer;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows observing parameters in tabs: the parameters themselves and the targets that use them.
 */
public class ObservingParameterTabEditor extends Editor {

	/**
	 * Created in build rather than at declaration, so it is null until the constructor has called
	 * build.
	 */
	private ObservingParameterEditor parameterEditor;
	private final JList<Target> usedBy = new JList<>();

	public ObservingParameterTabEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		parameterEditor = new ObservingParameterEditor(getModel());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Parameters", parameterEditor);
		usedBy.setCellRenderer(new BusinessObjectListRenderer());
		tabs.addTab("Used by", new JScrollPane(usedBy));
		add(tabs, BorderLayout.CENTER);
	}

	/** The editors in the tabs. */
	public Editor[] getAllEditors() {
		// Only the parameter editor is returned, since the used-by list is a plain JList and not
		// an Editor.
		return new Editor[] { parameterEditor };
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid == FieldIDs.usedByTargetsFID) {
			// A value that is not a Target array, such as null, empties the list instead of
			// leaving the previous targets shown.
			usedBy.setListData(value instanceof Target[] ? (Target[]) value : new Target[0]);
		}
	}
}
