package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;

import java.util.Optional;

import lombok.NonNull;

/**
 * Turns a spectral spec into one for the total power antennas: they record auto-correlations only,
 * in (at most) the two parallel polarization products, without Walsh switching or LO offsetting.
 */
public class TotalPowerSpectralSpecFactory {

	/** The data products of a total power baseband. */
	public static final String DATAPRODUCTS_AUTO_ONLY = "AUTO_ONLY";

	public void configureTPSpectralSpec(@NonNull SpectralSpec spectralSpec, @NonNull ObsType obsType, SpectralSetupParameters ssp,
			Optional<TargetWithIntent> target) {
		AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();
		cc.setEnable180DegreeWalshFunction(false);
		cc.setEnable90DegreeWalshFunction(false);
		cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);
		for (AbstractBaseBandConfig bbc : cc.getBaseBandConfig()) {
			bbc.setDataProducts(DATAPRODUCTS_AUTO_ONLY);
			for (AbstractSpectralWindow sw : bbc.getSingleSpectralWindow()) {
				// Only full-polarization windows are narrowed to the parallel products. Windows
				// that already have fewer products keep them.
				if (CorrPolarization.FULL.polnProducts.equals(sw.getPolnProducts())) {
					sw.setPolnProducts(CorrPolarization.DOUBLE.polnProducts);
				}
			}
		}
		// The suffix check keeps repeated calls from appending " (TP)" twice. A name ending in
		// "(TP)" without the space also counts as done.
		if (!spectralSpec.getName().endsWith("(TP)")) {
			spectralSpec.setName(spectralSpec.getName() + " (TP)");
		}
	}
}
