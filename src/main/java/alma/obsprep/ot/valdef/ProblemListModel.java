package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

/**
 * The problems found by validation. A batch of problems is added between start() and finish();
 * iterating gives the published problems in the order found.
 */
public interface ProblemListModel extends Iterable<Problem> {

	/** Starts a batch of additions. */
	void start();

	/** Adds a problem that is shown to the user. */
	void add(Problem problem);

	/** Records a problem that is not shown to the user (it is logged only). */
	void addUnpublishedProblem(Problem problem);

	/** Ends the batch started last. */
	void finish();

	/** Drops all problems. */
	void clear();

	/** Whether a published problem is an error (or worse). */
	boolean hasErrorOrWorse();
}
