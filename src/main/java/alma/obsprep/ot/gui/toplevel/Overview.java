/*
 * Keeps a grid of six labels in step with the primary project and the chosen phase. setObsProject
 * moves a structure listener from the old project to the new one, and each added or removed object
 * then queues a refresh through refreshLater. refresh rebuilds every label from the project and
 * refreshColors sets the border to the phase colour. setProjectPhase switches between counting the
 * proposal and counting the program.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A summary of the primary project in the Overview pane: name, code, status, PI, and the science
 * goals and scheduling blocks of the phase on view.
 */
public class Overview extends JPanel {

	/** The phase whose tree is on view. */
	public enum Phase {
		PHASE1, PHASE2
	}

	private final ObservingToolGui gui;
	private final JLabel name = new JLabel();
	private final JLabel code = new JLabel();
	private final JLabel status = new JLabel();
	private final JLabel pi = new JLabel();
	private final JLabel goals = new JLabel();
	private final JLabel schedBlocks = new JLabel();
	private ObsProject project;
	/**
	 * Starts on the program side, so the counts are the program's until setProjectPhase is called.
	 */
	private Phase phase = Phase.PHASE2;
	/**
	 * True while a refresh is queued on the Swing thread, so further change notices queue no
	 * second one.
	 */
	private boolean refreshPending;

	/** The counts follow goals and blocks added or removed (once for all the changes told at a time). */
	private final ModelStructureListener structureListener = new ModelStructureListener() {
		@Override
		public void businessObjectAddedTo(IBusinessObject bo, IBusinessObject parent, Referring.By by, int index) {
			refreshLater();
		}

		@Override
		public void businessObjectRemovedFrom(IBusinessObject bo, IBusinessObject parent, Referring.By by) {
			refreshLater();
		}
	};

	public Overview(ObservingToolGui gui) {
		// Zero rows means as many rows as needed, in two columns, so the six labels fill three
		// rows of two, with 12 px between columns and 2 px between rows.
		super(new GridLayout(0, 2, 12, 2));
		this.gui = gui;
		setName("overview");
		for (JLabel l : new JLabel[] { name, code, status, pi, goals, schedBlocks }) {
			add(l);
		}
	}

	public void setObsProject(ObsProject project) {
		// Detaches from the old project first, so its later changes no longer refresh this panel.
		if (this.project != null) {
			this.project.removeModelStructureListener(structureListener);
		}
		this.project = project;
		if (project != null) {
			project.addModelStructureListener(structureListener);
		}
		refresh();
	}

	private void refreshLater() {
		if (!refreshPending) {
			refreshPending = true;
			SwingUtilities.invokeLater(() -> {
				// The flag is cleared before refresh runs, so a change made during the refresh
				// queues one more.
				refreshPending = false;
				refresh();
			});
		}
	}

	public void setProjectPhase(Phase phase) {
		this.phase = phase;
		refresh();
	}

	/** Applies the colour of the project's phase from the palette. */
	public void refreshColors() {
		// Before the palette exists the border is left as it is.
		if (gui.getPalette() == null) {
			return;
		}
		Color c = phase == Phase.PHASE1 ? gui.getPalette().getPhase1Color() : gui.getPalette().getPhase2Color();
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(c, 2),
				BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		repaint();
	}

	private void refresh() {
		// Without a project every label is blanked and the border keeps its last colour.
		if (project == null) {
			for (JLabel l : new JLabel[] { name, code, status, pi, goals, schedBlocks }) {
				l.setText("");
			}
			return;
		}
		name.setText("Project: " + project.getNameOrDefault());
		code.setText("Code: " + (project.getCode() == null ? "None Assigned" : project.getCode()));
		status.setText("Status: " + project.getStatus());
		String piName = "-";
		ObsPhase shown = null;
		try {
			ObsProposal proposal = project.getObsProposal();
			Investigator investigator = proposal == null ? null : proposal.getPrincipalInvestigator();
			if (investigator != null && investigator.getUserId() != null) {
				piName = investigator.getUserId();
			}
			shown = phase == Phase.PHASE1 ? proposal : project.gettrueObsProgram();
		} catch (UnknownEntityException e) {
			shown = phase == Phase.PHASE1 ? null : project.gettrueObsProgram();
		}
		pi.setText("PI: " + piName);
		int sbs = 0;
		if (shown != null && shown.gettrueObsPlan() != null) {
			try {
				sbs = shown.gettrueObsPlan().findSchedBlocks().size();
			} catch (UnknownEntityException e) {
				sbs = 0;
			}
		}
		// For example, phase 1 with a proposal holding 3 goals gives "Science goals (proposal):
		// 3".
		goals.setText("Science goals (" + (phase == Phase.PHASE1 ? "proposal" : "program") + "): "
				+ (shown == null ? 0 : shown.getAbstractScienceGoalCount()));
		schedBlocks.setText("Scheduling blocks: " + sbs);
		// The border is redone here, so a phase switch also changes its colour; revalidate lets
		// the grid resize to the new label widths.
		refreshColors();
		revalidate();
	}
}
