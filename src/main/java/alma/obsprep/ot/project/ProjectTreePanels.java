package alma.obsprep.ot.project;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.Overview;

import lombok.Getter;

/**
 * The views of one open project: its Proposal tree, its Program tree and its overview.
 */
@Getter
public class ProjectTreePanels {

	/**
	 * Both trees are the same class; the constructor flag is the only difference between the
	 * Proposal tree (true) and the Program tree (false).
	 */
	private final ProjectTree phase1Tree = new ProjectTree(true);
	private final ProjectTree phase2Tree = new ProjectTree(false);
	public final Overview overview;
	private ObsProject obsProject;

	public ProjectTreePanels(ObservingToolGui gui) {
		overview = new Overview(gui);
	}

	/** Shows the project in both trees and the overview. */
	public void setObsProject(ObsProject project) {
		obsProject = project;
		// Every view gets the same project, and a null project is passed on to all of them
		// unchanged.
		phase1Tree.setObsProject(project);
		phase2Tree.setObsProject(project);
		overview.setObsProject(project);
	}
}
