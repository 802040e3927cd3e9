package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/** Chooses how 90 degree Walsh switching (sideband separation) is set up for a correlator. */
public final class Walsh90DegConfiguratorFactory {

	private Walsh90DegConfiguratorFactory() {
	}

	/**
	 * Sets up a block for 90 degree Walsh switching: the correlator, the subscans of the targets and
	 * their references (whole numbers of correlator integrations) and one representative window.
	 */
	public abstract static class Walsh90DegSpectralSpecConfigurator {

		/** Switches the correlator of a spectral spec to Walsh switching. */
		public abstract void configureSpectralSpec(SBGenerationContext sbContext, @NonNull SpectralSpec spectralSpec);

		/** Aligns the subscans of the target's observing parameters to its correlator integration. */
		public void configureObservingParameters(@NonNull Target target, SBGenerationContext sbContext) {
			for (ObservingParameters op : target.getObservingParameters()) {
				// Null or zero subscan durations are left as they are. Any other duration is
				// replaced by the value aligned to the target.
				if (op instanceof CalibratorParameters cp && cp.getSubScanDuration() != null && !cp.getSubScanDuration().isZero()) {
					cp.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(cp.getSubScanDuration(), target));
				} else if (op instanceof ScienceParameters sp && sp.getSubScanDuration() != null && !sp.getSubScanDuration().isZero()) {
					sp.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(sp.getSubScanDuration(), target));
				}
			}
		}

		/** Leaves exactly one representative window: the first flagged one, else the first window. */
		public void setupRepresentativeWindows(SBGenerationContext sbContext, @NonNull SpectralSpec spectralSpec) {
			List<AbstractSpectralWindow> windows = Arrays.stream(spectralSpec.getBaseBandConfig())
					.flatMap(bbc -> Arrays.stream(bbc.getSingleSpectralWindow())).collect(Collectors.toList());
			// A spec with no windows is left untouched and gets no representative window.
			if (windows.isEmpty()) {
				return;
			}
			// The first flagged window wins, in baseband order and then window order. Any later
			// flagged windows lose their flag in the next step.
			AbstractSpectralWindow representative = windows.stream().filter(AbstractSpectralWindow::getRepresentativeWindow).findFirst()
					.orElse(windows.get(0));
			// The comparison is by identity, so only the chosen object keeps the flag.
			windows.forEach(w -> w.setRepresentativeWindow(w == representative));
		}

		/** Aligns the subscans of the target's reference positions to its correlator integration. */
		public void configureFieldSource(@NonNull Target target, SBGenerationContext sbContext) {
			for (Reference reference : target.getFieldSource().getReference()) {
				// Null or zero reference subscans are left unchanged.
				if (reference.getSubScanDuration() != null && !reference.getSubScanDuration().isZero()) {
					reference.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(reference.getSubScanDuration(), target));
				}
			}
		}
	}

	/** The baseline correlator separates the sidebands with 90 degree switching in the bands able to. */
	private static final class BLConfigurator extends Walsh90DegSpectralSpecConfigurator {
		@Override
		public void configureSpectralSpec(SBGenerationContext sbContext, @NonNull SpectralSpec spectralSpec) {
			AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();
			ReceiverBand band = spectralSpec.getReceiverBand();
			// A null band turns 90 degree switching off rather than failing.
			cc.setEnable90DegreeWalshFunction(band != null && band.is90DegWalshSwitchingCapable());
			cc.setEnable180DegreeWalshFunction(true);
			cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);
		}
	}

	/** The ACA correlator has no 90 degree switching: it keeps 180 degree switching and demodulation. */
	private static final class ACAConfigurator extends Walsh90DegSpectralSpecConfigurator {
		@Override
		public void configureSpectralSpec(SBGenerationContext sbContext, @NonNull SpectralSpec spectralSpec) {
			AbstractCorrelatorConfiguration cc = spectralSpec.getCorrelatorConfiguration();
			cc.setEnable90DegreeWalshFunction(false);
			cc.setEnable180DegreeWalshFunction(true);
			cc.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_NONE);
			// Phase switching settings exist only on an ACA configuration. Any other configuration
			// type gets only the flags set above.
			if (cc instanceof ACACorrelatorConfiguration aca) {
				ACAPhaseSwitchingConfiguration switching = aca.getACAPhaseSwitchingConfiguration();
				switching.setDoD180modulation(true);
				switching.setDoD180demodulation(true);
			}
		}
	}

	/**
	 * The configurators hold no state, so one shared instance of each serves every caller.
	 */
	private static final Walsh90DegSpectralSpecConfigurator BL = new BLConfigurator();
	private static final Walsh90DegSpectralSpecConfigurator ACA = new ACAConfigurator();

	/** The configurator of a correlator configuration's correlator. */
	public static Walsh90DegSpectralSpecConfigurator getConfigurator(@NonNull AbstractCorrelatorConfiguration correlatorConfiguration) {
		// Every correlator type other than BL, null included, gets the ACA configurator.
		return correlatorConfiguration.getCorrelatorType() == CorrelatorType.BL ? BL : ACA;
	}
}
