package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.HashMap;

import lombok.NonNull;

/**
 * The spectral specs of a block by purpose, derived from the science spec when first asked for:
 * the TDM continuum setup for phase, delay, atmosphere, focus and pointing calibrations and the two
 * differential gain calibration reference setups.
 */
class SpectralSpecMap extends HashMap<String, SpectralSpec> {

	private static final long serialVersionUID = 1L;
	private static final String SCIENCE = SpectralSpecFactory.SCIENCE;

	private final transient SpectralSpecWorker worker;

	/** The context is that of the worker, which derives the specs for it. */
	SpectralSpecMap(@NonNull SpectralSpecWorker worker, @NonNull SpectralSpec scienceSpectralSpec, SBGenerationContext sbContext) {
		this.worker = worker;
		put(SCIENCE, scienceSpectralSpec);
	}

	@Override
	public SpectralSpec get(Object key) {
		SpectralSpec ss = super.get(key);
		// Only String keys are derived, and only while the science entry is present. Removing the
		// science entry stops all derivation.
		if (ss == null && key instanceof String name && containsKey(SCIENCE)) {
			ss = derive(name, super.get(SCIENCE));
			if (ss != null) {
				// Derived specs are cached, so later lookups return the same object. Unknown names
				// return null and are never stored.
				put(name, ss);
			}
		}
		return ss;
	}

	private SpectralSpec derive(String name, SpectralSpec science) {
		switch (name) {
		case SpectralSpecFactory.TDM_PHASE:
			return worker.getTDMPhaseSpectralSpec(science);
		case SpectralSpecFactory.DELAY:
		case "TDMATM":
		case SpectralSpecFactory.FOCUS:
		case SpectralSpecFactory.POINTING:
			SpectralSpec continuum = worker.getTDMPhaseSpectralSpec(science);
			// Each name derives its own phase spec and then renames it. For example, FOCUS gives
			// "TDM Focus Setup", while TDMATM gives "TDM Atmospheric Setup".
			continuum.setName(name.equals("TDMATM") ? "TDM Atmospheric Setup" : "TDM " + name.charAt(0) + name.substring(1).toLowerCase() + " Setup");
			return continuum;
		case SpectralSpecFactory.DGC_REF_BWSW:
			return worker.getDGCRefBWSWSpectralSpec(science);
		case SpectralSpecFactory.DGC_REF_B2B:
			return worker.getDGCRefB2BSpectralSpec(science);
		default:
			return null;
		}
	}
}
