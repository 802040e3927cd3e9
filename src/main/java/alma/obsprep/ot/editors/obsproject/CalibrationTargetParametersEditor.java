/*
 * Swing editor for one calibration target. The user picks either a solar-system object from a
 * fixed list or a sidereal target with a name, sky coordinates and velocity, and keeps a table of
 * flux density measurements. The constructor builds the widgets, registers listeners in build and
 * then calls publish, so model values arrive in modelChanged only after every widget exists.
 * modelChanged switches which widgets are shown and keeps the OK and Remove buttons enabled or
 * disabled. widgetUpdated turns button actions into values for the controller, and the catalogue
 * search copies one chosen measurement into the model. Cell edits in the table go back to the
 * model row by row through tableChanged.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.CalibrationTargetParametersModel;
import alma.obsprep.ot.models.obsproject.GoalTargetParametersModel;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import static javax.swing.GroupLayout.Alignment.BASELINE;
import static javax.swing.GroupLayout.Alignment.LEADING;
import static javax.swing.LayoutStyle.ComponentPlacement.UNRELATED;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class CalibrationTargetParametersEditor extends EditorWithGridBagLayout implements TableModelListener, ListSelectionListener {

    /**
     * Identifies the Cancel button to the controller. The three ids are built from the class's
     * simple name plus a fixed suffix, so each is distinct.
     */
    public static final FieldID CANCEL_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " Cancel button FID");
    /**
     * Backs okButton (see initTargetParametersPanel), despite the DONE name.
     */
    public static final FieldID DONE_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " OK button FID");
    /**
     * Id that widgetUpdated handles by running a calibrator catalogue search.
     */
    public static final FieldID SEARCH_CATALOGUE_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " search catalogue button FID");

    private JButton okButton;
    private JButton cancelButton;
    private JLabel helpLabel;
    private JPanel panel;
    private JButton removePropertyButton;
    private JButton resolveSourceButton;
    private JButton searchCatalogueButton;
    private JList<String> solarSystemList;
    private JLabel solarSystemObjectLabel;
    private JRadioButton solarSystemRadioButton;
    private JScrollPane solarSystemScrollPane;
    private JLabel sourceNameLabel;
    private OTTextField sourceNameTextField;
    private JRadioButton userDefinedTargetRadioButton;
    private JLabel velocityLabel;
    private VelocityEditor velocityEditor;
    private JLabel positionLabel;
    private SkyCoordsEditor skyCoordsEditor;

    /**
     * Kept with its concrete type because the sky-coordinate, velocity and calibrator-expert
     * sub-models are reached through it; setModel stores the same object for the base class.
     */
    private final CalibrationTargetParametersModel calibrationTargetParametersModel;
    private JTable fluxDensityTable;
    /**
     * Supplies the rows of fluxDensityTable, and this editor listens to it (see build) so cell
     * edits reach the model.
     */
    private final GoalTargetPropertiesTableModel propertiesTableModel = new GoalTargetPropertiesTableModel();
    /**
     * Holds the Solar System and Sidereal radio buttons so at most one of them is selected.
     */
    private ButtonGroup calibratorTypeButtonGroup;

    /**
     * Order matters: the widgets must exist before build attaches listeners to them, and publish
     * comes last because modelChanged reads those widgets.
     */
    public CalibrationTargetParametersEditor(@NonNull CalibrationTargetParametersModel model) {
        setModel(model);
        this.calibrationTargetParametersModel = model;
        initTargetParametersPanel();
        build();
        model.publish();
    }

    /**
     * Puts the whole prepared panel into the editor's only grid cell. Weights of 1.0 and BOTH fill
     * let it take all extra space when the window is resized.
     */
    @Override
    protected void addComponents(String contextString) {
        setLayout(new GridBagLayout());

        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;// for expansion in horizontal direction
        gridBagConstraints.weighty = 1.0;// for expansion in vertical direction
        add(panel, gridBagConstraints);
    }

    /**
     * Connects table-model edits to tableChanged and both selection models to valueChanged.
     * fluxDensityTable and solarSystemList must already be created by initTargetParametersPanel.
     */
    @Override
    protected void build() {
        super.build(CalibrationTargetParametersEditor.class.getSimpleName());
        propertiesTableModel.addTableModelListener(this);
        fluxDensityTable.getSelectionModel().addListSelectionListener(this);
        solarSystemList.getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void modelChanged(Model model, FieldID id, Object value) {
        if (CalibrationTargetParametersModel.SIDEREAL_MOTION.equals(id)) {
            setSiderealVisibleState(true);
        } else if (CalibrationTargetParametersModel.NON_SIDEREAL_MOTION.equals(id)) {
            setSiderealVisibleState(false);
        } else if (CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT.equals(id)) {
            // Passing true scrolls the list so the selected object is visible. The selection
            // change reaches valueChanged, which reports SOLAR_SYSTEM_OBJECT back to the
            // controller.
            solarSystemList.setSelectedValue(value, true);
        } else if (GoalTargetParametersModel.CALIBRATION_TARGET_PROPERTIES.equals(id)) {
            // A null array leaves the table contents as they are, but setButtons still runs so the
            // Remove button matches the current selection.
            if (value != null) {
                final CalibrationTargetProperties[] properties = (CalibrationTargetProperties[]) value;
                propertiesTableModel.setCalibrationTargetProperties(properties);
            }
            setButtons();
        } else if (GoalTargetParametersModel.SOURCE_NAME.equals(id) && value instanceof String) {
            setOkayButtonSensitivity((String) value);
        }
        super.update(id, value);
    }

    /**
     * In sidereal mode the OK button needs a non-empty name: "" or null disables it, "3C279"
     * enables it. In solar-system mode the name does not matter and OK stays enabled.
     */
    private void setOkayButtonSensitivity(String name) {
        if (userDefinedTargetRadioButton.isSelected()) {
            getOkButton().setEnabled(StringUtils.isNotEmpty(name));
        } else {
            getOkButton().setEnabled(true);
        }
    }

    @Override
    public Object widgetUpdated(FieldID id, Object value) {
        if (GoalTargetParametersModel.REMOVE_PROPERTY.equals(id)) {
            final Collection<CalibrationTargetProperties> collection = new ArrayList<>();
            // The table allows only single selection, so the collection holds zero or one element.
            // An empty selection yields an empty collection, not null.
            for (int select : fluxDensityTable.getSelectedRows()) {
                collection.add(propertiesTableModel.getCalibrationTargetPropertiesAt(select));
            }
            return collection;
        } else if (SEARCH_CATALOGUE_BUTTON_FID.equals(id)) {
            final IQuerySource query = QuerySource.createQuerySource();
            // Caps the catalogue query at 100 sources.
            query.setMaxSources(100);
            // Centres the search on the target's current coordinates taken from the sky-coordinate
            // sub-model.
            query.setQueryCenter(((SkyCoordinates) calibrationTargetParametersModel.getSkyCoordsModel().getDocument()).deepCopy());
            setupQueryForVLBIPassivePhasing(
                    ((CalibrationTargetParameters)calibrationTargetParametersModel.getDocument()).getScienceGoal(),
                    query);
            final QuerySourceAdapter adapter = new QuerySourceAdapter(query);
            final CalibratorExpertModel calibratorExpertModel = calibrationTargetParametersModel.getCalibratorExpertModel();
            calibratorExpertModel.setDocument(adapter);
            final ObservatoryGoalTargetSelectorDialog calibratorSelectorDialog =
                    new ObservatoryGoalTargetSelectorDialog(calibratorExpertModel, false);
            resizeDialog(calibratorSelectorDialog);
            calibratorSelectorDialog.setVisible(true);
            // The selection is read after setVisible returns.
            final List calibratorsSelected = calibratorSelectorDialog.getCalibratorsSelected();
            // Only a selection of exactly one calibrator changes the target. With zero or several,
            // the model is left unchanged, but the list is still returned to the controller.
            if (calibratorsSelected.size() == 1) {
                calibrationTargetParametersModel.setTargetFromMeasurement((Measurement) calibratorsSelected.get(0));
            }
            return calibratorsSelected;
        } else if (GoalTargetParametersModel.SOURCE_NAME.equals(id) && value instanceof String) {
            // Same non-empty test as setOkayButtonSensitivity, but applied without checking which
            // radio button is selected.
            boolean enableble = StringUtils.isNotEmpty((String) value);
            getOkButton().setEnabled(enableble);
        }
        return value;
    }

    /**
     * Narrows the query only when passive phasing is enabled for the science goal. It sets a
     * search radius from the VLBI band table entry whose band equals the receiver band number,
     * then limits the frequency range to the band's RF minimum and maximum. A missing receiver
     * band or an UnknownEntityException logs a warning and returns, so neither the radius nor the
     * frequencies are set.
     */
    private void setupQueryForVLBIPassivePhasing(@NonNull ScienceGoal scienceGoal, @NonNull IQuerySource query) {
        //Do we have a VLBI SG and Passive Phase calibration is requested?
        if (VLBIExpert.isPassivePhasingEnabled(scienceGoal)) {
            final ReceiverBand receiverBand = scienceGoal.getReceiverBand();
            if (receiverBand == null) {
                Log.logger(CalibrationTargetParametersEditor.class).warning("No rxb defined");
                return;
            }
            final int bandNumber = receiverBand.getNumber();
            final AlmaCapabilities almaCap = AlmaCapabilities.getInstance();

            final List<VLBIFrequencyBands.VLBIBands> clist;
            try {
                // The band table depends on the proposal type: the phaser bands list for
                // phased-array proposals, otherwise the general VLBI bands list.
                clist = (ObsProposal.isProposalPhasedArray() ?
                        almaCap.getVLBIPhaserBands().getVLBIBands() :
                        almaCap.getVLBIBands().getVLBIBands());
            } catch (final UnknownEntityException e1) {
                    Log.logger(CalibrationTargetParametersEditor.class).warning("Unable to determine if we are VLBI"
                            + e1.getMessage());
                    return;
            }
            // The first entry with a matching band wins. For example, with entries for bands 3 and
            // 6 and a band-6 receiver, the band-6 entry's radius is used. With no match the user
            // gets a warning dialog and the query keeps its own radius, but the frequency limits
            // below are still applied.
            clist.stream()
                    .filter(cc -> cc.getBand() == receiverBand.getNumber())
                    .findFirst()
                    .ifPresentOrElse(
                            cc -> query.setSearchRadius(OTConfigurationHelper.getAngle(cc.getPassivePhaseCalibratorSearchRadius())),
                            () -> GUIUtilities.warning(null, "No passive phase calibrator search radius found for band "+bandNumber)
                    );
            // The receiver band's RF limits are treated as GHz values.
            query.setMinFrequency(Frequency.createFrequencyGHZ(receiverBand.getRFMin()));
            query.setMaxFrequency(Frequency.createFrequencyGHZ(receiverBand.getRFMax()));
        }
    }

    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
        if (tableModelEvent.getType() == TableModelEvent.UPDATE) {
            int row = tableModelEvent.getFirstRow();
            // A range event returns early, for example Swing's whole-table data change, which
            // reports 0 to Integer.MAX_VALUE. Only single-row edits are written back.
            if (row != tableModelEvent.getLastRow()) {
                return;
            }
            final CalibrationTargetProperties properties = propertiesTableModel.getCalibrationTargetPropertiesAt(row);
            calibrationTargetParametersModel.setCalibrationTargetProperties(properties, row);
        }
    }

    /**
     * true shows the sidereal widgets (search, resolve, name, position, velocity, help) and hides
     * the solar-system list; false does the opposite. The radio buttons are set here too, because
     * the change can come from the model and not only from a click.
     */
    private void setSiderealVisibleState(boolean value) {
        solarSystemObjectLabel.setVisible(!value);
        solarSystemScrollPane.setVisible(!value);
        solarSystemRadioButton.setSelected(!value);
        userDefinedTargetRadioButton.setSelected(value);
        searchCatalogueButton.setVisible(value);
        resolveSourceButton.setVisible(value);
        velocityLabel.setVisible(value);
        velocityEditor.setVisible(value);
        skyCoordsEditor.setVisible(value);
        sourceNameLabel.setVisible(value);
        sourceNameTextField.setVisible(value);
        positionLabel.setVisible(value);
        helpLabel.setVisible(value);

        // if Solar System is selected, okay button will always be active.
        // In sidereal then perform a check
        if (!value) {
            getOkButton().setEnabled(true);
        } else {
            // Fetches the source-name field by its FieldID and uses its current text, since no
            // name value is passed in here.
            final OTTextField field = (OTTextField) getComponent(GoalTargetParametersModel.SOURCE_NAME);
            boolean enableble = StringUtils.isNotEmpty(field.getText());
            getOkButton().setEnabled(enableble);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getSource().equals(fluxDensityTable.getSelectionModel())) {
            setButtons();
        } else if (listSelectionEvent.getSource().equals(solarSystemList.getSelectionModel())) {
            // Every selection change is forwarded, including intermediate adjusting events, with
            // no check for them. A cleared selection sends null.
            getController().widgetUpdated(this, CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT, solarSystemList.getSelectedValue());
        }
    }

    private void setButtons() {
        // Remove is enabled only while at least one row is selected, e.g. 0 selected rows disables
        // it and 1 enables it.
        final int selectedRows = fluxDensityTable.getSelectedRows().length;
        removePropertyButton.setEnabled(selectedRows > 0);
    }

    /**
     * Creates every widget and lays out the inner panel on a GridBagLayout. Rows 1 to 11 hold the
     * type choice, solar-system list, help text, catalogue button, name, position, velocity, flux
     * table, add/remove buttons and Cancel/OK. Column 0 holds the labels and column 1 the editors.
     * Widgets made by makeButton, makeTextField and the make*Editor helpers are tied to FieldIDs
     * or sub-models.
     */
    private void initTargetParametersPanel() {
        final JButton addPropertyButton = makeButton(GoalTargetParametersModel.ADD_PROPERTY, "Add Flux Density Measurement"
                , "Add a flux density measurement for this calibrator");
        final JPanel buttonPanel = new JPanel();
        calibratorTypeButtonGroup = new ButtonGroup();
        final JLabel calibratorTypeLabel = new JLabel();
        okButton = makeButton(DONE_BUTTON_FID, "OK", "Close this window and return to the calibrators editor");
        cancelButton = makeButton(CANCEL_BUTTON_FID, "Cancel", "Cancel this window");
        helpLabel = new JLabel();
        userDefinedTargetRadioButton = new JRadioButton();
        final JPanel okButtonPanel = new JPanel();
        final JLabel fluxDensityLabel = new JLabel();
        positionLabel = new JLabel();
        final ScrollWhenFocusedPane fluxDensityPane = new ScrollWhenFocusedPane();
        removePropertyButton = makeButton(GoalTargetParametersModel.REMOVE_PROPERTY , "Remove Selected Measurement",
                "Remove selected calibrator flux measurement");
        resolveSourceButton = makeButton(GoalTargetParametersModel.RESOLVE_SOURCE , "Resolve Source",
                "Resolve source name");
        skyCoordsEditor = makeSkyCoordsEditor(calibrationTargetParametersModel.getSkyCoordsModel(), "Target Coordinates");
        searchCatalogueButton = makeButton(SEARCH_CATALOGUE_BUTTON_FID, "Select from Source Catalogue",
                "Select an entry from the source catalog");
        solarSystemList = new JList<>();
        solarSystemObjectLabel = new JLabel();
        solarSystemRadioButton = new JRadioButton();
        solarSystemScrollPane = new ScrollWhenFocusedPane();
        sourceNameLabel = new JLabel();
        sourceNameTextField = makeTextField(GoalTargetParametersModel.SOURCE_NAME, true,"Target name");
        this.panel = new JPanel();
        velocityEditor = makeVelocityEditor(calibrationTargetParametersModel.getVelocityModel(), "Target velocity");
        velocityLabel = new JLabel();

        // Links each radio button to the FieldID that modelChanged handles to switch between the
        // sidereal and solar-system layouts.
        initEvents(userDefinedTargetRadioButton, CalibrationTargetParametersModel.SIDEREAL_MOTION);
        initEvents(solarSystemRadioButton, CalibrationTargetParametersModel.NON_SIDEREAL_MOTION);

        panel.setLayout(new GridBagLayout());

        calibratorTypeLabel.setText("Calibrator Type:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 0);
        this.panel.add(calibratorTypeLabel, gridBagConstraints);

        calibratorTypeButtonGroup.add(solarSystemRadioButton);
        solarSystemRadioButton.setText("Solar System Target");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.panel.add(solarSystemRadioButton, gridBagConstraints);

        calibratorTypeButtonGroup.add(userDefinedTargetRadioButton);
        userDefinedTargetRadioButton.setText("Sidereal Target");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 12);
        this.panel.add(userDefinedTargetRadioButton, gridBagConstraints);

        solarSystemObjectLabel.setText("Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 0);
        this.panel.add(solarSystemObjectLabel, gridBagConstraints);

        // The list contents come from the known solar-system calibrators list. strings is read
        // once when the model is created; getSize and getElementAt only index into it.
        solarSystemList.setModel(new AbstractListModel<String>() {
            List<String> strings = CalibrationTargetParameters.getKnownSolarSystemCalibratorsList();

            @Override
            public int getSize() {
                return strings.size();
            }
            @Override
            public String getElementAt(int i) {
                return strings.get(i);
            }
        });
        // Single selection means getSelectedValue in valueChanged is the one chosen object.
        solarSystemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        solarSystemScrollPane.setViewportView(solarSystemList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the list spans to the end of its
        // row. The same value is used for the help text, coordinates and flux table.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.panel.add(solarSystemScrollPane, gridBagConstraints);

        // Clears only the bold bit of the current style. For example, BOLD|ITALIC becomes ITALIC
        // and PLAIN stays PLAIN.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~Font.BOLD));
        helpLabel.setText("<html>" +
                "<ul>" +
                "<li>Click <i>Select from Source Catalogue</i> to search for and select a calibrator from the source catalog.</li>" +
                "<li>If the catalog does not contain your desired calibrator, manually input the calibrator properties in the fields below.</li>" +
                "</ul>" +
                "</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 12, 0, 12);
        this.panel.add(helpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        this.panel.add(searchCatalogueButton, gridBagConstraints);

        sourceNameLabel.setText("Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 0);
        this.panel.add(sourceNameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.panel.add(sourceNameTextField, gridBagConstraints);

        positionLabel.setText("Position:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 0);
        this.panel.add(positionLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.panel.add(skyCoordsEditor, gridBagConstraints);

        velocityLabel.setText("Velocity:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(6, 12, 0, 0);
        this.panel.add(velocityLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(6, 12, 0, 12);
        this.panel.add(velocityEditor, gridBagConstraints);

        fluxDensityLabel.setText("Flux Density:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 0);
        this.panel.add(fluxDensityLabel, gridBagConstraints);

        fluxDensityTable = new Table(propertiesTableModel) {
            // Restore the previously selected row after a model update if it still exists.
            @Override
            public void tableChanged(TableModelEvent tableModelEvent) {
                // The bounds check covers shrinking tables. If row 3 was selected and the update
                // leaves 2 rows, nothing is reselected. With -1 (no selection) nothing is selected
                // either.
                final int selectedRowBeforeUpdate = getSelectedRow();
                super.tableChanged(tableModelEvent);
                if (selectedRowBeforeUpdate < getRowCount() && selectedRowBeforeUpdate >= 0) {
                    setRowSelectionInterval(selectedRowBeforeUpdate, selectedRowBeforeUpdate);
                }
            }
        };
        // Unit-aware editors are registered per cell class for Frequency, Sensitivity and Angle.
        // The renderer is registered on AbstractDoubleWithUnit, and JTable's class-based renderer
        // lookup falls back to superclasses for subclasses without their own renderer.
        fluxDensityTable.getTableHeader().setReorderingAllowed(false);
        fluxDensityTable.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
        fluxDensityTable.setDefaultEditor(Sensitivity.class, new ValueUnitPairCellEditor.SensitivityEditor());
        fluxDensityTable.setDefaultEditor(Angle.class, new ValueUnitPairCellEditor.AngleEditor());
        fluxDensityTable.setDefaultRenderer(AbstractDoubleWithUnit.class, new ValueUnitPairCellRenderer());
        fluxDensityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fluxDensityTable.setColumnSelectionAllowed(false);
        fluxDensityTable.getSelectionModel().addListSelectionListener(this);
        fluxDensityTable.setToolTipText("The known properties of the source at the indicated frequencies");
        fluxDensityPane.setViewportView(fluxDensityTable);
        fluxDensityPane.setToolTipText("Flux measurements can be edited by clicking on a value in the table");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        this.panel.add(fluxDensityPane, gridBagConstraints);

        // Add and Remove sit side by side with an unrelated-component gap, aligned on their text
        // baselines.
        final GroupLayout buttonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonLayout);
        buttonLayout.setHorizontalGroup(
                buttonLayout.createParallelGroup(LEADING)
                        .addGroup(buttonLayout.createSequentialGroup()
                                .addComponent(addPropertyButton)
                                .addPreferredGap(UNRELATED)
                                .addComponent(removePropertyButton)));
        buttonLayout.setVerticalGroup(
                buttonLayout.createParallelGroup(LEADING)
                        .addGroup(buttonLayout.createParallelGroup(BASELINE)
                                .addComponent(addPropertyButton)
                                .addComponent(removePropertyButton)));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(6, 12, 0, 12);
        this.panel.add(buttonPanel, gridBagConstraints);

        // Cancel is placed to the left of OK in one baseline-aligned row.
        final GroupLayout okButtonPanelLayout = new GroupLayout(okButtonPanel);
        okButtonPanel.setLayout(okButtonPanelLayout);
        okButtonPanelLayout.setHorizontalGroup(
                okButtonPanelLayout.createParallelGroup(LEADING)
                        .addGroup(okButtonPanelLayout.createSequentialGroup()
                                .addComponent(cancelButton)
                                .addComponent(okButton)));
        okButtonPanelLayout.setVerticalGroup(
                okButtonPanelLayout.createParallelGroup(LEADING)
                        .addGroup(okButtonPanelLayout.createParallelGroup(BASELINE)
                                .addComponent(cancelButton)
                                .addComponent(okButton)));

        // Spans all three columns and anchors east, so Cancel and OK sit at the right edge below
        // everything else.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(18, 12, 12, 12);
        this.panel.add(okButtonPanel, gridBagConstraints);

        // Gives each component a fixed name so it can be found by name, independent of layout
        // position.
        addPropertyButton.setName("CalibrationTargetParametersEditor.addPropertyButton");
        buttonPanel.setName("CalibrationTargetParametersEditor.buttonPanel");
        calibratorTypeLabel.setName("CalibrationTargetParametersEditor.calibratorTypeLabel");
        okButton.setName("CalibrationTargetParametersEditor.closeButton");
        helpLabel.setName("CalibrationTargetParametersEditor.helpLabel");
        okButtonPanel.setName("CalibrationTargetParametersEditor.okButtonPanel");
        panel.setName("CalibrationTargetParametersEditor.panel");
        positionLabel.setName("CalibrationTargetParametersEditor.positionLabel");
        fluxDensityLabel.setName("CalibrationTargetParametersEditor.propertiesLabel");
        fluxDensityPane.setName("CalibrationTargetParametersEditor.propertiesScrollPane");
        fluxDensityTable.setName("CalibrationTargetParametersEditor.propertiesTable");
        removePropertyButton.setName("CalibrationTargetParametersEditor.removePropertyButton");
        resolveSourceButton.setName("CalibrationTargetParametersEditor.resolveSourceButton");
        searchCatalogueButton.setName("CalibrationTargetParametersEditor.searchCatalogueButton");
        skyCoordsEditor.setName("CalibrationTargetParametersEditor.skyCoordsEditor");
        solarSystemList.setName("CalibrationTargetParametersEditor.solarSystemList");
        solarSystemObjectLabel.setName("CalibrationTargetParametersEditor.solarSystemObjectLabel");
        solarSystemRadioButton.setName("CalibrationTargetParametersEditor.solarSystemRadioButton");
        solarSystemScrollPane.setName("CalibrationTargetParametersEditor.solarSystemScrollPane");
        sourceNameLabel.setName("CalibrationTargetParametersEditor.sourceNameLabel");
        sourceNameTextField.setName("CalibrationTargetParametersEditor.sourceNameTextField");
        userDefinedTargetRadioButton.setName("CalibrationTargetParametersEditor.userDefinedTargetRadioButton");
        velocityEditor.setName("CalibrationTargetParametersEditor.velocityEditor");
        velocityLabel.setName("CalibrationTargetParametersEditor.velocityLabel");
    }

    /**
     * Standalone launcher: it initialises model support and unit maps, builds parameters with two
     * flux density entries, wraps them in a model and shows the editor in its own frame.
     */
    public static void main(String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();

        final CalibrationTargetParameters parameters = CalibrationTargetParameters.createCalibrationTargetParameters();
        final CalibrationTargetProperties prop1 = CalibrationTargetProperties.createCalibrationTargetProperties(5.,1.);
        final CalibrationTargetProperties prop2 = CalibrationTargetProperties.createCalibrationTargetProperties(6.,2.);
        parameters.addCalibrationTargetProperties(prop1);
        parameters.addCalibrationTargetProperties(prop2);
        final CalibrationTargetParametersModel model = new CalibrationTargetParametersModel(parameters);

        // The look and feel is set, and the editor created, on the event dispatch thread. If
        // setting the look and feel fails, the error is logged and the default look and feel
        // stays.
        java.awt.EventQueue.invokeLater(() -> {
            try {
                javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
                Logger.getLogger(CalibrationTargetParametersEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
            CalibrationTargetParametersEditor editor = new CalibrationTargetParametersEditor(model);

            JFrame frame = new JFrame("CalibrationTargetParametersEditor");
            // Closing the frame ends the whole process.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(editor);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Returns the button whose enabled state modelChanged, widgetUpdated and
     * setSiderealVisibleState keep up to date.
     */
    public JButton getOkButton() {return okButton;}

    /**
     * Returns the Cancel button created in initTargetParametersPanel.
     */
    public JButton getCancelButton() {return cancelButton;}

}
