/*
 * Defines the identifiers under which a science goal's summary values are published. Each is a
 * FieldID built from a fixed key string with the prefix "summary.". The class holds only these
 * public static final constants, created once when it is loaded, and has no behaviour of its own.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * The fields ScienceGoalSummaryModel publishes a science goal's summary under. No view shows them
 * (see the README).
 */
public class ScienceGoalSummaryView {

	public static final FieldID PROPOSALID = new FieldID("summary.proposalID");
	public static final FieldID TOOID = new FieldID("summary.ToO");
	public static final FieldID TIMECONSTRAIND = new FieldID("summary.timeConstrained");
	public static final FieldID SGINDEX = new FieldID("summary.sgIndex");
	public static final FieldID SBINDEX = new FieldID("summary.sbIndex");
	public static final FieldID NSGS = new FieldID("summary.numberOfSgs");
	public static final FieldID SGNAME = new FieldID("summary.sgName");
	public static final FieldID RECEIVERBAND = new FieldID("summary.receiverBand");
	public static final FieldID DESCRIPTION = new FieldID("summary.description");
	/**
	 * Three setup fields, one each for spectral line, single continuum and spectral scan setups,
	 * followed by two tuning fields.
	 */
	public static final FieldID SPECTRALLINESETUPPANEL = new FieldID("summary.spectralLineSetup");
	public static final FieldID SINGLECONTINUUMSETUPPANEL = new FieldID("summary.singleContinuumSetup");
	public static final FieldID SPECTRALSCANSETUPPANEL = new FieldID("summary.spectralScanSetup");
	public static final FieldID TUNINGSPANEL = new FieldID("summary.tunings");
	public static final FieldID SCANTUNINGSPANEL = new FieldID("summary.scanTunings");
	public static final FieldID NTARGETS = new FieldID("summary.numberOfTargets");
	public static final FieldID NTUNINGS = new FieldID("summary.numberOfTunings");
	/**
	 * The key string "summary.dynamicRange" shares little with the constant's name, so search for
	 * both when tracing where this field is set or read.
	 */
	public static final FieldID SOURCEPROPERITESDYNR = new FieldID("summary.dynamicRange");
	public static final FieldID SOURCE_COORD_TYPE = new FieldID("summary.sourceCoordinateType");
	/**
	 * Three target list fields, told apart only by the suffixes 1, 2 and 3 in their keys.
	 */
	public static final FieldID SHOWTARGETLISTTABLE = new FieldID("summary.showTargetList1");
	public static final FieldID SHOWTARGETLISTTABLE_2 = new FieldID("summary.showTargetList2");
	public static final FieldID SHOWTARGETLISTTABLE_3 = new FieldID("summary.showTargetList3");
	public static final FieldID CONFIG_NAME_FOR_12M_EXTENDED = new FieldID("summary.config12mExtended");
	public static final FieldID CONFIG_NAME_FOR_12M_COMPACT = new FieldID("summary.config12mCompact");
}
