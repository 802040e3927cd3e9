package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/**
 * The common part of intermediate targets: the targets, their order and priority, and the default
 * integration times by array and correlator mode (none known unless a subclass gives them).
 */
public abstract class AbstractIntermediateTarget implements IntermediateTarget {

	/**
	 * Frequency ranges of poor atmospheric transmission, named after their lower edge in GHz: the
	 * 183 GHz water line (175-191), the 325 GHz water line (321-329), the 368 GHz oxygen line (365-372).
	 */
	protected enum AtmosphericWindow {
		/**
		 * Both edges belong to a window: 191 GHz is in GHZ175.
		 */
		GHZ175(175.0, 191.0), GHZ321(321.0, 329.0), GHZ365(365.0, 372.0);

		private final double lowGHz;
		private final double highGHz;

		AtmosphericWindow(double lowGHz, double highGHz) {
			this.lowGHz = lowGHz;
			this.highGHz = highGHz;
		}

		/** The first of the windows that holds the frequency. */
		static AtmosphericWindow determineAtmosphericWindow(@NonNull Frequency frequency, @NonNull EnumSet<AtmosphericWindow> windows)
				throws AtmosphericWindowNotFoundException {
			double ghz = frequency.getContentInGHz();
			// An EnumSet iterates in declaration order, so the first declared window holding the
			// frequency wins.
			for (AtmosphericWindow w : windows) {
				if (ghz >= w.lowGHz && ghz <= w.highGHz) {
					return w;
				}
			}
			// A frequency outside every window asked about is a checked failure, not a null.
			throw new AtmosphericWindowNotFoundException(frequency + " is in none of " + windows);
		}
	}

	/** Thrown when a frequency is in none of the atmospheric windows asked about. */
	protected static class AtmosphericWindowNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		AtmosphericWindowNotFoundException(String message) {
			super(message);
		}
	}

	protected final Log.Logger logger = Log.logger(this);
	/**
	 * The getters return these live lists, so changes a caller makes to them change this target.
	 */
	protected List<Target> targets = new ArrayList<>();
	protected List<OrderedTarget> orderedTargets = new ArrayList<>();
	protected int targetPriority;
	protected Target representativeTarget;
	protected SBGenerationContext sbContext;
	private ObservingGroupManager observingGroupManager;

	/** The observing order of the intents: calibrator group ones first, then the science group ones. */
	protected static int priorityOf(@NonNull ObsType obsType) {
		// Intents with the same value share a place: pointing and focus both come first. An intent
		// not listed gets 9, after science.
		switch (obsType) {
		case POINTING:
		case FOCUS:
			return 1;
		case DELAY:
		case SIDEBANDRATIO:
		case ATMOSPHERIC:
			return 2;
		case BANDPASS:
			return 3;
		case AMPLITUDE:
			return 4;
		case POLARIZATION:
			return 5;
		case DGCREFERENCE:
		case DGCSCIENCE:
			return 6;
		case PHASE:
			return 7;
		case SCIENCE:
			return 8;
		default:
			return 9;
		}
	}

	@Override
	public List<Target> getTargets() { return targets; }

	public void setTargets(List<Target> targets) { this.targets = targets; }

	@Override
	public List<OrderedTarget> getOrderedTargets() { return orderedTargets; }

	@Override
	public Target getRepresentativeTarget() { return representativeTarget; }

	public void setRepresentativeTarget(Target target) { this.representativeTarget = target; }

	@Override
	public int getTargetPriority() { return targetPriority; }

	public void setTargetPriority(int targetPriority) { this.targetPriority = targetPriority; }

	public ObservingGroupManager getObservingGroupManager() { return observingGroupManager; }

	public void setObservingGroupManager(ObservingGroupManager manager) { this.observingGroupManager = manager; }

	@Override
	public void useAsTemplate(@NonNull IntermediateTarget intermediateTarget) {
		// The lists are copied but their targets are shared; the representative target and the
		// group manager are not taken over.
		targets = new ArrayList<>(intermediateTarget.getTargets());
		orderedTargets = new ArrayList<>(intermediateTarget.getOrderedTargets());
		targetPriority = intermediateTarget.getTargetPriority();
	}

	/** Adds a target, observed after those added before. */
	protected void addOrderedTarget(@NonNull Target target) {
		// Adding through here keeps targets and orderedTargets in step; setTargets replaces only
		// targets.
		targets.add(target);
		OrderedTarget ot = OrderedTarget.createOrderedTarget();
		ot.setTarget(target);
		orderedTargets.add(ot);
	}

	/** Makes the targets observe a source in the science group of a tuning, each tuning with its own setup. */
	public abstract void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent type, SpectralSetupParameters ssp,
			RequestedArray array, ObservingGroupManager manager, Integer index);

	/** The default integration time on an array for frequency (FDM) or time (TDM) division mode. */
	public Time determineIntegrationTimes(boolean fdm, SpectralSetupParameters ssp, @NonNull RequestedArray array)
			throws IntegrationTimeUndeterminedException {
		// Every array other than the 12-m and total power uses the 7-m times.
		switch (array) {
		case TWELVE_M:
			return fdm ? get12mFDMIntegrationTimes(ssp) : get12mTDMIntegrationTimes(ssp);
		case TP:
			return fdm ? getTPFDMIntegrationTimes(ssp) : getTPTDMIntegrationTimes(ssp);
		default:
			return fdm ? get7mFDMIntegrationTimes(ssp) : get7mTDMIntegrationTimes(ssp);
		}
	}

	/**
	 * Each default throws; subclasses override those they know, and callers catch the exception.
	 */
	public Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No 7-m TDM integration time is known for this calibration");
	}

	public Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No 12-m TDM integration time is known for this calibration");
	}

	public Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No 7-m FDM integration time is known for this calibration");
	}

	public Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No 12-m FDM integration time is known for this calibration");
	}

	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No total power FDM integration time is known for this calibration");
	}

	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No total power TDM integration time is known for this calibration");
	}
}
