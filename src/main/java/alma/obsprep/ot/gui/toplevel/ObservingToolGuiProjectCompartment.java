package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreePanels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JMenu;

import lombok.Getter;
import lombok.Setter;

/**
 * One open project in the main window: its Proposal and Program trees and overview, its problems,
 * its file, its actions with their menus and tool bar, and what it looked like when it was last
 * opened or saved (to tell whether it was modified). A volatile compartment is an extra, read-only
 * one that can be closed on its own.
 */
public class ObservingToolGuiProjectCompartment {

	@Getter
	private final boolean isVolatile;
	@Getter
	private ProjectTreePanels projectTreePanels;
	@Getter
	private ProblemTableModel problemModel;
	/** The project file, or null. */
	@Getter
	@Setter
	File fileLocation;
	@Getter
	OTActions.ProjectTiedActions projectTiedActions;
	Action[] toolbarActions;
	private JMenu[] menus;
	/** The project file content when last opened or saved. */
	private byte[] initialObsProject;
	/** The tree whose node was selected last. */
	private ProjectTree lastSelectionTree;

	public ObservingToolGuiProjectCompartment(boolean isVolatile) {
		this.isVolatile = isVolatile;
	}

	/** Makes the trees and the overview. */
	void buildGui(ObservingToolGui gui, GuiFactory factory) {
		projectTreePanels = new ProjectTreePanels(gui);
		for (ProjectTree tree : new ProjectTree[] { getPhase1Tree(), getPhase2Tree() }) {
			// A cleared selection leaves lastSelectionTree unchanged, so it keeps naming the tree
			// selected in last.
			tree.getTree().addTreeSelectionListener(e -> {
				if (e.getNewLeadSelectionPath() != null) {
					lastSelectionTree = tree;
				}
			});
		}
	}

	/** Makes the project's actions, menus and tool bar. */
	void buildActions(GuiFactory factory, ObservingToolController controller, ObservingToolGui gui,
			ProjectRepositoryHttp repository) {
		projectTiedActions = new OTActions.ProjectTiedActions();
		projectTiedActions.initialize(this, controller, gui, repository);
		menus = projectTiedActions.buildMenus(gui.getApplicationWideActions());
		toolbarActions = projectTiedActions.toolbar(gui.getApplicationWideActions());
	}

	/** Makes the problem list. */
	void buildData() {
		problemModel = new ProblemTableModel();
	}

	/**
	 * Valid only after buildGui; so are the two tree getters.
	 */
	public ObsProject getObsProject() {
		return projectTreePanels.getObsProject();
	}

	public ProjectTree getPhase1Tree() {
		return projectTreePanels.getPhase1Tree();
	}

	public ProjectTree getPhase2Tree() {
		return projectTreePanels.getPhase2Tree();
	}

	public JMenu[] getMenus() {
		// Valid only after buildActions. Callers get a copy, so they cannot change the
		// compartment's menus.
		return Arrays.copyOf(menus, menus.length);
	}

	/** The business object of the node selected last in either tree, or null. */
	public BusinessObject getSelectedObject() {
		// Uses the tree's current selection. Null if that tree no longer has a selected node.
		ProjectTreeNode node = lastSelectionTree == null ? null : lastSelectionTree.getSelectedNode();
		return node == null ? null : node.getBusinessObject();
	}

	/** True when the node selected last is in the Proposal tree. */
	public boolean isProposalSelection() {
		return lastSelectionTree != null && lastSelectionTree.isPhase1();
	}

	/** Volatile compartments are read-only. */
	public boolean isReadonly() {
		return isVolatile;
	}

	/** Remembers the project as it is now, as unmodified. */
	public void resetInitialObsProject(ObsProject project) {
		initialObsProject = content(project);
	}

	/** True when the project differs from what it was when last opened or saved. */
	public boolean obsProjectModified() {
		ObsProject project = getObsProject();
		// Compares the exported bytes. Before resetInitialObsProject, any project that can be
		// exported counts as modified. When both exports fail, both sides are null and the project
		// counts as unmodified.
		return project != null && !Arrays.equals(initialObsProject, content(project));
	}

	private static byte[] content(ObsProject project) {
		// Null for no project or for a failed export.
		if (project == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImpexFactory.getInstance().exportObsProject(project, out);
		} catch (IOException e) {
			Log.logger(ObservingToolGuiProjectCompartment.class).warning("Cannot compare the project: " + e.getMessage());
			return null;
		}
		return out.toByteArray();
	}
}
