package alma.obsprep.guiutil.mvc;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A panel that shows a model: it subscribes to the model, and each value the model publishes is
 * shown in the widget bound to the value's field id (see update and set).
 */
public class View extends JPanel implements ModelChangeSubscriber {

	/** Client property of a bound widget: its FieldID. */
	public static final String FIELD_ID = "fieldId";
	/** Client property of a bound text widget: the text last shown or sent. */
	static final String LAST_VALUE = "View.lastValue";

	private Model model;
	private final Controller controller = new Controller();
	private final Map<FieldID, JComponent> components = new HashMap<>();
	/**
	 * Counts per widget, so nested suspensions of the same widget end only at the last resume.
	 */
	private final Map<JComponent, Integer> suspended = new IdentityHashMap<>();

	public Model getModel() {
		return model;
	}

	/** Shows the given model, without publishing it. */
	public void setModel(Model model) {
		setModel(model, false);
	}

	/**
	 * Shows the given model: unsubscribes from the previous one and subscribes to this one.
	 *
	 * @param updateTarget if true, a model with a document publishes it at once
	 */
	public void setModel(Model model, boolean updateTarget) {
		if (this.model != null) {
			// The old model is left first; otherwise it would keep pushing its values into this
			// view.
			this.model.unsubscribe(this);
		}
		this.model = model;
		// The controller follows the view's model, so edits go to the model shown.
		controller.setModel(model);
		if (model != null) {
			model.subscribe(this);
			// Without updateTarget, the widgets keep their old values until the model next
			// publishes.
			if (updateTarget && model.getDocument() != null) {
				model.publish();
			}
		}
	}

	public Controller getController() {
		return controller;
	}

	/** The views nested in this one's component tree (the nearest ones, not their sub-views). */
	public Vector<View> getSubViews() {
		Vector<View> views = new Vector<>();
		collectViews(this, views);
		return views;
	}

	public boolean isSubViewsEmpty() {
		return getSubViews().isEmpty();
	}

	private static void collectViews(Container container, List<View> views) {
		// Descent stops at each View, because a view's own sub-views are reached through that
		// view.
		for (Component c : container.getComponents()) {
			if (c instanceof View) {
				views.add((View) c);
			} else if (c instanceof Container) {
				collectViews((Container) c, views);
			}
		}
	}

	@Override
	public void modelChanged(Model model, FieldID fid, Object value) {
		update(fid, value);
	}

	/** Shows a published value in the widget bound to the field, if there is one. */
	public void update(FieldID fid, Object value) {
		JComponent c = getComponent(fid);
		if (c != null) {
			set(c, value);
		}
	}

	/** The widget bound to a field, or null. */
	public JComponent getComponent(FieldID fid) {
		return components.get(fid);
	}

	/** The widgets bound to fields. */
	protected List<JComponent> getBoundComponents() {
		// A copy, so callers may change the list without touching the bindings.
		return new ArrayList<>(components.values());
	}

	/** Binds a widget to a field, so that published values of the field are shown in it. */
	protected void bind(FieldID fid, JComponent c) {
		// One widget per field. Binding a field again replaces the widget bound before.
		components.put(fid, c);
		c.putClientProperty(FIELD_ID, fid);
	}

	/**
	 * Shows a value in a widget, with the widget's events suspended: text components show its
	 * text, combo boxes and lists select it, buttons take a Boolean as selected state.
	 */
	protected void set(JComponent c, Object value) {
		// Suspended so the listeners fired by setText or setSelectedItem do not send the shown
		// value back to the model.
		suspendEvents(c);
		try {
			if (c instanceof JTextComponent) {
				String text = value == null ? "" : value.toString();
				JTextComponent tc = (JTextComponent) c;
				// Unchanged text is not set again, which leaves the caret where it is.
				if (!text.equals(tc.getText())) {
					tc.setText(text);
				}
				// The shown text counts as sent, so a focus loss without an edit sends nothing.
				c.putClientProperty(LAST_VALUE, text);
			} else if (c instanceof JComboBox) {
				JComboBox<?> box = (JComboBox<?>) c;
				box.setSelectedItem(matchingItem(box, value));
			} else if (c instanceof AbstractButton) {
				// Values of other types leave the button as it is. A String selects the button
				// only if it reads "true", in any case.
				if (value instanceof Boolean || value instanceof String) {
					((AbstractButton) c).setSelected(Boolean.parseBoolean(value.toString()));
				}
			} else if (c instanceof JLabel) {
				((JLabel) c).setText(value == null ? "" : value.toString());
			} else if (c instanceof JList) {
				((JList<?>) c).setSelectedValue(value, true);
			}
		} finally {
			// Resumed in finally, so a failure while showing does not leave the widget suspended.
			resumeEvents(c);
		}
	}

	/** The item of the box equal to the value, or else the one with the same text, or else the value. */
	private static Object matchingItem(JComboBox<?> box, Object value) {
		// null clears the selection.
		if (value == null) {
			return null;
		}
		Object sameText = null;
		for (int i = 0; i < box.getItemCount(); i++) {
			Object item = box.getItemAt(i);
			if (value.equals(item)) {
				return item;
			}
			// Catches a value equal in text but not equal as an object, such as a String "A"
			// against an item whose toString is "A". The first such item wins, and an exact match
			// later in the list still wins over it.
			if (sameText == null && item != null && item.toString().equals(value.toString())) {
				sameText = item;
			}
		}
		// With no match the value itself is selected, which only an editable box can show.
		return sameText != null ? sameText : value;
	}

	/** From now on the widget's events are not sent to the model (calls nest). */
	public void suspendEvents(JComponent c) {
		// Example: after suspend, suspend and resume, the widget is still suspended; a second
		// resume frees it.
		suspended.merge(c, 1, Integer::sum);
	}

	public void resumeEvents(JComponent c) {
		// Returning null removes the entry. A resume without a suspend does nothing.
		suspended.computeIfPresent(c, (k, n) -> n > 1 ? n - 1 : null);
	}

	public boolean isSuspended(JComponent c) {
		return suspended.containsKey(c);
	}
}
