/*
 * Binds a velocity model's value, unit, reference system, Doppler type and redshift fields to two
 * text fields and three combo boxes. The constructor reads the field IDs from the model, build
 * creates the widgets and ties each one to its ID, and setModel then fills them. Model changes
 * come in through update and modelChanged, which refill the combos and reformat the redshift. User
 * edits go back through widgetModified, which converts the value when the unit changes. The flag
 * isUpdatePending is shared with the inner item listener, so only user-made reference-system
 * changes show the no-conversion notice.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.boEditors.VelocityVerifier;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Velocity;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**

 * Editor for a ValueType with a ValueUnitPair, and additionally have support
 * for target systems and dopplers. Display a message dialog when the reference
 * system type is changed, since the velocity is not converted according to the
 * new reference system.
 *
 * Beware: This editor uses {@link OTTextField}. Make sure to use the method
 * {@code setVerifier()} with intermediate field verifier as the second
 * parameter (can be a multiverifier), and have a focuslost-verifier registered
 * with the name "FOCUSLOST_VERIFIER".
 * */

public class VelocityEditor extends Editor implements ActionListener {

    /**
     * Key for the info dialog, so a "do not show again" choice is tied to this ID.
     */
    private final DialogId dialogId = new DialogId("VelocityEditor.ReferenceSystem",
            "Display velocity reference system change message");

    /**
     * True while update is writing model values into widgets; the item listener reads it to tell
     * programmatic selection changes from user ones.
     */
    private boolean isUpdatePending = false;

    private static final int FIELDWIDTH = 8;

    /**
     * Always nine decimal places, e.g. 0.5 is shown as "0.500000000".
     */
    private final NumberFormat redshiftFormatter = new DecimalFormat("0.000000000");

    final private FieldID valueFID;
    final private FieldID unitFID;
    final private FieldID systemFID;
    final private FieldID dopplerFID;
    final private FieldID redshiftFID;

    private OTTextField input;
    private JComboBox units;
    private JComboBox systems;
    private JComboBox doppler;
    private OTTextField redshift;
    private JLabel zLabel;
    private JLabel dopplerLabel;

    public VelocityEditor(VelocityModel model) {
        this(model, null);
    }

    public VelocityEditor(VelocityModel model, VelocityVerifier verifier) {
        super();
        // The IDs must be set before build, since initEvents binds each widget to one of them.
        valueFID = model.getCenterVelocityValueFID();
        unitFID = model.getCenterVelocityUnitFID();
        systemFID = model.getReferenceSystemFID();
        dopplerFID = model.getDopplerCalcTypeFID();
        redshiftFID = model.getRedshiftFID();
        // Widgets are built before setModel so they exist when the model pushes its first values.
        build(verifier);
        setModel(model);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Enter in any combo or the redshift field re-verifies the velocity text. The lookup is
        // null when no verifier was registered under this name, and then nothing happens.
        Verifier v = getVerifier(input, "FOCUSLOST_VERIFIER");
        if (v != null) {
            /**
             * Verifying the field, will publish if it is ok, in turn marking the
             * field as verified
             */
            v.verify();
        }
    }

    @Override
    protected void build() {
        // The no-argument build binds the velocity text without a focus-lost verifier.
        build(null);
    }

    protected void build(VelocityVerifier verifier) {
        input = new OTTextField(FIELDWIDTH);
        units = new JComboBox();
        systems = new JComboBox();
        doppler = new JComboBox();
        redshift = new OTTextField(FIELDWIDTH);

        input.setName("VelocityEditor.inputText");
        units.setName("VelocityEditor.unitsCombo");
        systems.setName("VelocityEditor.SystemsCombo");
        doppler.setName("VelocityEditor.DopplerTypeCombo");
        redshift.setName("VelocityEditor.RedShiftText");

        // editors for value and unit
        if (verifier != null) {
            // Registered under "FOCUSLOST_VERIFIER" so actionPerformed can find it later.
            initEvents(input, valueFID, "FOCUSLOST_VERIFIER", verifier);
        } else {
            initEvents(input, valueFID);
        }
        initEvents(units, unitFID);
        units.addActionListener(this);
        initEvents(systems, systemFID);
        systems.addActionListener(this);
        // Added next to initEvents only to warn about reference-system changes; it does not
        // publish anything.
        VelocityReferenceItemListener velRefItemListener = new VelocityReferenceItemListener();
        systems.addItemListener(velRefItemListener);
        initEvents(doppler, dopplerFID);
        doppler.addActionListener(this);

        /**
         * The maximum redshift has no limit for absolute physics-based redshift
         * calculations, except v=c or 1+z=0, which are on the border case of non-physical
         */

        DoubleVerifier redshiftVerifier = new DoubleVerifier(this, redshift, -Double.MAX_VALUE, Double.MAX_VALUE);
        // The range spans all finite doubles, so only text that does not parse as a number fails.
        initEvents(redshift, redshiftFID, "FOCUSLOST_VERIFIER", redshiftVerifier);
        redshift.addActionListener(this);

        // layout the widgets
        ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        add(input);
        add(units);
        add(systems);
        zLabel = new JLabel(" z");
        add(zLabel);
        add(redshift);
        dopplerLabel = new JLabel("Doppler Type");
        add(dopplerLabel);
        add(doppler);
    }

    public void setVerifier(String key, Verifier verifier) {
        // The verifier always goes on the velocity text field, under the given key.
        super.setVerifier(getInput(), key, verifier);
    }

    @Override
    public void setEnabled(boolean state) {
        setEnabled(input, state);
        setEnabled(units, state);
        setEnabled(systems, state);
        setEnabled(doppler, state);
        setEnabled(redshift, state);
    }

    @Override
    public void setToolTipText(String text) {
        input.setToolTipText("Velocity value in your desired units");
        units.setToolTipText("Choose units from the list");
        systems.setToolTipText("Select a velocity reference frame from the list");
        doppler.setToolTipText("Velocity convention");
        redshift.setToolTipText("Astronomical redshift, calculated using the specified velocity convention");
    }

    /**
     * Additional formatting so that the redshift field displays correctly in the
     * OT, the initial format causes errors when saving.
     */
    @Override
    public void modelChanged(Model model, FieldID fid, Object newValue) {

        // Only redshift values are reformatted. "0.5" parses and is shown as "0.500000000", while
        // "" or a lone "-" fails to parse, becomes NaN and is shown as an empty field.
        if (fid.equals(redshiftFID)) {
            Double parsedRedshift = Double.NaN;
            try {
                parsedRedshift = Double.parseDouble(newValue.toString());
            } catch (NumberFormatException e) {
                //if negative, only - in redshift field
                parsedRedshift = Double.NaN;
            }
            //newvalue at input can be a "empty", "erroneous string" or a number
            if (parsedRedshift.equals(Double.NaN)) {
                //Double.equals treats NaN as equal to NaN, unlike '=='
                newValue = "";
            } else {
                String formatted = redshiftFormatter.format(parsedRedshift);
                newValue = formatted;
            }
        }
        // Every field, reformatted or not, is handed on to the base editor.
        super.modelChanged(model, fid, newValue);
    }


    @Override
    public void update(FieldID fid, Object obj) {
        if (fid.equals(unitFID)) {
            // The unit list is rebuilt from the model on every unit update.
            JComboBox box = (JComboBox) getComponent(fid);
            VelocityModel vmodel = (VelocityModel) getModel();
            Object[] units = vmodel.unitMap().getUnitsSorted();
            // Events are suspended so removeAllItems and addItem publish nothing. The new value is
            // selected only after events resume.
            suspendEvents(box);
            box.removeAllItems();
            for (Object unit : units) {
                box.addItem(unit);
            }
            resumeEvents(box);
            set(box, (String) obj); //obj is the new value
        } else if (fid.equals(systemFID)) {
            JComboBox box = (JComboBox) getComponent(fid);
            VelocityModel vmodel = (VelocityModel) getModel();
            // Set before the refill so the item events from clearing, adding and selecting do not
            // raise the dialog, though the listener still records each selection.
            isUpdatePending = true;
            suspendEvents(box);
            box.removeAllItems();
            List<String> systems = vmodel.getKnownReferenceSystemList();
            for (String system : systems) {
                // The LSR reference system is never offered as a choice.
                if (!system.equals(Velocity.REFERENCESYSTEM_LSR)) {
                    box.addItem(system);
                }
            }
            resumeEvents(box);
            set(box, (String) obj); //obj is the new value
            isUpdatePending = false;
        } else if (fid.equals(dopplerFID)) {
            JComboBox box = (JComboBox) getComponent(fid);
            VelocityModel vmodel = (VelocityModel) getModel();
            String[] dopplerTypeKnown = vmodel.getKnownDopplerCalcTypeList();
            suspendEvents(box);
            box.removeAllItems();
            for (String known : dopplerTypeKnown) {
                box.addItem(known);
            }
            resumeEvents(box);
            set(box, (String) obj);
        } else {
            // Other fields are also written under the flag, in case they change the systems combo.
            isUpdatePending = true;
            super.update(fid, obj);
            isUpdatePending = false;
        }
    }

    @Override
    public Object widgetModified(FieldID fid, Object value) {
        // On a unit change, the stored centre velocity is converted to the new unit and the new
        // number is published to the value field, so number and unit stay in step, e.g. 1 km/s
        // becomes 1000 m/s. The chosen value itself is returned unchanged.
        if (fid.equals(unitFID)) {
            Model vmodel = getModel();
            ValueUnitPair pair = ((Velocity) vmodel.getDocument()).getCenterVelocity();
            pair.convertToUnit((String) value);
            vmodel.publish(valueFID, Double.valueOf(pair.getContent()));
        }
        return value;
    }

    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
        // The labels are listed too, so any restriction covers them along with the inputs.
        return Arrays.asList(input, units, systems, doppler, redshift, zLabel, dopplerLabel);
    }

    public FieldID getValueFID() {
        return valueFID;
    }

    public FieldID getUnitFID() {
        return unitFID;
    }

    public FieldID getSystemFID() {
        return systemFID;
    }

    public FieldID getDopplerFID() {
        return dopplerFID;
    }

    public FieldID getRedshiftFID() {
        return redshiftFID;
    }

    public OTTextField getInput() {
        return input;
    }

    public JComboBox getUnits() {
        return units;
    }

    public JComboBox getSystems() {
        return systems;
    }

    public JComboBox getDoppler() {
        return doppler;
    }

    public OTTextField getRedshift() {
        return redshift;
    }

    class VelocityReferenceItemListener implements ItemListener {

        /**
         * The last selected system; null until the first event.
         */
        private String previousValue = null;

        @Override
        public void itemStateChanged(ItemEvent event) {
            // A change fires a deselect event for the old item and a select event for the new one.
            // The deselect item equals previousValue, so it returns at the next check, and only
            // the select continues.
            String selectedRef = event.getItem().toString();

            if (selectedRef.equals(previousValue)) {
                return;
            }

            // The first selection only sets the baseline and never raises the dialog.
            if (previousValue == null) {
                previousValue = selectedRef;
                return;
            }

            // previousValue is updated before the isUpdatePending check, so programmatic changes
            // keep the baseline current and a later user change reports the right old value.
            String oldRef = previousValue;
            previousValue = selectedRef;

            if (isUpdatePending) {
                return;
            }

            final String msg = "Changed velocity reference system type from \"" + oldRef + "\" to \"" + selectedRef
                    + "\",\nbut no velocity conversion was performed";

            // Deferred so the dialog opens after the combo has finished its own event handling.
            SwingUtilities.invokeLater(() -> {
                GUIUtilities.infoWithDoNotShowAgain(dialogId, msg);
            });
        }
    }
}
