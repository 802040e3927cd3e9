/*
 * Builds the main window's widgets through one shared instance. That instance also holds state
 * that later calls read: the application-wide actions, the frames and file choosers it made, and
 * the current perspective. setApplicationWideActions must come before giveHelpMenu and before the
 * frame is closed, since both read the actions without a null check. The perspective passes
 * between the label, the user preferences and writePreferences through showPerspective, which
 * records the name and updates the most recently made label. Many other methods return a newly
 * made, preconfigured widget on each call.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.actions.OTAction;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.gui.factory.TreePile;
import alma.obsprep.util.LoggingSetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Makes the widgets of the main window: panels, labels, menus, the frame and file choosers, and
 * keeps the windows and file choosers it made, so that a new look and feel reaches them.
 */
public class GuiFactory implements PreferencesReadWrite {

	public static final Color COLOR_TREE_BACKGROUND_SELECTED = new Color(0xDCE9F7);
	/**
	 * Created when the class loads; every getFactory call returns this one instance.
	 */
	private static final GuiFactory FACTORY = new GuiFactory();
	/**
	 * Static and shared by all callers; null until setParentWindow, and dialogs such as the About
	 * box are placed over it.
	 */
	private static Window parentWindow;

	/** The windows made here. */
	final List<Window> windows = new ArrayList<>();
	private final List<JFileChooser> fileChoosers = new ArrayList<>();
	private OTActions.ApplicationWide applicationWideActions;
	private JLabel perspectiveLabel;
	/**
	 * Starts at "1" and is kept even before a label exists, so writePreferences can always store
	 * it.
	 */
	private String perspective = "1";

	public static GuiFactory getFactory() {
		return FACTORY;
	}

	/** The window dialogs are shown over. */
	public static void setParentWindow(Window window) {
		parentWindow = window;
	}

	public static Window getParentWindow() {
		return parentWindow;
	}

	public void setApplicationWideActions(OTActions.ApplicationWide actions) {
		applicationWideActions = actions;
	}

	public TreePile getTreePile() {
		return new TreePile();
	}

	/** The coloured title bar of a pane of the main window. */
	public JLabel giveHeadline(String text) {
		JLabel label = new JLabel(text);
		// A JLabel is transparent by default; opaque lets a background colour set on it fill the
		// bar. The empty border pads 3 pixels above and below and 6 at the sides.
		label.setOpaque(true);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
		return label;
	}

	/** A pane of the main window: its title bar above its content. */
	public JPanel giveLabeledPanel(JLabel headline, JComponent content) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(headline, BorderLayout.NORTH);
		panel.add(content, BorderLayout.CENTER);
		return panel;
	}

	public JPanel getCombinedEditorsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	public JPanel getSpatialFormPanel() {
		return new JPanel(new BorderLayout());
	}

	public JPanel getSpatialVisualPanel() {
		return new JPanel(new BorderLayout());
	}

	public JPanel getSpectralVisualPanel() {
		return new JPanel(new BorderLayout());
	}

	public JScrollPane giveScrollPane(Component view) {
		JScrollPane scroll = new JScrollPane(view);
		// One wheel or arrow step scrolls 16 pixels.
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		return scroll;
	}

	public JSplitPane getSplitPane(int orientation) {
		JSplitPane split = new JSplitPane(orientation);
		split.setOneTouchExpandable(true);
		// Redraws both sides while the divider is dragged, not only when it is dropped.
		split.setContinuousLayout(true);
		return split;
	}

	public Problems giveProblems() {
		return new Problems();
	}

	public Information getInformationPanel() {
		return new Information();
	}

	public LoggingPanel getLogging() {
		return new LoggingPanel();
	}

	/** The problem printer of the window; the Validation tab gets a print menu on its right click. */
	public ProblemPrinter giveProblemPrinter(ObservingToolGui gui) {
		ProblemPrinter printer = new ProblemPrinter(gui);
		JPopupMenu popup = new JPopupMenu();
		JMenuItem print = new JMenuItem("Print problems...");
		print.addActionListener(e -> printer.print());
		popup.add(print);
		// Reads gui.problems, so that field must be set before this is called.
		gui.problems.setComponentPopupMenu(popup);
		return printer;
	}

	/** Shows the perspective in use; a click switches between perspective 1 and 2. */
	public JLabel getPerspectiveLabel(ObservingToolController controller) {
		// Each call replaces the field, so only the latest label is updated by showPerspective.
		perspectiveLabel = new JLabel();
		perspectiveLabel.setToolTipText("Layout of the panes; click to switch");
		perspectiveLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		perspectiveLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ObsToolUserPrefs prefs = controller.getPreferences();
				// Only "1" becomes "2"; any other value, including "2" or null, becomes "1". The
				// label text changes only when a preferences listener calls showPerspective.
				prefs.setPerspective("1".equals(prefs.getPerspective()) ? "2" : "1");
				controller.firePreferencesChanged();
			}
		});
		showPerspective(perspective);
		controller.addPreferencesListener(prefs -> showPerspective(prefs.getPerspective()));
		return perspectiveLabel;
	}

	private void showPerspective(String name) {
		perspective = name;
		if (perspectiveLabel != null) {
			perspectiveLabel.setText("Perspective " + name);
		}
	}

	/** The Debug menu: log verbosity. */
	public JMenu giveDebugMenu(ObservingToolController controller) {
		JMenu menu = new JMenu("Debug");
		ButtonGroup group = new ButtonGroup();
		for (String level : new String[] { "WARNING", "INFO", "FINE", "FINEST" }) {
			// INFO starts selected only in appearance: the log level is set only when an item is
			// chosen.
			JRadioButtonMenuItem item = new JRadioButtonMenuItem("Log level " + level, "INFO".equals(level));
			item.addActionListener(e -> {
				// The third argument is true only for FINEST.
				LoggingSetup.configureDebugging(Log.DEFAULT_LOGGERS, level, "FINEST".equals(level));
				Log.logger(controller).info("Log level set to " + level);
			});
			group.add(item);
			menu.add(item);
		}
		return menu;
	}

	/** The Help menu, from the application-wide actions. */
	public JMenu giveHelpMenu() {
		JMenu menu = new JMenu("Help");
		OTActions.ApplicationWide a = applicationWideActions;
		// A null entry becomes a separator, so the menu shows the three manuals, a line, then the
		// release notes and About. An action field that is null would also give a separator.
		for (Action action : new Action[] { a.userManual, a.referenceManual, a.cookbook, null, a.releaseNotes, a.about }) {
			if (action == null) {
				menu.addSeparator();
			} else {
				addItem(menu, action);
			}
		}
		return menu;
	}

	/** Adds an action to a menu; OTActions learn their menu item. */
	public static JMenuItem addItem(JMenu menu, Action action) {
		JMenuItem item = menu.add(action);
		// An OTAction is told its menu item; other actions only back the item.
		if (action instanceof OTAction) {
			((OTAction) action).addComponent(item);
		}
		return item;
	}

	/** The main frame; closing it runs the exit action. */
	public JFrame giveFrame() {
		JFrame frame = new JFrame("Observing Tool");
		// Swing does not close the frame on its own; the exit action decides, and it receives a
		// null event.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applicationWideActions.exit.actionPerformed(null);
			}
		});
		// Kept so that dispose can release it.
		windows.add(frame);
		return frame;
	}

	/** A file chooser for project files. */
	public JFileChooser giveFileChooser() {
		JFileChooser chooser = new JFileChooser();
		// FileNameExtensionFilter ignores case, so .XML and .AOT files show too.
		chooser.setFileFilter(new FileNameExtensionFilter("Project files (*.xml, *.aot)", "xml", "aot"));
		fileChoosers.add(chooser);
		return chooser;
	}

	public Iterator<JFileChooser> getFileChoosers() {
		return fileChoosers.iterator();
	}

	/** The installed look and feel of that name (or class name), or null. */
	public LookAndFeel giveLookAndFeel(String name) {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			// Matches either the display name or the class name, so "Metal" and
			// "javax.swing.plaf.metal.MetalLookAndFeel" find the same entry.
			if (info.getName().equals(name) || info.getClassName().equals(name)) {
				try {
					return (LookAndFeel) Class.forName(info.getClassName()).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException | ClassCastException e) {
					Log.logger(this).warning("Cannot make the look and feel " + name + ": " + e);
				}
			}
		}
		return null;
	}

	/** The names of the installed looks and feels. */
	public List<String> getLookAndFeelNames() {
		List<String> names = new ArrayList<>();
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			names.add(info.getName());
		}
		return names;
	}

	public void dispose() {
		// Disposes each window in the list, then empties it; the file choosers stay listed.
		for (Window w : windows) {
			w.dispose();
		}
		windows.clear();
	}

	@Override
	public void readPreferences(ObsToolUserPrefs prefs) {
		// Sets both the field and the label; writePreferences stores the same value back.
		showPerspective(prefs.getPerspective());
	}

	@Override
	public void writePreferences(ObsToolUserPrefs prefs) {
		prefs.setPerspective(perspective);
	}
}
