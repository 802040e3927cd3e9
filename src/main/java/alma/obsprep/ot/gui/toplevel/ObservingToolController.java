package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.LoggingSetup;
import alma.obsprep.util.job.AbstractJob;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Starts the program and holds what the main window shares: the session's services (the heap),
 * the user's preferences, the help sets and the advanced options. main opens the project file
 * given on the command line, or a new project.
 */
public class ObservingToolController {

	/**
	 * Set by each constructor call, so the controller built last wins; null until one is built.
	 */
	private static ObservingToolController myInstance;

	/** The services of the session. */
	@Getter
	@AllArgsConstructor
	public static class Heap {
		private final ProjectRepositoryHttp projectRepository;
		private final UserAuthenticator userAuthenticator;
		private final RoleDirectoryService roleDirectory;

		/** The services set up from the system properties (repository address, user, roles). */
		public Heap() {
			// One role directory serves both the heap and the authenticator.
			this(new ProjectRepositoryHttp(), new RoleDirectoryService());
		}

		private Heap(ProjectRepositoryHttp repository, RoleDirectoryService roleDirectory) {
			this(repository, new UserAuthenticator(roleDirectory), roleDirectory);
		}
	}

	/** What the signed-in user's roles (or the setting ot.debug) unlock in the GUI. */
	@Getter
	public static class AdvancedOptions {
		private boolean showStaffActions;
		private boolean showNewProject;
		private boolean showCreateGoal;
		private boolean showDebugMenu;
	}

	/** Sends the controller's log records to the Log tab of the feedback pane. */
	public class LogToFeedbackConnect extends Handler {
		public LogToFeedbackConnect() {
			setLevel(Level.INFO);
			setFormatter(new LoggingSetup.LoggingTerseFormat());
		}

		@Override
		public void publish(LogRecord record) {
			// Records are dropped until start has built the GUI; only INFO and above pass.
			if (gui != null && isLoggable(record)) {
				gui.addLoggingMessage(getFormatter().format(record));
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	}

	public final Heap heap;
	@Getter
	private final ObsToolUserPrefs preferences;
	@Getter
	private ObservingToolGui gui;
	private final List<PreferencesListener> preferencesListeners = new CopyOnWriteArrayList<>();
	private final AdvancedOptions advancedOptions = new AdvancedOptions();
	private HelpSet userManual;
	private HelpSet referenceManual;
	private HelpSet cookbook;

	public ObservingToolController(Heap heap) {
		this.heap = heap;
		this.preferences = ObsToolUserPrefs.load();
		myInstance = this;
	}

	public static ObservingToolController getMyInstance() {
		return myInstance;
	}

	/** Starts the program: [projectfile]. */
	public static void main(String[] args) {
		// sets up the basic logging first (LoggingSetup.configureBasicSetup), then the OT loggers
		InitServices.initModelSupportClasses();
		// putIfAbsent lets a level given with -D on the command line win.
		System.getProperties().putIfAbsent(Log.ROOT + ".level", "INFO"); // the level the Debug menu shows chosen
		LoggingSetup.configureLoggers(Log.DEFAULT_LOGGERS);
		ObservingToolController controller = new ObservingToolController(new Heap());
		controller.start(args.length > 0 ? new File(args[0]) : null);
	}

	/** Signs in (if a user is configured), builds and shows the main window with the project. */
	public void start(File projectFile) {
		// A blank or unset user skips sign-in; a failed sign-in is only logged, and the program
		// runs with nobody signed in.
		if (!System.getProperty(RoleDirectoryService.USER_PROPERTY, "").isBlank()) {
			try {
				heap.getUserAuthenticator().authenticate();
			} catch (IOException e) {
				Log.logger(this).warning(e.getMessage());
			}
		}
		// Must follow sign-in, since the options come from the signed-in user's roles.
		advancedOptionsReassess();
		gui = new ObservingToolGui(this);
		run(gui.jobBuildGui());
		// The preferences are read before the listeners are told. A new project is made when no
		// file was given or the file could not be opened.
		onSwing(() -> {
			gui.readPreferences(preferences);
			firePreferencesChanged();
			if (projectFile != null) {
				openProject(projectFile);
			}
			if (gui.primaryProjectCompartment() == null) {
				newProject();
			}
		});
		run(gui.jobStart());
		Log.logger(this).info("Observing Tool " + InitServices.getUserVersion() + " started");
	}

	/**
	 * A failed job stops the start with an IllegalStateException that keeps the job's failure as
	 * cause.
	 */
	private static void run(AbstractJob job) {
		job.go();
		if (job.getFailure() != null) {
			throw new IllegalStateException("Cannot " + job.getName() + ": " + job.getFailure(), job.getFailure());
		}
	}

	private static void onSwing(Runnable r) {
		try {
			// invokeAndWait may not be called from the Swing thread itself, so there r runs
			// directly.
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeAndWait(r);
			}
		} catch (InterruptedException e) {
			// Keeps the interrupt flag. r may not have run.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// Rethrows what r threw, unwrapped from InvocationTargetException.
			throw new IllegalStateException(e.getCause());
		}
	}

	// ------------------------------------------------------------ projects

	/** Opens a project file as the primary project; false (with a message) if it cannot be read. */
	public boolean openProject(File file) {
		try {
			ObsProject project = ImpexFactory.getInstance().importObsProject(file.toURI().toURL());
			gui.setPrimaryProject(project, file, false);
			gui.flagBrokenSchedBlocks(project);
			Log.logger(this).info("Opened " + file);
			return true;
		} catch (IOException | RuntimeException e) {
			GUIUtilities.error(null, "Cannot open the project file " + file, e);
			return false;
		}
	}

	/** Makes a new project the primary project. */
	public ObsProject newProject() {
		ObsProject project = ObsProject.createObsProject();
		gui.setPrimaryProject(project, null, true);
		return project;
	}

	/** Asks before changes of the primary project are lost; true if they may be. */
	public boolean mayDiscardPrimaryProject() {
		ObservingToolGuiProjectCompartment pc = gui.primaryProjectCompartment();
		// With no compartment, or no changes, it returns true without asking.
		if (pc == null || !gui.isProjectModified(pc.getObsProject())) {
			return true;
		}
		return JOptionPane.showConfirmDialog(GuiFactory.getParentWindow(),
				"The project " + pc.getObsProject().getNameOrDefault() + " has unsaved changes. Discard them?",
				"Unsaved changes", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** Ends the program, after asking about unsaved changes; keeps the preferences. */
	public void exit() {
		for (ObservingToolGuiProjectCompartment pc : gui.allProjectCompartments()) {
			// A single No ends exit before anything is written. The preferences are kept only when
			// every modified project may be dropped.
			if (gui.isProjectModified(pc.getObsProject()) && JOptionPane.showConfirmDialog(GuiFactory.getParentWindow(),
					"The project " + pc.getObsProject().getNameOrDefault() + " has unsaved changes. Quit anyway?",
					"Unsaved changes", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
		}
		gui.writePreferences(preferences);
		gui.jobSaveCurrentPerspective().go();
		try {
			// A failed save is only logged; the exit goes on.
			preferences.save();
		} catch (IOException e) {
			Log.logger(this).warning("Cannot keep the preferences: " + e.getMessage());
		}
		gui.jobStop().go();
		// Queued behind the jobs above, which run on the Swing thread.
		SwingUtilities.invokeLater(() -> System.exit(0));
	}

	// ------------------------------------------------------------ preferences

	public void addPreferencesListener(PreferencesListener l) {
		preferencesListeners.add(l);
	}

	/** Tells the listeners that the preferences have changed. */
	public void firePreferencesChanged() {
		// The copy-on-write list lets a listener add listeners while being told; those are not
		// told this time.
		for (PreferencesListener l : preferencesListeners) {
			l.handlePreferencesChanged(preferences);
		}
	}

	/** Where the layouts of the panes (perspectives) are kept. */
	public File getPerspectiveRepository() {
		// Kept in the same folder as the preferences file.
		return new File(ObsToolUserPrefs.getFile().getParentFile(), "perspectives.properties");
	}

	public AdvancedOptions advancedOptions() {
		return advancedOptions;
	}

	/** Works out the advanced options from the signed-in user's roles and the setting ot.debug. */
	public void advancedOptionsReassess() {
		// Staff are P2G users or contact scientists; only P2G users may create goals.
		boolean staff = RoleDirectoryServiceHelper.isUserP2G()
				|| RoleDirectoryServiceHelper.hasRole(RoleDirectoryService.ROLE_CONTACT_SCIENTIST);
		advancedOptions.showStaffActions = staff;
		advancedOptions.showNewProject = staff;
		advancedOptions.showCreateGoal = RoleDirectoryServiceHelper.isUserP2G();
		// True only when the system property ot.debug is "true", in any case.
		advancedOptions.showDebugMenu = Boolean.getBoolean("ot.debug");
	}

	// ------------------------------------------------------------ help

	public synchronized HelpSet getUserManualHS() {
		// Loaded once, on first use. If loading fails, nothing is kept and the next call tries
		// again.
		if (userManual == null) {
			userManual = helpSet("UserManual");
		}
		return userManual;
	}

	public synchronized HelpSet getReferenceManualHS() {
		if (referenceManual == null) {
			referenceManual = helpSet("ReferenceManual");
		}
		return referenceManual;
	}

	public synchronized HelpSet getCookbookHS() {
		if (cookbook == null) {
			cookbook = helpSet("Cookbook");
		}
		return cookbook;
	}

	private static HelpSet helpSet(String name) {
		URL url = ObservingToolController.class.getResource("/help/" + name + ".hs");
		try {
			return new HelpSet(ObservingToolController.class.getClassLoader(), url);
		} catch (HelpSetException e) {
			// An unreadable help set ends the caller with an IllegalStateException.
			throw new IllegalStateException("Cannot read the help " + name + ": " + e.getMessage(), e);
		}
	}

	public void showUserManual() {
		gui.showHelpUserManual();
	}

	public void showReferenceManual() {
		gui.showHelpReferenceManual();
	}

	public void showCookbook() {
		gui.showHelpCookbook();
	}

	public void showAbout() {
		gui.showAboutBox();
	}

	public void showReleaseNotes() {
		gui.showReleaseNotes();
	}

	/** Opens the preferences dialog. */
	public void showPreferences() {
		gui.dlgPreferences.showDialog();
	}
}
