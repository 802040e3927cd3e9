package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.astro.SkyPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the targets of a goal into clusters that fit into the policies' cone (its diameter, or
 * the smaller long baseline one): sidereal targets are merged, closest clusters first, while every
 * pair of targets of a cluster stays within the diameter; each non-sidereal target is a cluster of
 * its own. Each cluster is returned as a copy of the goal holding only its targets.
 */
public class SourceClusterDetector {

	private final ScienceGoal scienceGoal;

	public SourceClusterDetector(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	private double coneDiameterDeg() {
		AlmaPolicies policies = AlmaPolicies.getInstance();
		boolean longBaseline;
		try {
			longBaseline = scienceGoal.isLongBaseline();
		} catch (RuntimeException e) {
			Log.logger(SourceClusterDetector.class).fine("Long baseline status unknown: " + e.getMessage());
			longBaseline = false;
		}
		return (longBaseline ? policies.getMaxConeDiameterLongBaseline() : policies.getMaxConeDiameter()).getDegs();
	}

	/** The clusters as lists of target indices, in order of their first target. */
	List<List<Integer>> findClusters() throws InvalidObsProgramParametersException {
		TargetParameters[] targets = scienceGoal.getTargetParameters();
		List<List<Integer>> clusters = new ArrayList<>();
		SkyPoint[] points = new SkyPoint[targets.length];
		for (int i = 0; i < targets.length; i++) {
			// Non-sidereal targets keep a null point. span() then treats any cluster holding one
			// as infinitely wide, so it is never merged.
			if (targets[i].getNonSiderealMotion()) {
				clusters.add(new ArrayList<>(List.of(i)));
				continue;
			}
			try {
				points[i] = targets[i].getSourceCoordinates().getICRSSkyCoordinates().getAbsoluteSkyPointInICRSDeg();
			} catch (RuntimeException e) {
				throw new InvalidObsProgramParametersException("Invalid coordinates of target " + targets[i].getSourceName() + ": " + e.getMessage());
			}
			clusters.add(new ArrayList<>(List.of(i)));
		}
		double diameter = coneDiameterDeg();
		// Each pass merges the closest pair of clusters whose combined span fits the diameter. The
		// loop ends when no pair fits.
		while (true) {
			int bestA = -1, bestB = -1;
			double bestSpan = Double.POSITIVE_INFINITY;
			for (int a = 0; a < clusters.size(); a++) {
				for (int b = a + 1; b < clusters.size(); b++) {
					double span = span(clusters.get(a), clusters.get(b), points);
					// The strict comparison keeps the first pair found on ties, meaning the lowest
					// a and then the lowest b.
					if (span <= diameter && span < bestSpan) {
						bestSpan = span;
						bestA = a;
						bestB = b;
					}
				}
			}
			if (bestA < 0) {
				break;
			}
			// Since bestB > bestA, removing bestB leaves the index bestA valid.
			clusters.get(bestA).addAll(clusters.remove(bestB));
			// Indices stay ascending, so the clusters remain ordered by their first target.
			clusters.get(bestA).sort(null);
		}
		return clusters;
	}

	/** The largest separation of two targets of the merged clusters (infinite when one is non-sidereal). */
	private static double span(List<Integer> a, List<Integer> b, SkyPoint[] points) {
		// A pair of single targets at the same position spans 0.
		double span = 0;
		List<Integer> all = new ArrayList<>(a);
		all.addAll(b);
		for (int i = 0; i < all.size(); i++) {
			SkyPoint p = points[all.get(i)];
			if (p == null) {
				return Double.POSITIVE_INFINITY;
			}
			for (int j = i + 1; j < all.size(); j++) {
				SkyPoint q = points[all.get(j)];
				if (q == null) {
					return Double.POSITIVE_INFINITY;
				}
				span = Math.max(span, ClusterGeometricMeanCalculator.separationDeg(p.getX(), p.getY(), q.getX(), q.getY()));
			}
		}
		return span;
	}

	/** The goal split into its clusters (one copy of the goal when it has no target). */
	public List<ScienceGoal> splitScienceGoalIntoSourceClusters() throws InvalidObsProgramParametersException {
		List<List<Integer>> clusters = findClusters();
		if (clusters.isEmpty()) {
			// A goal with no target still yields one cluster and so one copy.
			clusters.add(List.of());
		}
		List<ScienceGoal> result = new ArrayList<>();
		for (int c = 0; c < clusters.size(); c++) {
			// Each cluster gets its own copy. Index i is the target's position in the copy's array
			// as read before any removal.
			ScienceGoal copy = scienceGoal.deepCopy();
			TargetParameters[] copies = copy.getTargetParameters();
			for (int i = 0; i < copies.length; i++) {
				if (!clusters.get(c).contains(i)) {
					copy.removeTargetParameters(copies[i]);
				}
			}
			// The cluster index follows the order from findClusters.
			copy.setClusterIndex(c);
			result.add(copy);
		}
		return result;
	}
}
