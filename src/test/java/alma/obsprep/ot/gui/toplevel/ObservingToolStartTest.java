/*
 * Starts the Observing Tool once for the whole class on a project written to a temporary file, and
 * the tests then inspect the shared gui and its Swing frame. The user.home property points at a
 * temporary folder while the tool runs, and the preferences test reads back what the dialog saved
 * there. Checks on Swing components run on the event thread through invokeAndWait. The tool is
 * stopped and user.home restored only after every test has run, so the tests share one running
 * tool and the order among them should not matter.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.util.GUIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's start with a project file, its trees and editors, and the user's preferences. */
public class ObservingToolStartTest {

	/**
	 * As a class rule the folder exists before start runs and is deleted after stop, so the
	 * project file and anything stored under the redirected home last only for this class.
	 */
	@ClassRule
	public static final TemporaryFolder HOME = new TemporaryFolder();
	private static String realHome;
	private static ObsProject project;
	private static ObservingToolGui gui;

	@BeforeClass
	public static void start() throws Exception {
		// The real home is kept so stop can put it back; the redirect is set before main so the
		// tool sees the temporary folder from its first read.
		realHome = System.getProperty("user.home");
		System.setProperty("user.home", HOME.getRoot().getPath());
		System.setProperty("OT.level", "INFO");
		project = ObsProject.createObsProject();
		TestProjects.goal(project, 230, false);
		TestProjects.schedBlock(project, "Crab");
		// The project is exported to a file and that path is the only argument to main, so the
		// tool opens it at start; the in-memory project stays for comparison by entity ID.
		File file = HOME.newFile("project.aot");
		try (OutputStream out = new FileOutputStream(file)) {
			ImpexFactory.getInstance().exportObsProject(project, out);
		}
		ObservingToolController.main(new String[] { file.getPath() });
		gui = ObservingToolController.getMyInstance().getGui();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stopping runs on the event thread and is waited for, so the properties are reset only
		// after the tool's stop job has run.
		SwingUtilities.invokeAndWait(() -> gui.jobStop().go());
		System.clearProperty("OT.level");
		System.setProperty("user.home", realHome);
	}

	/**
	 * Walks the component tree depth first, adding c itself and every descendant of the given type
	 * to found in tree order; it returns the same list so a call can be used directly in a loop.
	 */
	private static <T> List<T> find(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				find(child, type, found);
			}
		}
		return found;
	}

	/**
	 * Joins with single spaces the tab titles of every tabbed pane whose component name equals
	 * name; the name test sits in the loop condition, so other panes add nothing, and two tabs
	 * titled Proposal and Program give "Proposal Program".
	 */
	private static String tabs(String name) {
		String titles = "";
		for (JTabbedPane p : find(gui.frame, JTabbedPane.class, new ArrayList<>())) {
			for (int i = 0; name.equals(p.getName()) && i < p.getTabCount(); i++) {
				titles += p.getTitleAt(i) + " ";
			}
		}
		return titles.trim();
	}

	@Test
	public void startShowsTheWindowWithMenusToolbarPanesAndLog() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(gui.frame.isShowing());
			String menus = "";
			for (JMenu m : find(gui.frame, JMenu.class, new ArrayList<>())) {
				menus += m.getText() + " ";
			}
			// The pattern fixes the first four menus in order and the last as Help with any menus
			// between; each title adds a trailing space, which is why the pattern ends with one.
			assertTrue(menus, menus.matches("File Edit Tool View .*Help "));
			JToolBar toolbar = find(gui.frame, JToolBar.class, new ArrayList<>()).get(0);
			assertTrue(find(toolbar, AbstractButton.class, new ArrayList<>()).size() > 5);
			assertEquals("Proposal Program", tabs("TreeTabs"));
			assertTrue(tabs("EditorTabs").startsWith("Spectral Spatial ")); // then Forms, titled by the selection
			assertEquals("Validation Validation History Log", tabs("FeedbackTabs"));
		});
		// The log text is also the failure message, so a missing "started" shows what the log held
		// instead.
		SwingUtilities.invokeAndWait(() -> assertTrue(gui.logging.getText(), gui.logging.getText().contains("started")));
	}

	@Test
	public void openedProjectIsInTheTreesAndASelectedNodeShowsItsEditor() throws Exception {
		ObservingToolGuiProjectCompartment pc = gui.primaryProjectCompartment();
		ObsProject opened = pc.getObsProject();
		// The opened project is a separate object read from the file, so equal entity IDs show the
		// file was loaded.
		assertEquals(project.getEntityID(), opened.getEntityID());
		Object proposal = opened.getObsProposal();
		SchedBlock sb = opened.getObsProgram().getObsPlan().getSchedBlock(0);
		SwingUtilities.invokeAndWait(() -> {
			assertSame(opened, pc.getPhase1Tree().getTop().getUserObject());
			assertTrue(pc.getPhase1Tree().findNode(proposal) != null);
			ProjectTree program = pc.getPhase2Tree();
			assertTrue(program.findNode(sb.getFieldSource()[0]) != null);
			// Selecting the SB node in the program tree is what must bring up its form editor,
			// which is then fetched by type and document and must be showing.
			program.select(new TreePath(program.findNode(sb).getPath()));
			Editor editor = gui.getEditorManager().editorFor(EditorManager.EditorType.FORM, sb);
			assertSame(sb, editor.getModel().getDocument());
			assertTrue(((JComponent) editor).isShowing());
		});
	}

	@Test(timeout = 60000)
	public void preferencesDialogKeepsThePreferencesForTheNextStart() throws Exception {
		// An automatic answer is registered for a test dialog before the preferences dialog opens,
		// so it must be among the dialog settings stored when OK is pressed.
		GUIUtilities.automatiseDialog(new DialogId("test.dialog"), 1, true); // "do not show again"
		// showDialog is queued without waiting, since invokeAndWait would hang if the dialog
		// blocks the event thread; the loop polls every 20 ms until it shows, and the test's 60 s
		// timeout bounds the wait.
		SwingUtilities.invokeLater(gui.dlgPreferences::showDialog);
		while (!gui.dlgPreferences.isShowing()) {
			Thread.sleep(20);
		}
		SwingUtilities.invokeAndWait(() -> {
			// The second spinner in tree order is the tooltip delay, in seconds.
			find(gui.dlgPreferences, JSpinner.class, new ArrayList<>()).get(1).setValue(7); // tooltip delay
			for (AbstractButton b : find(gui.dlgPreferences, AbstractButton.class, new ArrayList<>())) {
				if ("OK".equals(b.getText())) {
					b.doClick();
				}
			}
		});
		// The 7 s entered in the dialog reach Swing's shared tooltip manager as 7000 ms, and are
		// read back from the saved file as 7.
		assertEquals(7000, ToolTipManager.sharedInstance().getDismissDelay());
		ObsToolUserPrefs read = ObsToolUserPrefs.load();
		assertEquals(7, read.getTooltipDismissDelay());
		DialogSettings ds = read.getDialogSettings().get(0);
		assertEquals("test.dialog", ds.getDialogId());
		assertEquals(1, ds.getAutoanswer());
		// an unreadable file gives the defaults
		Files.writeString(ObsToolUserPrefs.getFile().toPath(), "<preferences><fontSize>x");
		// A file cut off inside an element replaces the saved one; loading it must give the
		// defaults, with 4 as the tooltip delay.
		assertEquals(4, ObsToolUserPrefs.load().getTooltipDismissDelay());
	}
}
