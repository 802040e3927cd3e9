/*
 * Modal dialog over the main frame that copies the preferences into its controls in showDialog and
 * copies them back on OK in apply. Cancel only hides the dialog, and the next showDialog reloads
 * every control from the preferences, so edits from a cancelled session are dropped. apply also
 * rebuilds the dialog settings from the dialogs the user chose to answer automatically, tells the
 * listeners, then saves. userAuthenticated updates the User label.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.DefaultEditorTypeType;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.network.roledirectory.UserAuthenticatesListener;
import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the user's preferences: look and feel, font size, default editor tab, tab placement,
 * perspective, tooltip delay, field typing mode. OK keeps them and tells the preference
 * listeners. Also shows who is signed in.
 */
public class PreferencesDialog extends JDialog implements UserAuthenticatesListener {

	private final ObservingToolController controller;
	private final JComboBox<String> lookAndFeel = new JComboBox<>();
	/**
	 * Start value 12, range 8 to 24 in steps of 1; showDialog replaces the start value with the
	 * saved size.
	 */
	private final JSpinner fontSize = new JSpinner(new SpinnerNumberModel(12, 8, 24, 1));
	private final JComboBox<DefaultEditorTypeType> editorType = new JComboBox<>(DefaultEditorTypeType.values());
	private final JComboBox<TabPlacementType> tabPlacement = new JComboBox<>(TabPlacementType.values());
	/**
	 * The only choices are "1" and "2"; a saved perspective outside them leaves the selection
	 * unchanged in this non-editable combo.
	 */
	private final JComboBox<String> perspective = new JComboBox<>(new String[] { "1", "2" });
	/**
	 * Tooltip delay in seconds, 1 to 60, start value 4.
	 */
	private final JSpinner tooltipDelay = new JSpinner(new SpinnerNumberModel(4, 1, 60, 1));
	private final JCheckBox fieldInsert = new JCheckBox("Typing inserts into a field (else replaces its content)");
	private final JCheckBox workbookSummary = new JCheckBox("Summary table shows all workbook pages");
	private final JLabel user = new JLabel("Not signed in");

	public PreferencesDialog(ObservingToolController controller, ObservingToolGui gui) {
		// Modal, so setVisible(true) in showDialog blocks until OK or Cancel hides the dialog.
		super(gui.frame, "Preferences", true);
		this.controller = controller;
		for (String name : gui.getFactory().getLookAndFeelNames()) {
			lookAndFeel.addItem(name);
		}
		// Two columns: each addRow fills one row, and the two check boxes share one row, so every
		// label stays beside its field.
		JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addRow(fields, "Look and feel", lookAndFeel);
		addRow(fields, "Font size", fontSize);
		addRow(fields, "Editor tab shown first", editorType);
		addRow(fields, "Tab placement", tabPlacement);
		addRow(fields, "Perspective", perspective);
		addRow(fields, "Tooltip delay [s]", tooltipDelay);
		fields.add(fieldInsert);
		fields.add(workbookSummary);
		addRow(fields, "User", user);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in the dialog presses OK.
		getRootPane().setDefaultButton(ok);
		// Shows the user known when the dialog is built; a later sign-in changes the label through
		// userAuthenticated.
		if (RoleDirectoryServiceHelper.getUserId() != null) {
			user.setText(RoleDirectoryServiceHelper.getUserId());
		}
		pack();
	}

	private static void addRow(JPanel panel, String label, java.awt.Component field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	/** Shows the dialog with the current preferences. */
	public void showDialog() {
		ObsToolUserPrefs p = controller.getPreferences();
		lookAndFeel.setSelectedItem(p.getLookAndFeel());
		// The saved size is a long, and the spinner's model holds Integer values.
		fontSize.setValue((int) p.getFontSize());
		editorType.setSelectedItem(p.getDefaultEditorType());
		tabPlacement.setSelectedItem(p.getTabPlacement());
		perspective.setSelectedItem(p.getPerspective());
		// A saved delay of zero or less is raised to the spinner's minimum, for example 0 becomes
		// 1.
		tooltipDelay.setValue((int) Math.max(1, p.getTooltipDismissDelay()));
		// A missing (null) setting shows as unticked.
		fieldInsert.setSelected(Boolean.TRUE.equals(p.getFieldInsert()));
		workbookSummary.setSelected(Boolean.TRUE.equals(p.getShowsAllWorkbookPagesAsSummary()));
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void apply() {
		ObsToolUserPrefs p = controller.getPreferences();
		p.setLookAndFeel((String) lookAndFeel.getSelectedItem());
		// The spinner's Integer is widened to the long the preferences store.
		p.setFontSize(((Number) fontSize.getValue()).longValue());
		p.setDefaultEditorType((DefaultEditorTypeType) editorType.getSelectedItem());
		p.setTabPlacement((TabPlacementType) tabPlacement.getSelectedItem());
		p.setPerspective((String) perspective.getSelectedItem());
		p.setTooltipDismissDelay(((Number) tooltipDelay.getValue()).longValue());
		p.setFieldInsert(fieldInsert.isSelected());
		p.setShowsAllWorkbookPagesAsSummary(workbookSummary.isSelected());
		setVisible(false);
		// The preferences are changed and the listeners told before saving, so a failed save still
		// leaves the new settings in force for this session and only reports the error.
		writePreferences("Dialogs");
		controller.firePreferencesChanged();
		try {
			p.save();
		} catch (IOException e) {
			GUIUtilities.error(null, "Cannot keep the preferences", e);
		}
	}

	/**
	 * Puts a section of the settings this dialog keeps into the preferences; "Dialogs": the
	 * message dialogs the user chose not to see again.
	 */
	public void writePreferences(String section) {
		// Only the "Dialogs" section is known; any other name is logged and the preferences are
		// left untouched.
		if (!"Dialogs".equals(section)) {
			Log.logger(this).warning("No preferences section " + section);
			return;
		}
		List<DialogSettings> settings = new ArrayList<>();
		// Each description is looked up in the old list before setDialogSettings replaces it, so
		// earlier descriptions carry over; dialogs no longer answered automatically drop out of
		// the new list.
		for (Map.Entry<String, Integer> e : GUIUtilities.getAutomatisedDialogs().entrySet()) {
			DialogSettings ds = new DialogSettings();
			ds.setDialogId(e.getKey());
			ds.setDescription(describe(e.getKey()));
			ds.setSuppress(Boolean.TRUE);
			// The stored answer the dialog gives in place of asking.
			ds.setAutoanswer(e.getValue());
			settings.add(ds);
		}
		controller.getPreferences().setDialogSettings(settings);
	}

	private String describe(String dialogId) {
		for (DialogSettings ds : controller.getPreferences().getDialogSettings()) {
			if (dialogId.equals(ds.getDialogId()) && ds.getDescription() != null) {
				return ds.getDescription();
			}
		}
		// A dialog with no earlier description is described by its id.
		return dialogId;
	}

	@Override
	public void userAuthenticated(String userId, Set<String> roles) {
		// The roles follow the user id in the form of Set.toString, for example "user [A, B]";
		// with no roles only the id shows.
		user.setText(userId + (roles.isEmpty() ? "" : " " + roles));
	}
}
