package alma.obsprep.ot.persistence;

import alma.entity.xmlbinding.obsproject.ObsProjectT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes a whole project (the element tree rooted at ObsProjectT: proposal, program,
 * science goals, scheduling blocks, attachments) as one XML project file.
 */
public final class ImpexFactory {

	private static final ImpexFactory INSTANCE = new ImpexFactory();
	/** The name of the entity id field of the elements of entities. */
	private static final String ENTITY_ID_FIELD = "entityID";
	private static final String ELEMENT_PACKAGE = "alma.entity.xmlbinding.";

	private JAXBContext context;

	private ImpexFactory() {
	}

	public static ImpexFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Built once on first use and then shared; synchronized so that two threads do not both build
	 * the context.
	 */
	private synchronized JAXBContext context() throws IOException {
		if (context == null) {
			try {
				context = JAXBContext.newInstance(ObsProjectT.class);
			} catch (JAXBException e) {
				throw new IOException("Cannot map the project file: " + e, e);
			}
		}
		return context;
	}

	/** Opens the project file at url as it is. */
	public ObsProject importObsProject(URL url) throws IOException {
		return importObsProject(url, false);
	}

	/**
	 * Opens the project file at url; it becomes the project worked on.
	 * @param asNew give the project and all its entities new ids, so that it is stored as a new project
	 */
	public ObsProject importObsProject(URL url, boolean asNew) throws IOException {
		ObsProject project;
		try (InputStream in = url.openStream()) {
			project = importObsProject(in);
		}
		if (asNew) {
			// Every old id maps to exactly one new id, so references by id change together with
			// the entity they name.
			Map<String, String> ids = new HashMap<>();
			for (String id : getEntityIds(project)) {
				ids.put(id, EntityIdFactoryImpl.createEntityId());
			}
			replaceEntityIds(project, ids);
		}
		Log.logger(ImpexFactory.class).info("Opened project " + project.getNameOrDefault() + " from " + url);
		return project;
	}

	/** Reads a project file from in; the project becomes the project worked on. */
	public ObsProject importObsProject(InputStream in) throws IOException {
		Object root;
		try {
			root = context().createUnmarshaller().unmarshal(in);
		} catch (JAXBException e) {
			throw new IOException("Not a readable project file: " + e, e);
		}
		// The unmarshaller may return another root element of the binding; only a project is
		// accepted.
		if (!(root instanceof ObsProjectT)) {
			throw new IOException("The file holds no project but " + root.getClass().getSimpleName());
		}
		ObsProject project = BusinessObject.wrap(root);
		// Reading makes the project the active one, also when it comes from the repository.
		ObsProposal.setActive(project);
		return project;
	}

	/** The proposal of the project (null if it has none). */
	static ObsProposal proposalOf(ObsProject project) throws IOException {
		try {
			return project.getObsProposal();
		} catch (UnknownEntityException e) {
			throw new IOException("The proposal of project " + project.getEntityID() + " is missing: " + e.getMessage(), e);
		}
	}

	/** Writes the project to file (replacing it only once the whole project is written). */
	public void exportObsProject(ObsProject project, File file) throws IOException {
		// Writing goes to file.part first, so a failed write leaves the old file as it was (and
		// the .part file behind).
		File part = new File(file.getPath() + ".part");
		try (OutputStream out = new FileOutputStream(part)) {
			exportObsProject(project, out);
		}
		Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Log.logger(ImpexFactory.class).info("Saved project " + project.getNameOrDefault() + " to " + file);
	}

	/** Writes the project file to out. */
	public void exportObsProject(ObsProject project, OutputStream out) throws IOException {
		try {
			Marshaller m = context().createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(project.getElement(), out);
		} catch (JAXBException e) {
			throw new IOException("Cannot write the project " + project.getNameOrDefault() + ": " + e, e);
		}
	}

	// ------------------------------------------------------------ entity ids

	/** The entity ids of the project and of all entities in it. */
	public Set<String> getEntityIds(ObsProject project) {
		Set<String> ids = new LinkedHashSet<>();
		walk(project.getElement(), (element, field) -> {
			// Only entityID fields with a value count; the set keeps first-seen order and drops
			// duplicates.
			if (field.getName().equals(ENTITY_ID_FIELD) && get(field, element) != null) {
				ids.add((String) get(field, element));
			}
		});
		return ids;
	}

	/**
	 * Replaces entity ids in the whole project: every text field (or list entry) equal to a key of
	 * newIds, so that references by id follow the entities.
	 */
	@SuppressWarnings("unchecked")
	public void replaceEntityIds(ObsProject project, Map<String, String> newIds) {
		walk(project.getElement(), (element, field) -> {
			Object value = get(field, element);
			// Any String equal to an old id is replaced, in any field and not only in entityID
			// fields; this is what carries references along.
			if (value instanceof String && newIds.containsKey(value)) {
				set(field, element, newIds.get(value));
			} else if (value instanceof List) {
				// Entries are replaced in place through the iterator; the list object itself stays
				// the same.
				for (ListIterator<Object> it = ((List<Object>) value).listIterator(); it.hasNext();) {
					Object entry = it.next();
					if (entry instanceof String && newIds.containsKey(entry)) {
						it.set(newIds.get(entry));
					}
				}
			}
		});
	}

	private interface FieldVisitor {
		void visit(Object element, Field field);
	}

	/** Visits every stored field of every element in the tree below element. */
	private static void walk(Object element, FieldVisitor visitor) {
		walk(element, visitor, Collections.newSetFromMap(new IdentityHashMap<>()));
	}

	private static void walk(Object element, FieldVisitor visitor, Set<Object> seen) {
		// Only objects of the binding classes are walked into, so Strings, numbers and lists are
		// leaves. The identity set stops cycles and keeps shared elements from being visited
		// twice.
		if (element == null || !element.getClass().getName().startsWith(ELEMENT_PACKAGE) || !seen.add(element)) {
			return;
		}
		// Fields declared in superclasses are visited too, up to Object.
		for (Class<?> c = element.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static and transient fields are not part of the stored element.
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
					continue;
				}
				// Binding fields are read and set directly, so access is opened first.
				f.setAccessible(true);
				// The visitor sees a field before the walk goes into its value.
				visitor.visit(element, f);
				Object value = get(f, element);
				// A list is not an element itself, so its entries are walked one by one.
				if (value instanceof Iterable) {
					for (Object v : (Iterable<?>) value) {
						walk(v, visitor, seen);
					}
				} else {
					walk(value, visitor, seen);
				}
			}
		}
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			// Rethrown unchecked so that get and set can be used inside the visitor.
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field f, Object o, Object value) {
		try {
			f.set(o, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
