/*
 * Builds and runs the main Observing Tool window and keeps its editors in step with the project
 * trees. A build job installs the look and feel, then sets up the editors, the listeners, the
 * Swing frontend and the help, in that order. Preference callbacks then size the frame and apply
 * the perspective, look and feel, colours and tab placement. Each opened project lives in a
 * compartment in projectCompartments: the first is the primary one, whose overview and colours are
 * shown, and one active compartment supplies the menus, toolbar and problem views. A NODESELECTED
 * event records the selected tree node and calls updateEditor, which fills the form, spatial and
 * spectral panels, picks and enables the editor tabs, and works out from project status, user role
 * and tree position whether the editors are read-only.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.MultipartBOComponent;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.guiutil.mvc.ContextSwitchInterface;
import alma.obsprep.guiutil.mvc.Controller;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.GuiApi;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.MultipageView;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.guiutil.perspectives.BadLookAndFeelException;
import alma.obsprep.guiutil.perspectives.PerspectivePane;
import alma.obsprep.guiutil.perspectives.UndefinedPerspectiveException;
import alma.obsprep.guiutil.perspectives.ViewPane;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.BLCorrelatorType;
import alma.obsprep.obstooluserprefs.types.DefaultEditorTypeType;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.ot.actions.OTAction;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.SummaryTableEditor;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.obsproject.ObsProjectEditor;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.editors.schedblock.ObservingGroupEditor;
import alma.obsprep.ot.editors.schedblock.SchedBlockEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecFormEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecVisualEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterEditor;
import alma.obsprep.ot.editors.schedblock.observingparameters.ObservingParameterTabEditor;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.gui.factory.TableActionEvent;
import alma.obsprep.ot.gui.factory.TreePile;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreePanels;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.sfi.SingleFieldScienceGoalEditor;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.ObjectFilter;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.intellijthemes.FlatArcIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCyanLightIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatLightFlatIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatSolarizedLightIJTheme;
import com.google.common.base.Stopwatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * The main window of the Observing Tool.
 * <ul>
 * <li>sets up the main GUI elements (menubar, tabbed panes with their content, toolbar, actions) and
 * <li>coordinates which editors show the business object of the selected tree node, and whether they are
 * read-only.
 * </ul>
 */

public class ObservingToolGui implements ModelChangeSubscriber, EventReceiver, PreferencesReadWrite,
        PreferencesListener, GuiApi, ChangeListener {
    public static final String FLAT_LAF_LIGHT = "FlatLaf Light";
    private final Log.Logger logger = Log.logger(this);
    /**
     * Indices of the Proposal and Program tabs in tabContainerTree. They hold because initFrontend
     * adds the Proposal tab first and the Program tab second.
     */
    private static final int PROJSTRUCT_PROPOSAL_TAB = 0;
    private static final int PROJSTRUCT_PROGRAM_TAB = 1;

    final ObservingToolController controller;
    PerspectivePane perspectPane;
    DefaultHelpBroker userManualHB;
    DefaultHelpBroker referenceManualHB;
    DefaultHelpBroker cookbookHB;
    /**
     * Node last announced by a NODESELECTED event. The no-argument updateEditor and
     * refreshCrossHighlight overloads and updateCurrentEditorType read it, and it stays null until
     * the first selection.
     */
    private ProjectTreeNode currentProjectTreeNode = null;
    private final EditorManager editorManager;
    private Colors palette;
    GuiFactory guiFactory;

    JFrame frame;
    private JTabbedPane tabContainerTree;
    private JTabbedPane tabContainerEditor;
    private JTabbedPane tabContainerFeedback;
    LoggingPanel logging;
    Information information;
    Problems problems;
    ProblemPrinter problemPrinter;
    JPanel panelTree;
    JPanel panelEditor;
    JPanel panelOverview;
    JPanel panelFeedback;

    JPanel spatialFormPanel;
    private JPanel spatialVisualPanel;
    private JPanel spectralVisualPanel;

    /**
     * Editor tab type taken from the default-editor preference. It stays null until
     * handlePreferencesChanged maps the preference, and it is only a first choice that
     * makePreferredEditorVisible may override.
     */
    private EditorManager.EditorType editorPreference;
    /**
     * Maps each editor type to its tab index in tabContainerEditor. With the add order in
     * initFrontend it holds VISUAL_SPECTRAL to 0, VISUAL_SPATIAL to 1 and FORM to 2.
     */
    private final Map<EditorManager.EditorType, Integer>
            editorTypeToTabInPanelMap = new HashMap<>();
    /**
     * Inverse of editorTypeToTabInPanelMap, indexed by tab index so that stateChanged can turn the
     * selected tab into an editor type. Only indices 0 to 2 are filled; the fourth slot stays
     * null.
     */
    private final EditorManager.EditorType[] tab2EditorType = new EditorManager.EditorType[4];

    PreferencesDialog dlgPreferences;
    private JMenuBar menubar;
    private JMenu menuDebug;
    private JMenu menuHelp;

    private JLabel projectStructureLabel;
    private JLabel editorsLabel;
    private JLabel overviewLabel;
    private JLabel feedbackLabel;

    private JToolBar toolbar;
    private JLabel lblProgress;

    private TreePile phase2TreePile; // for the program trees
    private TreePile phase1TreePile; // for the proposal trees

    private OTActions.ApplicationWide appWideActions;
    JPanel overviewPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));

    /**
     * Project statuses treated as Phase 1. A project whose status is in this list gets the
     * Proposal tab, the Phase 1 colours and the Phase 1 tree strings, and the Phase 2 read-only
     * checks in updateEditor skip it.
     */
    private static List<String> phase1stati = Arrays.asList(
            ObsProject.STATUS_NEWPHASE1
            , ObsProject.STATUS_PHASE1SUBMITTED
            , ObsProject.STATUS_REJECTED
    );


    /**
     * Open progress monitors keyed by their description, so that showProgressMonitor(false, d) can
     * find and close the monitor opened with the same text.
     */
    private final HashMap<String, IndeterminateProgressMonitor> progressMons = new HashMap<>();
    /**
     * Most recent delayed job scheduled by setProgressText. Each delayed job compares itself with
     * this field, so only the newest one clears the label.
     */
    private AbstractJob latestProgress;

    /**
     * Open projects in opening order; index 0 is the primary compartment. The list is a Vector,
     * and allProjectCompartments and compartmentForProject also lock it, so a snapshot or a lookup
     * sees a consistent list.
     */
    private final Vector<ObservingToolGuiProjectCompartment> projectCompartments = new Vector<>();
    /**
     * Compartment whose menus, toolbar and problem model are shown. It is set only by
     * switchToProject and read through activeProjectCompartment(), which refuses a null value.
     */
    private ObservingToolGuiProjectCompartment activeProjectCompartment;

    /**
     * Editor whose pending user edits are finalised before another editor takes over. It stays
     * empty until a node has been shown or the editor tab has changed.
     */
    private Optional<Editor> previousEditor = Optional.empty();

    /**
     * Editor tab type last chosen while a Phase 2 instrument setup (spectral spec form plus
     * spectral visual editor) was shown. It is reused the next time such a setup is selected and
     * starts as the form tab.
     */
    private EditorManager.EditorType phase2InstrumentSetUpEditorType = EditorManager.EditorType.FORM;
    /**
     * True while the current selection shows a Phase 2 instrument setup.
     * makePreferredEditorVisible sets it, and stateChanged reads it to remember the tab the user
     * picks.
     */
    private boolean isPhase2InstrumentSetupEditorSelected = false;

    /**
     * Editor tab type last chosen while a single-field science goal setup was shown. It starts
     * with the spectral visual tab.
     */
    private EditorManager.EditorType scienceGoalEditorType = EditorManager.EditorType.VISUAL_SPECTRAL;
    private boolean isScienceGoalSetupEditorSelected = false;

    /**
     * Set once any Science Goal node has been shown. After that,
     * ensureSGNodeInTreeSelectedThisOTSession no longer selects a goal by itself.
     */
    private boolean isTreeInitialisedForWorkBooks = false;

    /**
     * Matches nodes without children. refreshCrossHighlight uses it to clear old highlights from
     * leaf nodes.
     */
    private final ObjectFilter<ProjectTreeNode> leavesOnly = node -> node.getChildCount() == 0;
    /**
     * Look and feel name and font size last applied by activateLookAndFeel. A call with the same
     * pair returns early.
     */
    private String currLafName;
    private int currFontSize;
    /**
     * Switches the editor tab area between read-only and editable. It is created in initFrontend,
     * so setEnabledOverride checks it for null.
     */
    private EditorDisablerController componentDisabler;

    // The Science Goal shown when the editor type was last updated. When switching between editor tabs
    // on the same Science Goal, the previous editor's unselect information is passed to the new editor.
    private ScienceGoal lastScienceGoal = null;

    /**
     * Only wires the controller, the shared GuiFactory and a new EditorManager. No Swing
     * components exist until the job from jobBuildGui has run.
     */
    ObservingToolGui(ObservingToolController c) {
        controller = c;
        guiFactory = GuiFactory.getFactory();
        editorManager = new EditorManager(this, controller);
    }
    /**
     * Creates a job to build the Observing Tool Gui: look and feel, editors, listeners,
     * the frontend and the help.
     *
     * @return the job that builds the GUI.
     */
    protected AbstractJob jobBuildGui() {
        // The order of the steps matters. The look and feel is installed before any component is
        // created, and editorManager.init must run before initListeners walks its form editors.
        // initFrontend also creates the feedback tabs and problems table that
        // initHelpAndDiagnostics then uses.
        return new AbstractJob("build gui", true) {
            @Override
            public void job() throws Exception {
                initLookAndFeel();
                initEditors();
                initListeners();
                initFrontend();
                initHelpAndDiagnostics();
            }
        };
    }

    /**
     * Returns the project stati that refer to Phase 1 only.
     *
     * @return the project stati that refer to Phase 1 only
     */
    public static List<String> getPhase1stati() {
        // Callers get a read-only view, so the shared status list cannot be changed through it.
        return Collections.unmodifiableList(phase1stati);
    }

    private void initLookAndFeel() {
        // Metal with the Ocean theme becomes the active look and feel. The FlatLaf themes are only
        // registered here, so that activateLookAndFeel can switch to them by name later. Any
        // failure is logged and the UI defaults below are still applied.
        try {
            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            UIManager.put("swing.boldMetal", Boolean.FALSE);
            UIManager.setLookAndFeel(new MetalLookAndFeel());
            FlatLightLaf.installLafInfo();
            FlatLightFlatIJTheme.installLafInfo();
            FlatCyanLightIJTheme.installLafInfo();
            FlatArcIJTheme.installLafInfo();
            FlatSolarizedLightIJTheme.installLafInfo();
        } catch (Exception ex) {
            Log.logger(ObservingToolGui.class).warning("Unable to initalise flat LAF");
        }

        // FlatLaf UI defaults: one colour serves both the table headers and the tree selection,
        // and the arc and inset values round the buttons, text components and scroll bar thumbs.
        UIManager.put("Component.innerFocusWidth", 1);
        Color color = new Color(0x6aa7e1);
        UIManager.put("TableHeader.background", color);
        UIManager.put("Button.arc", 14);
        UIManager.put("TextComponent.arc", 2);
        UIManager.put("ScrollBar.thumbArc", 999);
        UIManager.put("ScrollBar.thumbInsets", new Insets(2, 2, 2, 2));
        UIManager.put("Tree.selectionBackground", color);

        // Inactive and disabled text is drawn in the normal label colour on the panel background,
        // instead of in the look and feel's disabled colours.
        Object labelForeground = UIManager.get("Label.foreground");
        UIManager.put("TextField.inactiveForeground", labelForeground);
        UIManager.put("TextArea.inactiveForeground", labelForeground);
        UIManager.put("ComboBox.disabledForeground", labelForeground);

        Object panelBackground = UIManager.get("Panel.background");
        UIManager.put("ComboBox.disabledBackground", panelBackground);
        UIManager.put("TextField.inactiveBackground", panelBackground);

        // Obsprep.disabledBackground takes the combo box disabled background, which at this point
        // has already been set to the panel background.
        Object comboDisabledBackground = UIManager.get("ComboBox.disabledBackground");
        UIManager.put("Obsprep.disabledBackground", comboDisabledBackground);

        UIManager.put("ComboBox.disabledBackground", panelBackground);
        UIManager.put("TextField.inactiveBackground", panelBackground);
        UIManager.put("Obsprep.disabledBackground", comboDisabledBackground);

    }

    /**
     * Decorate Observing Tool properly with the colours to correspond to the phases
     * or status, and make the root node selected if wanted.
     *
     * @param selectRoot if true, selects the tab of the project's phase and the root
     *                   node of its tree
     */
    private void makeFrameAccent(boolean selectRoot) {
        // There is nothing to colour before a project is open; this check also keeps
        // primaryProjectCompartment from returning null below.
        if (projectCompartments.isEmpty()) {
            return;
        }
        ObservingToolGuiProjectCompartment primaryProjectCompartment = primaryProjectCompartment();
        ObsProject obsProject = primaryProjectCompartment.getObsProject();

        // Determine if the selected project is a Commissioning, normal or Phase 1 project
        // and set to show the results in the correct colour
        boolean isCommissioning = obsProject.getIsCommissioning();
        String status = obsProject.getStatus();
        boolean isDDT = obsProject.getIsDDT();
        boolean isSupplementalCall = false;
        // A project without a proposal, or with one that cannot be resolved, counts as neither a
        // supplemental call nor VLBI or phased array.
        try {
            isSupplementalCall = obsProject.getObsProposal().isSupplementalCallProposal();
        } catch (NullPointerException | UnknownEntityException nex) {
        }

        boolean vlbIorPhasedArray;
        try {
            vlbIorPhasedArray = obsProject.getObsProposal().isVLBIorPhasedArray();
        } catch (NullPointerException | UnknownEntityException unknownEntityException) {
            vlbIorPhasedArray = false;
        }
        boolean secondTabEnabled;
        int index;
        Color commissionColor;
        // Worked cases. A commissioning project uses the Program tab (index 1) and the commission
        // colour whatever its status. A Phase 1 status uses the Proposal tab (index 0), disables
        // the Program tab, and prefers the supplemental call colour over DDT over Phase 1. Any
        // other project uses the Program tab and prefers VLBI or phased array over supplemental
        // call over Phase 2.
        if (isCommissioning) {
            secondTabEnabled = true;
            index = 1;
            commissionColor = getPalette().getCommissionColor();
        } else if (phase1stati.contains(status)) {
            secondTabEnabled = false;
            index = 0;
            if (isSupplementalCall) {
                commissionColor = getPalette().getSupplementalCallColor();
            } else if (isDDT) {
                commissionColor = getPalette().getDDTColor();
            } else {
                commissionColor = getPalette().getPhase1Color();
            }
        } else {
            secondTabEnabled = true;
            index = 1;
            if (vlbIorPhasedArray)
                commissionColor = getPalette().getVLBIColor();
            else if (isSupplementalCall)
                commissionColor = getPalette().getSupplementalCallColor();
            else
                commissionColor = getPalette().getPhase2Color();
        }

        // All four panel headlines and both trees of the primary project get the same colour, and
        // the overview refreshes its own colours.
        projectStructureLabel.setBackground(commissionColor);
        editorsLabel.setBackground(commissionColor);
        overviewLabel.setBackground(commissionColor);
        feedbackLabel.setBackground(commissionColor);

        getPhase2TreePile().setHighlighted(primaryProjectCompartment.getPhase2Tree(), commissionColor);
        getPhase1TreePile().setHighlighted(primaryProjectCompartment.getPhase1Tree(), commissionColor);

        primaryProjectCompartment.getProjectTreePanels().getOverview().refreshColors();

        if (selectRoot) {
            // Copied into an effectively final local so that the anonymous job can read it.
            int finalIndex = index;
            tabContainerTree.setSelectedIndex(index);
            // The root is selected in a separate job run through JobUtility.swing, after the tab
            // switch above.
            new AbstractJob("select root", false, JobUtility.swing) {
                @Override
                public void job() throws Exception {
                    ProjectTree pTree = finalIndex == 0 ? primaryProjectCompartment.getPhase1Tree() :
                            primaryProjectCompartment.getPhase2Tree();
                    pTree.select(new TreePath(pTree.getTop().getPath()));
                }
            }.go();
        }
        // For a Phase 1 project the Program tab is disabled. It is enabled again once the
        // project's status leaves the Phase 1 list and the accent is redone.
        tabContainerTree.setEnabledAt(PROJSTRUCT_PROGRAM_TAB, secondTabEnabled);
    }

    /**
     * Initialises the palette and all Editors.
     * This routine is to support Job creation.
     */
    private void initEditors() {
        // set up the palette
        createPalette();
        // set up all editors
        editorManager.init();
    }

    /**
     * Subscribes this GUI to the controllers of every form editor and their sub-editors, to
     * preference changes, and to tree node selection events, which arrive in receiveEvent.
     */
    private void initListeners() {
        listenUp(editorManager);
        controller.addPreferencesListener(this);
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);
    }

    /**
     * Auxiliary method for putting a Tab on a Tabbedpane.
     *
     * @param tabbedPane The Tabbedpane to insert into.
     * @param title      Title of the Tab.
     * @param component  Content of the Tab.
     * @param tip        Tooltip for the Tab.
     * @param enabled    Initial Enabled state.
     * @param name       Name of the Component.
     * @return Index, at which the new created Tab is.
     */
    private int addTab(JTabbedPane tabbedPane, String title, JComponent component,
                       String tip, boolean enabled, String name) {
        // The new tab is always the last one, so its index is the tab count minus one.
        tabbedPane.addTab(title, component);
        int index = tabbedPane.getTabCount() - 1;

        // The tooltip is wrapped in html tags so that <br> breaks the line.
        tip = "<html>" + tip + "</html>";
        tabbedPane.setToolTipTextAt(index, tip);
        tabbedPane.setEnabledAt(index, enabled);
        tabbedPane.getComponentAt(index).setName(name);
        return index;
    }

    /**
     * Builds the frontend: the tree, editor and feedback tab panes, the labeled panels of the
     * perspective pane, the actions, menubar and toolbar, and the main frame.
     */
    private void initFrontend() {
        // The editor disabler works on the editor tab pane, so it is created right after that
        // pane.
        tabContainerTree = new JTabbedPane();
        tabContainerEditor = new JTabbedPane();
        tabContainerFeedback = new JTabbedPane();
        this.componentDisabler = new EditorDisablerController(tabContainerEditor);
        UIManager.put("MultiSplitPane.minimizeIcon", Icons.minimizeView);
        UIManager.put("MultiSplitPane.restoreIcon", Icons.restoreView);
        UIManager.put("MultiSplitPane.closeIcon", Icons.closeView);

        // One pile per tree tab: each open project adds its proposal tree to the first pile and
        // its program tree to the second.
        phase2TreePile = guiFactory.getTreePile();
        phase1TreePile = guiFactory.getTreePile();

        projectStructureLabel = guiFactory.giveHeadline("Project Structure");
        editorsLabel = guiFactory.giveHeadline("Editors");
        overviewLabel = guiFactory.giveHeadline("Overview");
        feedbackLabel = guiFactory.giveHeadline("Feedback");

        // widgets for the first panel: Project Structure
        addTab(tabContainerTree, "Proposal", getPhase1TreePile(), "Your Observing Proposal (Phase I)", true,
                "Proposal");
        // The Program tab starts selected; makeFrameAccent later picks the tab from the primary
        // project's phase.
        int programTab = addTab(tabContainerTree, "Program", getPhase2TreePile()
                , "Your Observing Programme (Phase II)", true, "Program");
        tabContainerTree.setSelectedIndex(programTab);

        // Worked example: selecting the Proposal tab (index 0) gives oth 1, so the Phase 1 tree is
        // the one whose selection is cleared and restored.
        tabContainerTree.addChangeListener(e -> {
            if (activeProjectCompartment != null) {
                int sel = tabContainerTree.getSelectedIndex();
                int oth = sel == 0 ? 1 : 0;
                ObservingToolGuiProjectCompartment pc = activeProjectCompartment();
                ProjectTree tree = oth != 0 ? pc.getPhase1Tree() : pc.getPhase2Tree();
                JTree rawTree = tree.getTree();
                // toggle the tree's selection, so we can switch to the other tree
                // and back without losing any position in the tree. the if-clause above
                // protects us against calling this before the GUI is fully set up.
                TreePath[] oldSelection = rawTree.getSelectionPaths();
                rawTree.getSelectionModel().clearSelection();
                rawTree.setSelectionPaths(oldSelection);
                // request the focus explicitly, it is not moved there by itself
                rawTree.requestFocusInWindow();
            }
        });
        // Tells the primary project's overview which phase the selected tab shows: Phase 1 for the
        // Proposal tab, Phase 2 for the Program tab.
        tabContainerTree.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (projectCompartments.isEmpty()) {
                    return;
                }
                int sel = tabContainerTree.getSelectedIndex();
                int oth = sel == 0 ? 1 : 0;
                ObservingToolGuiProjectCompartment primaryProjectCompartment = primaryProjectCompartment();

                Overview.Phase phase = oth != 0 ? Overview.Phase.PHASE1 : Overview.Phase.PHASE2;
                primaryProjectCompartment.getProjectTreePanels().overview.setProjectPhase(phase);
            }
        });

        // widgets for the second panel: tabs for the different views on the editors

        JPanel combinedEditorPanelsPanel = guiFactory.getCombinedEditorsPanel();

        combinedEditorPanelsPanel.setName("form");

        // The form editor goes into spatialFormPanel, which sits at the top of a BorderLayout
        // panel and so keeps its preferred height instead of stretching.
        spatialFormPanel = guiFactory.getSpatialFormPanel();
        spatialFormPanel.setName("spatialFormPanel");
        JPanel leftPanel = new JPanel();
        leftPanel.setName("leftPanel");
        leftPanel.setAlignmentY(0);
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(spatialFormPanel, BorderLayout.NORTH);
        combinedEditorPanelsPanel.add(leftPanel);

        spatialVisualPanel = guiFactory.getSpatialVisualPanel();
        spatialVisualPanel.setName("spatialVisualPanel");
        spectralVisualPanel = guiFactory.getSpectralVisualPanel();
        spectralVisualPanel.setName("spectralVisualPanel");

        // tabbedPane for visualisation or forms
        int tabEditorPanelID = addTab(tabContainerEditor, DefaultEditorTypeType.SPECTRAL.toString(),
                guiFactory.giveScrollPane(spectralVisualPanel),
                "Graphical visualisation of spectral<br>facets of the observation program", true, "Spectral");
        // Tabs are added in the order spectral, spatial, forms, giving indices 0, 1 and 2. Both
        // lookup tables are filled from the returned index, so they agree with the pane.
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.VISUAL_SPECTRAL, tabEditorPanelID);
        tab2EditorType[tabEditorPanelID] = EditorManager.EditorType.VISUAL_SPECTRAL;
        tabEditorPanelID = addTab(tabContainerEditor, DefaultEditorTypeType.SPATIAL.toString(),
                guiFactory.giveScrollPane(spatialVisualPanel),
                "Graphical visualisation of spatial<br>facets of the observation program", true, "Spatial");
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.VISUAL_SPATIAL, tabEditorPanelID);
        tab2EditorType[tabEditorPanelID] = EditorManager.EditorType.VISUAL_SPATIAL;
        tabEditorPanelID = addTab(tabContainerEditor, DefaultEditorTypeType.FORMS.toString(),
                guiFactory.giveScrollPane(combinedEditorPanelsPanel),
                "Textual entry of the observation program", true, "Forms");
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.FORM, tabEditorPanelID);
        tab2EditorType[tabEditorPanelID] = EditorManager.EditorType.FORM;
        // The listener is attached before the Forms tab is selected, so this selection already
        // reaches stateChanged. With no node selected yet, updateCurrentEditorType finds no
        // document class for FORM and returns without changing anything.
        tabContainerEditor.addChangeListener(this);
        tabContainerEditor.setSelectedIndex(tabEditorPanelID);

        // widgets for the feedback panel
        problems = guiFactory.giveProblems();
        information = guiFactory.getInformationPanel();
        logging = guiFactory.getLogging();
        problemPrinter = guiFactory.giveProblemPrinter(this);
        JScrollPane infoScrollPane = guiFactory.giveScrollPane(information);
        JScrollPane namedLoggingScrollPane = guiFactory.giveScrollPane(logging);
        // Validation is the first feedback tab and is the one selected at start.
        tabContainerFeedback.addTab("Validation", problems);
        tabContainerFeedback.addTab("Validation History", infoScrollPane);
        tabContainerFeedback.addTab("Log", namedLoggingScrollPane);
        tabContainerFeedback.setSelectedIndex(0);
        // The controller's logger is cast to java.util.logging.Logger so that a handler belonging
        // to the controller can be attached to it.
        Logger observingToolControllerLogger = (Logger) Log.logger(controller);
        observingToolControllerLogger.addHandler(controller.new LogToFeedbackConnect());

        // labeled panels for the perspective pane
        panelTree = guiFactory.giveLabeledPanel(projectStructureLabel, tabContainerTree);
        // Each labeled panel gets a context help ID for help requests on that part of the window.
        CSH.setHelpIDString(panelTree, "TOC-Overview of the Observing Tool-Panes-Project Structure");
        panelEditor = guiFactory.giveLabeledPanel(editorsLabel, tabContainerEditor);
        CSH.setHelpIDString(panelEditor, "TOC-Overview of the Observing Tool-Panes-Editors");
        panelOverview = guiFactory.giveLabeledPanel(overviewLabel, overviewPanel);
        CSH.setHelpIDString(panelOverview, "TOC-Overview of the Observing Tool-Panes-Overview");
        panelFeedback = guiFactory.giveLabeledPanel(feedbackLabel, tabContainerFeedback);
        CSH.setHelpIDString(panelFeedback, "TOC-Overview of the Observing Tool-Panes-Feedback");

        // Minimum sizes of the panels
        panelEditor.setMinimumSize(new Dimension(100, 100));
        // The feedback and overview panels may shrink to nothing, so the split panes can push them
        // out of sight; the visibility checks measure how far the dividers are pushed.
        panelFeedback.setMinimumSize(new Dimension(0, 0));
        panelTree.setMinimumSize(new Dimension(100, 0));
        panelOverview.setMinimumSize(new Dimension(0, 0));
        // Preferred sizes of the panels
        panelEditor.setPreferredSize(new Dimension(100, 100));
        panelFeedback.setPreferredSize(new Dimension(0, 0));
        panelTree.setPreferredSize(new Dimension(180, 100));
        // The overview's preferred height of 220 matches the space that setOverviewPanelVisible
        // leaves below its divider.
        panelOverview.setPreferredSize(new Dimension(100, 220));

        // The four panels are registered as views by name. The perspective repository stores their
        // arrangement, and activatePerspective builds a default layout when none is stored.
        perspectPane = new PerspectivePane();
        perspectPane.registerView(panelTree, "tree");
        perspectPane.registerView(panelEditor, "spatial");
        perspectPane.registerView(panelOverview, "spectral");
        perspectPane.registerView(panelFeedback, "feedback");
        perspectPane.setRepository(controller.getPerspectiveRepository());

        JLabel lblPerspective = guiFactory.getPerspectiveLabel(controller);

        // progress label, shown right of the menubar
        lblProgress = new JLabel("");
        lblProgress.setBorder(new EmptyBorder(0, 5, 0, 5));

        // actions, menues and toolbar
        appWideActions = new OTActions.ApplicationWide();
        // The application-wide actions get the session's project repository and are handed to the
        // factory before the debug and help menus are built.
        ProjectRepositoryHttp sessionScope = controller.heap.getProjectRepository();
        appWideActions.initialize(controller, this, sessionScope);
        guiFactory.setApplicationWideActions(appWideActions);
        menuDebug = guiFactory.giveDebugMenu(controller);
        menuHelp = guiFactory.giveHelpMenu();
        // The menubar stays empty here. switchToProject fills it with the active project's menus,
        // followed by the debug and help menus.
        menubar = new JMenuBar();
        CSH.setHelpIDString(menubar, "TOC-Overview of the Observing Tool-Menu Bar");
        toolbar = new JToolBar("Main Tools");
        CSH.setHelpIDString(toolbar, "TOC-Overview of the Observing Tool-Tool Bar");
        // A second menubar on the right of the header holds the progress label and the perspective
        // label.
        JMenuBar jMenuBar2 = new JMenuBar();
        jMenuBar2.add(lblProgress);
        jMenuBar2.add(new JSeparator(SwingConstants.VERTICAL));
        jMenuBar2.add(lblPerspective);
        JPanel menuPanel = new JPanel(new BorderLayout());
        menuPanel.add(jMenuBar2, BorderLayout.EAST);
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(menubar, BorderLayout.CENTER);
        headerPanel.add(menuPanel, BorderLayout.EAST);

        JPanel headerpluspanel = new JPanel(new BorderLayout());
        headerpluspanel.add(headerPanel, BorderLayout.NORTH);
        headerpluspanel.add(toolbar, BorderLayout.SOUTH);

        frame = guiFactory.giveFrame();
        frame.setName("ObservingToolGui.mainFrame");
        frame.getContentPane().add(headerpluspanel, BorderLayout.NORTH);
        frame.getContentPane().add(perspectPane, BorderLayout.CENTER);

        // The frame becomes the parent window for dialogs opened through GUIUtilities and
        // GuiFactory, before the preferences dialog is created.
        GUIUtilities.setParentWindow(frame);
        GuiFactory.setParentWindow(frame);
        dlgPreferences = new PreferencesDialog(controller, this);
        // Both the edit restriction controller and the preferences dialog are told when a user
        // authenticates.
        RoleDirectoryService.addUserAuthenticatesListener(UserEditRestrictionController.getInstance());
        RoleDirectoryService.addUserAuthenticatesListener(dlgPreferences);
        tabContainerEditor.setName("EditorTabs");
        tabContainerFeedback.setName("FeedbackTabs");
        tabContainerTree.setName("TreeTabs");
        overviewPanel.setName("overviewPanel");
    }

    /**
     * Creates the help brokers, registers the help IDs of the feedback panel
     * and lets a table action on a problem jump to its business object.
     */
    private void initHelpAndDiagnostics() {
        // The help brokers are created before applyHelpIDs, which registers IDs on the user manual
        // broker.
        cookbookHB = (DefaultHelpBroker) controller.getCookbookHS().createHelpBroker();
        referenceManualHB = (DefaultHelpBroker) controller.getReferenceManualHS().createHelpBroker();
        userManualHB = (DefaultHelpBroker) controller.getUserManualHS().createHelpBroker();
        applyHelpIDs(tabContainerFeedback);
        // A table action on a row jumps to the problem's resource when that resource is a business
        // object; other resources are ignored.
        problems.addTableActionListener(e -> {
            int rowIndex = ((TableActionEvent) e).getRowIndex();
            Problem problem = problems.get(rowIndex);
            if (logger.finest()) {
                logger.finest("table action on " + problem);
            }

            Object resource = problem.getResource();
            if (resource instanceof BusinessObject) {
                jumpToBO((BusinessObject) resource);
            }
        });
    }

    /**
     * Registers the name of the component and of all its named descendants as help IDs
     * with the user manual help broker.
     *
     * @param comp GuiComponent which wants to be hooked up with the contextual Help.
     */
    protected void applyHelpIDs(JComponent comp) {
        // A component without a name, or with an empty one, gets no help ID, but its children are
        // still visited.
        String name = comp.getName();

        if (name != null && !"".equals(name)) {
            this.userManualHB.enableHelp(comp, name, null);
            if (logger.finest()) {
                logger.finest("registered helpID for widget '" + name + "'");
            }
        }

        // Depth-first walk over the Swing hierarchy that follows only JComponent children. An
        // exception during the walk, such as the hierarchy changing, ends the walk below this
        // component and is only logged.
        try {
            for (Component c : comp.getComponents()) {
                if (c instanceof JComponent) {
                    applyHelpIDs((JComponent) c);
                }
            }
        } catch (Exception exc) {
            if (logger.finest()) {
                logger.fine("probably concurrent modification in jcomponent tree of "
                        + comp + ": " + exc);
            }
        }
    }

    /**
     * Job version of setting the frame visible.
     *
     * @return Job for showing the GUI (frame).
     */
    protected AbstractJob jobStart() {
        return new AbstractJob("start gui", true) {
            public void job() {
                frame.setVisible(true);
            }
        };
    }

    /**
     * Job version of disposing the GuiFactory.
     *
     * @return Job for stopping Gui on 'disposing' Factory
     */
    protected AbstractJob jobStop() {
        return new AbstractJob("stop gui", false) {
            public void job() {
                guiFactory.dispose();
            }
        };
    }

    @Override
    public void readPreferences(ObsToolUserPrefs prefs) {

        // Before the frontend is built there is no frame, so only the factory's preferences are
        // read.
        if (frame != null) {
            int width = (int) prefs.getFrameWidth();
            int height = (int) prefs.getFrameHeight();
            int x = (int) prefs.getFrameX();
            int y = (int) prefs.getFrameY();
            Log.logger(ObservingToolGui.class).finest("Stored x,y,w,h from preferences: " + x + ", " + y + ", " + width + ", " + height);
            // The stored bounds are applied first and stay in effect unless the checks below
            // change them.
            frame.setBounds(x, y, width, height);

            // Take into account screen sizes:
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle availableBounds = graphicsEnvironment.getMaximumWindowBounds();
            double availableWidth = availableBounds.getWidth();
            double availableHeight = availableBounds.getHeight();
            Log.logger(ObservingToolGui.class).finest("availableWidth = " + availableWidth + " availableHeight = " + availableHeight);
            double xboundLo = availableBounds.getLocation().getX();
            double yboundLo = availableBounds.getLocation().getY();


            String maximise = "none";

            // Worked example with a 1920 by 1080 work area at 0,0. A stored width of 2000 becomes
            // 1920 and marks width; a stored height of 1200 becomes 1080 and turns width into
            // both, so the frame is maximised in both directions. A stored x of -50 is raised to
            // 0, but the corrected position is applied only when neither dimension is maximised.
            if (availableWidth <= width) {
                Log.logger(ObservingToolGui.class).finest("Maximising width");
                width = (int) availableWidth;
                maximise = "width";
            }

            if (x < xboundLo) {
                Log.logger(ObservingToolGui.class).finest("Overriding x position");
                x = (int) xboundLo;
            }

            if (availableHeight <= height) {
                Log.logger(ObservingToolGui.class).finest("Maximising height");
                height = (int) availableHeight;
                switch (maximise) {
                    case "width":
                        maximise = "both";
                        break;
                    case "none":
                        maximise = "height";
                        break;
                }
            }


            if (y < yboundLo) {
                Log.logger(ObservingToolGui.class).finest("Overriding y position");
                y = (int) yboundLo;
            }

            // A maximised direction is set through the extended state; only the none case applies
            // the clamped bounds.
            switch (maximise) {
                case "width":
                    frame.setExtendedState(Frame.MAXIMIZED_HORIZ);
                    break;
                case "height":
                    frame.setExtendedState(Frame.MAXIMIZED_VERT);
                    break;
                case "both":
                    frame.setExtendedState(Frame.MAXIMIZED_BOTH);
                    break;
                case "none":
                default:
                    frame.setBounds(x, y, width, height);
            }
        }

        guiFactory.readPreferences(prefs);
    }

    @Override
    public void handlePreferencesChanged(ObsToolUserPrefs prefs) {
        // Automatic dialog answers are rebuilt from scratch, so a dialog dropped from the
        // preferences loses its automatic answer.
        GUIUtilities.clearAutomatisedDialogs();
        List<DialogSettings> l;

        l = prefs.getDialogSettings();
        Iterator<DialogSettings> iterator = l.iterator();
        while (iterator.hasNext()) {
            DialogSettings dsd = iterator.next();
            DialogId dd = new DialogId(dsd.getDialogId(), dsd.getDescription(), dsd.getSuppress());
            int autoanswer = (int) dsd.getAutoanswer();
            // The suppress flag is used both in the dialog ID and as the always flag of the
            // automatic answer.
            boolean always = dsd.getSuppress();
            GUIUtilities.automatiseDialog(dd, autoanswer, always);
        }
        activatePerspective(prefs.getPerspective());
        // activateLookAndFeel returns early when neither the name nor the font size has changed,
        // so calling it on every preference change costs little.
        activateLookAndFeel(prefs.getLookAndFeel(), (int) prefs.getFontSize());
        Colors palette = getPalette();
        // Colours are stored as hexadecimal strings, parsed as a long and cast to int. For example
        // "ff0000" gives 0xff0000, which is red. The one-argument Color constructor uses only the
        // low 24 bits and always makes the colour opaque.
        palette.setColor("Foreground", new Color((int) Long.parseLong(prefs.getColorForeground(), 16)));
        palette.setColor("Clipboard", new Color((int) Long.parseLong(prefs.getColorClipboard(), 16)));
        palette.setColor("Error", new Color((int) Long.parseLong(prefs.getColorError(), 16)));
        palette.setColor("Phase1", new Color((int) Long.parseLong(prefs.getColorPhase1(), 16)));
        palette.setColor("Phase2", new Color((int) Long.parseLong(prefs.getColorPhase2(), 16)));
        palette.setColor("Catalog Lines", new Color((int) Long.parseLong(prefs.getColorCatalogueLines(), 16)));
        palette.setColor("Centre Frequency", new Color((int) Long.parseLong(prefs.getColorCentreFrequency(), 16)));
        palette.setColor("Rest Frequency", new Color((int) Long.parseLong(prefs.getColorRestFrequency(), 16)));
        palette.setColor("Sidebands", new Color((int) Long.parseLong(prefs.getColorSidebands(), 16)));
        palette.setColor("Warning", new Color((int) Long.parseLong(prefs.getColorWarning(), 16)));
        palette.setColor("Zoom Box", new Color((int) Long.parseLong(prefs.getColorZoomBox(), 16)));
        palette.setColor("DDT", new Color((int) Long.parseLong(prefs.getColorDDT(), 16)));
        palette.setColor("FOV", new Color((int) Long.parseLong(prefs.getColorFOV(), 16)));
        palette.setColor("FOV 1/3 HPBW", new Color((int) Long.parseLong(prefs.getColorFOVMainFluxHPBW(), 16)));
        // An editor type other than these three leaves editorPreference as it was.
        DefaultEditorTypeType defaultEditorType = prefs.getDefaultEditorType();
        if (defaultEditorType == DefaultEditorTypeType.FORMS) {
            editorPreference = EditorManager.EditorType.FORM;
        } else if (defaultEditorType == DefaultEditorTypeType.SPECTRAL) {
            editorPreference = EditorManager.EditorType.VISUAL_SPECTRAL;
        } else if (defaultEditorType == DefaultEditorTypeType.SPATIAL) {
            editorPreference = EditorManager.EditorType.VISUAL_SPATIAL;
        }
        // All three tab panes share one placement: top for TOP, bottom for any other setting.
        if (prefs.getTabPlacement().equals(TabPlacementType.TOP)) {
            tabContainerTree.setTabPlacement(JTabbedPane.TOP);
            tabContainerEditor.setTabPlacement(JTabbedPane.TOP);
            tabContainerFeedback.setTabPlacement(JTabbedPane.TOP);
        } else {
            tabContainerTree.setTabPlacement(JTabbedPane.BOTTOM);
            tabContainerEditor.setTabPlacement(JTabbedPane.BOTTOM);
            tabContainerFeedback.setTabPlacement(JTabbedPane.BOTTOM);
        }
        // A negative delay falls back to 4 seconds. For example, 10 gives 10000 milliseconds and
        // -1 gives 4000.
        long tpd = prefs.getTooltipDismissDelay();
        long delay = tpd < 0 ? 4 : tpd;
        delay *= 1000;    //UI Manager's units are milliseconds
        ToolTipManager.sharedInstance().setDismissDelay((int) delay);

        // The correlator settings are passed on as system properties. A null preference leaves any
        // earlier property value in place.
        BLCorrelatorType bl = prefs.getBLCorrelator();
        if (bl != null) {
            System.setProperty("BLCorrelator", bl.toString());
        }
        Boolean useAcaBl = prefs.getUseBlCorrForAca();
        if (useAcaBl != null) {
            System.setProperty("UseBLCorrForAca", useAcaBl.toString());
        }
        // Colours may have changed, so the accent is redone without selecting the root node. The
        // advanced options are then re-evaluated and applied to actions, menus and editors.
        makeFrameAccent(false);
        controller.advancedOptionsReassess();
        readAdvancedOptions();
    }

    /**
     * Writes the frame bounds, the preferences of the GuiFactory and the dialog settings.
     */
    public void writePreferences(ObsToolUserPrefs prefs) {
        // Reads the frame, so it must only run after initFrontend.
        Rectangle bounds = frame.getBounds();
        prefs.setFrameX(bounds.x);
        prefs.setFrameY(bounds.y);
        prefs.setFrameWidth(bounds.width);
        prefs.setFrameHeight(bounds.height);
        guiFactory.writePreferences(prefs);

        dlgPreferences.writePreferences("Dialogs");

    }

    /**
     * Tells if editing a field replaces its content rather than inserting.
     *
     * @return true if the field insert preference is off.
     */
    public boolean isFieldReplace() {
        // A false field insert preference means that typing replaces the field content.
        return !controller.getPreferences().getFieldInsert();
    }

    /**
     * Tells if the Summary Table of the Science Goal Workbook should show all pages.
     *
     * @return if the Summary Table of the Science Goal Workbook should show all pages.
     */
    public boolean usesWorkbookSummary() {
        return controller.getPreferences().getShowsAllWorkbookPagesAsSummary();
    }

    /**
     * Sets up default perspective 1: tree left of editors above feedback, overview at the bottom.
     */
    protected void setupDefaultPerspective1() {
        if (logger.finest()) {
            logger.fine("setting up default perspective 1");
        }
        // Perspective 1 layout: an outer vertical split puts the overview under everything else.
        // Inside it, the tree is on the left and the editors sit above the feedback on the right.
        JSplitPane vSplitOverAllPanes               = guiFactory.getSplitPane(JSplitPane.VERTICAL_SPLIT);
        JSplitPane hSplitLeftAndRight    = guiFactory.getSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        JSplitPane vSplitFeedbackAndEditor = guiFactory.getSplitPane(JSplitPane.VERTICAL_SPLIT);

        vSplitOverAllPanes     .setName("MainWindow.split10-vertical");
        hSplitLeftAndRight      .setName("MainWindow.split11-horizontal");
        vSplitFeedbackAndEditor.setName("MainWindow.split12-vertical");

        vSplitFeedbackAndEditor.setTopComponent(new ViewPane(panelEditor));
        vSplitFeedbackAndEditor.setBottomComponent(new ViewPane(panelFeedback));

        hSplitLeftAndRight.setLeftComponent(new ViewPane(panelTree));
        hSplitLeftAndRight.setRightComponent(vSplitFeedbackAndEditor);

        vSplitOverAllPanes.setTopComponent(hSplitLeftAndRight);
        vSplitOverAllPanes.setBottomComponent(new ViewPane(panelOverview));

        perspectPane.setChild(vSplitOverAllPanes);
        // A resize weight of 1.0 gives all extra space to the top component, so the overview and
        // the feedback keep their height when the window grows.
        vSplitOverAllPanes.setResizeWeight(1.0);
        vSplitFeedbackAndEditor.setResizeWeight(1.0);
    }

    /**
     * Sets up default perspective 2: tree above feedback left of the editors, overview at the bottom.
     */
    protected void setupDefaultPerspective2() {
        if (logger.finest()) {
            logger.fine("setting up default perspective 2");
        }
        // Perspective 2 layout: the tree sits above the feedback on the left, the editors are on
        // the right, and the overview is under all of them. This is why isFeedbackPanelVisible
        // looks for the feedback split on the left for this perspective.
        JSplitPane vSplitOverAllPanes = guiFactory.getSplitPane(JSplitPane.VERTICAL_SPLIT);
        JSplitPane hSplitLeftAndRight = guiFactory.getSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        JSplitPane vSplitFeedbackAndTree= guiFactory.getSplitPane(JSplitPane.VERTICAL_SPLIT);

        vSplitOverAllPanes.  setName("MainWindow.split20-vertical");
        hSplitLeftAndRight.  setName("MainWindow.split21-horizontal");
        vSplitFeedbackAndTree.setName("MainWindow.split22-vertical");

        vSplitFeedbackAndTree.setTopComponent(new ViewPane(panelTree));
        vSplitFeedbackAndTree.setBottomComponent(new ViewPane(panelFeedback));

        hSplitLeftAndRight.setLeftComponent(vSplitFeedbackAndTree);
        hSplitLeftAndRight.setRightComponent(new ViewPane(panelEditor));

        vSplitOverAllPanes.setTopComponent(hSplitLeftAndRight);
        vSplitOverAllPanes.setBottomComponent(new ViewPane(panelOverview));

        perspectPane.setChild(vSplitOverAllPanes);
        vSplitOverAllPanes.setResizeWeight(1.0);
        vSplitFeedbackAndTree.setResizeWeight(1.0);
    }

    /**
     * Returns the application-wide actions.
     *
     * @return the application-wide actions.
     */
    public OTActions.ApplicationWide getApplicationWideActions() {
        return appWideActions;
    }

    /**
     * Returns the Factory of this GUI.
     *
     * @return The Factory of this GUI.
     */
    public GuiFactory getFactory() {
        return guiFactory;
    }

    /**
     * Maps the Command key shortcuts for copy, paste, select all and cut on macOS.
     */

    private void setupMacOSBindings() {
        // Input maps of the standard text, list, table and tree components whose clipboard and
        // select-all keys are remapped.
        String[] keyStrokeMasks = {
                "TextField.focusInputMap",
                "PasswordField.focusInputMap",
                "TextArea.focusInputMap",
                "TextPane.focusInputMap",
                "EditorPane.focusInputMap",
                "FormattedTextField.focusInputMap",
                "List.focusInputMap",
                "Table.ancestorInputMap",
                "Tree.focusInputMap",
        };

        // Each input map gets the Command key versions of copy, paste, select all and cut, bound
        // to the standard Swing action names. The cast expects the look and feel to supply
        // InputMapUIResource maps for all of these keys.
        for (String msk : keyStrokeMasks) {
            InputMapUIResource m = (InputMapUIResource) UIManager.get(msk);
            m.put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK),
                    "copy-to-clipboard");
            m.put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK),
                    "paste-from-clipboard");
            m.put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.META_DOWN_MASK),
                    "select-all");
            m.put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK),
                    "cut-to-clipboard");
        }
    }

    /**
     * Sets the frame title from the tool name and version, the active project and,
     * if it has a code, its submission or creation date.
     */
    protected void makeFrameTitle() {
        SiteCharacteristics sc = SiteCharacteristics.getInstance();
        String title;
        // A development version property replaces the tool name in the title. Otherwise the
        // observatory name from the site characteristics is used, with CSV replaced by EOC.
        if (System.getProperty("alma.obsprep.developmentversion") != null) {
            title = String.format("%s (%s)", System.getProperty("alma.obsprep.developmentversion"), InitServices.getUserVersion());
        } else {
            title = String.format("%s Observing Tool (%s)", StringUtils.replace(sc.getObsName(), "CSV", "EOC"), InitServices.getUserVersion());
        }
        // Any exception while reading the active project leaves that part out of the title; the
        // same holds for the code part below.
        try {
            title = title + " - " + activeProjectCompartment().getObsProject().toTreeString(1, true, false) + " ";
        } catch (Exception exc) {
        }
        try {
            String code = activeProjectCompartment().getObsProject().getCode();
            // A project with a code gets the code in brackets, with a DDT marker for DDT projects.
            // It is followed by the proposal's received date in yyyy-MM-dd HH:mm:ss form or, when
            // there is no proposal, by the project's creation time.
            if (null != code && !code.equalsIgnoreCase("None Assigned")) {
                ObsProject p = activeProjectCompartment().getObsProject();
                ObsProposal proposal = p.getObsProposal();
                String optionalDDT = "";
                if (p.getIsDDT())
                    optionalDDT = " [DDT] ";
                else
                    optionalDDT = " ";
                if (null != proposal) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    title = title + "(" + code + optionalDDT + "last submitted " + sdf.format(proposal.getDateReceived()) + ")";
                } else {
                    title = title + "(" + code + optionalDDT + "created " + p.getTimeOfCreation() + ")";
                }
            }


        } catch (Exception exc) {
        }

        // The title can be built before the frame exists, but it is only set once the frame
        // exists.
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    /**
     * Sets the head titles of the two trees belonging to the project.
     */
    protected void makeTreeTitle(ObservingToolGuiProjectCompartment pc) {
        ObsProject obsProject = pc.getObsProject();
        String projectName = obsProject.getProjectName();
        // An empty project name is shown as (unnamed project).
        if (projectName.equals("")) {
            projectName = "(unnamed project)";
        }
        String treeTitle = projectName;

        getPhase1TreePile().setTitle(pc.getPhase1Tree(), treeTitle, null);
        getPhase2TreePile().setTitle(pc.getPhase2Tree(), treeTitle, null);

        // For the primary project the Phase 1 title is replaced by the submission state. An
        // on-the-fly entity ID means not yet submitted and keeps the default colour; any other ID
        // shows SUBMITTED in red. The Phase 2 tree shows SUBMITTED only for the Phase 2 submitted
        // status.
        if (pc == primaryProjectCompartment()) {
            boolean onTheFlyId = EntityIdFactoryImpl.isOnTheFlyId(obsProject.getEntityID());
            Color color = onTheFlyId ? null : Colors.OT_RED;
            String title = onTheFlyId ? "Unsubmitted Proposal" : "SUBMITTED";
            getPhase1TreePile().setTitle(pc.getPhase1Tree(), title, color);

            String text = obsProject.getStatus();
            if (text.equals(ObsProjectData.STATUS_PHASE2SUBMITTED)) {
                getPhase2TreePile().setTitle(pc.getPhase2Tree(), "SUBMITTED", new Colors().getRed());
            }
        }
    }

    /*
     * --- Main Menubar Actions ---
     */

    /**
     * The 'Cookbook' item in the 'Help' Menu; shows the cookbook at its intro.
     */
    protected void showHelpCookbook() {
        showHelpCookbook("intro");
    }

    /**
     * Shows the cookbook at the given help ID.
     */
    protected void showHelpCookbook(String id) {
        // Sets the broker's current help ID and opens its window there.
        cookbookHB.setCurrentID(id);
        cookbookHB.setDisplayed(true);
    }

    /**
     * The 'Reference Manual' item in the 'Help' Menu; shows the reference manual at its intro.
     */
    protected void showHelpReferenceManual() {
        showHelpReferenceManual("intro");
    }

    /**
     * Shows the reference manual at the given help ID.
     */
    protected void showHelpReferenceManual(String id) {
        referenceManualHB.setCurrentID(id);
        referenceManualHB.setDisplayed(true);
    }

    /**
     * The 'User Manual' item in the 'Help' Menu; shows the user manual at its intro.
     */
    protected void showHelpUserManual() {
        showHelpUserManual("intro");
    }

    /**
     * Shows the user manual at the given help ID.
     */
    protected void showHelpUserManual(String id) {
        userManualHB.setCurrentID(id);
        userManualHB.setDisplayed(true);
    }

    /**
     * The 'About' item in the 'Help' Menu.
     * The Observing Tool's version information is shown in a dialog box.
     */
    protected void showAboutBox() {
        AboutDialog about = new AboutDialog(InitServices.getUserVersion(), InitServices.getAlmaVersion(),
                InitServices.getPatchVersion());
        about.showDialog();
    }

    /**
     * Displays the About Dialog with the release notes
     */
    protected void showReleaseNotes() {
        AboutDialog about = new AboutDialog(InitServices.getUserVersion(), InitServices.getAlmaVersion(),
                InitServices.getPatchVersion());
        about.showReleaseNotes();
    }

    /*
     * Progress display api
     */

    public void showAsBusy(boolean state) {
        // A null cursor makes the frame use its parent's cursor, which ends the wait cursor.
        if (frame != null) {
            frame.setCursor(state ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);

            // for all project trees, we have to show the busy wait cursor, too.
            // otherwise the busy cursor will make tree focussing weird.
            for (ObservingToolGuiProjectCompartment pc : projectCompartments) {
                ProjectTreePanels ptp = pc.getProjectTreePanels();
                ptp.getPhase1Tree().setBusyCursor(state);
                ptp.getPhase2Tree().setBusyCursor(state);
            }

        }
    }

    /**
     * Creates a progress monitor for the job with the frame as parent; no reference to it is kept
     * here.
     */
    public void monitorJob(AbstractJob job) {
        IndeterminateProgressMonitor protector = new IndeterminateProgressMonitor(frame, job);
    }

    /**
     * Shows or closes a progress monitor for the given description.
     *
     * @param state       true to show a new monitor, false to close the one shown for the description.
     * @param description Describes the progress by a human-readable String.
     * @return the monitor shown or closed, or null if there was none to close.
     */
    public IndeterminateProgressMonitor showProgressMonitor(boolean state, String description) {
        // The monitor is told directly that its job has started, and it pops up at once because
        // its delay is zero. A second call with the same description replaces the map entry, so a
        // later close reaches only the newest monitor.
        if (state) {
            IndeterminateProgressMonitor monitor =
                    new IndeterminateProgressMonitor(frame, description, " ");
            progressMons.put(description, monitor);
            monitor.setMillisToPopup(0);
            monitor.propertyChange(new PropertyChangeEvent(this,
                    "state", null, SwingWorker.StateValue.STARTED));
            return monitor;
        } else {
            // Closing removes the entry and sends the DONE state. An unknown description returns
            // null and does nothing.
            IndeterminateProgressMonitor monitor = progressMons.remove(description);
            if (monitor != null) {
                monitor.propertyChange(new PropertyChangeEvent(this,
                        "state", null, SwingWorker.StateValue.DONE));
            }
            return monitor;
        }
    }

    /**
     * Displays the given text in the progress label.
     * Five seconds later the text is cleared, unless a newer progress text has been set meanwhile.
     *
     * @param text String
     */
    public void setProgressText(final String text) {
        // The label is set on the Swing thread, and a second job scheduled five seconds later
        // clears it. Worked example: text A is set at 0 s and text B at 2 s. A's clearing job at 5
        // s finds latestProgress pointing to B's job and returns; B's job clears the label at 7 s.
        new AbstractJob("set progress text", false, JobUtility.swing) {
            public void job() {
                lblProgress.setText(text);
            }
        }.go();

        latestProgress = new AbstractJob("", false, JobUtility.fiveSecondsLater) {
            public void job() {
                if (latestProgress != this) // a newer progress text has been set
                    return;

                new AbstractJob("unset progress text", false, JobUtility.swing) {
                    public void job() {
                        lblProgress.setText(null);
                    }
                }.go();
            }
        }.go();
    }

    /**
     * Adds a message to the logging panel, if it exists.
     *
     * @param message the message to add
     */
    protected void addLoggingMessage(String message) {
        if (logging != null) {
            logging.addMessage(message);
        }
    }


    /*
     * Observing Tool Feedback api
     */

    /**
     * Adds a message to the information window which is part of the feedback panel inside the observing tool. The message
     * is shown to the user without any state information like warning, error etc.
     *
     * @param summary A Summary message
     * @param detail  details of the message
     */
    public void addInformationMessage(String summary, String detail) {
        if (information != null) {
            information.addMessage(summary, detail);
        }
    }

    /**
     * Adds a message to the information window which is part of the feedback panel inside the observing tool. The message
     * is shown to the user without any state information like warning, error etc.
     *
     * @param info summary and details of the message
     * @see #addInformationMessage(String, String)
     */
    public void addInformationMessage(FeedbackInfo info) {
        addInformationMessage(info.getSummary(), info.getDetails());
    }


    /**
     * {@code setProblemStatusText}
     * sets the text of the problem status label
     */
    public void setProblemStatusText(String text) {
        // Expects the problems table to exist, that is, initFrontend has run.
        problems.setStatusText(text);
    }


    /**
     * {@code seeNextProblem}
     * is a feedback method the views can access. passing true/false to this method
     * the next/previous problem of the problem list in cyclic manner will be selected
     * and the relevant problem viewer will be activated.
     */
    public void seeNextProblem(boolean up) {
        if (this.problems != null) {
            // nextIndexInCycle returns -1 when there is no problem to move to, and then nothing is
            // selected.
            int ii = this.problems.nextIndexInCycle(up);
            if (ii > -1) {
                this.problems.setSelectedIndex(ii);
                this.problems.scrollTo(ii);
                this.problems.doAction(ii);
            }
        }
    }

    //this method is called when project is opened. It only opens in primary compartment.
    public void setPrimaryProject(ObsProject obsProject, File fileLocation, boolean isNew) {
        // For the first project, a non-volatile compartment is opened, which becomes the primary
        // one, and is then activated. Later projects replace the content of the primary
        // compartment after the mosaic flags are corrected, and that compartment is activated only
        // if another one was active.
        if (projectCompartments.isEmpty()) {
            ObservingToolGuiProjectCompartment s = openCompartment(false);
            setObsProject(s, obsProject, fileLocation);
            switchToProject(obsProject);
        } else {
            performIsMosaicConsistencyCheck(obsProject);
            ObservingToolGuiProjectCompartment s = primaryProjectCompartment();
            setObsProject(s, obsProject, fileLocation);
            if (activeProjectCompartment != s) {
                switchToProject(obsProject);
            }
        }
    }

    /**
     * Clears the mosaic flag of all target parameters with a single field point,
     * in the Science Goals of both the proposal and the program.
     *
     * @param obsProject the project to check
     */
    private void performIsMosaicConsistencyCheck(@NonNull ObsProject obsProject) {
        // Worked example: a target parameter with exactly one single-point field gets isMosaic
        // false, while one with two keeps its flag. An UnknownEntityException stops the walk and
        // keeps the changes made before it.
        try {
            ObsProposal phase1 = obsProject.getObsProposal();
            if (phase1 != null) {
                ScienceGoal[] phase1ScienceGoals = phase1.getAbstractScienceGoalScienceGoal();
                for (ScienceGoal p1sg : phase1ScienceGoals) {
                    for (TargetParameters field : p1sg.getTargetParameters()) {
                        if (1 == field.getFieldSinglePointCount()) {
                            field.setIsMosaic(false);
                        }
                    }
                }
            }
            ObsProgram obsProgram = obsProject.getObsProgram();
            if (obsProgram != null) {
                ScienceGoal[] phase2ScienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();
                for (ScienceGoal p2sg : phase2ScienceGoals) {
                    for (TargetParameters field : p2sg.getTargetParameters()) {
                        if (1 == field.getFieldSinglePointCount()) {
                            field.setIsMosaic(false);
                        }
                    }
                }
            }
        } catch (UnknownEntityException e) {
        }
    }

    /**
     * Returns the ObsProject object loaded in the primary compartment.
     *
     * @return the ObsProject object loaded in the primary compartment.
     */
    public ObsProject getPrimaryProject() {
        // Needs at least one open compartment.
        return primaryProjectCompartment().getProjectTreePanels().getObsProject();
    }

    // used to add further projects next to the primary one
    public ObservingToolGuiProjectCompartment addSecondaryProject(ObsProject obsProject, File fileLocation, boolean isVolatile) {
        // The new compartment is appended after the primary one and is not activated. Volatile
        // compartments get a close action on their trees.
        ObservingToolGuiProjectCompartment pc = openCompartment(isVolatile);
        setObsProject(pc, obsProject, fileLocation);
        return pc;
    }

    /**
     * Throws AssertionError when no project is active.
     */
    public ObsProject getActiveProject() {
        return activeProjectCompartment().getObsProject();
    }

    /**
     * A read-only project is never reported as modified. The project must be open in a
     * compartment.
     */
    public boolean isProjectModified(ObsProject obsProject) {
        ObservingToolGuiProjectCompartment pc = compartmentForProject(obsProject);
        if (pc.isReadonly()) {
            return false;
        }
        return pc.obsProjectModified();
    }

    public ProblemTableModel getProblemModel(ObsProject obsProject) {
        return compartmentForProject(obsProject).getProblemModel();
    }

    public ObservingToolGuiProjectCompartment[] allProjectCompartments() {
        // Copies the list under its lock, so callers can loop over the array while compartments
        // are opened or closed.
        synchronized (projectCompartments) {
            ObservingToolGuiProjectCompartment[] result = new ObservingToolGuiProjectCompartment[projectCompartments.size()];
            projectCompartments.toArray(result);
            return result;
        }
    }

    private ObservingToolGuiProjectCompartment compartmentForProject(@NonNull ObsProject obsProject) {
        synchronized (projectCompartments) {
            // Compares by identity, not equals, so only the exact instance held by a compartment
            // is found; otherwise it returns null.
            for (int idx = 0, size = projectCompartments.size(); idx < size; ++idx) {
                ObservingToolGuiProjectCompartment pc = projectCompartments.get(idx);
                if (pc.getObsProject() == obsProject) {
                    return pc;
                }
            }
        }

        return null;
    }

    public ObservingToolGuiProjectCompartment activeProjectCompartment() {
        // AssertionError is an Error, so catch (Exception) blocks, such as those in
        // makeFrameTitle, do not catch it.
        if (activeProjectCompartment == null) {
            throw new AssertionError("no project is active! this won't work");
        }
        return activeProjectCompartment;
    }


    /**
     * The primary compartment is simply the first in the list; the result is null while no
     * compartment is open.
     */
    public ObservingToolGuiProjectCompartment primaryProjectCompartment() {
        ObservingToolGuiProjectCompartment compartment = null;
        if (!projectCompartments.isEmpty()) {
            if (projectCompartments.get(0) != null) {
                compartment = projectCompartments.get(0);
            }
        }
        return compartment;
    }

    private void setObsProject(ObservingToolGuiProjectCompartment pc,
                               ObsProject obsProject, File fileLocation) {
        // The problem list is emptied, the trees get the new project and the compartment's initial
        // project is reset before the titles are made.
        pc.getProblemModel().clear();
        pc.getProjectTreePanels().setObsProject(obsProject);
        pc.resetInitialObsProject(obsProject);
        pc.fileLocation = fileLocation;
        makeTreeTitle(pc);

        // Only the active compartment's problem model feeds the problems table and the printer.
        // When a project is first opened its compartment is not active yet, so switchToProject
        // does this instead.
        if (pc == activeProjectCompartment) { // this is happening when the project is loaded or created
            problems.setModel(pc.getProblemModel());
            problemPrinter.setModel(pc.getProblemModel());
            makeFrameTitle(); //the tree title has already just been set.
        }
        // Only the primary project owns the overview panel and the frame colours. Passing true
        // also selects the tab of the project's phase and the root of its tree.
        if (pc == primaryProjectCompartment()) {
            // the project overview also belongs to the primary project controller, so
            // it has to be removed upon open/close/switch
            overviewPanel.removeAll();
            overviewPanel.add(pc.getProjectTreePanels().overview);
            makeFrameAccent(true);
        }
    }

    private void switchToProject(@NonNull ObsProject obsProject) {

        Object ctx = null;
        ObservingToolGuiProjectCompartment pc = compartmentForProject(obsProject);
        // A project that was never placed in a compartment cannot be shown.
        if (pc == null) {
            throw new AssertionError("Where does this obsProject instance come from?"
                    + " It was not opened through openObsProject(): " + obsProject);
        }

        // menubars
        menubar.removeAll();
        // The menubar is rebuilt from the compartment's own menus, and the shared debug and help
        // menus are appended after them.
        JMenu[] menus = pc.getMenus();
        for (int i = 0; i < menus.length; i++) {
            menubar.add(menus[i]);
        }
        menubar.add(menuDebug);
        menubar.add(menuHelp);

        // toolbar
        toolbar.removeAll();
        // In the toolbar actions, a null entry stands for a separator. An action with a
        // SwingSelectedKey value gets a toggle button and any other action a plain button; each
        // OTAction is handed its button through addComponent.
        Action[] projectActions = pc.toolbarActions;
        for (int i = 0; i < projectActions.length; i++) {
            if (projectActions[i] == null) {
                toolbar.addSeparator();
            } else {
                AbstractButton ab;
                if (projectActions[i].getValue("SwingSelectedKey") != null) {
                    ab = new JToggleButton(projectActions[i]);
                } else {
                    ab = new JButton(projectActions[i]);
                }
                ab.setHideActionText(true);
                toolbar.add(ab);

                if (projectActions[i] instanceof OTAction) {
                    ((OTAction) projectActions[i]).addComponent(ab);
                }
            }
        }
        toolbar.addSeparator();
        // Contextual help button that lets the user pick a component and see its entry in the
        // reference manual.
        JButton help = new JButton(Icons.help);
        help.setToolTipText("Contextual Help");
        help.addActionListener(new CSH.DisplayHelpAfterTracking(
                controller.getReferenceManualHS(), "javax.help.MainWindow", null));

        toolbar.add(help);
        toolbar.repaint();

        // The trees of the previously active project lose their highlight, and the trees of the
        // new one get the selection background.
        if (activeProjectCompartment != null) {
            getPhase2TreePile().setHighlighted(activeProjectCompartment.getPhase2Tree(), null);
            getPhase1TreePile().setHighlighted(activeProjectCompartment.getPhase1Tree(), null);
        }

        getPhase2TreePile().setHighlighted(pc.getPhase2Tree(), GuiFactory.COLOR_TREE_BACKGROUND_SELECTED);
        getPhase1TreePile().setHighlighted(pc.getPhase1Tree(), GuiFactory.COLOR_TREE_BACKGROUND_SELECTED);

        problems.setModel(pc.getProblemModel());
        problemPrinter.setModel(pc.getProblemModel());
        //As this is the new focused tree it should get the focus ... So it can deal with cut & paste operations.
        if (showingTree(pc.getPhase1Tree())) {
            pc.getPhase1Tree().getTree().requestFocusInWindow();
        } else if (showingTree(pc.getPhase2Tree())) {
            pc.getPhase2Tree().getTree().requestFocusInWindow();
        }

        // The active compartment changes only after the views are rewired, and ObsProposal is told
        // which project is active.
        activeProjectCompartment = pc;
        ObsProposal.setActive(obsProject);

        makeFrameTitle();
        readAdvancedOptions();

        // Publish an event to update user GUI settings for the loaded project.
        Event projectActivated = new Event(EventTypes.PROJECT_ACTIVATED, this, pc);
        // PROJECT_ACTIVATED carries the compartment as its data.
        EventManager.publish(projectActivated);
    }

    private ObservingToolGuiProjectCompartment openCompartment(boolean isVolatile) {
        ObservingToolGuiProjectCompartment pc = new ObservingToolGuiProjectCompartment(isVolatile);
        final ObservingToolGuiProjectCompartment fpc = pc;
        // The compartment builds its trees before the mouse listener, the actions and the data are
        // added.
        pc.buildGui(this, guiFactory);
        // A mouse press on a tree of an inactive compartment activates that project. It then
        // clears and restores the tree's selection, so the selection listeners run again with the
        // compartment now active.
        MouseAdapter activateCompartmentHandler = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (activeProjectCompartment != fpc) {
                    switchToProject(fpc.getObsProject());
                    JTree tree = (JTree) e.getComponent();
                    TreePath[] oldSelection = tree.getSelectionPaths();
                    tree.getSelectionModel().clearSelection();
                    tree.setSelectionPaths(oldSelection);
                }
            }
        };
        pc.getPhase2Tree().getTree().addMouseListener(activateCompartmentHandler);
        pc.getPhase1Tree().getTree().addMouseListener(activateCompartmentHandler);
        ProjectRepositoryHttp sessionScope = controller.heap.getProjectRepository();
        pc.buildActions(guiFactory, controller, this, sessionScope);
        pc.buildData();
        // The compartment is added to the list before its trees reach the piles, so the first
        // compartment opened becomes the primary one.
        projectCompartments.add(pc);
        // Only volatile compartments get a close action in the piles; for the others it is null.
        Action selfCloseAction = isVolatile ? pc.projectTiedActions.close : null;
        getPhase1TreePile().addAtBottom(pc.getPhase1Tree(), selfCloseAction);
        getPhase2TreePile().addAtBottom(pc.getPhase2Tree(), selfCloseAction);

        // Re-applies the advanced options so that the new compartment's actions get the right
        // visibility.
        readAdvancedOptions();

        return pc;
    }


    public void closeCompartment(ObsProject obsProject) {
        if (obsProject == null) {
            throw new AssertionError("need to change this method's impl"
                    + " if you want to use 'null' as project");
        }

        ObservingToolGuiProjectCompartment compartment = compartmentForProject(obsProject);
        // Closing a project that is not open does nothing.
        if (compartment == null) {
            return;
        }

        // The compartment is removed from the list first, so the primary project switched to
        // below is never the one being closed.
        projectCompartments.remove(compartment);
        // Closing the active project empties the editor panels and, if projects remain, activates
        // the primary one.
        if (compartment == activeProjectCompartment) {
            clearEditorArea();

            if (!projectCompartments.isEmpty()) {
                switchToProject(getPrimaryProject());
            }
        }

        // The closed compartment's trees are removed from both piles last.
        getPhase2TreePile().remove(compartment.getPhase2Tree());
        getPhase1TreePile().remove(compartment.getPhase1Tree());
    }


    /**
     * Make a project the one that is accessable again through the GUI.
     *
     * @param obsProject ObsProject to bring to front
     */
    public void bringToFront(ObsProject obsProject) {
        // Needs an active project; switching to the project that is already active is skipped.
        if (obsProject != getActiveProject()) {
            switchToProject(obsProject);
        }
    }


    /**
     * Returns the Phase 2 (program) tree of the active project.
     */
    ProjectTree getProjectTree() {
        return activeProjectCompartment().getPhase2Tree();
    }

    /**
     * Returns the Phase 1 (proposal) tree of the active project.
     */
    ProjectTree getOusTree() {
        return activeProjectCompartment().getPhase1Tree();
    }

    /**
     * Switches to the tab of the given tree, then selects the node and scrolls to it.
     */
    void showNode(ProjectTree tree, ProjectTreeNode node) {
        // The tab is switched first, so the node is in the visible tree when it is selected and
        // scrolled to.
        showTree(tree);

        TreePath path = new TreePath(node.getPath());
        tree.select(path);
        tree.scrollTo(path);
    }

    /**
     * Switches the main tabs to the given Tree tab.
     */
    private void showTree(ProjectTree tree) {
        // Walks up from the tree to its nearest JTabbedPane ancestor, keeping the component just
        // below that pane, which is the tab's component.
        Component child = tree;
        Container parent = tree.getParent();

        while (parent != null && !(parent instanceof JTabbedPane)) {
            child = parent;
            parent = parent.getParent();
        }

        if (parent != null) {
            JTabbedPane tb = (JTabbedPane) parent;
            int idx = tb.indexOfComponent(child);
            if (idx > -1) {
                tb.setSelectedComponent(child);
                return;
            }
        }

        // A tree that is not inside any tabbed pane, or whose topmost component below the pane is
        // not one of its tabs, is rejected.
        throw new IllegalArgumentException("tree not known to exist in any tabbedpane");
    }

    /**
     * Check if a tree lies in the currently selected tree tab.
     *
     * @return True, if tree showing.
     */
    private boolean showingTree(ProjectTree ptree) {
        JTabbedPane pane = tabContainerTree;
        Component tree = ptree;
        Component selected = pane.getSelectedComponent();
        // True when the tree lies anywhere inside the selected tab's component.
        return SwingUtilities.isDescendingFrom(tree, selected);
    }

    /**
     * Jumps to Business object by showing the node selected in the corresponding tree.
     *
     * @param bo Business object to jump to.
     */
    public void jumpToBO(BusinessObject bo) {
        ProjectTree shownTree = null;
        ProjectTree otherTree = null;
        ProjectTreeNode shownTreeNode = null;
        ProjectTreeNode otherTreeNode = null;

        // Searches the compartments in opening order and stops at the first one whose proposal or
        // program tree has a node for the object.
        ObservingToolGuiProjectCompartment[] compartments = allProjectCompartments();
        for (int i = 0, imax = compartments.length; i < imax; i++) {
            ObservingToolGuiProjectCompartment compartment = compartments[i];
            ProjectTree tree1 = compartment.getPhase1Tree();
            ProjectTree tree2 = compartment.getPhase2Tree();
            ProjectTreeNode tmp1 = tree1.findNodeRepresentingBo(bo);
            ProjectTreeNode tmp2 = tree2.findNodeRepresentingBo(bo);
            if (tmp1 == null && tmp2 == null) {
                continue;
            }
            // The tree in the selected tab is preferred, and the other tree of the same
            // compartment is the fallback.
            if (showingTree(tree1)) {
                shownTree = tree1;
                shownTreeNode = tmp1;
                otherTree = tree2;
                otherTreeNode = tmp2;
            } else {
                shownTree = tree2;
                shownTreeNode = tmp2;
                otherTree = tree1;
                otherTreeNode = tmp1;
            }
            break;
        }

        if (shownTreeNode == null && otherTreeNode == null) {
            // could not find project tree node(s)
            return;
        }

        ProjectTree candidateTree = null;
        ProjectTreeNode candidateTreeNode = null;
        // A loop that runs once, used as a block that break can leave. A node holding the very
        // same instance is preferred, shown tree first, and after that any node found. Worked
        // example: the object appears only in the proposal tree while the Program tab is shown.
        // shownTreeNode is then null, so the proposal node is chosen and showNode switches to the
        // Proposal tab.
        for (int flag = 0; flag == 0; flag = 1) {
            // first try to get the tree node wrapping the same
            // business object instance.
            if (shownTreeNode != null) {
                if (shownTreeNode.getUserObject() == bo) {
                    candidateTree = shownTree;
                    candidateTreeNode = shownTreeNode;
                    break;
                }
            }
            if (otherTreeNode != null) {
                if (otherTreeNode.getUserObject() == bo) {
                    candidateTree = otherTree;
                    candidateTreeNode = otherTreeNode;
                    break;
                }
            }
            // if that didn't work, just use any node pointing
            // to some instance of the business object.
            if (shownTreeNode != null) {
                candidateTree = shownTree;
                candidateTreeNode = shownTreeNode;
                break;
            }
            if (otherTreeNode != null) {
                candidateTree = otherTree;
                candidateTreeNode = otherTreeNode;
                break;
            }
        }

        showNode(candidateTree, candidateTreeNode);
    }

    /*
     * Modelchangesubscriber
     */

    /**
     * Implements the interface {@link ModelChangeSubscriber}.
     *
     * @param model   The changing model.
     * @param id      {@link FieldID} of the changed model.
     * @param context Object which caused the model to change.
     */
    public void modelChanged(Model model, FieldID id, Object context) {

        // A changed project name or version changes both the tree titles and the frame title. A
        // changed commissioning flag changes the accent colour.
        if (id.equals(FieldIDs.projectNameFID) || id.equals(FieldIDs.versionFID)) {
            makeTreeTitle(activeProjectCompartment);
            makeFrameTitle();
        }
        if (id.equals(FieldIDs.isCommissioningFID)) {
            makeFrameAccent(false); // don't auto-select root
        }
        // no info about what changed -> repaint the trees if needed.
        ObservingToolGuiProjectCompartment[] subProjects = allProjectCompartments();
        for (ObservingToolGuiProjectCompartment comp : subProjects) {
            ProjectTree phase2tree = comp.getPhase2Tree();
            phase2tree.getTree().repaintMaybeNeeded();
            ProjectTree phase1tree = comp.getPhase1Tree();
            phase1tree.getTree().repaintMaybeNeeded();
        }
    }

    /**
     * Recursive, with sub-views handled first. Each editor's controller gets this GUI as a
     * subscriber, so modelChanged hears of changes in any form editor and in its nested editors.
     */
    private void listenUpSubViews(View view) {
        if (!view.isSubViewsEmpty()) {
            Vector sub = view.getSubViews();
            for (int i = 0, imax = sub.size(); i < imax; i++) {
                listenUpSubViews((View) sub.elementAt(i));
            }
        }

        if (view instanceof Editor) {
            Controller editorController = view.getController();
            editorController.subscribe(this);
        }
    }

    private void listenUp(EditorManager editors) {
        for (Editor rootEditor : editors.getAllFormEditors()) {
            listenUpSubViews(rootEditor);
        }
    }

    private void clearEditorArea() {
        // Each editor panel is emptied, revalidated and repainted.
        List<JPanel> editorPanels = List.of(spatialFormPanel, spatialVisualPanel, spectralVisualPanel);
        for (JPanel editorPanel : editorPanels) {
            try {
                updatePanel(editorPanel, null);
                updateEditor(null, null);
            } catch (MultipageViewException mve) {
                // this shouldn't even happen
                logger.finer("problem clearing the editor area: " + mve);
            }
        }
    }

    /**
     * Put the item to edit into the given editor.
     *
     * @param bo The Business Object to put into the editor. A part of a multipart object is shown
     *           on its page of the parent's multipage editor.
     * @param e  One editor which should display the given {@code bo}
     * @throws MultipageViewException
     */
    private void updateEditor(BusinessObject bo, Editor e) throws MultipageViewException {
        // A null editor means the node has no view of that kind, and nothing is done.
        if (e != null) {
            Model model = e.getModel();
            // A part of a multipart object is shown on its own page of the parent's document: by
            // page number when the view numbers its pages, otherwise by looking the part up. A
            // whole object shows all of its pages in one view.
            if (e.isMultipage()) {
                if (bo instanceof MultipartBOComponent) {
                    ((MultipageView) e).showAllPageInOneView(false);
                    model.setDocument(bo.getParent());
                    MultipageView mpv = (MultipageView) e;
                    if (mpv.hasPageNumbers()) {
                        mpv.displayPageNumber(((MultipartBOComponent) bo).getComponentNumber());
                    } else {
                        mpv.displayPageFor(bo);
                    }
                } else {
                    model.setDocument(bo);
                    ((MultipageView) e).showAllPageInOneView(true);
                }
            } else {
                model.setDocument(bo);
            }
        }
    }


    /**
     * Store currently modified data into editor fields.
     *
     * @param editField field whose value has changed.
     */
    private void saveCurrentComponent(JComponent editField) {
        // Widgets keep their field ID and editor as client properties; a widget lacking either one
        // is not saved.
        FieldID fieldId = (FieldID) editField.getClientProperty("fieldId");
        Editor editor = (Editor) editField.getClientProperty("editor");
        if (null == fieldId || null == editor) {
            return;
        }
        Controller controller = editor.getController();
        // extract value from the element generating the event
        if (editField instanceof JTextField) {
            controller.widgetUpdated(editor, fieldId, ((JTextField) editField).getText());
        } else if (editField instanceof OTTextField) {
            controller.widgetUpdated(editor, fieldId, ((OTTextField) editField).getText());
        } else if (editField instanceof JTextArea) {
            controller.widgetUpdated(editor, fieldId, ((JTextArea) editField).getText());
        }
    }

    /**
     * Finalises the pending edits of the editor shown last.
     */
    public void saveCurrentEditorValues() {
        previousEditor.ifPresent(ContextSwitchInterface::finalizeUserEdits);
    }

    /**
     * Shows the business objects of the given tree node in the form, spatial and spectral editors
     * and sets the editors read-only as the project status and the user's role require.
     *
     * @param pTreeNode       the selected tree node
     * @param stateHasChanged if true, only the read-only state is updated, not the editors
     */
    public void updateEditor(ProjectTreeNode pTreeNode, boolean stateHasChanged) throws MultipageViewException {
        // Flow for a new selection: the focused field and the previous editor are saved, editors
        // are looked up for the node's business object and for its spatial and spectral objects,
        // and the panels are filled. Read-only is then computed, the documents are set and the tab
        // is chosen, and finally read-only is applied.
        Stopwatch timer = Stopwatch.createStarted();
        // The previous editor is captured before previousEditor is overwritten, so that
        // makePreferredEditorVisible can pass its unselect information on.
        Optional<Editor> prevEd = previousEditor;
        BusinessObject bo = (BusinessObject) pTreeNode.getUserObject();

        if (bo instanceof ScienceGoal)
            isTreeInitialisedForWorkBooks = true;

        BusinessObject boSp = pTreeNode.spatialBO();
        BusinessObject boSe = pTreeNode.spectralBO();
        Editor e = null;
        Editor spatialEditor = null;
        Editor spectralEditor = null;

        if (!stateHasChanged) {


            // Cross highlighting in the program tree follows the new node.
            refreshCrossHighlight(pTreeNode);

            // save data of the focused widget
            Component focusGainer = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusGainer instanceof JComponent) {
                saveCurrentComponent((JComponent) focusGainer);
            }
            previousEditor.ifPresent(ContextSwitchInterface::finalizeUserEdits);

            // create next editor content
            e = editorManager.editorFor(EditorManager.EditorType.FORM, bo);
            // With workbook pages as summary, a science goal shows its summary table.
            if (bo instanceof ScienceGoal && usesWorkbookSummary()) {
                e = editorManager.editorFor(EditorManager.EditorType.FORM, SummaryTable.class);
            }
            // previousEditor now points at the form editor about to be shown.
            previousEditor = Optional.ofNullable(e);
            spatialEditor = editorManager.editorFor(EditorManager.EditorType.VISUAL_SPATIAL, boSp);
            spectralEditor = editorManager.editorFor(EditorManager.EditorType.VISUAL_SPECTRAL, boSe);

            // These nodes never show a spectral editor, even when one exists for their spectral
            // object.
            if (bo instanceof SchedBlock || bo instanceof ObsUnitSet || bo instanceof ObservingGroup) {
                spectralEditor = null;
            }

            updatePanel(spatialFormPanel, e);
            updatePanel(spatialVisualPanel, spatialEditor);
            updatePanel(spectralVisualPanel, spectralEditor);
        }

        // Get obsProject for reference and editability issues
        ProjectTreeNode root = (ProjectTreeNode) pTreeNode.getRoot();
        // Read-only is the OR of every check below, and the non-short-circuit | evaluates each
        // check. Worked example: in a Phase 2 project, a user without the P2G role selecting a
        // SchedBlock below an ObsUnitSet gets true through isPhase2ProjectAndOUSNode alone.
        boolean readOnly = false;
        boolean roleIsP2G = false;
        ObsProject obsProject = (ObsProject) root.getUserObject();

        // A project held by a read-only compartment is read-only, and so is one whose contact
        // scientist is the user, unless the user also has the P2G role.
        ObservingToolGuiProjectCompartment projectCompartment = compartmentForProject(obsProject);
        readOnly = (projectCompartment != null && projectCompartment.isReadonly())
                | (RoleDirectoryServiceHelper.isContactScientist(obsProject) && !RoleDirectoryServiceHelper.isUserP2G());
        readOnly = readOnly | isOUSReadOnly(pTreeNode);
        readOnly = readOnly | isScienceGoalReadOnly(pTreeNode, obsProject);

        boolean phase2ProjectAndPhase1Node = isPhase2ProjectAndPhase1Node(pTreeNode, obsProject, projectCompartment);
        readOnly = readOnly | phase2ProjectAndPhase1Node;
        roleIsP2G = RoleDirectoryServiceHelper.isUserP2G();
        readOnly = readOnly | (!roleIsP2G && isPhase2ProjectAndOUSNode(pTreeNode, obsProject));
        readOnly = readOnly | isPhase2ProjectAndOUSNodeCancelled(pTreeNode, obsProject);
        ScienceGoal phase2SG = getPhase2ScienceGoal(pTreeNode, obsProject);
        readOnly = readOnly | (!roleIsP2G && phase2SG != null);
        readOnly = readOnly | isProjectNodeReadOnly(roleIsP2G, pTreeNode, obsProject);

        // The documents are set only now, after the panels hold the new editors.
        if (!stateHasChanged) {
            // update Java Swing editors
            updateEditor(bo, e);
            updateEditor(boSp, spatialEditor);
            updateEditor(boSe, spectralEditor);

            // The form tab title shows the node at tree level 1 for a Phase 1 status and at level
            // 2 otherwise.
            boolean isPhase1 = phase1stati.contains(obsProject.getStatus());

            makePreferredEditorVisible(e, spatialEditor, spectralEditor, prevEd);
            int tId = editorTypeToTabInPanelMap.get(EditorManager.EditorType.FORM);
            String title = bo.toTreeString(isPhase1 ? 1 : 2, true, false);
            tabContainerEditor.setTitleAt(tId, title);
        }


        // Read-only is applied even when only the state changed, which is the case that
        // updateEditor(true) serves.
        setReadonly(readOnly);


        // Below a Phase 2 science goal, and not on the proposal tree, the edit restriction
        // controller sets component visibility for that goal; elsewhere its colour mapping is
        // reset.
        if (phase2SG != null && !phase2ProjectAndPhase1Node) {
            UserEditRestrictionController.getInstance().setComponentVisibility(phase2SG);
        } else {
            UserEditRestrictionController.getInstance().resetColourMapping();
        }
        if (Log.logger(this).finest()) {
            String message = String.format("updateEditor takes %d[sec] for %s", timer.elapsed(TimeUnit.MILLISECONDS), bo.toString());
            Log.logger(this).finest(message);
        }
    }

    /**
     * Worked cases. A Rejected project is read-only everywhere unless all projects are editable.
     * Otherwise only the project root node can be made read-only here, and only for a user without
     * the P2G role in a project whose status is not a Phase 1 status.
     */
    private boolean isProjectNodeReadOnly(boolean isUserP2G, ProjectTreeNode pTreeNode, ObsProject obsProject) {
        // If the ObsProject is in status 'Rejected', the Gui should be readonly
        if (ObsProjectData.STATUS_REJECTED.equals(obsProject.getStatus())) {
            if (MiscUtils.isAllProjectsEditable()) {
                return false;
            } else {
                return true;
            }
        } else {
            // This part only for the ObsProject node
            if (!(pTreeNode.getUserObject() instanceof ObsProject)) {
                return false;
            }
            if (isUserP2G) {
                return false;
            }
            boolean isPhase1 = phase1stati.contains(obsProject.getStatus());
            if (isPhase1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first Science Goal on the path from the root to the node whose parent is the
     * ObsProgram, so only program-side goals count. It returns null for Phase 1 statuses or when
     * there is no such goal.
     */
    private ScienceGoal getPhase2ScienceGoal(ProjectTreeNode pTreeNode, ObsProject obsProject) {
        boolean isPhase1 = phase1stati.contains(obsProject.getStatus());
        if (!isPhase1) {
            List<Object> treePath = Arrays.asList(pTreeNode.getUserObjectPath());
            for (Object n : treePath) {
                if (n instanceof ScienceGoal) {
                    ScienceGoal sg = (ScienceGoal) n;
                    if (sg.getParent() instanceof ObsProgram) {
                        return sg;
                    }
                }
            }
        }
        return null;
    }


    /**
     * True for a node at or below an ObsUnitSet in a project whose status is not a Phase 1 status.
     */
    private boolean isPhase2ProjectAndOUSNode(ProjectTreeNode pTreeNode, ObsProject obsProject) {
        boolean isPhase1 = phase1stati.contains(obsProject.getStatus());
        if (!isPhase1) {
            List<Object> treePath = Arrays.asList(pTreeNode.getUserObjectPath());
            for (Object n : treePath) {
                if (n instanceof ObsUnitSet) {// We are in a phase-2 project at or below an ObsUnitSet
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any ObsUnit on the path from the root, the node included, has canceled status;
     * Phase 1 projects are never affected.
     */
    private boolean isPhase2ProjectAndOUSNodeCancelled(ProjectTreeNode pTreeNode, ObsProject obsProject) {
        boolean isPhase1 = phase1stati.contains(obsProject.getStatus());
        if (!isPhase1) {
            List<Object> treePath = Arrays.asList(pTreeNode.getUserObjectPath());
            for (Object n : treePath) {
                if (ObsUnit.class.isAssignableFrom(n.getClass())) {
                    if (((ObsUnit) n).getStatus().equals(ObsUnitData.STATUS_CANCELED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * In a Phase 2 project, a node whose tree root is the root of the compartment's proposal tree
     * lies on the proposal tree. The roots are compared by identity.
     */
    private boolean isPhase2ProjectAndPhase1Node(ProjectTreeNode pTreeNode, ObsProject obsProject, ObservingToolGuiProjectCompartment pc) {
        boolean isPhase1 = phase1stati.contains(obsProject.getStatus());
        if (!isPhase1) {
            Object rootTree2 = pTreeNode.getRoot();                                      // The current tree we are on
            Object rootTree1 = pc.getPhase1Tree().getTree().getModel().getRoot();        // The Phase1 Tree root
            return rootTree2 == rootTree1;
        }
        return false;
    }

    private void setReadonly(boolean is_readonly) {
        componentDisabler.setReadonly(is_readonly);
    }


    /**
     * Panel contents change without Swing noticing, so revalidate and repaint are called. A null
     * editor leaves the panel empty.
     */
    private void updatePanel(JPanel panel, Editor editor) {
        panel.removeAll();
        if (editor != null) {
            editor.setAlignmentY(Container.TOP_ALIGNMENT);
            panel.add(editor);
        }
        panel.revalidate();
        panel.repaint();
    }

    private boolean isOUSReadOnly(ProjectTreeNode pTreeNode) {

        // Components of an ObsUnitSet are read-only while the editor manager reports them as
        // protected.
        if (pTreeNode.getUserObject() instanceof ObsUnitSetComponent
                && editorManager.isOusCompProtected()) {
            return true;
        }
        return false;
    }

    // Children of a Science Goal node are currently never made read-only by this check.
    private boolean isScienceGoalReadOnly(ProjectTreeNode pTreeNode, ObsProject obsProject) {
        TreeNode pc = pTreeNode.getParent();
        if (pc instanceof ProjectTreeNode) {
            Object uo = ((ProjectTreeNode) pc).getUserObject();
            if (uo instanceof ScienceGoal) {
                String status = obsProject.getStatus();
                if (status.equals(ObsProjectData.STATUS_NEWPHASE1)
                        || status.equals(ObsProjectData.STATUS_PHASE1SUBMITTED)) {
                    return false;
                }
            }
        }
        return false;
    }

    /*
     * Selects and enables the editor tabs according to the editors available for the selected node.
     */

    private void makePreferredEditorVisible(Editor primaryFormView, Editor secondaryVisualView,
                                            Editor tertiaryVisualView, Optional<Editor> lastUsedEditor) {
        // Chooses the editor tab for a new selection. Worked example: with preference
        // VISUAL_SPATIAL and only form and spectral editors available, the result is
        // VISUAL_SPECTRAL, the next type in the spatial order. With all three editors available,
        // FORM is used even when a remembered instrument or goal setup type says otherwise,
        // because that check is repeated after those overrides.
        Set<EditorManager.EditorType> availableEditors = new HashSet<>();
        EditorManager.EditorType preferredTab = getEditorPreference();

        boolean allViewsActive = primaryFormView != null && secondaryVisualView != null
                && tertiaryVisualView != null;
        if (allViewsActive) {
            preferredTab = EditorManager.EditorType.FORM;
        }

        // Deal with Phase 2 Instrument setups in special manner
        isPhase2InstrumentSetupEditorSelected = primaryFormView instanceof SpectralSpecFormEditor &&
                tertiaryVisualView instanceof SpectralSpecVisualEditor;
        // A Phase 2 instrument setup reuses the tab last chosen for such setups, kept in
        // phase2InstrumentSetUpEditorType.
        if (isPhase2InstrumentSetupEditorSelected) {
            preferredTab = phase2InstrumentSetUpEditorType;
        }

        isScienceGoalSetupEditorSelected = primaryFormView instanceof SingleFieldScienceGoalEditor &&
                tertiaryVisualView instanceof ScienceViewSpectralVisualEditor;
        if (isScienceGoalSetupEditorSelected) {
            preferredTab = scienceGoalEditorType;
        }

        if (primaryFormView != null) {
            availableEditors.add(EditorManager.EditorType.FORM);
        }
        if (secondaryVisualView != null) {
            availableEditors.add(EditorManager.EditorType.VISUAL_SPATIAL);
        }
        if (tertiaryVisualView != null) {
            availableEditors.add(EditorManager.EditorType.VISUAL_SPECTRAL);
        }

        if (availableEditors.isEmpty()) {
            return; // No Editors available for newly selected item => Keep old editor.
        }

        if (allViewsActive) {
            preferredTab = EditorManager.EditorType.FORM;
        }
        // Each order lists all three types and at least one type is available, so
        // selectAvailableEditor always returns a type here.
        switch (preferredTab) {
            case FORM:
                // Fall-back position is Form-Editor if preferred is not available
                preferredTab = selectAvailableEditor(availableEditors, EditorManager.EditorType.FORM,
                        EditorManager.EditorType.VISUAL_SPATIAL,
                        EditorManager.EditorType.VISUAL_SPECTRAL);
                break;
            case VISUAL_SPATIAL:
                preferredTab = selectAvailableEditor(availableEditors, EditorManager.EditorType.VISUAL_SPATIAL,
                        EditorManager.EditorType.VISUAL_SPECTRAL,
                        EditorManager.EditorType.FORM);

                break;
            case VISUAL_SPECTRAL:
                preferredTab = selectAvailableEditor(availableEditors, EditorManager.EditorType.VISUAL_SPECTRAL,
                        EditorManager.EditorType.VISUAL_SPATIAL,
                        EditorManager.EditorType.FORM);
                break;
            default:
                break;
        }

        // The editor hand-over happens before the tab is selected; selecting a different tab then
        // also fires stateChanged.
        updateCurrentEditorType(preferredTab, lastUsedEditor);

        if (preferredTab != null) {
            tabContainerEditor.setSelectedIndex(editorTypeToTabInPanelMap.get(preferredTab));
        }
        // Tabs are then enabled for the available editors only, and a science goal shown as a
        // summary table turns the visual tabs off again.
        enableEditors(availableEditors);
        enableEditorsForScienceGoalSummaryTable(primaryFormView);
    }

    private void enableEditorsForScienceGoalSummaryTable(Editor primaryFormView) {

        // Only the summary table of a Science Goal disables both visual tabs and forces the Forms
        // tab.
        if (primaryFormView instanceof SummaryTableEditor) {
            Object document = primaryFormView.getModel().getDocument();
            if (document instanceof ScienceGoal) {
                int spectralIdx = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPECTRAL);
                int spatialIdx = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPATIAL);
                tabContainerEditor.setEnabledAt(spectralIdx, false);
                tabContainerEditor.setEnabledAt(spatialIdx, false);
                tabContainerEditor.setSelectedIndex(editorTypeToTabInPanelMap.get(EditorManager.EditorType.FORM));
            }
        }
    }

    private void enableEditors(Set<EditorManager.EditorType> availableEditors) {
        // Now enable / disable the correct editors/tabs
        int formViewIdx = editorTypeToTabInPanelMap.get(EditorManager.EditorType.FORM);
        if (availableEditors.contains(EditorManager.EditorType.FORM)) {
            tabContainerEditor.setEnabledAt(formViewIdx, true);
        } else {
            tabContainerEditor.setEnabledAt(formViewIdx, false);
        }

        int secondaryIdx = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPECTRAL);
        if (availableEditors.contains(EditorManager.EditorType.VISUAL_SPECTRAL)) {
            tabContainerEditor.setEnabledAt(secondaryIdx, true);
        } else {
            tabContainerEditor.setEnabledAt(secondaryIdx, false);
        }

        int tertiaryIdx = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPATIAL);
        if (availableEditors.contains(EditorManager.EditorType.VISUAL_SPATIAL)) {
            tabContainerEditor.setEnabledAt(tertiaryIdx, true);
        } else {
            tabContainerEditor.setEnabledAt(tertiaryIdx, false);
        }
    }

    private EditorManager.EditorType selectAvailableEditor(Set<EditorManager.EditorType> availableEditors,
                                                           EditorManager.EditorType... preferredTabs) {

        // Returns the first type in the given order that is available, or null when none is.
        for (EditorManager.EditorType editorType : preferredTabs) {
            if (availableEditors.contains(editorType)) {
                return editorType;
            }
        }
        return null;
    }


    @Override
    public void stateChanged(ChangeEvent e) {
        // Reacts only to the editor tab pane. The tab index maps to a type through tab2EditorType,
        // and while an instrument setup or a science goal setup is shown the choice is remembered
        // for the next such selection. A selected index of -1 raises the exception that is logged.
        if (e.getSource() == tabContainerEditor) {
            try {
                EditorManager.EditorType editorType = tab2EditorType[tabContainerEditor.getSelectedIndex()];
                updateCurrentEditorType(editorType, previousEditor);
                if (isPhase2InstrumentSetupEditorSelected) {
                    phase2InstrumentSetUpEditorType = editorType;
                }
                if (isScienceGoalSetupEditorSelected) {
                    scienceGoalEditorType = editorType;
                }
            } catch (IndexOutOfBoundsException iobe) {
                Log.logger(ObservingToolGui.class).warning("Index out of bounds error " + iobe.getMessage());
            }
        }
    }

    /**
     * Update the current Editor Type when different tab panes are selected or a different Science Goal is selected.
     *
     * @param newEditorType the type of editor requested
     * @param lastUsedEditor The last editor used
     */
    private void updateCurrentEditorType(@NonNull EditorManager.EditorType newEditorType, @NonNull Optional<Editor> lastUsedEditor) {
        // The visual tabs are tied to Science Goals, and the form tab uses the class of the
        // current node's object. With no node selected the class stays null and nothing changes,
        // previousEditor included.
        Class<?> documentClass = null;
        switch (newEditorType) {
            case VISUAL_SPATIAL:
            case VISUAL_SPECTRAL:
                // These tabs are only shown for ScienceGoals
                documentClass = ScienceGoal.class;
                break;
            case FORM:
                if (currentProjectTreeNode != null) {
                    Object document = currentProjectTreeNode.getUserObject();
                    if (document != null) {
                        documentClass = document.getClass();
                    }
                }
                break;
            default:
                Log.logger(ObservingToolGui.class).warning("Unable to determine editor type in tab");
        }
        //If the class is null we don't know which Editor to move to.
        if (documentClass == null) {
            return;
        }


        // Pending edits in the previous editor are finalised. The new editor is the one of the
        // given type registered for ScienceGoal, and the goal shown is read from the ScienceGoal
        // model.
        previousEditor.ifPresent(ContextSwitchInterface::finalizeUserEdits);
        Optional<Editor> newEditor = Optional.ofNullable(editorManager.editorFor(newEditorType, ScienceGoal.class));
        ScienceGoal sgGoal = (ScienceGoal) editorManager.modelFor(ScienceGoal.class).getDocument();
        if (sgGoal != null && sgGoal.equals(lastScienceGoal)) {
            // The same Science Goal is still shown: propagate that the previous editor has been un-selected,
            // so selections that were only temporary (e.g. cross highlighting) are cleaned up.
            lastUsedEditor.ifPresentOrElse(ed ->
                            newEditor.ifPresent(ne -> ne.editorSelected(ed.getEditorUnselectedInfo()))
                    , () -> {
                        newEditor.ifPresent(ne -> ne.editorSelected(null));
                    });
        }
        // Remembered so that the next tab switch can tell whether the goal is still the same.
        lastScienceGoal = sgGoal;

        previousEditor = newEditor;
    }

    public void updateEditor() throws MultipageViewException {
        updateEditor(currentProjectTreeNode, false);
    }

    public void updateEditor(boolean stateHasChanged) throws MultipageViewException {
        updateEditor(currentProjectTreeNode, stateHasChanged);
    }

    public void refreshCrossHighlight() {
        refreshCrossHighlight(currentProjectTreeNode);
    }

    private void refreshCrossHighlight(@NonNull ProjectTreeNode pTreeNode) {
        // Always works on the active project's program tree; highlights are first cleared from all
        // of its leaf nodes.
        ProjectTree pTree = getProjectTree();
        if (pTree == null) {
            return;
        }

        // Remove any old cross-highlights from the leaf nodes.
        for (ProjectTreeNode some1Node : pTree.findNodesBelow(pTree.getTop(), leavesOnly)) {
            some1Node.setHighlighted(false);
        }

        // Set new cross-highlight
        // Lookup the business object behind the current node and highlight the related nodes
        BusinessObject pTreeNodeBackingDocument = (BusinessObject) pTreeNode.getUserObject();
        // Worked cases. A Target highlights its attached objects, and an attached object
        // highlights its targets. An ObservingGroup highlights the targets its editor highlights
        // together with their attached objects or, when none is highlighted, every target it
        // orders. Objects without a tree node are skipped.
        if (pTreeNodeBackingDocument instanceof Target) {
            // highlight all attached objects
            for (AttachableToTarget att : ((Target) pTreeNodeBackingDocument).getAttachedObjects()) {
                ProjectTreeNode node = pTree.findNode(att);
                if (node != null) {
                    node.setHighlighted(true);
                }
            }
        } else if (pTreeNodeBackingDocument instanceof AttachableToTarget) {
            // highlight all targets
            Target[] ats = ((AttachableToTarget) pTreeNodeBackingDocument).getTargetList();
            for (Target att : ats) {
                ProjectTreeNode node = pTree.findNode(att);
                if (node != null) {
                    node.setHighlighted(true);
                }
            }
        } else if (pTreeNodeBackingDocument instanceof ObservingGroup) {
            // highlight the targets highlighted in the group's editor, with their attached objects
            ObservingGroupEditor groupEditor = (ObservingGroupEditor) editorManager.editorFor(
                    EditorManager.EditorType.FORM, pTreeNodeBackingDocument);
            Target[] ats = groupEditor.getHighlightedTargets();

            ProjectTreeNode node;
            if (ats.length > 0) {
                for (Target att : ats) {
                    node = pTree.findNode(att);
                    if (node != null) {
                        node.setHighlighted(true);
                    }
                    for (AttachableToTarget node_at : att.getAttachedObjects()) {
                        node = pTree.findNode(node_at);
                        if (node != null) {
                            node.setHighlighted(true);
                        }
                    }
                }
            } else { // otherwise highlight all of the observing group's targets
                OrderedTarget[] orTargets = ((ObservingGroup) pTreeNodeBackingDocument).getOrderedTarget();
                for (OrderedTarget ot : orTargets) {
                    Target t = ot.getTarget();
                    node = pTree.findNode(t);
                    if (node != null) {
                        node.setHighlighted(true);
                    }
                }
            }

        }
        // The repaint shows the new highlight state.
        pTree.repaint();
    }

    /**
     * Handles NODESELECTED events, whose source is the selected node and whose data is its
     * business object. The node becomes the current one and the editors are updated under a busy
     * cursor. The finally block resets the cursor even when the update fails, and a
     * MultipageViewException is only logged.
     */
    public void receiveEvent(Event evt) {
        BusinessObject bo = (BusinessObject) evt.getData();
        ProjectTreeNode node = (ProjectTreeNode) evt.getSource();
        currentProjectTreeNode = node;
        try {
            showAsBusy(true);
            updateEditor(node, false);
        } catch (MultipageViewException pme) {
            logger.warning("Cannot display component part " + bo.getNameOrDefault() + " - "
                    + pme.getLocalizedMessage());
            return;
        } finally {
            showAsBusy(false);
        }
    }

    public EditorManager getEditors() {
        return editorManager;
    }

    /**
     * Creates the colour palette.
     */
    private void createPalette() {
        palette = new Colors();
    }

    /**
     * A look and feel that cannot be saved with the perspective shows an info dialog instead of
     * failing the job.
     */
    protected AbstractJob jobSaveCurrentPerspective() {
        return new AbstractJob("save current perspective", false) {
            public void job() throws Exception {
                try {
                    perspectPane.saveCurrent();
                } catch (BadLookAndFeelException badlaf) {
                    GUIUtilities.info(null, """
                            Your current Look-and-Feel caused a problem.
                            The current perspective will not be restorable.""");
                }
            }
        };
    }
    /*
     * Below are methods that control the visibility of the Feedback or Overview parts of the GUI.  And some that adjust the layout too.
     */

    public boolean isOverviewPanelVisible() {
        // The outer split separates the overview from the rest. The overview counts as hidden when
        // less than 30 pixels remain below the divider; for example, a height of 800 with the
        // divider at 780 leaves 20, so it is hidden.
        JSplitPane jSplitPane = (JSplitPane) perspectPane.getChild();
        if ((jSplitPane.getHeight() - jSplitPane.getDividerLocation()) < 30) { //This is a bit of a hack to do.
            return false;
        } else {
            return true;
        }
    }

    public boolean isFeedbackPanelVisible() {
        // Finds the split holding the feedback panel inside the horizontal split: on the right in
        // perspective 1 and on the left otherwise, matching the two default layouts. The same 30
        // pixel rule decides visibility.
        String perspName = perspectPane.getPerspectiveName();
        JSplitPane jSplitPane = (JSplitPane) ((JSplitPane) perspectPane.getChild()).getTopComponent();  //Inner horizontal split

        JSplitPane split;
        if (perspName.equals("1")) {
            split = (JSplitPane) jSplitPane.getRightComponent();
        } else {
            split = (JSplitPane) jSplitPane.getLeftComponent();
        }
        if ((split.getHeight() - split.getDividerLocation()) < 30) { //This is a bit of a hack to do.
            return false;
        } else {
            return true;
        }
    }

    public void setOverviewPanelVisible(boolean visible) {
        JSplitPane jSplitPane = (JSplitPane) perspectPane.getChild();
        if (visible) {
            // When shown, the divider leaves 220 pixels below it; for example, a height of 900
            // with a top inset of 0 and a divider size of 10 places it at 670. When hidden, the
            // proportional location 1.0 gives all space to the top.
            jSplitPane.setDividerLocation(jSplitPane.getSize().height - jSplitPane.getInsets().top - jSplitPane.getDividerSize() - 220);
        } else {
            jSplitPane.setDividerLocation(1.0D);
        }
    }

    public void setFeedbackPanelVisible(boolean visible) {
        String perspName = perspectPane.getPerspectiveName();
        JSplitPane jSplitPane = (JSplitPane) ((JSplitPane) perspectPane.getChild()).getTopComponent();  //Inner horizontal split

        JSplitPane split;
        if (perspName.equals("1")) {
            split = (JSplitPane) jSplitPane.getRightComponent();
        } else {
            split = (JSplitPane) jSplitPane.getLeftComponent();
        }

        if (visible) {
            // When shown, 70 percent goes to the top component and 30 percent to the feedback
            // panel.
            split.setDividerLocation(0.7D);
        } else {
            split.setDividerLocation(1.0D);
        }
    }

    public void toggleOverviewPanel() {
        // After the overview is toggled, the feedback split is set again from its current
        // visibility, which resets its divider to 70 percent or to the bottom.
        setOverviewPanelVisible(!isOverviewPanelVisible());
        setFeedbackPanelVisible(isFeedbackPanelVisible());
    }

    public void toggleFeedbackPanel() {
        setFeedbackPanelVisible(!isFeedbackPanelVisible());
    }

    public void viewFeedbackPanel() {
        if (!isFeedbackPanelVisible()) {
            setFeedbackPanelVisible(true);
        }
    }


    protected void activatePerspective(String perspectiveName) {
        try {
            try {
                // A stored perspective is activated by name. When none is stored, a default layout
                // is built and snapshotted: perspective 1 under "1" for the name "1", and
                // perspective 2 under "2" for any other name.
                perspectPane.activatePerspective(perspectiveName);
            } catch (UndefinedPerspectiveException perspectExc) {
                logger.fine("couldn't activate perspective: " + perspectExc);
                if (perspectiveName.equals("1")) {
                    setupDefaultPerspective1();
                    perspectPane.snapshotPerspective("1");
                } else {
                    setupDefaultPerspective2();
                    perspectPane.snapshotPerspective("2");
                }
            }
        } catch (BadLookAndFeelException badlaf) {
            logger.fine("perspective exception: " + badlaf);
            GUIUtilities.info(null,
                    "Your current Look-and-Feel caused a problem. Please choose another Look-and-Feel");
        }
    }

    public void setEnabledOverride(Component component, boolean enabled) {

        // When enabling, the component is first excluded from automatic disabling, so a later
        // switch to read-only leaves it enabled.
        if (enabled && this.componentDisabler != null) {
            componentDisabler.disableAutoDisable(component);
        }
        component.setEnabled(enabled);
    }

    protected void activateLookAndFeel(String lookAndFeelName, int fontSize) {
        // Nothing happens when neither the name nor the size has changed.
        if (lookAndFeelName.equals(this.currLafName) && fontSize == this.currFontSize) {
            // nothing to do: neither the laf nor the font size has changed
            return;
        }

        LookAndFeel laf = guiFactory.giveLookAndFeel(lookAndFeelName);

        // An unknown name only logs a warning. The current name and size are not recorded, so a
        // later call with the same name tries again.
        if (laf == null) {
            logger.warning("Could not switch to Look and Feel '" + lookAndFeelName + "'; ignoring.");
        } else {
            try {
                UIManager.setLookAndFeel(laf);
                // Apply font size and run some Mac OS X specific tweaks.
                UIDefaults def = UIManager.getLookAndFeelDefaults();
                for (Enumeration enu = def.keys(); enu.hasMoreElements(); ) {
                    Object o = enu.nextElement();
                    if (o instanceof String) {
                        String obs = (String) o;
                        if (obs.endsWith(".font") || obs.endsWith(".titleFont")
                                || obs.endsWith(".acceleratorFont")) {
                            Object fontObj = def.get(obs);
                            if (fontObj instanceof FontUIResource) {
                                FontUIResource fur = (FontUIResource) fontObj;
                                UIManager.put(obs, new FontUIResource(fur.deriveFont((float) fontSize)));
                            }
                        }
                    }
                }
                // The Mac key bindings are set after the new look and feel is installed, since it
                // brings its own input maps.
                if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
                    setupMacOSBindings();
                }
                // Every window, dialog, editor, help window, file chooser and menu known here is
                // updated to the new UI. Editors and the menus of inactive projects may not be
                // inside a window, so they are updated on their own. A NullPointerException stops
                // only the update of the component it came from.
                for (Window w : guiFactory.windows) {
                    try {
                        SwingUtilities.updateComponentTreeUI(w);
                    } catch (NullPointerException npe) {
                    }
                }
                try {
                    SwingUtilities.updateComponentTreeUI(dlgPreferences);
                } catch (NullPointerException npe) {
                }

                for (Editor v : getEditors().getAllEditors()) {
                    try {
                        SwingUtilities.updateComponentTreeUI(v);
                    } catch (NullPointerException npe) {
                    }
                }
                try {
                    SwingUtilities.updateComponentTreeUI(userManualHB.getWindowPresentation().getHelpWindow());
                } catch (NullPointerException npe) {
                }
                Iterator it = guiFactory.getFileChoosers();
                FileFilter fileFltr = null;
                JFileChooser fileChooser = null;
                while (it.hasNext()) {
                    // The file filter is read before the UI update and set again afterwards.
                    fileChooser = (JFileChooser) it.next();
                    fileFltr = fileChooser.getFileFilter();
                    try {
                        SwingUtilities.updateComponentTreeUI(fileChooser);
                    } catch (NullPointerException npe) {
                    }
                    fileChooser.setFileFilter(fileFltr);//refresh it
                }

                ObservingToolGuiProjectCompartment[] compartments = allProjectCompartments();
                for (int idx = 0, size = compartments.length; idx < size; ++idx) {
                    JMenu[] menus = compartments[idx].getMenus();
                    for (JMenu menu : menus) {
                        try {
                            SwingUtilities.updateComponentTreeUI(menu);
                        } catch (NullPointerException npe) {
                        }
                    }
                }
                try {
                    SwingUtilities.updateComponentTreeUI(menuDebug);
                    SwingUtilities.updateComponentTreeUI(menuHelp);
                } catch (NullPointerException npe) {
                }
            } catch (Exception e) {
                // Any other failure is reported in an error dialog, but the name and size are
                // still recorded.
                GUIUtilities.error(null, "Failure activating Look-and-Feel.", e);
            }
            currLafName = lookAndFeelName;
            currFontSize = fontSize;
        }
    }

    @Override
    public ColorPalette getColorPalette() {
        return getPalette();
    }

    /**
     * Adds an error for each Broken SchedBlock and a warning for each CSV-Suspended SchedBlock
     * of the project to its problem model.
     */
    public void flagBrokenSchedBlocks(@NonNull ObsProject obsProj) {
        // Worked example: a program with one Broken and one CSV-suspended SchedBlock yields one
        // error and one warning, each pointing at its SchedBlock. An UnknownEntityException is
        // shown in an error dialog, and a NullPointerException is ignored.
        List<Problem> problems = new ArrayList<>();
        try {
            ObsProgram obsProgram = obsProj.gettrueObsProgram();
            for (SchedBlock schedBlock : obsProgram.gettrueObsPlan().findSchedBlocks()) {
                if (schedBlock.getStatus().equals(ObsUnitData.STATUS_BROKEN)) {
                    problems.add(DefaultProblem.createError("SchedBlock is marked Broken", "Either terminate the SB or fix the SB and mark it as repaired", schedBlock));
                } else if (schedBlock.getStatus().equals(ObsUnitData.STATUS_CSVSUSPENDED)) {
                    problems.add(DefaultProblem.createWarning("Observations of this SchedBlock are suspended", "Use the 'Resume' option if you wish to resume observations of this SchedBlock", schedBlock));
                }
            }
        } catch (UnknownEntityException uee) {
            GUIUtilities.error(null, uee.toString());
        } catch (NullPointerException npe) {
        }

        // Problems are added to the project's problem model between start and finish; when none
        // are found the model is not touched.
        if (!problems.isEmpty()) {
            ProblemListModel tableModel = getProblemModel(obsProj);
            tableModel.start();
            for (Problem problem : problems) {
                tableModel.add(problem);
            }
            tableModel.finish();
        }

    }

    public boolean shouldShowStaffActions() {
        return controller.advancedOptions().isShowStaffActions();
    }

    /**
     * Reads the controller's advanced options and applies them to the debug menu, to each
     * compartment's actions and to the shared editors.
     */
    private void readAdvancedOptions() {
        ObservingToolController.AdvancedOptions advancedOptions = controller.advancedOptions();
        boolean ops = advancedOptions.isShowStaffActions();
        boolean createNew = advancedOptions.isShowNewProject();
        boolean createGoal = advancedOptions.isShowCreateGoal();
        boolean showDebug = advancedOptions.isShowDebugMenu();
        menuDebug.setVisible(showDebug);
        adjustActions(ops, createNew, createGoal);
        adjustEditors(ops, createNew);
    }

    private void adjustActions(boolean ops, boolean createNew, boolean createGoal) {
        ObservingToolGuiProjectCompartment[] pcs = allProjectCompartments();
        for (ObservingToolGuiProjectCompartment pc : pcs) {
            OTActions.ProjectTiedActions projectTiedActions = pc.getProjectTiedActions();
            setOTActionVisible(projectTiedActions.newCommissioningProject, createNew);
            setOTActionVisible(projectTiedActions.newVLBIProject, createNew);
            setOTActionVisible(projectTiedActions.newSupplementalCallProject, createNew);
            setOTActionVisible(projectTiedActions.newProject, ops);
            setOTActionVisible(projectTiedActions.submitAsNew, ops);
            setOTActionVisible(projectTiedActions.runPhaseIGenerator, ops);
            setOTActionVisible(projectTiedActions.runPhaseIGeneratorBatch, ops);
            setOTActionVisible(projectTiedActions.exportSB, ops);
            setOTActionVisible(projectTiedActions.addCalibratorSurveyGoal, createGoal);
            setOTActionVisible(projectTiedActions.addRadiometricPointing, createGoal);
            setOTActionVisible(projectTiedActions.addBaselineCalibrationGoal, createGoal);
            setOTActionVisible(projectTiedActions.addOpticalPointingScienceGoal, createGoal);
            setOTActionVisible(projectTiedActions.addCalibratorSurveyScienceGoal, createGoal);
            setOTActionVisible(projectTiedActions.addHolographySetup, createGoal);
            setOTActionVisible(projectTiedActions.addOpticalPointingParameters, createGoal);
            setOTActionVisible(projectTiedActions.addRadiometricPointingParameters, createGoal);
            setOTActionVisible(projectTiedActions.addOpticalCameraSpec, createGoal);
            setOTActionVisible(projectTiedActions.addHolographyParameters, createGoal);
        }
    }

    private void setOTActionVisible(Action anAction, boolean visible) {
        // Only an OTAction can be hidden; any other action is left as it is.
        if (anAction instanceof OTAction) {
            OTAction otAction = (OTAction) anAction;
            otAction.setVisible(visible);
        }
    }

    /**
     * Shows or hides the advanced features of the editors.
     *
     * @param advOps boolean to show or hide advanced options
     * @param createNew whether offline catalog access is enabled
     */
    private void adjustEditors(boolean advOps, boolean createNew) {

        // Each form editor is looked up by the class it edits and skipped when absent. The
        // observing parameters tab editor passes the setting on to each observing parameter editor
        // it holds.
        EditorManager editorManager = this.getEditors();
        ObsProjectEditor obsProjectEditor = (ObsProjectEditor) editorManager.editorFor(EditorManager.EditorType.FORM,
                ObsProject.class);
        if (obsProjectEditor != null) {
            obsProjectEditor.setAdvancedOptionsVisible(advOps);
        }
        SchedBlockEditor schedBlockEditor = (SchedBlockEditor) editorManager.editorFor(EditorManager.EditorType.FORM
                , SchedBlock.class);

        if (schedBlockEditor != null) {
            schedBlockEditor.setAdvancedParametersVisible(advOps);
            schedBlockEditor.setScriptEditingVisible(advOps);
        }

        SpectralSpecFormEditor spectralSpecEditor = (SpectralSpecFormEditor) editorManager.editorFor(EditorManager.EditorType.FORM
                , SpectralSpec.class);

        if (spectralSpecEditor != null) {
            spectralSpecEditor.setAdvancedEngineeringVisible(advOps);
        }

        ObservingParameterTabEditor observingParametersEditor = (ObservingParameterTabEditor) editorManager.editorFor(EditorManager.EditorType.FORM
                , ObservingParameters.class);

        if (observingParametersEditor != null) {
            Editor[] val = observingParametersEditor.getAllEditors();
            for (Editor editor : val) {
                if (editor instanceof ObservingParameterEditor) {
                    ObservingParameterEditor parametersEditor = (ObservingParameterEditor) editor;
                    parametersEditor.setAdvancedParametersVisible(advOps);
                }
            }
        }

        ObsProposalEditor obsProposalEditor = (ObsProposalEditor) editorManager.editorFor(EditorManager.EditorType.FORM
                , ObsProposal.class);

        if (obsProposalEditor != null)
            obsProposalEditor.setAdvancedProposalsVisible(advOps);

        CalibratorExpert.SourceCatalog.setEnableOfflineCatalogAccess(createNew);
    }

    public void ensureSGNodeInTreeSelectedThisOTSession(@NonNull ObsProject obsProject) {
        // Runs only until a Science Goal node has been shown in this session. It picks the program
        // tree for Phase 2 statuses and the proposal tree otherwise, finds the node of the first
        // Science Goal through a breadth-first lookup map compared with equals, and selects that
        // node's path. An unresolved proposal or program ends it without a selection.
        boolean programActive = ObsProject.isPhase2Project(obsProject.getStatus());
        if (!isTreeInitialisedForWorkBooks)
        {
            ProjectTreePanels projectTreePanels = activeProjectCompartment().getProjectTreePanels();
            ProjectTree projectTree = programActive ?
                    projectTreePanels.getPhase2Tree() : projectTreePanels.getPhase1Tree();

            if (projectTree != null) {
                Map<BusinessObject, ProjectTreeNode> tmpMap = projectTree.createBreadthFirstProjectTreeNodeLookup();
                ScienceGoal[] scienceGoals = null;
                try {
                    scienceGoals = programActive ?
                            obsProject.getObsProgram().getAbstractScienceGoalScienceGoal() :
                            obsProject.getObsProposal().getAbstractScienceGoalScienceGoal();
                } catch (UnknownEntityException unknownEntityException) {
                    return;
                }

                if (scienceGoals != null && scienceGoals.length>0) {
                    ScienceGoal firstGoal = scienceGoals[0];

                    Optional<ProjectTreeNode> optionalS = tmpMap.entrySet().stream().filter(entry -> entry.getKey().equals(firstGoal))
                            .map(Map.Entry::getValue).findFirst();

                    if (optionalS.isPresent()) {
                        TreeNode pathToRoot = optionalS.get();
                        TreePath tp = getPath(pathToRoot);
                        projectTree.getTree().setSelectionPath(tp);
                    }
                }
            }
        }
    }

    /**
     * Get TreePath for a node in tree or null
     * if path is not available
     *
     * @param node the node to get the path for, may be null
     * @return the path from the root to the node, or null if node is null
     */
    public static TreePath getPath(TreeNode node) {
        // Builds the path from the root down by inserting each ancestor at the front; for a node C
        // under B under root A the path is A, B, C. A null node gives null.
        List<TreeNode> list = new ArrayList<>();
        while (node != null) {
            list.add(0, node);
            node = node.getParent();
        }
        Object[] treeNodes = new TreeNode[0];
        return list.isEmpty() ? null : new TreePath(list.toArray(treeNodes));
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    public Colors getPalette() {
        return palette;
    }

    public EditorManager.EditorType getEditorPreference() {
        return editorPreference;
    }

    public TreePile getPhase2TreePile() {
        return phase2TreePile;
    }

    public TreePile getPhase1TreePile() {
        return phase1TreePile;
    }

    /**
     * Lets other classes set the editor whose edits are finalised before the next switch.
     */
    public void setPreviousEditor(Optional<Editor> previousEditor) {
        this.previousEditor = previousEditor;
    }

    /**
     * Container for sending out feedback messages to the information panel.
     *
     */
    @AllArgsConstructor
    @Data
    public static class FeedbackInfo {
        /**
         * Summarizing text of the message.
         */
        private final String summary;
        /**
         * Details of the message.
         */
        private final String details;
    }

}
