package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.valdef.obsproject.ScienceGoalValidator;
import alma.obsprep.ot.valdef.obsproject.SpectralSetupParametersValidator;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalValidator;
import alma.obsprep.ot.valdef.schedblock.SchedBlockValidator;
import alma.obsprep.ot.valdef.schedblock.SpectralSpecValidator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes the sets of validators that check business objects: each kind of object gets its
 * validators.
 */
public final class ValidatorSetFactory {

	private ValidatorSetFactory() {
	}

	/** The validators of a project's proposal, science goals, scheduling blocks and their parts. */
	public static ValidatorSet createStandardValidatorSet() {
		return new ValidatorSet()
				.add(ObsProposal.class, new ObsProposalValidator())
				.add(ScienceGoal.class, new ScienceGoalValidator())
				.add(SpectralSetupParameters.class, new SpectralSetupParametersValidator())
				.add(SchedBlock.class, new SchedBlockValidator())
				.add(SpectralSpec.class, new SpectralSpecValidator())
				.add(DGCReferenceCalParameters.class, new DGCReferenceCalParametersValidator())
				.add(DGCScienceCalParameters.class, new DGCScienceCalParametersValidator());
	}

	/**
	 * Validators by the kind of object they check. Validating an object walks the tree of
	 * business objects below it (through the child elements of the binding elements) and runs
	 * the validators of each object, parents before children.
	 */
	public static class ValidatorSet {

		/**
		 * A LinkedHashMap keeps the order of add(): validators of one type run in the order added,
		 * and types in the order first added. An object that is an instance of several registered
		 * types gets the validators of all of them.
		 */
		private final Map<Class<? extends BusinessObject>, List<AbstractValidator>> validators = new LinkedHashMap<>();

		public ValidatorSet add(Class<? extends BusinessObject> type, AbstractValidator validator) {
			validators.computeIfAbsent(type, t -> new ArrayList<>()).add(validator);
			return this;
		}

		/** Validates root and everything below it, adding the problems found to plm as one batch. */
		public void validate(BusinessObject root, ProblemListModel plm) {
			plm.start();
			// finish() runs in finally, so the batch is closed even when the walk throws, for
			// example the IllegalStateException from childElements.
			try {
				// An identity set compares by reference, so equal but distinct objects are each
				// visited, and reference cycles end.
				walk(root, plm, Collections.newSetFromMap(new IdentityHashMap<>()));
			} finally {
				plm.finish();
			}
		}

		private void walk(BusinessObject bo, ProblemListModel plm, Set<Object> seen) {
			// Each object is validated once, however many paths lead to it.
			if (!seen.add(bo)) {
				return;
			}
			validators.forEach((type, list) -> {
				if (type.isInstance(bo)) {
					list.forEach(v -> v.validate(bo, plm));
				}
			});
			for (Object child : childElements(bo.getElement())) {
				visit(child, bo, plm, seen);
			}
		}

		private void visit(Object element, BusinessObject parent, ProblemListModel plm, Set<Object> seen) {
			BusinessObject bo;
			try {
				// Both an IllegalStateException and a null result mean that the element has no
				// business object.
				bo = BusinessObject.wrap(element);
			} catch (IllegalStateException noBusinessObject) {
				bo = null;
			}
			if (bo == null) {
				// an element without a business object of its own: its children belong to parent
				if (seen.add(element)) {
					for (Object child : childElements(element)) {
						visit(child, parent, plm, seen);
					}
				}
				return;
			}
			// Only an object without a parent is attached here, and this happens before walk so
			// that the parent is set before its validators run. An object that already has a
			// parent keeps it.
			if (bo.getParent() == null) {
				bo.addedTo(parent, Referring.By.UmlComposition);
			}
			walk(bo, plm, seen);
		}

		/** The binding elements an element holds, directly or in lists, in field order. */
		private static List<Object> childElements(Object element) {
			List<Object> result = new ArrayList<>();
			if (element == null) {
				return result;
			}
			List<Class<?>> classes = new ArrayList<>();
			// Classes are inserted at the front, so the fields of superclasses come first.
			for (Class<?> c = element.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				classes.add(0, c);
			}
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					// Static and transient fields are never treated as children.
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
						continue;
					}
					try {
						f.setAccessible(true);
						Object value = f.get(element);
						// Only the binding elements inside a collection are taken. Arrays and maps
						// are not looked into, because isElement rejects them.
						if (value instanceof Collection<?> col) {
							col.stream().filter(ValidatorSet::isElement).forEach(result::add);
						} else if (isElement(value)) {
							result.add(value);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException("Cannot read " + f, e);
					}
				}
			}
			return result;
		}

		private static boolean isElement(Object value) {
			// Enums in the binding package are values, not children.
			return value != null && !(value instanceof Enum)
					&& value.getClass().getName().startsWith("alma.entity.xmlbinding.");
		}
	}
}
