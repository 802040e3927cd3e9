package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.guiutil.mvc.verifiers.IntegerVerifier;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Base of the form editors: titled groups one below the other, each a grid of labelled widgets.
 * A subclass adds its groups in addComponents: createNewGroup, createNewLayout and
 * createNewConstraints start a group, the add... methods fill it row by row, and addGroup puts it
 * on the editor (collapsible by a click on its title) or into another group.
 */
public abstract class EditorWithGridBagLayout extends Editor {

	/**
	 * Columns of every text field; this sets its preferred width.
	 */
	private static final int TEXT_COLUMNS = 20;

	/** The next row for a group on this editor. */
	private int groupRow;

	protected EditorWithGridBagLayout() {
	}

	/**
	 * Adds the groups.
	 *
	 * @param name what the editor edits, for labels (e.g. "ObsUnit")
	 */
	protected abstract void addComponents(String name);

	/** Builds the editor from the groups addComponents adds. */
	protected void build(String name) {
		// Building again replaces all groups; groupRow restarts so the first group goes to row 0.
		removeAll();
		groupRow = 0;
		setLayout(new GridBagLayout());
		addComponents(name);
		// Needed because the components are added after the editor may already be shown.
		revalidate();
	}

	protected JPanel createNewGroup() {
		return new JPanel();
	}

	protected GridBagLayout createNewLayout(JPanel group) {
		GridBagLayout layout = new GridBagLayout();
		group.setLayout(layout);
		return layout;
	}

	protected GridBagConstraints createNewConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();
		// The add... methods clone these constraints, so one object can serve every row of a
		// group.
		constraints.anchor = GridBagConstraints.LINE_START;
		return constraints;
	}

	/** Adds a row: the label, then the component filling the rest of the row. */
	protected void addLabeledComponent(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			String label, JComponent component) {
		// A clone, so the caller's constraints stay unchanged from row to row.
		GridBagConstraints c = (GridBagConstraints) constraints.clone();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_END;
		JLabel jLabel = new JLabel(label);
		jLabel.setLabelFor(component);
		layout.setConstraints(jLabel, c);
		group.add(jLabel);
		// REMAINDER ends the row after the component, so the next add starts a new row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		// At least 1, so the component takes the spare width; a larger weight from the caller is
		// kept.
		c.weightx = Math.max(constraints.weightx, 1);
		layout.setConstraints(component, c);
		group.add(component);
	}

	/** Adds a component as a row of its own. */
	protected void addComponent(JPanel group, GridBagLayout layout, GridBagConstraints constraints, JComponent component) {
		GridBagConstraints c = (GridBagConstraints) constraints.clone();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		layout.setConstraints(component, c);
		group.add(component);
	}

	protected JComponent addTextComponent(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			FieldID fid, String label, String tooltip) {
		OTTextField field = makeTextField(fid, true, tooltip);
		addLabeledComponent(group, layout, constraints, label, field);
		return field;
	}

	/** Adds a scrolled text area of the given size; lineWrap wraps lines at word boundaries. */
	protected JTextArea addOTTextArea(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			FieldID fid, int width, int height, String label, String tooltip, boolean lineWrap) {
		JTextArea area = new JTextArea();
		area.setLineWrap(lineWrap);
		// Word wrapping applies only when line wrap is on.
		area.setWrapStyleWord(lineWrap);
		area.setToolTipText(tooltip);
		initEvents(area, fid);
		JScrollPane pane = new ScrollWhenFocusedPane();
		pane.setViewportView(area);
		// The size goes on the scroll pane, so long text scrolls instead of growing the row.
		pane.setPreferredSize(new Dimension(width, height));
		addLabeledComponent(group, layout, constraints, label, pane);
		return area;
	}

	protected JComboBox<Object> addComboBox(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			FieldID fid, String label, String tooltip, Object[] items) {
		JComboBox<Object> box = new JComboBox<>(items);
		box.setToolTipText(tooltip);
		initEvents(box, fid);
		addLabeledComponent(group, layout, constraints, label, box);
		return box;
	}

	/** Adds a check box, its label being its text. */
	protected JCheckBox addBooleanComponent(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			FieldID fid, String label, String tooltip) {
		JCheckBox box = new JCheckBox(label);
		box.setToolTipText(tooltip);
		initEvents(box, fid);
		// An empty label keeps the check box in the widget column, aligned with the other widgets.
		addLabeledComponent(group, layout, constraints, "", box);
		return box;
	}

	protected ValueUnitPairEditor addValueUnitPair(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			ValueUnitPairModel model, String label, String tooltip) {
		ValueUnitPairEditor editor = new ValueUnitPairEditor(model);
		editor.setToolTipText(tooltip);
		addLabeledComponent(group, layout, constraints, label, editor);
		return editor;
	}

	protected VelocityEditor addVelocity(JPanel group, GridBagLayout layout, GridBagConstraints constraints,
			VelocityModel model, String label, String tooltip) {
		VelocityEditor editor = makeVelocityEditor(model, tooltip);
		addLabeledComponent(group, layout, constraints, label, editor);
		return editor;
	}

	protected VelocityEditor makeVelocityEditor(VelocityModel model, String tooltip) {
		VelocityEditor editor = new VelocityEditor(model);
		editor.setToolTipText(tooltip);
		return editor;
	}

	protected SkyCoordsEditor makeSkyCoordsEditor(SkyCoordsModel model, String tooltip) {
		SkyCoordsEditor editor = new SkyCoordsEditor(model);
		editor.setToolTipText(tooltip);
		return editor;
	}

	/** A button that sends the field id to the model when pressed. */
	protected JButton makeButton(FieldID fid, String text, String tooltip) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		initEvents(button, fid);
		return button;
	}

	protected OTTextField makeTextField(FieldID fid, boolean editable, String tooltip) {
		OTTextField field = new OTTextField(TEXT_COLUMNS);
		field.setEditable(editable);
		field.setToolTipText(tooltip);
		initEvents(field, fid);
		return field;
	}

	/** A text field whose text is sent only if it is a whole number from min to max. */
	protected OTTextField makeTextFieldWithIntegerVerifier(FieldID fid, String tooltip, int min, int max) {
		OTTextField field = makeTextField(fid, true, tooltip);
		setVerifier(field, FOCUSLOST_VERIFIER, new IntegerVerifier(this, field, min, max));
		return field;
	}

	/** A text field whose text is sent only if it is a number from min to max. */
	protected OTTextField makeTextFieldWithDoubleVerifier(FieldID fid, String tooltip, double min, double max) {
		OTTextField field = makeTextField(fid, true, tooltip);
		setVerifier(field, FOCUSLOST_VERIFIER, new DoubleVerifier(this, field, min, max));
		return field;
	}

	/** Puts a group on the editor below the groups before it, collapsible, shown open. */
	protected JPanel addGroup(JPanel group, String title) {
		return addGroup(group, title, false);
	}

	/** Puts a group on the editor below the groups before it, collapsible, shown collapsed if asked. */
	protected JPanel addGroup(JPanel group, String title, boolean collapsed) {
		return addToEditor(titled(group, title, true, collapsed));
	}

	/** Puts a group on the editor below the groups before it; it cannot be collapsed. */
	protected JPanel addNonCollapsingGroup(JPanel group, String title) {
		return addToEditor(titled(group, title, false, false));
	}

	/** Puts a collapsible sub-group into a group, as a row starting at the given column. */
	protected JPanel addGroup(int column, JPanel parent, GridBagLayout layout, GridBagConstraints constraints,
			JPanel subGroup, String title, boolean collapsed) {
		JPanel titled = titled(subGroup, title, true, collapsed);
		GridBagConstraints c = (GridBagConstraints) constraints.clone();
		// A column above 0 indents the sub-group under the group's labels.
		c.gridx = column;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		layout.setConstraints(titled, c);
		parent.add(titled);
		return titled;
	}

	private JPanel addToEditor(JPanel titled) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// Each group takes the next row, so the order of the addGroup calls is the order on
		// screen.
		c.gridy = groupRow++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1;
		// 2 pixels on each side, so neighbouring groups are 4 pixels apart.
		c.insets = new Insets(2, 2, 2, 2);
		add(titled, c);
		return titled;
	}

	/** A panel with the group under a TitledBorder; a click on the title of a collapsible one hides or shows the group. */
	private static JPanel titled(JPanel group, String title, boolean collapsible, boolean collapsed) {
		JPanel panel = new JPanel(new GridBagLayout());
		TitledBorder border = BorderFactory.createTitledBorder(title);
		panel.setBorder(border);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		panel.add(group, c);
		if (collapsible) {
			// Only the group is hidden; the titled panel and its title stay, so the group can be
			// opened again.
			group.setVisible(!collapsed);
			panel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Clicks below the title band are ignored, so a click inside the group does
					// not collapse it.
					if (e.getY() < panel.getInsets().top) {
						group.setVisible(!group.isVisible());
						// Lays the editor out again so it shrinks or grows with the group.
						panel.revalidate();
					}
				}
			});
		}
		return panel;
	}

	/** Gives a dialog its preferred size, at most that of the screen, and centres it on this editor. */
	protected void resizeDialog(Window dialog) {
		dialog.pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = dialog.getSize();
		// E.g. a 1200x900 dialog on a 1024x700 usable screen (task bars excluded) becomes
		// 1024x700; on 1920x1040 it keeps its size.
		dialog.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
		// Centred after clipping, so the final size is what gets centred.
		dialog.setLocationRelativeTo(this);
	}

	/** Shows the editor alone in a frame; closing the frame ends the program. */
	public static void runTestApp(Editor editor) {
		JFrame frame = new JFrame(editor.getClass().getSimpleName());
		// Closing ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The scroll pane keeps an editor larger than the frame reachable.
		frame.getContentPane().add(new JScrollPane(editor));
		frame.pack();
		frame.setVisible(true);
	}
}
