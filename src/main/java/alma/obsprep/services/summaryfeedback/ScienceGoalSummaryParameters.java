package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.TJDynamicRangeCalculations;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** What the summary of a science goal shows, taken from the goal when made. */
public class ScienceGoalSummaryParameters {

	/** The proposal type code of target of opportunity proposals. */
	private static final String PROPOSALTYPECODE_TOO = "T";

	/** The tunings of a spectral setup: the sky centre frequencies of the windows of each. */
	public static class TuningInfo {
		public final SpectralSetupParameters ssp;
		public final List<List<Frequency>> tunings;

		TuningInfo(SpectralSetupParameters ssp, List<List<Frequency>> tunings) {
			this.ssp = ssp;
			this.tunings = tunings;
		}

		public int getNumTunings() {
			return tunings.size();
		}
	}

	/** The source properties: the dynamic range the goal asks for, against what the array reaches. */
	public static class SourcePropertiesInfo {
		public final String dynamicRange;

		SourcePropertiesInfo(String dynamicRange) {
			this.dynamicRange = dynamicRange;
		}
	}

	public final String proposalID;
	public final Boolean isToO;
	public final String dateRanges;
	public final int sgIndex;
	public final int sbIndex;
	public final int numberOfSgs;
	public final String sgName;
	public final String receiverBand;
	public final String description;
	public final int numberOfTargets;
	/** The tunings of a spectral line or single continuum setup, else null. */
	public final TuningInfo tuningInfo;
	/** The tunings of a spectral scan, else null. */
	public final TuningInfo scanTuningInfo;
	public final SourcePropertiesInfo sourcePropertiesInfo;
	private final ScienceGoal scienceGoal;

	/**
	 * @param sbIndex the number (from 1) of the scheduling block of the goal the summary is shown
	 *                for, 0 when it is shown for the goal itself
	 */
	public ScienceGoalSummaryParameters(ScienceGoal sg, int sbIndex) {
		this.scienceGoal = sg;
		this.sbIndex = sbIndex;
		// Each failed lookup leaves null, so the proposal-based fields below fall back to empty,
		// false or the goal alone.
		ObsProposal proposal = null;
		try {
			proposal = sg.getObsProposal();
		} catch (UnknownEntityException e) {
			// a goal outside a project: no proposal values
		}
		ObsProject project = null;
		try {
			project = proposal == null ? null : proposal.getObsProject();
		} catch (UnknownEntityException e) {
			// as above
		}
		// The ID is empty when there is no project or the project has no code.
		proposalID = project != null && project.getCode() != null ? project.getCode() : "";
		// Only proposal type code "T" marks a target of opportunity.
		isToO = proposal != null && PROPOSALTYPECODE_TOO.equals(proposal.getProposalTypeCode());
		PerformanceParameters pp = sg.getPerformanceParameters();
		// Only the first temporal constraint's type is shown.
		dateRanges = pp.getIsTimeConstrained() ? "Time constrained (" + pp.getTemporalConstraintType(0) + ")" : "None";
		// Without a proposal the goal counts alone, giving index 1 of 1.
		List<ScienceGoal> goals = proposal == null ? List.of(sg) : Arrays.asList(proposal.getAbstractScienceGoalScienceGoal());
		// indexOf uses equals. A goal missing from the proposal's list gets index 0.
		sgIndex = goals.indexOf(sg) + 1;
		numberOfSgs = goals.size();
		sgName = sg.getName();
		ReceiverBand band = sg.getReceiverBand();
		receiverBand = band == null ? "" : "Band " + band.getNumber();
		description = sg.getNote();
		numberOfTargets = sg.getTargetParametersCount();
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		// A setup that is not a scan gives one tuning holding the sky centre frequencies of all
		// its windows.
		tuningInfo = ssp.isSpectralScan() ? null : new TuningInfo(ssp, List.of(Arrays.stream(ssp.getScienceSpectralWindow())
				.map(ScienceSpectralWindow::getCenterFrequencySky).collect(Collectors.toList())));
		// Exactly one of tuningInfo and scanTuningInfo is set.
		scanTuningInfo = ssp.isSpectralScan() ? scanTunings(ssp) : null;
		sourcePropertiesInfo = new SourcePropertiesInfo(TextUtils.format(TJDynamicRangeCalculations.getRequestedDynamicRange(sg), 1, 1)
				+ " (at most " + TextUtils.format(TJDynamicRangeCalculations.getMaximumDynamicRange(band), 1, 0) + ")");
	}

	private static TuningInfo scanTunings(SpectralSetupParameters ssp) {
		List<List<Frequency>> tunings = new ArrayList<>();
		try {
			SpectralScan scan = ssp.getSpectralScan();
			// A missing scan, or one that cannot be tuned, gives an empty list (zero tunings),
			// never null.
			if (scan != null) {
				tunings.addAll(scan.getTunings().getTunings());
			}
		} catch (UnableToFindSolutionException e) {
			// the scan cannot be tuned: no tunings to show
		}
		return new TuningInfo(ssp, tunings);
	}

	public ScienceGoal getScienceGoal() {
		return scienceGoal;
	}
}
