package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.util.ObjectFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Getter;

/**
 * The Proposal (Phase 1) or Program (Phase 2) tree of a project, in its own scroll pane. Selecting
 * a node publishes a NODESELECTED event (source: the node, data: its business object). The tree
 * is rebuilt when business objects are added to or removed from the project; expanded nodes and
 * the selection are kept.
 */
public class ProjectTree extends JScrollPane {

	private static final Color HIGHLIGHT = new Color(0xFFE98A);

	/** The Swing tree; repaintMaybeNeeded refreshes the labels after edits. */
	public static class ProjectJTree extends JTree {
		ProjectJTree(DefaultTreeModel model) {
			super(model);
		}

		/** Relabels every node (a name may have changed) and repaints. */
		public void repaintMaybeNeeded() {
			DefaultTreeModel model = (DefaultTreeModel) getModel();
			Object root = model.getRoot();
			if (root instanceof DefaultMutableTreeNode) {
				Enumeration<?> e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
				while (e.hasMoreElements()) {
					model.nodeChanged((DefaultMutableTreeNode) e.nextElement());
				}
			}
			repaint();
		}
	}

	@Getter
	private final boolean phase1;
	private final DefaultTreeModel model = new DefaultTreeModel(null);
	private final ProjectJTree tree = new ProjectJTree(model);
	@Getter
	private ObsProject obsProject;
	private boolean rebuildPending;
	/** True while a rebuild restores the selection: the editors show that object already. */
	private boolean restoringSelection;
	/**
	 * Every added or removed object fires the listener; scheduleRebuild merges the calls into one
	 * rebuild.
	 */
	private final ModelStructureListener structureListener = new ModelStructureListener() {
		@Override
		public void businessObjectAddedTo(IBusinessObject bo, IBusinessObject parent, Referring.By by, int index) {
			scheduleRebuild();
		}

		@Override
		public void businessObjectRemovedFrom(IBusinessObject bo, IBusinessObject parent, Referring.By by) {
			scheduleRebuild();
		}
	};

	public ProjectTree(boolean phase1) {
		this.phase1 = phase1;
		setViewportView(tree);
		tree.setName(phase1 ? "ProposalTree" : "ProgramTree");
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
				boolean hl = value instanceof ProjectTreeNode && ((ProjectTreeNode) value).isHighlighted();
				// The highlight background shows only on highlighted, unselected nodes; elsewhere
				// the cell stays transparent and the selection colour is left alone.
				setOpaque(hl && !sel);
				setBackground(HIGHLIGHT);
				setFont(getFont().deriveFont(hl ? Font.BOLD : Font.PLAIN));
				return this;
			}
		});
		tree.addTreeSelectionListener(e -> {
			TreePath path = e.getNewLeadSelectionPath();
			// No event while a rebuild restores the selection, or when nothing is selected.
			if (!restoringSelection && path != null && path.getLastPathComponent() instanceof ProjectTreeNode) {
				ProjectTreeNode node = (ProjectTreeNode) path.getLastPathComponent();
				EventManager.publish(new Event(EventTypes.NODESELECTED, node, node.getUserObject()));
			}
		});
	}

	public ProjectJTree getTree() {
		return tree;
	}

	/** Shows a project (null: none). */
	public void setObsProject(ObsProject project) {
		// The listener moves with the project, so the old project no longer triggers rebuilds of
		// this tree.
		if (obsProject != null) {
			obsProject.removeModelStructureListener(structureListener);
		}
		obsProject = project;
		if (project != null) {
			project.addModelStructureListener(structureListener);
		}
		// A new project starts with the default expansion, not with the state of the previous one.
		rebuild(false);
	}

	public ProjectTreeNode getTop() {
		return (ProjectTreeNode) model.getRoot();
	}

	/** The selected node, or null. */
	public ProjectTreeNode getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (ProjectTreeNode) path.getLastPathComponent();
	}

	public void select(TreePath path) {
		tree.setSelectionPath(path);
	}

	public void scrollTo(TreePath path) {
		tree.scrollPathToVisible(path);
	}

	public void setBusyCursor(boolean busy) {
		tree.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
	}

	/** The node of exactly this business object, or else of an equal one, or null. */
	public ProjectTreeNode findNodeRepresentingBo(BusinessObject bo) {
		ProjectTreeNode node = findNode(bo);
		if (node != null) {
			return node;
		}
		// Equal but distinct objects are matched only when no node holds the very object.
		for (ProjectTreeNode n : allNodes()) {
			if (bo != null && bo.equals(n.getUserObject())) {
				return n;
			}
		}
		return null;
	}

	/** The first node (breadth first) whose user object is this object, or null. */
	public ProjectTreeNode findNode(Object userObject) {
		for (ProjectTreeNode n : allNodes()) {
			if (n.getUserObject() == userObject) {
				return n;
			}
		}
		return null;
	}

	/** The nodes below (and including) a node that the filter accepts. */
	public List<ProjectTreeNode> findNodesBelow(ProjectTreeNode top, ObjectFilter<ProjectTreeNode> filter) {
		List<ProjectTreeNode> result = new ArrayList<>();
		if (top == null) {
			return result;
		}
		Enumeration<?> e = top.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
			if (filter.accept(n)) {
				result.add(n);
			}
		}
		return result;
	}

	/** Business object to its first node, breadth first. */
	public Map<BusinessObject, ProjectTreeNode> createBreadthFirstProjectTreeNodeLookup() {
		Map<BusinessObject, ProjectTreeNode> map = new LinkedHashMap<>();
		for (ProjectTreeNode n : allNodes()) {
			// putIfAbsent keeps the first (shallowest) node when a business object shows up in
			// more than one place.
			map.putIfAbsent(n.getBusinessObject(), n);
		}
		return map;
	}

	private List<ProjectTreeNode> allNodes() {
		ProjectTreeNode top = getTop();
		return top == null ? Collections.emptyList() : findNodesBelow(top, n -> true);
	}

	private void scheduleRebuild() {
		// A burst of structure changes causes a single rebuild, run later on the event thread.
		if (!rebuildPending) {
			rebuildPending = true;
			SwingUtilities.invokeLater(() -> {
				// Cleared before rebuilding, so that changes made during the rebuild schedule
				// another one.
				rebuildPending = false;
				rebuild(true);
			});
		}
	}

	/** Builds the nodes anew; keeps the expanded nodes and the selection if asked. */
	private void rebuild(boolean keepState) {
		// State is kept by user object rather than by node, since a rebuild makes all nodes anew.
		Set<Object> expanded = new HashSet<>();
		Object selected = null;
		if (keepState && getTop() != null) {
			Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(getTop().getPath()));
			while (e != null && e.hasMoreElements()) {
				expanded.add(((ProjectTreeNode) e.nextElement().getLastPathComponent()).getUserObject());
			}
			ProjectTreeNode sel = getSelectedNode();
			selected = sel == null ? null : sel.getUserObject();
		}
		// With no project the tree is emptied and the saved state is dropped.
		if (obsProject == null) {
			model.setRoot(null);
			return;
		}
		ProjectTreeNode root = new ProjectTreeNode(obsProject, phase1);
		root.buildChildren();
		// The root is set before expanding, because expandPath works on paths of the current
		// model.
		model.setRoot(root);
		Deque<ProjectTreeNode> todo = new ArrayDeque<>();
		todo.add(root);
		while (!todo.isEmpty()) {
			ProjectTreeNode n = todo.poll();
			// The root is always expanded. On a fresh build the level 1 nodes are expanded too, so
			// that the level 2 nodes show; on a rebuild only the nodes that were expanded before.
			if (n == root || expanded.contains(n.getUserObject()) || !keepState && n.getLevel() < 2) {
				tree.expandPath(new TreePath(n.getPath()));
			}
			for (int i = 0; i < n.getChildCount(); i++) {
				todo.add((ProjectTreeNode) n.getChildAt(i));
			}
		}
		// The selection goes to the first node of the same object; if that object was removed,
		// nothing is selected.
		ProjectTreeNode sel = selected == null ? null : findNode(selected);
		if (sel != null) {
			TreePath path = new TreePath(sel.getPath());
			// The flag keeps the selection listener from publishing NODESELECTED for the restored
			// selection.
			restoringSelection = true;
			try {
				tree.setSelectionPath(path);
			} finally {
				restoringSelection = false;
			}
			tree.scrollPathToVisible(path);
		}
	}
}
