package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.NonNull;

/**
 * The targets made for each kind of scheduling block during a generation, so that the blocks of
 * one array can be based on the counterpart targets of another (the 7-m ones on the 12-m ones).
 */
public final class TargetCache {

	/** Thrown when no target of a kind of block corresponds to a target. */
	public static class TargetNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public TargetNotFoundException(String message) {
			super(message);
		}
	}

	/**
	 * One cache for the whole process; every method is synchronized.
	 */
	private static final TargetCache INSTANCE = new TargetCache();

	private final Map<SchedBlockType, List<Target>> targets = new EnumMap<>(SchedBlockType.class);

	private TargetCache() {
	}

	public static TargetCache getInstance() {
		return INSTANCE;
	}

	/** Forgets the targets of the previous generation. */
	public synchronized void clear() {
		targets.clear();
	}

	public synchronized void addTarget(@NonNull Target target, SchedBlockType sbType) {
		// A target with no block type is not cached.
		if (sbType != null) {
			targets.computeIfAbsent(sbType, t -> new ArrayList<>()).add(target);
		}
	}

	/**
	 * The target of a kind of block that observes the same source (the same target parameters, or
	 * source name) for the same purpose, at the same rest frequency when several do.
	 */
	public synchronized Target getTarget(@NonNull Target target, @NonNull SchedBlockType sbType) throws TargetNotFoundException {
		List<Target> candidates = new ArrayList<>();
		// An unknown block type has no candidates and ends in the exception.
		for (Target t : targets.getOrDefault(sbType, List.of())) {
			// Science targets match only science targets, calibrators only calibrators.
			if (sameSource(t.getFieldSource(), target.getFieldSource()) && t.hasScienceParameters() == target.hasScienceParameters()) {
				candidates.add(t);
			}
		}
		if (candidates.isEmpty()) {
			throw new TargetNotFoundException("No " + sbType + " target observes " + target.getName());
		}
		// Among candidates the first with the same rest frequency wins, else the first added.
		Optional<Target> sameFrequency = candidates.stream().filter(t -> sameFrequency(t.getSpectralSpec(), target.getSpectralSpec())).findFirst();
		return sameFrequency.orElse(candidates.get(0));
	}

	private static boolean sameSource(FieldSource a, FieldSource b) {
		// A target without a field source never matches.
		if (a == null || b == null) {
			return false;
		}
		TargetParameters ta = a.getTargetParameters();
		TargetParameters tb = b.getTargetParameters();
		// The same parameters object matches at once; otherwise source names decide, and two null
		// names count as equal.
		if (ta != null && ta == tb) {
			return true;
		}
		return Objects.equals(a.getSourceName(), b.getSourceName());
	}

	private static boolean sameFrequency(SpectralSpec a, SpectralSpec b) {
		return a != null && b != null && a.getRestFrequency() != null && b.getRestFrequency() != null
				&& a.getRestFrequency().isEqual(b.getRestFrequency(), 1e-9);
	}
}
