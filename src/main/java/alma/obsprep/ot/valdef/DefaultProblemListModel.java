/*
 * Collects published and unpublished problems in two synchronized lists, so validators on several
 * threads can add at once. start() marks the current size, and finish() logs how many problems
 * were added since then, with their error count. Readers lock the list while they copy or stream
 * it, and iteration runs over a copy.
 */
package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.problems.Problem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list of problems; safe to fill from several threads. Iteration works on a snapshot.
 */
public class DefaultProblemListModel implements ProblemListModel {

	private final List<Problem> problems = Collections.synchronizedList(new ArrayList<>());
	private final List<Problem> unpublished = Collections.synchronizedList(new ArrayList<>());
	/** The number of problems when the current batch started. */
	private volatile int batchStart;

	@Override
	public void start() {
		batchStart = problems.size();
	}

	@Override
	public void add(Problem problem) {
		problems.add(problem);
	}

	@Override
	public void addUnpublishedProblem(Problem problem) {
		unpublished.add(problem);
		Log.logger(this).fine("Unpublished problem: " + problem);
	}

	@Override
	public void finish() {
		List<Problem> batch;
		synchronized (problems) {
			// The copy is taken under the list's lock. Math.min keeps subList from throwing when
			// the list has shrunk below batchStart, which gives an empty batch instead.
			batch = new ArrayList<>(problems.subList(Math.min(batchStart, problems.size()), problems.size()));
		}
		Log.logger(this).info(batch.size() + " problems found (" + batch.stream().filter(Problem::isErrorOrWorse).count()
				+ " errors); " + unpublished.size() + " unpublished");
	}

	@Override
	public void clear() {
		problems.clear();
		unpublished.clear();
		batchStart = 0;
	}

	@Override
	public boolean hasErrorOrWorse() {
		synchronized (problems) {
			return problems.stream().anyMatch(Problem::isErrorOrWorse);
		}
	}

	@Override
	public Iterator<Problem> iterator() {
		synchronized (problems) {
			return new ArrayList<>(problems).iterator();
		}
	}
}
