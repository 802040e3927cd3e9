package alma.obsprep.services.sfi;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.sciencegoals.CalibrationSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.ControlParametersEditor;
import alma.obsprep.ot.editors.sciencegoals.FieldSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.NonStandardChoicesEditor;
import alma.obsprep.ot.editors.sciencegoals.SgNoteEditor;
import alma.obsprep.ot.editors.sciencegoals.SpectralSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.models.sciencegoals.NonStandardChoiceModel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The form editor of a single field science goal: a tab per part of the goal (general, field
 * setup, spectral setup, control and performance, calibration, technical justification), each an
 * editor of the goal model's sub-model for it.
 */
public class SingleFieldScienceGoalEditor extends Editor {

	/**
	 * This model starts with no document; followGoal hands it the goal.
	 */
	private final NonStandardChoiceModel nonStandardChoiceModel = new NonStandardChoiceModel(null);
	/**
	 * A single space keeps the label's height when no kind is shown.
	 */
	private final JLabel kind = new JLabel(" ");
	private FieldSetupEditor fieldSetupEditor;
	private TechnicalJustificationEditor technicalJustificationEditor;
	private Object shownGoal;
	private boolean pending;

	public SingleFieldScienceGoalEditor(SingleFieldScienceGoalModel model) {
		setModel(model);
		build();
		// A change in any sub-model leads to the non-standard choices being worked out again.
		model.subscribeToAllRegisteredModels((m, fid, value) -> followGoal());
		UserEditRestrictionController.getInstance().register(this);
	}

	@Override
	public SingleFieldScienceGoalModel getModel() {
		return (SingleFieldScienceGoalModel) super.getModel();
	}

	@Override
	protected void build() {
		SingleFieldScienceGoalModel m = getModel();
		setLayout(new BorderLayout());
		fieldSetupEditor = new FieldSetupEditor(m.getSgFieldSetupModel());
		JPanel general = new JPanel(new BorderLayout());
		general.add(new SgNoteEditor(m.getSgNoteModel()), BorderLayout.NORTH);
		general.add(new NonStandardChoicesEditor(nonStandardChoiceModel), BorderLayout.CENTER);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("General", general);
		tabs.addTab("Field Setup", fieldSetupEditor);
		tabs.addTab("Spectral Setup", new SpectralSetupEditor(m.getSpectralSetupParametersModel()));
		tabs.addTab("Control and Performance", new ControlParametersEditor(m.getSfiControlParameterModel()));
		tabs.addTab("Calibration", new CalibrationSetupEditor(m.getCalibrationSetupParametersModel()));
		technicalJustificationEditor = new TechnicalJustificationEditor(m.getTechnicalJustificationModel());
		tabs.addTab("Technical Justification", technicalJustificationEditor);
		// The field setup editor is told when its tab is selected. The justification model is
		// published only when its tab is selected.
		tabs.addChangeListener(e -> {
			if (tabs.getSelectedComponent() == fieldSetupEditor) {
				fieldSetupEditor.shown();
			} else if (tabs.getSelectedComponent() == technicalJustificationEditor) {
				getModel().getTechnicalJustificationModel().publish();
			}
		});
		add(kind, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
	}

	/** The kind of goal is shown above the tabs. */
	@Override
	public void update(FieldID fid, Object value) {
		if (fid == SingleFieldScienceGoalModel.EDITOR_SUBVIEW_FID) {
			// A null kind leaves a blank label rather than the text "null science goal".
			kind.setText(value == null ? " " : value + " science goal");
		}
		followGoal();
	}

	/**
	 * A newly shown goal (or a changed one) gets its non-standard choices worked out again, once for
	 * all the changes told at a time; a newly shown goal also shows its technical justification if
	 * that tab is shown (the goal model hands the goal on without publishing it).
	 */
	private void followGoal() {
		// pending merges all notices within one pass into a single run on the event thread.
		if (pending) {
			return;
		}
		pending = true;
		SwingUtilities.invokeLater(() -> {
			// This is cleared before the work, so changes made during the run schedule another
			// run.
			pending = false;
			Object goal = getModel().getDocument();
			// The goal is compared by identity, so a different goal object counts as new even if
			// it is equal.
			if (goal != shownGoal) {
				shownGoal = goal;
				nonStandardChoiceModel.setDocument(goal);
				if (technicalJustificationEditor.isShowing()) {
					getModel().getTechnicalJustificationModel().publish();
				}
			} else if (goal != null) {
				nonStandardChoiceModel.publish();
			}
		});
	}
}
