package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.problems.DefaultProblem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import lombok.AccessLevel;
import lombok.Setter;

/**
 * The base of the validators of one kind of business object. Validators that are not thread
 * safe (the default) run one at a time per validator class; a validator that fails adds an error
 * instead of stopping the whole validation.
 */
public abstract class AbstractValidator {

	/**
	 * One lock object per validator class, shared by all its instances, so validators of different
	 * classes still run in parallel with each other.
	 */
	private static final Map<Class<?>, Object> LOCKS = new ConcurrentHashMap<>();

	@Setter(AccessLevel.PROTECTED)
	private boolean validatorThreadSafe;

	/** Checks one business object and adds what is wrong with it to plm. */
	public void validate(BusinessObject bo, ProblemListModel plm) {
		if (validatorThreadSafe) {
			run(bo, plm);
		} else {
			// computeIfAbsent on the concurrent map gives every instance of a class the same lock
			// object.
			synchronized (LOCKS.computeIfAbsent(getClass(), c -> new Object())) {
				run(bo, plm);
			}
		}
	}

	private void run(BusinessObject bo, ProblemListModel plm) {
		try {
			localValidate(bo, plm);
		} catch (RuntimeException | LinkageError e) {
			Log.logger(this).log(Level.WARNING, "Validation of " + bo.getNameOrDefault() + " failed", e);
			plm.add(DefaultProblem.createError("Could not check " + bo.getNameOrDefault() + " (" + e + ")",
					"Report this to your support centre", bo));
		}
	}

	/** The checks of this validator on one object (not its children). */
	protected abstract void localValidate(BusinessObject bo, ProblemListModel plm);
}
