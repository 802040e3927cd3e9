package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;

/**
 * One target for a source in the calibrator group or in the science group of the tuning; a
 * spectral scan gets one per scan tuning in the science groups.
 */
public class StandardCalIntermediateTarget extends AbstractIntermediateTarget {

	/**
	 * Decides whether calibrator integration times are set on the targets.
	 */
	protected final ObsType obsType;
	/**
	 * Science makes the schema choose between one target per scan tuning and one target per tuning
	 * group. Calibrator ignores the schema.
	 */
	protected final ObservingGroupManager.ObservingGroupType groupType;
	/** The index of the observing group the (last) target went into. */
	protected int observingGroupPointer;

	/**
	 * The context, intent, group type and manager are set before any target is made, because
	 * createTarget and the spectral scan loop read them.
	 */
	public StandardCalIntermediateTarget(TargetWithIntent type, SpectralSetupParameters ssp, RequestedArray array, ObsType obsType,
			ObservingGroupManager manager, Integer index, ObservingGroupManager.ObservingGroupType groupType,
			EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbSchemas, SBGenerationContext sbc) {
		this.sbContext = sbc;
		this.obsType = obsType;
		this.groupType = groupType;
		setObservingGroupManager(manager);
		setTargetPriority(priorityOf(obsType));
		boolean science = groupType == ObservingGroupManager.ObservingGroupType.SCIENCE;
		// A spectral scan takes precedence over multiple tunings when both schemas are present.
		if (science && sbSchemas.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
			determineAdditionalTargetsRequiredForSpectralScans(type, ssp, array, index);
		} else if (science && sbSchemas.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
			assignMultipleVelocitySourceTargetsToObservingGroups(type, ssp, array, manager, index);
		} else {
			// The calibrator group, or for science the group of the given tuning (null counts as
			// 1).
			createTarget(type, ssp, manager.getObservingGroupIndex(groupType, index));
		}
	}

	/** The index of the observing group the target went into. */
	public int getObservingGroupPointer() {
		return observingGroupPointer;
	}

	/** Adds the target of a source in a group, with the default integration time of this calibration. */
	protected void createTarget(TargetWithIntent type, SpectralSetupParameters ssp, int groupIndex) {
		// Set before the target is made, so after a spectral scan it holds the last scan tuning's
		// group.
		observingGroupPointer = groupIndex;
		Target target = TargetCreator.createTarget(type, ssp, groupIndex, sbContext);
		// Science targets keep the integration time TargetCreator gave them. Only calibrator
		// parameters get this calibration's default.
		if (obsType != ObsType.SCIENCE) {
			for (ObservingParameters op : target.getObservingParameters()) {
				if (op instanceof CalibratorParameters cp) {
					try {
						// Passes whether the setup is other than pure TDM. The array comes from
						// the context, not from the target's own array.
						cp.setDefaultIntegrationTime(determineIntegrationTimes(!ssp.isPureTDM(), ssp, sbContext.getArray()));
					} catch (IntegrationTimeUndeterminedException e) {
						// An undeterminable time is not an error: the parameters keep the
						// integration time they had.
						logger.fine(e.getMessage() + ": keeping the default of " + op.getNameOrDefault());
					}
				}
			}
		}
		// The target is added only after its integration times are settled.
		addOrderedTarget(target);
	}

	/** One target per tuning of the spectral scan, each in the science group of its tuning. */
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent type, SpectralSetupParameters ssp,
			RequestedArray array, Integer index) {
		try {
			// The index argument is not used here. Each scan tuning's position picks the group,
			// e.g. three scan tunings go into groups 2, 3 and 4.
			List<ArrayList<alma.valuetypes.Frequency>> tunings = ssp.getSpectralScan().getTunings().getTunings();
			for (int i = 0; i < tunings.size(); i++) {
				SpectralSetupParameters tuningSSP = SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tunings.get(i));
				createTarget(type, tuningSSP, getObservingGroupManager().getObservingGroupIndex(groupType, i + 1));
			}
		} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
			logger.log(Level.WARNING, "Unable to make the " + obsType + " targets of the spectral scan", e);
		}
	}

	/**
	 * One target in the science group of the given tuning.
	 */
	@Override
	public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent type, SpectralSetupParameters ssp,
			RequestedArray array, ObservingGroupManager manager, Integer index) {
		createTarget(type, ssp, manager.getObservingGroupIndex(groupType, index));
	}
}
