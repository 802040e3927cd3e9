package alma.obsprep.guiutil.mvc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a document (a business object or value object) for its views. publish() sends every field
 * of the document to the subscribers (views, other models, listeners) as publish(fid, value);
 * update(...) takes a value the user entered in an editor and writes it to the document. The
 * editor's Controller calls update and then tells the subscribers the value update returned.
 */
public abstract class Model {

	/** The document shown; may be null. */
	protected Object document;

	/**
	 * Copy-on-write lists let subscribers be added or removed while publish iterates over them.
	 */
	private final List<ModelChangeSubscriber> subscribers = new CopyOnWriteArrayList<>();
	/** Subscribers that also follow every sub-model, including sub-models registered later. */
	private final List<ModelChangeSubscriber> deepSubscribers = new CopyOnWriteArrayList<>();
	private final List<Model> subModels = new CopyOnWriteArrayList<>();

	public Model() {
	}

	/** Only stores the document: subclasses set up their sub-models before they publish. */
	public Model(Object document) {
		this.document = document;
	}

	public Object getDocument() {
		return document;
	}

	/** Sets the document without publishing it. */
	public void setonlyDocument(Object document) {
		this.document = document;
	}

	/** Sets the document and publishes it. */
	public void setDocument(Object document) {
		setonlyDocument(document);
		// Publishes after storing, so subscribers read the new document.
		publish();
	}

	/** Publishes all fields of the document. */
	public abstract void publish();

	/**
	 * Writes a value the user entered to the document.
	 *
	 * @return the value as taken, which is then passed to the subscribers
	 */
	public abstract Object update(Editor editor, FieldID fid, Object value);

	/** Sends one field value to every subscriber. */
	public void publish(FieldID fid, Object value) {
		for (ModelChangeSubscriber s : subscribers) {
			s.modelChanged(this, fid, value);
		}
	}

	public void subscribe(ModelChangeSubscriber subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unsubscribe(ModelChangeSubscriber subscriber) {
		subscribers.remove(subscriber);
		// Ends the deep subscription on this model only. Sub-models keep the subscriber.
		deepSubscribers.remove(subscriber);
	}

	/** Makes a model part of this one, so that subscribeToAllRegisteredModels reaches it. */
	public void registerSubModel(Model subModel) {
		// Registering the same sub-model twice is ignored, so it never gets a deep subscriber
		// twice.
		if (!subModels.contains(subModel)) {
			subModels.add(subModel);
			// Deep subscribers already present also reach a sub-model registered later, and that
			// sub-model's own sub-models.
			for (ModelChangeSubscriber s : deepSubscribers) {
				subModel.subscribeToAllRegisteredModels(s);
			}
		}
	}

	/** Subscribes to this model and to all its registered sub-models, recursively. */
	public void subscribeToAllRegisteredModels(ModelChangeSubscriber subscriber) {
		// A repeated call returns here. Because it is marked before recursing, models that
		// register each other in a cycle stop instead of looping.
		if (deepSubscribers.contains(subscriber)) {
			return;
		}
		deepSubscribers.add(subscriber);
		subscribe(subscriber);
		for (Model m : subModels) {
			m.subscribeToAllRegisteredModels(subscriber);
		}
	}
}
