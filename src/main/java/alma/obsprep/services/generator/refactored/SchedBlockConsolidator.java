/*
 * Merges duplicate field sources and spectral specs of a block in one pass over its targets. The
 * first object seen for each key is kept, later targets are pointed at it, and the replaced
 * objects are removed from the block once no target refers to them. Query sources match on
 * intended use, centre, radius and pattern type; specs match on name, band, LO1 and baseband
 * frequencies.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Removes the duplicate parts of a block: targets made from the same calibrator query, or with
 * spectral specs tuned alike, are made to share one field source or spectral spec.
 */
public final class SchedBlockConsolidator {

	private SchedBlockConsolidator() {
	}

	public static void consolidate(@NonNull SchedBlock sb) {
		Map<String, FieldSource> queries = new LinkedHashMap<>();
		Map<String, SpectralSpec> specs = new LinkedHashMap<>();
		List<FieldSource> unusedSources = new ArrayList<>();
		List<SpectralSpec> unusedSpecs = new ArrayList<>();
		for (Target target : sb.getTarget()) {
			FieldSource fs = target.getFieldSource();
			// Only sources that are queries with a query source get merged; fixed sources are left
			// as they are.
			if (fs != null && fs.getIsQuery() && fs.gettrueQuerySource() != null) {
				// putIfAbsent returns the earlier source for this key, or null for a new key; kept
				// != fs skips a target that already shares the kept source.
				FieldSource kept = queries.putIfAbsent(queryKey(fs), fs);
				if (kept != null && kept != fs) {
					target.setFieldSource(kept);
					unusedSources.add(fs);
				}
			}
			SpectralSpec ss = target.getSpectralSpec();
			if (ss != null) {
				SpectralSpec kept = specs.putIfAbsent(specKey(ss), ss);
				if (kept != null && kept != ss) {
					target.setSpectralSpec(kept);
					unusedSpecs.add(ss);
				}
			}
		}
		List<Target> targets = Arrays.asList(sb.getTarget());
		// A replaced object stays if any target still refers to it; distinct removes each one only
		// once.
		unusedSources.stream().distinct().filter(fs -> targets.stream().noneMatch(t -> t.getFieldSource() == fs)).forEach(sb::removeFieldSource);
		unusedSpecs.stream().distinct().filter(ss -> targets.stream().noneMatch(t -> t.getSpectralSpec() == ss)).forEach(sb::removeSpectralSpec);
	}

	private static String queryKey(FieldSource fs) {
		QuerySource qs = fs.gettrueQuerySource();
		// Objects.toString writes null as "null", so missing values still give a usable key.
		return qs.getIntendedUse() + "|" + Objects.toString(qs.getQueryCenter()) + "|" + Objects.toString(qs.getSearchRadius()) + "|"
				+ Objects.toString(fs.getFieldPattern() == null ? null : fs.getFieldPattern().getType());
	}

	private static String specKey(SpectralSpec ss) {
		// Basebands are joined in array order, so the same frequencies in another order give a
		// different key.
		String basebands = Arrays.stream(ss.getBaseBand()).map(BaseBandSpecification::getCenterFrequency).map(Objects::toString)
				.collect(Collectors.joining(","));
		return ss.getName() + "|" + ss.getReceiverBandName() + "|" + Objects.toString(ss.getLO1Frequency()) + "|" + basebands;
	}
}
