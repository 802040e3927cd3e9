package alma.obsprep.guiutil.mvc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries user edits from an editor's widgets to its model. Each editor has one controller, which
 * follows the editor's current model; its subscribers hear of every edit the model has taken.
 */
public class Controller {

	private Model model;
	private final List<ModelChangeSubscriber> subscribers = new CopyOnWriteArrayList<>();

	public Controller() {
	}

	public Controller(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public void subscribe(ModelChangeSubscriber subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unsubscribe(ModelChangeSubscriber subscriber) {
		subscribers.remove(subscriber);
	}

	/**
	 * A widget of the editor has a new value: the editor may convert it (widgetUpdated,
	 * widgetModified), the model writes it to the document, and the value the model returns goes
	 * to the model's subscribers (the editor included) and to this controller's subscribers.
	 *
	 * @return the value the model took
	 */
	public Object widgetUpdated(Editor editor, FieldID fid, Object value) {
		// widgetUpdated runs first and widgetModified gets its result, so widgetModified has the
		// last say.
		Object v = editor.widgetModified(fid, editor.widgetUpdated(fid, value));
		Model m = model;
		// With no model, the converted value is returned and sent nowhere.
		if (m == null) {
			return v;
		}
		// If update throws, nothing is published and no subscriber hears of the edit.
		Object result = m.update(editor, fid, v);
		// The model's subscribers hear first, then the controller's. Both get the value update
		// returned, not the value typed.
		m.publish(fid, result);
		for (ModelChangeSubscriber s : subscribers) {
			s.modelChanged(m, fid, result);
		}
		return result;
	}
}
