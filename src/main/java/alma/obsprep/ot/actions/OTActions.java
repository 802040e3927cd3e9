/*
 * Builds the main window's Swing actions as OTAction instances whose bodies are lambdas, so any
 * exception a body throws ends up in OTAction's failure handling. ApplicationWide and
 * ProjectTiedActions hold the actions in public fields that stay null until their initialize runs,
 * and buildMenus and toolbar read those fields, so initialize must come first. Project-tied
 * actions work on the compartment's current project and selection. Storing, retrieving and
 * generating are passed to performer classes through the private Gui interactors, which answer the
 * performers' questions with dialogs. After a change to the model, showLater selects the new or
 * parent node.
 */
package alma.obsprep.ot.actions;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.ObservingToolGuiProjectCompartment;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.submission.RemoteProgressListener;
import alma.obsprep.util.GUIUtilities;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

/**
 * The actions of the main window: application-wide ones (open, retrieve, preferences, help, quit)
 * and the ones tied to one open project (save, close, validate, generate, add, delete, store to the
 * repository, ...).
 */
public final class OTActions {

	/**
	 * Read once when the class loads from the platform toolkit, so every shortcut built by key
	 * uses the platform's usual menu modifier.
	 */
	private static final int MENU_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

	private OTActions() {
	}

	/**
	 * For example key(KeyEvent.VK_S) gives S together with that menu modifier.
	 */
	private static KeyStroke key(int code) {
		return KeyStroke.getKeyStroke(code, MENU_MASK);
	}

	/**
	 * Adapts a Body to an OTAction: act only runs the body, so a checked exception it throws
	 * reaches actionPerformed's handler and is not swallowed here.
	 */
	private static OTAction action(String name, String tooltip, String letters, KeyStroke key, Body body) {
		return new OTAction(name, tooltip, letters, key) {
			@Override
			protected void act(ActionEvent e) throws Exception {
				body.run();
			}
		};
	}

	/**
	 * Used instead of Runnable because action bodies throw checked exceptions such as
	 * UnknownEntityException.
	 */
	@FunctionalInterface
	private interface Body {
		void run() throws Exception;
	}

	/**
	 * Only an explicit Yes gives true; No and closing the dialog both give false.
	 */
	private static boolean confirm(String question) {
		return JOptionPane.showConfirmDialog(GuiFactory.getParentWindow(), question, "Please confirm",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/** The actions that do not depend on a project. */
	public static class ApplicationWide {
		public OTAction newProposal;
		public OTAction open;
		public OTAction retrieve;
		public OTAction preferences;
		public OTAction exit;
		public OTAction toggleFeedback;
		public OTAction toggleOverview;
		public OTAction userManual;
		public OTAction referenceManual;
		public OTAction cookbook;
		public OTAction releaseNotes;
		public OTAction about;

		/**
		 * Each action captures the given controller, gui and repository; method references such as
		 * controller::showPreferences are bound now, so a null controller or gui fails here with a
		 * NullPointerException and not on first use.
		 */
		public void initialize(ObservingToolController controller, ObservingToolGui gui, ProjectRepositoryHttp repository) {
			// The discard check comes first, so a user who declines keeps the current project and
			// no new one is made.
			newProposal = action("New Proposal", "Start a new project with an empty proposal", "N", key(KeyEvent.VK_N), () -> {
				if (controller.mayDiscardPrimaryProject()) {
					controller.newProject();
				}
			});
			open = action("Open Project...", "Open a project file", "O", key(KeyEvent.VK_O), () -> {
				JFileChooser chooser = gui.getFactory().giveFileChooser();
				// Because && short-circuits, the file dialog opens only after the discard check
				// passes.
				if (controller.mayDiscardPrimaryProject()
						&& chooser.showOpenDialog(GuiFactory.getParentWindow()) == JFileChooser.APPROVE_OPTION) {
					controller.openProject(chooser.getSelectedFile());
				}
			});
			retrieve = action("Retrieve from Repository...", "Open a project stored in the project repository", "R", null, () -> {
				String id = JOptionPane.showInputDialog(GuiFactory.getParentWindow(), "Entity id of the project:",
						"Retrieve from Repository", JOptionPane.QUESTION_MESSAGE);
				// Cancelling gives null and blank input is ignored; otherwise surrounding spaces
				// are trimmed, so "  uid  " is retrieved as "uid".
				if (id != null && !id.isBlank()) {
					new GuiRetrieve(controller, gui, repository, id.trim()).perform();
				}
			});
			preferences = action("Preferences...", "Change the preferences", "P", null, controller::showPreferences);
			exit = action("Quit", "Quit the Observing Tool", "Q", key(KeyEvent.VK_Q), controller::exit);
			toggleFeedback = action("Show/Hide Feedback", "Show or hide the Feedback pane", "F", null, gui::toggleFeedbackPanel);
			toggleOverview = action("Show/Hide Overview", "Show or hide the Overview pane", "V", null, gui::toggleOverviewPanel);
			// F1 takes no modifier, unlike the shortcuts made by key.
			userManual = action("User Manual", "Show the user manual", "?", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
					controller::showUserManual);
			referenceManual = action("Reference Manual", "Show the reference manual", "?", null, controller::showReferenceManual);
			cookbook = action("Cookbook", "Show the cookbook", "?", null, controller::showCookbook);
			releaseNotes = action("Release Notes", "Show the release notes", "i", null, controller::showReleaseNotes);
			about = action("About", "Show the version of the Observing Tool", "i", null, controller::showAbout);
		}
	}

	/** The actions of one open project (one compartment of the main window). */
	public static class ProjectTiedActions {
		public OTAction newProject;
		public OTAction newCommissioningProject;
		public OTAction newVLBIProject;
		public OTAction newSupplementalCallProject;
		public OTAction save;
		public OTAction saveAs;
		public OTAction close;
		public OTAction storeToRepository;
		public OTAction submit;
		public OTAction submitAsNew;
		public OTAction validate;
		public OTAction generate;
		public OTAction runPhaseIGenerator;
		public OTAction runPhaseIGeneratorBatch;
		public OTAction exportSB;
		public OTAction addScienceGoal;
		public OTAction addObsUnitSet;
		public OTAction addSchedBlock;
		public OTAction delete;
		public OTAction addCalibratorSurveyGoal;
		public OTAction addRadiometricPointing;
		public OTAction addBaselineCalibrationGoal;
		public OTAction addOpticalPointingScienceGoal;
		public OTAction addCalibratorSurveyScienceGoal;
		public OTAction addHolographySetup;
		public OTAction addOpticalPointingParameters;
		public OTAction addRadiometricPointingParameters;
		/** The program has no optical camera setups: no action. */
		public OTAction addOpticalCameraSpec;
		/** The program has no holography parameters: no action. */
		public OTAction addHolographyParameters;

		/**
		 * Kept from initialize for the private helpers, which always act on this compartment.
		 */
		private ObservingToolGuiProjectCompartment pc;
		private ObservingToolController controller;
		private ObservingToolGui gui;
		private ProjectRepositoryHttp repository;

		/**
		 * Must run before any of these actions fires or buildMenus or toolbar is called, because
		 * the helpers read pc, controller, gui and repository.
		 */
		public void initialize(ObservingToolGuiProjectCompartment pc, ObservingToolController controller, ObservingToolGui gui,
				ProjectRepositoryHttp repository) {
			this.pc = pc;
			this.controller = controller;
			this.gui = gui;
			this.repository = repository;
			// Each variant only changes the fresh project through its Setup; the commissioning one
			// sets both the flag and the ready status, while the VLBI and supplemental variants
			// leave the status as created.
			newProject = action("New Phase 2 Project", "Start a new project in Phase 2", "N2", null, () -> newProject(p -> {
				p.setStatus(ObsProject.STATUS_READY);
			}));
			newCommissioningProject = action("New Commissioning Project", "Start a new commissioning project", "NC", null,
					() -> newProject(p -> {
						p.setIsCommissioning(true);
						p.setStatus(ObsProject.STATUS_READY);
					}));
			newVLBIProject = action("New VLBI Proposal", "Start a new VLBI proposal", "NV", null,
					() -> newProject(p -> p.getObsProposal().setProposalTypeCode(ObsProposal.PROPOSALTYPECODE_VLBI)));
			newSupplementalCallProject = action("New Supplemental Call Proposal", "Start a new proposal for the supplemental call",
					"NS", null, () -> newProject(p -> p.getObsProposal().setSupplementalCall(true)));
			// Save reuses the compartment's file and shows a dialog only for a project that has
			// never been saved; Save As always shows it.
			save = action("Save", "Save the project to its file", "S", key(KeyEvent.VK_S), () -> save(false));
			saveAs = action("Save As...", "Save the project to another file", "SA", null, () -> save(true));
			close = action("Close Project", "Close the project", "X", key(KeyEvent.VK_W), this::close);
			storeToRepository = action("Store to Repository", "Keep the project in the project repository", "RS", null,
					() -> store(ProjectRepository.StoreVariant.SAVE, false));
			submit = action("Submit", "Submit the project to the observatory", "Su", null,
					() -> store(ProjectRepository.StoreVariant.SUBMIT, false));
			submitAsNew = action("Submit as New Project", "Submit the project as a new project (new ids)", "SN", null,
					() -> store(ProjectRepository.StoreVariant.SUBMIT, true));
			validate = action("Validate", "Check the project and list its problems", "V", key(KeyEvent.VK_E), this::validate);
			// The three generate actions differ only in the phase (program or proposal) and in
			// whether the plan is cleared first.
			generate = action("Generate Scheduling Blocks", "Generate the scheduling blocks of the program's science goals "
					+ "(or of the selected one)", "G", key(KeyEvent.VK_G), () -> generate(project().getObsProgram(), false));
			runPhaseIGenerator = action("Generate Proposal Scheduling Blocks", "Generate the scheduling blocks of the "
					+ "proposal's science goals (or of the selected one)", "G1", null,
					() -> generate(project().getObsProposal(), false));
			runPhaseIGeneratorBatch = action("Regenerate All Proposal Scheduling Blocks", "Clear the proposal's plan and "
					+ "generate the scheduling blocks of all its science goals", "GA", null,
					() -> generate(project().getObsProposal(), true));
			exportSB = action("Export Scheduling Block...", "Write the selected scheduling block to an XML file", "E", null,
					this::exportSB);
			addScienceGoal = action("Add Science Goal", "Add a science goal to the proposal or program", "+G", null,
					this::addScienceGoal);
			addObsUnitSet = action("Add ObsUnitSet", "Add an ObsUnitSet to the selected ObsUnitSet", "+O", null,
					() -> addToPlan(ObsUnitSet.createObsUnitSet()));
			addSchedBlock = action("Add Scheduling Block", "Add a scheduling block to the selected ObsUnitSet", "+S", null,
					this::addSchedBlock);
			delete = action("Delete", "Delete the selected object", "D", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
					this::delete);
			// All observatory goal kinds go to the program, whatever is selected.
			addCalibratorSurveyGoal = observatoryGoal("Calibrator Survey Goal");
			addRadiometricPointing = observatoryGoal("Radiometric Pointing Goal");
			addBaselineCalibrationGoal = observatoryGoal("Baseline Calibration Goal");
			addOpticalPointingScienceGoal = observatoryGoal("Optical Pointing Goal");
			addCalibratorSurveyScienceGoal = observatoryGoal("Calibrator Survey Science Goal");
			addHolographySetup = observatoryGoal("Holography Goal");
			addOpticalPointingParameters = observingParameters("Optical Pointing Parameters",
					OpticalPointingParameters::createOpticalPointingParameters);
			addRadiometricPointingParameters = observingParameters("Radiometric Pointing Parameters",
					RadiometricPointingParameters::createRadiometricPointingParameters);
		}

		/** The menus of the project. */
		public JMenu[] buildMenus(ApplicationWide aw) {
			// The File menu mixes application-wide actions with this compartment's actions; each
			// null becomes a separator.
			JMenu file = menu("File", aw.newProposal, newProject, newCommissioningProject, newVLBIProject,
					newSupplementalCallProject, null, aw.open, save, saveAs, close, null, aw.retrieve, storeToRepository,
					submit, submitAsNew, null, aw.preferences, null, aw.exit);
			JMenu edit = menu("Edit", addScienceGoal, addObsUnitSet, addSchedBlock, null, addCalibratorSurveyGoal,
					addCalibratorSurveyScienceGoal, addRadiometricPointing, addBaselineCalibrationGoal,
					addOpticalPointingScienceGoal, addHolographySetup, addOpticalPointingParameters,
					addRadiometricPointingParameters, null, delete);
			JMenu tool = menu("Tool", validate, null, generate, runPhaseIGenerator, runPhaseIGeneratorBatch, null, exportSB);
			JMenu view = menu("View", aw.toggleFeedback, aw.toggleOverview);
			return new JMenu[] { file, edit, tool, view };
		}

		/** The tool bar actions of the project; null stands for a separator. */
		public Action[] toolbar(ApplicationWide aw) {
			return new Action[] { aw.newProposal, aw.open, save, null, validate, generate, null, addScienceGoal, addSchedBlock,
					delete };
		}

		private static JMenu menu(String name, Action... actions) {
			JMenu menu = new JMenu(name);
			for (Action a : actions) {
				if (a == null) {
					menu.addSeparator();
				} else {
					GuiFactory.addItem(menu, a);
				}
			}
			return menu;
		}

		/**
		 * Looked up on every call, so the helpers act on whatever project the compartment holds at
		 * that moment.
		 */
		private ObsProject project() {
			return pc.getObsProject();
		}

		@FunctionalInterface
		private interface Setup {
			void apply(ObsProject p) throws Exception;
		}

		/**
		 * The project is created and set up fully before it becomes primary; when the discard
		 * check fails nothing is created.
		 */
		private void newProject(Setup setup) throws Exception {
			if (controller.mayDiscardPrimaryProject()) {
				ObsProject p = ObsProject.createObsProject();
				setup.apply(p);
				gui.setPrimaryProject(p, null, true);
			}
		}

		private void save(boolean chooseFile) throws Exception {
			File file = pc.getFileLocation();
			// A dialog is needed for Save As and for a project with no file yet; the current file,
			// if any, is preselected.
			if (chooseFile || file == null) {
				JFileChooser chooser = gui.getFactory().giveFileChooser();
				if (file != null) {
					chooser.setSelectedFile(file);
				}
				if (chooser.showSaveDialog(GuiFactory.getParentWindow()) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				file = chooser.getSelectedFile();
				// Only a name without any dot gets the suffix: "orion" becomes "orion.xml", while
				// "orion.v2" is kept as it is.
				if (!file.getName().contains(".")) {
					file = new File(file.getPath() + ".xml");
				}
				// Replacing the project's own file needs no confirmation; any other existing file
				// does, and declining cancels the save.
				if (file.exists() && !file.equals(pc.getFileLocation()) && !confirm(file + " exists. Replace it?")) {
					return;
				}
			}
			// Pushes values still being edited into the model so that the file contains them.
			gui.saveCurrentEditorValues();
			ImpexFactory.getInstance().exportObsProject(project(), file);
			// These run only after the export has succeeded, so a failed write leaves the file
			// location and the saved state as they were.
			pc.setFileLocation(file);
			pc.resetInitialObsProject(project());
			gui.setProgressText("Saved " + file);
		}

		/**
		 * A volatile compartment is closed outright; otherwise the primary project is replaced by
		 * a new one after the discard check.
		 */
		private void close() {
			if (pc.isVolatile()) {
				gui.closeCompartment(project());
			} else if (controller.mayDiscardPrimaryProject()) {
				controller.newProject();
			}
		}

		private void store(ProjectRepository.StoreVariant variant, boolean asNew) {
			gui.saveCurrentEditorValues();
			new GuiStore(pc, gui, repository, controller, variant, asNew).perform();
		}

		private void validate() {
			gui.saveCurrentEditorValues();
			ObsProject p = project();
			ProblemTableModel problems = pc.getProblemModel();
			// Old problems are removed before the run, and finish sits in finally so it follows
			// start even when a validator throws.
			problems.clear();
			problems.start();
			try {
				ValidatorSetFactory.createStandardValidatorSet().validate(p, problems);
			} finally {
				problems.finish();
			}
			gui.flagBrokenSchedBlocks(p);
			int[] counts = new int[2];
			// Index 0 counts problems that are errors or worse, and index 1 counts all the rest;
			// with 2 errors and 3 warnings the summary is "2 error(s), 3 warning(s)".
			problems.forEach((Problem problem) -> counts[problem.isErrorOrWorse() ? 0 : 1]++);
			String summary = counts[0] + " error(s), " + counts[1] + " warning(s)";
			gui.setProblemStatusText(summary);
			gui.addInformationMessage("Validated " + p.getNameOrDefault(), summary);
			gui.viewFeedbackPanel();
		}

		private void generate(ObsPhase phase, boolean clearPlan) {
			gui.saveCurrentEditorValues();
			AbstractScienceGoal[] goals;
			BusinessObject sel = pc.getSelectedObject();
			// A science goal selected directly under this phase narrows generation to that goal,
			// except in batch mode; any other selection uses every goal of the phase.
			if (!clearPlan && sel instanceof ScienceGoal && sel.getParent() == phase) {
				goals = new AbstractScienceGoal[] { (ScienceGoal) sel };
			} else {
				goals = phase.getAbstractScienceGoal();
			}
			// With no goals, the user is told so and neither the plan nor the goals are touched.
			if (goals.length == 0) {
				GUIUtilities.info(null, "There are no science goals to generate scheduling blocks for.");
				return;
			}
			// Taken before any clearing so that a failed batch run can put the same units back.
			ObsUnitSet[] plan = phase.getObsPlan().getObsUnitSet();
			ObsUnitSet[] generatedFor = new ObsUnitSet[goals.length];
			// For a batch run, each ScienceGoal's ObsUnitSet is kept at the goal's index in
			// generatedFor and then unlinked; other goal types leave null there. The plan is then
			// emptied.
			if (clearPlan) {
				for (int i = 0; i < goals.length; i++) {
					if (goals[i] instanceof ScienceGoal) {
						generatedFor[i] = ((ScienceGoal) goals[i]).getObsUnitSet();
						((ScienceGoal) goals[i]).setObsUnitSet(null);
					}
				}
				phase.getObsPlan().clearObsUnitSet();
			}
			// The goals are told they were generated only for the program, not for the proposal.
			GuiGenerate generation = new GuiGenerate(gui, goals, !(phase instanceof ObsProposal));
			generation.perform();
			// Restores the batch state: anything generation added is cleared, each goal gets its
			// old ObsUnitSet back, and the saved units are re-added in their old order.
			if (clearPlan && generation.failed) { // the plan stays as it was
				phase.getObsPlan().clearObsUnitSet();
				for (int i = 0; i < goals.length; i++) {
					if (goals[i] instanceof ScienceGoal) {
						((ScienceGoal) goals[i]).setObsUnitSet(generatedFor[i]);
					}
				}
				Arrays.stream(plan).forEach(phase.getObsPlan()::addObsUnitSet);
			}
			// failed is set only by GuiGenerate.error, which has already shown the dialog, so only
			// a run without an error reports success.
			if (!generation.failed) { // the error dialog has told of a failure
				gui.addInformationMessage("Generated scheduling blocks", goals.length + " science goal(s) of "
						+ project().getNameOrDefault());
			}
		}

		private void exportSB() throws Exception {
			BusinessObject sel = pc.getSelectedObject();
			// Only a selected scheduling block itself can be exported, not an object inside it.
			if (!(sel instanceof SchedBlock)) {
				GUIUtilities.info(null, "Select the scheduling block to export.");
				return;
			}
			JFileChooser chooser = gui.getFactory().giveFileChooser();
			// Any character other than a letter, digit, underscore, dot or hyphen becomes an
			// underscore, so "SB 1/a" is suggested as "SB_1_a.xml".
			chooser.setSelectedFile(new File(sel.getNameOrDefault().replaceAll("[^\\w.-]", "_") + ".xml"));
			if (chooser.showSaveDialog(GuiFactory.getParentWindow()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			Marshaller m = JAXBContext.newInstance(SchedBlockT.class).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// The binding object is wrapped with a "SchedBlock" root element that has no namespace
			// and is written to the chosen file.
			m.marshal(new JAXBElement<>(new QName("SchedBlock"), SchedBlockT.class, (SchedBlockT) sel.getElement()),
					chooser.getSelectedFile());
			gui.setProgressText("Exported " + sel.getNameOrDefault() + " to " + chooser.getSelectedFile());
		}

		/** The proposal when the proposal tree was used last (or the project is in Phase 1), else the program. */
		private ObsPhase selectedPhase() throws UnknownEntityException {
			// && binds tighter than ||, so the proposal is chosen when the proposal tree was used,
			// or when a Phase 1 project is not a commissioning one.
			boolean proposal = pc.isProposalSelection() || project().isPhase1Project() && !project().getIsCommissioning();
			return proposal ? project().getObsProposal() : project().getObsProgram();
		}

		private void addScienceGoal() throws UnknownEntityException {
			ObsPhase phase = selectedPhase();
			ScienceGoal goal = ScienceGoal.createScienceGoal();
			// The number is the goal count before adding, so a phase with 2 goals gets "Science
			// Goal 3".
			goal.setName("Science Goal " + (phase.getAbstractScienceGoalCount() + 1));
			phase.addAbstractScienceGoal(goal);
			showLater(goal);
		}

		private OTAction observatoryGoal(String kind) {
			return action("Add " + kind, "Add a " + kind + " to the program", "+", null, () -> {
				// A new binding object wrapped as a business object, named after its kind and
				// always added to the program.
				ObservatoryGoal goal = BusinessObject.wrap(new ObservatoryGoalT());
				goal.setName(kind);
				project().getObsProgram().addAbstractScienceGoal(goal);
				showLater(goal);
			});
		}

		private OTAction observingParameters(String kind, Supplier<ObservingParameters> factory) {
			return action("Add " + kind, "Add " + kind + " to the selected scheduling block", "+", null, () -> {
				// enclosing also accepts a selection inside the block, such as one of its targets.
				SchedBlock sb = enclosing(pc.getSelectedObject(), SchedBlock.class);
				if (sb == null) {
					GUIUtilities.info(null, "Select the scheduling block to add the " + kind + " to.");
					return;
				}
				ObservingParameters p = factory.get();
				sb.addObservingParameters(p);
				showLater(p);
			});
		}

		/** A new block whose representative target observes a new field source, as the SB validator takes for granted. */
		private void addSchedBlock() throws UnknownEntityException {
			SchedBlock sb = SchedBlock.createSchedBlock();
			Target target = sb.createTarget();
			target.setFieldSource(sb.createFieldSource());
			sb.getSchedulingConstraints().setRepresentativeTarget(target);
			addToPlan(sb);
		}

		/** Adds an ObsUnitSet or SchedBlock to the selected ObsUnitSet (or the one holding the selection, or the plan). */
		private void addToPlan(BusinessObject unit) throws UnknownEntityException {
			// The selection itself if it is an ObsUnitSet, else the nearest ObsUnitSet above it,
			// else the plan of the phase chosen by selectedPhase.
			ObsUnitSet parent = enclosing(pc.getSelectedObject(), ObsUnitSet.class);
			if (parent == null) {
				parent = selectedPhase().getObsPlan();
			}
			// Anything that is not an ObsUnitSet is cast to SchedBlock; the only callers pass one
			// of these two types.
			if (unit instanceof ObsUnitSet) {
				parent.addObsUnitSet((ObsUnitSet) unit);
			} else {
				parent.addSchedBlock((SchedBlock) unit);
			}
			showLater(unit);
		}

		private void delete() throws UnknownEntityException {
			BusinessObject bo = pc.getSelectedObject();
			// The project and the proposal are roots and cannot be deleted; nothing selected is
			// refused too.
			if (bo == null || bo instanceof ObsProject || bo instanceof ObsProposal) {
				GUIUtilities.info(null, "Select the science goal, ObsUnitSet, scheduling block or part to delete.");
				return;
			}
			BusinessObject parent = bo.getParent();
			if (!confirm("Delete " + bo.getNameOrDefault() + "?")) {
				return;
			}
			boolean done = false;
			// Removal is chosen by the pair of the object's type and its parent's type; any pair
			// not listed leaves done false and leads to the message below.
			if (bo instanceof AbstractScienceGoal && parent instanceof ObsPhase) {
				done = ((ObsPhase) parent).removeAbstractScienceGoal((AbstractScienceGoal) bo);
			} else if (bo instanceof ObsUnitSet && parent instanceof ObsUnitSet) {
				done = ((ObsUnitSet) parent).removeObsUnitSet((ObsUnitSet) bo);
			} else if (bo instanceof SchedBlock && parent instanceof ObsUnitSet) {
				done = ((ObsUnitSet) parent).removeSchedBlock((SchedBlock) bo);
			} else if (parent instanceof SchedBlock) {
				SchedBlock sb = (SchedBlock) parent;
				if (bo instanceof FieldSource) {
					done = sb.removeFieldSource((FieldSource) bo);
				} else if (bo instanceof SpectralSpec) {
					done = sb.removeSpectralSpec((SpectralSpec) bo);
				} else if (bo instanceof ObservingParameters) {
					done = sb.removeObservingParameters((ObservingParameters) bo);
				} else if (bo instanceof Target) {
					done = sb.removeTarget((Target) bo);
				} else if (bo instanceof ObservingGroup) {
					done = sb.removeObservingGroup((ObservingGroup) bo);
				}
			}
			if (done) {
				// The parent is shown because the deleted object no longer has a node.
				showLater(parent);
			} else {
				GUIUtilities.info(null, bo.getNameOrDefault() + " cannot be deleted here.");
			}
		}

		/** The object itself or the nearest one above it of the type, or null. */
		private static <T> T enclosing(BusinessObject bo, Class<T> type) {
			// The search starts at the object itself, so a null object, or a chain without the
			// type, gives null.
			for (BusinessObject at = bo; at != null; at = at.getParent()) {
				if (type.isInstance(at)) {
					return type.cast(at);
				}
			}
			return null;
		}

		/** Selects an object's node once the tree has followed the change. */
		private void showLater(BusinessObject bo) {
			// Posting twice puts the jump behind the events queued now and behind those they
			// queue, so the tree has built its node before it is selected.
			SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> gui.jumpToBO(bo)));
		}
	}

	/** Retrieval through dialogs. */
	private static final class GuiRetrieve implements RetrieveInteractor {
		private final ObservingToolController controller;
		private final ObservingToolGui gui;
		private final String id;
		private final RetrievePerformer performer;

		GuiRetrieve(ObservingToolController controller, ObservingToolGui gui, ProjectRepository repository, String id) {
			this.controller = controller;
			this.gui = gui;
			this.id = id;
			this.performer = new RetrievePerformer(this, repository);
		}

		@Override
		public boolean isGUI() {
			return true;
		}

		@Override
		public void perform() {
			performer.perform();
		}

		@Override
		public void error(Exception ex) {
			GUIUtilities.error(null, "Cannot retrieve the project " + id, ex);
		}

		@Override
		public void info(String msg) {
			GUIUtilities.info(null, msg);
		}

		@Override
		public String getObsProjectId() {
			return id;
		}

		@Override
		public ProjectRepository.RetrieveVariant getRetrieveVariant() {
			// The GUI always retrieves the latest version of the project.
			return ProjectRepository.RetrieveVariant.LATEST;
		}

		@Override
		public void busy(boolean isbusy) {
			gui.showAsBusy(isbusy);
		}

		@Override
		public boolean confirmOverwrite() {
			// Reuses the same discard check as opening a file, so the user can keep an unsaved
			// project.
			return controller.mayDiscardPrimaryProject();
		}

		@Override
		public void display(ObsProject obsProject) {
			gui.setPrimaryProject(obsProject, null, false);
			// Broken scheduling blocks are flagged as soon as the retrieved project is shown, as
			// after validation.
			gui.flagBrokenSchedBlocks(obsProject);
			gui.setProgressText("Retrieved " + obsProject.getNameOrDefault());
		}

		@Override
		public void infoAboutRejected() {
			info("Note that this is a rejected project.");
		}

		@Override
		public boolean convertPhase1ToPhase2() {
			// Only users for whom isUserP2G is true are asked; everyone else gets false without a
			// dialog.
			return RoleDirectoryServiceHelper.isUserP2G()
					&& confirm("The project is a Phase 1 project. Prepare it for Phase 2?");
		}

		@Override
		public boolean convertPhase2ToPhase1() {
			// The GUI never converts a Phase 2 project back to Phase 1.
			return false;
		}
	}

	/** Storing through dialogs. */
	private static final class GuiStore implements StoreInteractor {
		private final ObservingToolGuiProjectCompartment pc;
		private final ObservingToolGui gui;
		private final ProjectRepository.StoreVariant variant;
		private final boolean asNew;
		private final StorePerformer performer;

		GuiStore(ObservingToolGuiProjectCompartment pc, ObservingToolGui gui, ProjectRepositoryHttp repository,
				ObservingToolController controller, ProjectRepository.StoreVariant variant, boolean asNew) {
			this.pc = pc;
			this.gui = gui;
			this.variant = variant;
			this.asNew = asNew;
			// The authenticator and role directory come from the controller's heap, so the
			// controller must be ready before a store starts.
			this.performer = new StorePerformer(this, repository, controller.heap.getUserAuthenticator(),
					controller.heap.getRoleDirectory());
		}

		@Override
		public boolean isGUI() {
			return true;
		}

		@Override
		public void perform() {
			performer.perform();
		}

		@Override
		public void error(Exception ex) {
			// The name is read from the compartment at the time of the error.
			GUIUtilities.error(null, "Cannot store " + getObsProject().getNameOrDefault(), ex);
		}

		@Override
		public void info(String msg) {
			GUIUtilities.info(null, msg);
		}

		@Override
		public ObsProject getObsProject() {
			return pc.getObsProject();
		}

		@Override
		public ProjectRepository.StoreVariant getVariant() {
			return variant;
		}

		@Override
		public boolean isProjectToBeStoredAsNew() {
			return asNew;
		}

		@Override
		public boolean isValidationSkippable() {
			// In the GUI, storing always runs validation.
			return false;
		}

		@Override
		public ObsProject duplicate(ObsProject obsProject) {
			return obsProject.deepCopy();
		}

		@Override
		public void busy(boolean isbusy, String msg) {
			gui.showAsBusy(isbusy);
			// A null message changes only the busy state and leaves the progress text as it is.
			if (msg != null) {
				gui.setProgressText(msg);
			}
		}

		@Override
		public boolean confirmAsNew() {
			return confirm("Store the project as a new project? It gets new ids.");
		}

		@Override
		public boolean confirmSubmit(boolean hasMoreSBs, boolean hasDirtyPiTelcal) {
			// Extra lines are added only for the flags that are set; with both set the question
			// has three lines.
			return confirm("Submit " + getObsProject().getNameOrDefault() + "?"
					+ (hasMoreSBs ? "\nIts scheduling blocks are submitted with it." : "")
					+ (hasDirtyPiTelcal ? "\nSome scheduling blocks are marked broken." : ""));
		}

		@Override
		public boolean confirmSubmitAsNonPI(boolean isPartner) {
			return confirm("You are not the PI of this project" + (isPartner ? " (you are a co-PI)" : "")
					+ ". Submit it anyway?");
		}

		@Override
		public boolean confirmSubmitToNewerCycle(String cycleName, boolean isHasObservingUnitSets) {
			return confirm("Submit the project to " + cycleName + "?");
		}

		@Override
		public boolean confirmSubmitForceUpdate() {
			return confirm("The repository holds a newer version of the project. Replace it?");
		}

		@Override
		public boolean confirmResubmit() {
			return confirm("The project was submitted before. Submit it again?");
		}

		@Override
		public void saveProjectAfterStore() {
			// Only a project with a file is saved again; a write failure is reported without being
			// rethrown, since the store itself has already succeeded.
			if (pc.getFileLocation() != null) {
				try {
					ImpexFactory.getInstance().exportObsProject(pc.getObsProject(), pc.getFileLocation());
					pc.resetInitialObsProject(pc.getObsProject());
				} catch (java.io.IOException e) {
					GUIUtilities.error(null, "Stored, but cannot save to " + pc.getFileLocation(), e);
				}
			}
		}

		@Override
		public void displayAfterStore(ObsProject obsProject) {
			// The project returned by the store replaces the shown one and keeps the compartment's
			// file location.
			gui.setPrimaryProject(obsProject, pc.getFileLocation(), false);
			pc.resetInitialObsProject(obsProject);
			gui.setProgressText((variant == ProjectRepository.StoreVariant.SUBMIT ? "Submitted " : "Stored ")
					+ obsProject.getNameOrDefault());
		}

		@Override
		public RemoteProgressListener getProgressListener() {
			// Each repository step reported by the performer appears in the progress text with a
			// "Repository: " prefix.
			return step -> gui.setProgressText("Repository: " + step);
		}

		@Override
		public void info(ObsProject storedAsNew) {
			// Reports the entity id the project got when it was stored as new.
			info("The project was stored as a new project with the id " + storedAsNew.getEntityID());
		}
	}

	/** Generation with confirmations through dialogs. */
	private static final class GuiGenerate implements WizardInteractor {
		private final ObservingToolGui gui;
		private final AbstractScienceGoal[] goals;
		private final boolean linkGoals;
		/**
		 * Read by ProjectTiedActions.generate after perform returns.
		 */
		private boolean failed;

		GuiGenerate(ObservingToolGui gui, AbstractScienceGoal[] goals, boolean linkGoals) {
			this.gui = gui;
			// A copy, so later writes to the caller's array do not change the goals handed to the
			// wizard.
			this.goals = Arrays.copyOf(goals, goals.length);
			this.linkGoals = linkGoals;
		}

		@Override
		public boolean isGUI() {
			return true;
		}

		@Override
		public void perform() {
			// Each call runs a new WizardPerformer with this interactor.
			new WizardPerformer(this).perform();
		}

		@Override
		public void error(Exception ex) {
			// Set before the dialog, so the flag holds even if showing the dialog throws.
			failed = true;
			GUIUtilities.error(null, "Cannot generate the scheduling blocks", ex);
		}

		@Override
		public void info(String msg) {
			GUIUtilities.info(null, msg);
		}

		@Override
		public AbstractScienceGoal[] getScienceGoals() {
			return goals;
		}

		@Override
		public void busy(boolean isbusy) {
			gui.showAsBusy(isbusy);
		}

		@Override
		public boolean shouldScienceGoalKnowItGotGenerated() {
			return linkGoals;
		}

		@Override
		public boolean requestConfirmation(String msg) {
			return confirm(msg);
		}
	}
}
