package alma.obsprep.ot.valdef;

import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps dependent fields of a document at their defaults. A rule gives one field (its target)
 * its default from the fields it depends on (its sources); when a source changes in a followed
 * model, the rules that depend on it run, and so do the rules that depend on their targets,
 * each after the rules it depends on. The models are then published again.
 */
public abstract class AbstractDefaulter implements ModelChangeSubscriber {

	private record Rule(String target, Set<String> sources, Runnable apply) {
	}

	/**
	 * Keyed by target, so adding a second rule for a target replaces the first one.
	 */
	private final Map<String, Rule> rules = new LinkedHashMap<>();
	private final List<Model> models = new ArrayList<>();
	private final Map<Model, Object> documents = new HashMap<>();
	private final Map<String, Object> values = new HashMap<>();
	private boolean active = true;
	private boolean applying;

	/** Adds a rule; fails when its target would then depend on itself. */
	public void addRule(String target, Runnable apply, String... sources) throws CircularDependencyException {
		// Set.of rejects duplicate or null sources with an exception.
		Rule rule = new Rule(target, Set.of(sources), apply);
		// The check runs before the rule is added, so a rejected rule leaves the rules unchanged.
		if (dependsOn(rule, target, new HashSet<>())) {
			throw new CircularDependencyException("The default of " + target + " depends on itself");
		}
		rules.put(target, rule);
	}

	private boolean dependsOn(Rule rule, String field, Set<String> visited) {
		for (String s : rule.sources()) {
			Rule up = rules.get(s);
			// visited stops a field reached by two paths from being searched twice. With the rule
			// B from A, adding A from B fails because B's source is A.
			if (s.equals(field) || (up != null && visited.add(s) && dependsOn(up, field, visited))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows the fields a model publishes while it shows its current document; their current
	 * values are read now.
	 */
	protected void follow(Model model) {
		models.add(model);
		// The document is remembered; changes published while the model shows another document are
		// ignored.
		documents.put(model, model.getDocument());
		model.subscribe(this);
		// While applying is set, the published values are recorded without running any rules.
		applying = true;
		try {
			model.publish();
		} finally {
			applying = false;
		}
	}

	/** Stops following the models. */
	public void deactivate() {
		active = false;
		models.forEach(m -> m.unsubscribe(this));
	}

	@Override
	public void modelChanged(Model model, FieldID id, Object value) {
		// After deactivate, events that still arrive are ignored.
		if (!active || documents.get(model) != model.getDocument()) {
			return;
		}
		String field = id.toString();
		boolean known = values.containsKey(field);
		Object old = values.put(field, value);
		// The first value of a field is only recorded. Changes published while the rules run are
		// recorded too, but do not start new runs, since affected already covers the whole chain.
		if (!applying && known && !Objects.equals(old, value)) {
			changed(field);
		}
	}

	/** Runs the rules that depend on field, directly or through other rules. */
	protected void changed(String field) {
		Set<String> affected = new HashSet<>();
		// affected also acts as the visited set, so a field reached twice is followed only once.
		collect(field, affected);
		if (affected.isEmpty()) {
			return;
		}
		applying = true;
		try {
			Set<String> done = new HashSet<>();
			// Each rule runs once, after the rules among its sources. With B from A, C from A and
			// C from B, a change to A runs B before C, whichever is picked first.
			affected.forEach(t -> run(rules.get(t), affected, done));
			// The models are published once, after all the rules have run.
			models.forEach(Model::publish);
		} finally {
			applying = false;
		}
	}

	private void collect(String field, Set<String> affected) {
		for (Rule r : rules.values()) {
			if (r.sources().contains(field) && affected.add(r.target())) {
				collect(r.target(), affected);
			}
		}
	}

	private void run(Rule rule, Set<String> affected, Set<String> done) {
		if (!done.add(rule.target())) {
			return;
		}
		for (String s : rule.sources()) {
			if (affected.contains(s)) {
				// Only the sources that are among affected run first; each of them has a rule,
				// because affected holds only targets.
				run(rules.get(s), affected, done);
			}
		}
		rule.apply().run();
	}
}
