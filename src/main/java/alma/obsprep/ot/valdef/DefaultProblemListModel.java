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

	@Override
	public void start() {
		clear();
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
		Log.logger(this).info("Validation found " + problems.size() + " problems ("
				+ problems.stream().filter(Problem::isErrorOrWorse).count() + " errors), "
				+ unpublished.size() + " unpublished");
	}

	@Override
	public void clear() {
		problems.clear();
		unpublished.clear();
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
