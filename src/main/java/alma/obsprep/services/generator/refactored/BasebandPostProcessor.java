/*
 * Reorders the basebands of a spectral spec's correlator configuration and frequency setup
 * together, renaming the baseband specifications to follow their new order.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/** Tidies the basebands of a science spectral spec. */
public class BasebandPostProcessor {

	private final SpectralSpec spectralSpec;

	public BasebandPostProcessor(@NonNull SpectralSpec spectralSpec) {
		this.spectralSpec = spectralSpec;
	}

	/**
	 * Orders the basebands (their specifications and correlator configurations alike) by centre
	 * frequency and names them in that order (BB_1 the lowest).
	 */
	public void sortBasebandsInScienceSpectralSpecByFrequency() {
		AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();
		// Sorted ascending by centre frequency in GHz; any config without a specification is
		// filtered out here.
		List<AbstractBaseBandConfig> configs = Arrays.stream(cc.getBaseBandConfig()).filter(c -> c.getBaseBandSpecification() != null)
				.sorted(Comparator.comparingDouble(c -> c.getBaseBandSpecification().getCenterFrequency().getContentInGHz()))
				.collect(Collectors.toList());
		// If any config lacks a specification, the lists no longer line up, so nothing is changed.
		if (configs.size() != cc.getBaseBandConfig().length) {
			return;
		}
		List<BaseBandSpecification> specs = configs.stream().map(AbstractBaseBandConfig::getBaseBandSpecification).collect(Collectors.toList());
		String[] names = BaseBandSpecification.getKnownBaseBandNameList();
		// Every config and its specification are removed first, so adding them back in sorted
		// order rebuilds both collections in that order, each config beside its own specification.
		for (int i = 0; i < configs.size(); i++) {
			cc.removeBaseBandConfig(configs.get(i));
			spectralSpec.getFrequencySetup().removeBaseBandSpecification(specs.get(i));
		}
		for (int i = 0; i < configs.size(); i++) {
			// Past the end of the known names the last name is reused: with four known names, a
			// fifth baseband (i = 4) gets names[3].
			specs.get(i).setBaseBandName(names[Math.min(i, names.length - 1)]);
			spectralSpec.getFrequencySetup().addBaseBandSpecification(specs.get(i));
			cc.addBaseBandConfig(configs.get(i));
		}
	}
}
