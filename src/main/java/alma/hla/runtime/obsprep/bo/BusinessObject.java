package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import com.google.common.collect.MapMaker;

/**
 * The base of every business object. A business object wraps its binding element (the JAXB
 * object that is written to and read from the project file): getters and setters read and write
 * the element, and a child business object wraps a child element. The same element always gives
 * the same business object, so that listeners and references see one object per part.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class BusinessObject implements IBusinessObject {

	/**
	 * element -> business object, compared by identity, forgotten when the business object is no
	 * longer used; the business objects of child elements are held by their parent's business object.
	 */
	private static final Map<Object, BusinessObject> WRAPPERS = new MapMaker().weakKeys().weakValues().makeMap();

	/**
	 * The wrapped binding element. It is null for value objects such as ValueUnitPair, which are
	 * never entered in WRAPPERS.
	 */
	private final Object element;

	/**
	 * Who refers to this object, by kind: the parent is the single composition referrer.
	 */
	public final Map<Referring.By, Collection<BusinessObject>> referrers = new EnumMap<>(Referring.By.class);

	/** The business objects of this object's child elements, kept as long as this object is. */
	private final Set<BusinessObject> parts = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private final List<ModelStructureListener> structureListeners = new CopyOnWriteArrayList<>();

	/**
	 * Every kind gets its own list up front, so referrers.get(by) never returns null anywhere in
	 * this class.
	 */
	protected BusinessObject(Object element) {
		this.element = element;
		for (Referring.By by : Referring.By.values()) {
			referrers.put(by, new CopyOnWriteArrayList<>());
		}
		// A null element is not registered, because the map built by MapMaker rejects null keys.
		if (element != null) {
			// From now on wrap(element) returns this object. The entry lasts only while both the
			// element and this object are strongly held elsewhere.
			WRAPPERS.put(element, this);
		}
	}

	/** The binding element this object reads and writes. */
	public Object getElement() {
		return element;
	}

	/**
	 * The business object of an element: the one made before, or a new one of the class named
	 * after the element (alma.entity.xmlbinding.pkg.NameT gives alma.obsprep.bo.pkg.Name).
	 */
	@SuppressWarnings("unchecked")
	public static <B extends BusinessObject> B wrap(Object element) {
		if (element == null) {
			return null;
		}
		// With weakKeys the map compares keys with ==, so two equal but distinct elements get two
		// different business objects.
		BusinessObject bo = WRAPPERS.get(element);
		if (bo == null) {
			// Nothing is stored here: the constructor of the new object enters itself into
			// WRAPPERS.
			bo = newInstance(element);
		}
		return (B) bo;
	}

	private static BusinessObject newInstance(Object element) {
		String name = element.getClass().getName();
		// For example, alma.entity.xmlbinding.pkg.TargetT becomes alma.obsprep.bo.pkg.Target. Only
		// a final T is removed.
		String boName = name.replace("alma.entity.xmlbinding.", "alma.obsprep.bo.").replaceAll("T$", "");
		try {
			// getConstructors returns constructors in no set order, so if several one-argument
			// constructors accept the element, which one runs is not defined.
			for (Constructor<?> c : Class.forName(boName).getConstructors()) {
				if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(element)) {
					return (BusinessObject) c.newInstance(element);
				}
			}
		} catch (ReflectiveOperationException e) {
			// A missing class, an abstract class and a constructor that throws all end here.
			throw new IllegalStateException("Cannot make the business object of " + name, e);
		}
		// Reached when the class exists but none of its public constructors takes this element.
		throw new IllegalStateException("No business object class for " + name);
	}

	// ---------------------------------------------------------------- the tree

	@Override
	public BusinessObject getParent() {
		// A composition list holds at most one entry, since addedTo clears it first, so the first
		// entry is the parent. An empty list means a root.
		Collection<BusinessObject> parents = referrers.get(Referring.By.UmlComposition);
		return parents.isEmpty() ? null : parents.iterator().next();
	}

	/** Records that referrer now refers to this object. */
	public void addedTo(BusinessObject referrer, Referring.By by) {
		Collection<BusinessObject> list = referrers.get(by);
		// A part has one parent: a new composition replaces the old parent rather than adding a
		// second one. Associations accumulate without duplicates.
		if (by == Referring.By.UmlComposition) {
			list.clear();
		}
		if (!list.contains(referrer)) {
			list.add(referrer);
		}
	}

	/** Records that referrer no longer refers to this object. */
	public void removedFrom(BusinessObject referrer, Referring.By by) {
		referrers.get(by).remove(referrer);
	}

	/** The business object of a child element, with this object as its parent. */
	protected <B extends BusinessObject> B child(Object childElement) {
		B bo = wrap(childElement);
		// Reparents only when needed, so reading a child again does not clear and refill its
		// composition list.
		if (bo != null && bo.getParent() != this) {
			bo.addedTo(this, Referring.By.UmlComposition);
		}
		if (bo != null) {
			// This strong reference keeps the child's business object alive. Without it the
			// weak-valued WRAPPERS could drop it, and the next read would make a new object with
			// no listeners.
			parts.add(bo);
		}
		return bo;
	}

	/** The business objects of a list of child elements, as an array of the given type. */
	@SuppressWarnings("unchecked")
	protected <B extends BusinessObject> B[] children(List<?> elements, Class<B> type) {
		// Array.newInstance makes exactly B[], so the cast holds. For example, type Target with 3
		// elements gives Target[3]. A null element gives a null entry.
		B[] result = (B[]) Array.newInstance(type, elements.size());
		for (int i = 0; i < result.length; i++) {
			result[i] = child(elements.get(i));
		}
		return result;
	}

	/** The business objects of a list of child elements, as a new list. */
	protected <B extends BusinessObject> List<B> childList(List<?> elements) {
		List<B> result = new ArrayList<>(elements.size());
		for (Object e : elements) {
			result.add(child(e));
		}
		return result;
	}

	/** Puts a child in a single-valued slot: the element of bo, or null for none. */
	protected Object adopt(BusinessObject bo) {
		// The caller stores the returned element in its slot, so null leaves the slot empty.
		if (bo == null) {
			return null;
		}
		bo.addedTo(this, Referring.By.UmlComposition);
		parts.add(bo);
		return bo.element;
	}

	/** Appends a child to a list of child elements and tells the structure listeners. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void addChild(List elements, BusinessObject bo) {
		addChild(elements, elements.size(), bo);
	}

	/** Inserts a child into a list of child elements and tells the structure listeners. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void addChild(List elements, int index, BusinessObject bo) {
		// The index must be in 0..size, or List.add throws before any bookkeeping. Listeners are
		// told last, when the child is fully in place.
		elements.add(index, bo.element);
		bo.addedTo(this, Referring.By.UmlComposition);
		parts.add(bo);
		fireAdded(bo, this, Referring.By.UmlComposition, index);
	}

	/** Removes a child from a list of child elements and tells the structure listeners. */
	@SuppressWarnings("rawtypes")
	protected boolean removeChild(List elements, BusinessObject bo) {
		if (bo == null) {
			return false;
		}
		for (int i = 0; i < elements.size(); i++) {
			// Matches by identity, as WRAPPERS does. Only the first occurrence is removed.
			if (elements.get(i) == bo.element) {
				elements.remove(i);
				bo.removedFrom(this, Referring.By.UmlComposition);
				parts.remove(bo);
				fireRemoved(bo, this, Referring.By.UmlComposition);
				return true;
			}
		}
		return false;
	}

	/** Replaces all children in a list of child elements. */
	@SuppressWarnings("rawtypes")
	protected void setChildren(List elements, BusinessObject[] bos) {
		// childList builds a new list, so removing from elements does not disturb this loop. Each
		// old child fires a removal and each new one an addition. A null bos leaves the list
		// empty.
		for (BusinessObject old : childList(elements)) {
			removeChild(elements, old);
		}
		if (bos != null) {
			for (BusinessObject bo : bos) {
				addChild(elements, bo);
			}
		}
	}

	// ---------------------------------------------------------------- listeners

	/** Listens to additions and removals in the tree below this object. */
	public void addModelStructureListener(ModelStructureListener l) {
		structureListeners.add(l);
	}

	public void removeModelStructureListener(ModelStructureListener l) {
		structureListeners.remove(l);
	}

	private void fireAdded(BusinessObject bo, BusinessObject parent, Referring.By by, int index) {
		// The event climbs from this object through every ancestor, so a listener on the root
		// hears of changes anywhere below it.
		for (BusinessObject at = this; at != null; at = at.getParent()) {
			for (ModelStructureListener l : at.structureListeners) {
				l.businessObjectAddedTo(bo, parent, by, index);
			}
		}
	}

	private void fireRemoved(BusinessObject bo, BusinessObject parent, Referring.By by) {
		for (BusinessObject at = this; at != null; at = at.getParent()) {
			for (ModelStructureListener l : at.structureListeners) {
				l.businessObjectRemovedFrom(bo, parent, by);
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
	}

	// ---------------------------------------------------------------- life cycle

	/**
	 * Fills the defaults of a new object. Subclasses call super first, then set their own.
	 */
	protected void initAsNew() {
	}

	/**
	 * A copy of this object with a deep copy of its element. The copy has the same parent as
	 * this object but is not among its parent's children.
	 */
	@SuppressWarnings("unchecked")
	public <B extends BusinessObject> B deepCopy() {
		// The copied element is a new instance that is not yet in WRAPPERS, so wrap makes a new
		// business object for it.
		B copy = wrap(copyOf(element));
		BusinessObject parent = getParent();
		// Only the copy records the parent. The parent's parts and element lists are untouched,
		// and no listener is told.
		if (parent != null) {
			copy.addedTo(parent, Referring.By.UmlComposition);
		}
		return copy;
	}

	/** A deep copy of a binding element or value: transient and static fields are not copied. */
	public static <T> T copyOf(T value) {
		// The identity map links each original to its copy, so shared references stay shared in
		// the copy and cycles end.
		return copyOf(value, new IdentityHashMap<>());
	}

	@SuppressWarnings("unchecked")
	private static <T> T copyOf(T value, Map<Object, Object> copies) {
		if (value == null || isImmutable(value.getClass())) {
			return value;
		}
		Object done = copies.get(value);
		if (done != null) {
			return (T) done;
		}
		try {
			Class<?> c = value.getClass();
			if (c.isArray()) {
				int n = Array.getLength(value);
				Object a = Array.newInstance(c.getComponentType(), n);
				// Registered before its contents are copied, so a reference back to this array
				// resolves to the copy.
				copies.put(value, a);
				for (int i = 0; i < n; i++) {
					Array.set(a, i, copyOf(Array.get(value, i), copies));
				}
				return (T) a;
			}
			if (value instanceof Collection) {
				// A collection class without an accessible no-argument constructor ends in
				// IllegalStateException. The same holds for maps.
				Collection<Object> col = (Collection<Object>) c.getDeclaredConstructor().newInstance();
				copies.put(value, col);
				for (Object o : (Collection<?>) value) {
					col.add(copyOf(o, copies));
				}
				return (T) col;
			}
			if (value instanceof Map) {
				Map<Object, Object> map = (Map<Object, Object>) c.getDeclaredConstructor().newInstance();
				copies.put(value, map);
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					map.put(copyOf(e.getKey(), copies), copyOf(e.getValue(), copies));
				}
				return (T) map;
			}
			Constructor<?> ctor = c.getDeclaredConstructor();
			// Binding classes may have non-public no-argument constructors.
			ctor.setAccessible(true);
			Object copy = ctor.newInstance();
			copies.put(value, copy);
			// the fields of BusinessObject itself belong to the new object (value objects are ones)
			for (Class<?> k = c; k != null && k != Object.class && k != BusinessObject.class; k = k.getSuperclass()) {
				// getDeclaredFields lists only one class's own fields, so the loop walks the class
				// hierarchy.
				for (Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					// Skipped fields keep their constructor value; this is why a copied
					// ValueUnitPair has no owner.
					if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
						continue;
					}
					f.setAccessible(true);
					f.set(copy, copyOf(f.get(value), copies));
				}
			}
			return (T) copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + value.getClass().getName(), e);
		}
	}

	private static boolean isImmutable(Class<?> c) {
		// These are shared, not copied. The superclass test catches enum constants with bodies,
		// whose anonymous classes report isEnum false.
		return c.isPrimitive() || c.isEnum() || c == String.class || Number.class.isAssignableFrom(c)
				|| c == Boolean.class || c == Character.class || c.getName().startsWith("java.time.")
				|| (c.getSuperclass() != null && c.getSuperclass().isEnum());
	}

	// ---------------------------------------------------------------- naming

	/** The name of this object, or its kind when it has no name. */
	public String getNameOrDefault() {
		return getClass().getSimpleName();
	}

	/** The label of this object in the project trees. */
	public String toTreeString(int level, boolean shortFlag, boolean noIcon) {
		return getNameOrDefault();
	}
}
