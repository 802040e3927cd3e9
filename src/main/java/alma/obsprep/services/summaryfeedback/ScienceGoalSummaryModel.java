/*
 * Presents a read-only summary of one science goal to a summary view, built from a
 * ScienceGoalSummaryParameters document. setDocument stores the document, caches its science goal,
 * and hands the same parameters (or their tuning parts) to a set of table models. It then calls
 * publish, which pushes scalar fields, panel data, technical-justification warnings, a coordinate
 * label and configuration names under the view's FieldIDs. Finally, publish tells every table
 * model to refresh. The technical-justification values come from a temporary
 * TechnicalJustificationModel whose published fields are relayed through this model.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TJEditorEnum;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ScienceGoalSummaryModel extends Model {

	//----------------------------------------------------------------------------
	// Constructor.
	//----------------------------------------------------------------------------
	public ScienceGoalSummaryModel() {
		// The model starts with no document, so publish returns at once until setDocument supplies
		// one.
		super(null);
		// Only the 12m and 7m arrays get a field-info table, so getFieldInfoTableModel returns
		// null for any other Array.
		fitmmap.put(Array.ARRAY_12M, new FieldInfoTableModel(Array.ARRAY_12M));
		fitmmap.put(Array.ARRAY_7M, new FieldInfoTableModel(Array.ARRAY_7M));
		spectralLineSetupModel = new SpectralLineSetupTableModel();
		singleContinuumSetupModel = new SingleContinuumSetupTableModel();
		spectralScanSetupModel = new SpectralScanSetupTableModel();
		spectralTuningsModel = new SpectralTuningsTableModel();
		spectralScanTuningsModel = new SpectralScanTuningsTableModel();
	}// End constructor

	
	public ScienceGoalSummaryParameters getParameters() {
		// Casts the stored document, so a document of any other type fails here with a
		// ClassCastException.
		return (ScienceGoalSummaryParameters)getDocument();
	}// End, getParameters.

	
	public FieldInfoTableModel getFieldInfoTableModel(Array a) {
		return fitmmap.get(a);
	}// End, getFieldInfoTableModel.
	
	
	@Override
	public void publish() {
		if(this.document == null) return;

		ScienceGoalSummaryParameters params = getParameters();
		publish(ScienceGoalSummaryView.PROPOSALID, params.proposalID);
		publish(ScienceGoalSummaryView.TOOID, params.isToO);
		publish(ScienceGoalSummaryView.TIMECONSTRAIND, params.dateRanges);
		publish(ScienceGoalSummaryView.SGINDEX, params.sgIndex);
		publish(ScienceGoalSummaryView.SBINDEX, params.sbIndex);
		publish(ScienceGoalSummaryView.NSGS, params.numberOfSgs);
		publish(ScienceGoalSummaryView.SGNAME, params.sgName);
		publish(ScienceGoalSummaryView.RECEIVERBAND, params.receiverBand);
		publish(ScienceGoalSummaryView.DESCRIPTION, params.description);
		
		// The same spectral setup parameters object is published under all five panel IDs.
		publish(ScienceGoalSummaryView.SPECTRALLINESETUPPANEL, params.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SINGLECONTINUUMSETUPPANEL, params.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SPECTRALSCANSETUPPANEL, params.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.TUNINGSPANEL, params.getScienceGoal().getSpectralSetupParameters());
		publish(ScienceGoalSummaryView.SCANTUNINGSPANEL, params.getScienceGoal().getSpectralSetupParameters());
		
		publish(ScienceGoalSummaryView.NTARGETS, params.numberOfTargets);
		// Publishes zero tunings when the document has no tuning info, instead of dereferencing
		// null.
		publish(ScienceGoalSummaryView.NTUNINGS, (params.tuningInfo == null)?0:params.tuningInfo.getNumTunings());
		publish(ScienceGoalSummaryView.SOURCEPROPERITESDYNR, params.sourcePropertiesInfo.dynamicRange);
		
        // These five warning flags are relayed from the justification model whatever their editor.
        // Any other field is relayed only if TJEditorEnum maps it to an editor.
        final FieldID[] tjEditorIds = {
            TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING,
            TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING,
            TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING,
            TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING,
            TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING};

        final Set<FieldID> tjEditorIdsSet = new HashSet<FieldID>(Arrays.asList(tjEditorIds));

        // A fresh justification model is built for the cached science goal on every publish. Its
        // subscriber republishes the chosen fields under the same FieldIDs on this model.
        TechnicalJustificationModel tjModel = new TechnicalJustificationModel(getScienceGoal());

        tjModel.subscribe(((editor, fid, value) -> {
        		if(tjEditorIdsSet.contains(fid))
        			publish(fid, value);
			else if(TJEditorEnum.getEditor(fid) != null) {
				publish(fid, value);
			}
		}));

        // The subscription must be in place before this call, or the justification values would be
        // published with no listener to relay them.
        tjModel.publish();    

        // Chooses a label from the goal's source coordinate system. For an equatorial system named
        // s the label is "Ra,Dec ( s )". Alt-az gives "Az,Alt (Deg)", and any other system gives
        // "Long,Lat (Deg)".
        if(params != null && params.getScienceGoal() != null) {
        		String coordSys = params.getScienceGoal().getKeyTargetParameters()
        						.getSourceCoordinates().getSystem();
        		if(SkyCoordinates.isEquatorial(coordSys))
        			publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Ra,Dec ( " + coordSys + " )");
        		else if(SkyCoordinates.isAltAz(coordSys))
        			publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Az,Alt (Deg)");
        		else 
        			publish(ScienceGoalSummaryView.SOURCE_COORD_TYPE, "Long,Lat (Deg)");
        }
        
        // ---- Targets, inner window tables.
		sgctm.fireTableDataChanged();
		tltm1.fireTableDataChanged();
		tltm2.fireTableDataChanged();
		tltm3.fireTableDataChanged();
		
		// Each target list table is shown only when its current row count is positive. One flag is
		// published for each of the models built with 0, 1 and 2.
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE, tltm1.getRowCount() > 0);
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_2, tltm2.getRowCount() > 0);
		publish(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_3, tltm3.getRowCount() > 0);
		
		sptm.fireTableDataChanged();

		// ---- Fire change on individual field table model for each array.
		for(FieldInfoTableModel tm : fitmmap.values()) tm.fireTableDataChanged();
		// Publishes the extended and compact 12m configuration names as parenthesised lists, or
		// "()" when there are none.
		publish(ScienceGoalSummaryView.CONFIG_NAME_FOR_12M_EXTENDED, configurationNameFor12mExtended());
		publish(ScienceGoalSummaryView.CONFIG_NAME_FOR_12M_COMPACT, configurationNameFor12mCompact());
		spectralLineSetupModel.fireTableDataChanged();
		singleContinuumSetupModel.fireTableDataChanged();
		spectralScanSetupModel.fireTableDataChanged();
		spectralTuningsModel.fireTableDataChanged();
		spectralScanTuningsModel.fireTableDataChanged();
	}// End, publish.
	
	
	/**
	 * Returns the compact configurations that are to be scheduled for the cached science goal, as
	 * a parenthesised, comma-separated list of names. It returns "()" when there is no goal, when
	 * the compact list is empty, or when the configurations cannot be computed.
	 */
	private String configurationNameFor12mCompact() {
		String configName = "()";
        // Fill the result with the names of the configurations, or with "()"
        // if no configuration is present.
        ScienceGoal sg = getScienceGoal();
        if (sg != null) {
            try {
                final ScienceGoalConfigurations sgConfigs = 
                		Configuration.getConfigurationsToBeScheduled(sg);
                assert sgConfigs != null;
                
                if(sgConfigs.getCompactConfigurations().isEmpty()) {
                		configName = "()";
                }else {
                		StringBuffer cfgNameBuffer = new StringBuffer();
                		for(Configuration cfg : sgConfigs.getCompactConfigurations()) {
                			cfgNameBuffer.append(cfg.getName() + ",");
                		}
                		// chop drops the trailing comma. Names A and B build "A,B,", which becomes
                		// "(A,B)".
                		configName = "(" + StringUtils.chop(cfgNameBuffer.toString()) + ")";
                }
            } catch (InvalidObsProgramParametersException ex) {
            		configName = "()";
            }
        }
		return configName;
	}
	
	/**
	 * Works like configurationNameFor12mCompact but reads the extended configurations, so the two
	 * lists come from the same getConfigurationsToBeScheduled result type.
	 */
	private String configurationNameFor12mExtended() {
		String configName = "()";
        // Fill the result with the names of the configurations, or with "()"
        // if no configuration is present.
        ScienceGoal sg = getScienceGoal();
        if (sg != null) {
            try {
                final ScienceGoalConfigurations sgConfigs = 
                		Configuration.getConfigurationsToBeScheduled(sg);
                assert sgConfigs != null;
                
                if(sgConfigs.getExtendedConfigurations().isEmpty()) {
                		configName = "()";
                }else {
                		StringBuffer cfgNameBuffer = new StringBuffer();
                		for(Configuration cfg : sgConfigs.getExtendedConfigurations()) {
                			cfgNameBuffer.append(cfg.getName() + ",");
                		}
                		configName = "(" + StringUtils.chop(cfgNameBuffer.toString()) + ")";
                }
            } catch (InvalidObsProgramParametersException ex) {
           		configName = "()";
            }
        }
		return configName;
	}


	/**
	 * Edits from any editor are ignored, and null is always returned.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		return null; // This model is non-editable.
	}


	@Override
	public void setDocument(Object doc) {
		// The document must be stored first, because getParameters reads this field.
		this.document = doc;
		
		ScienceGoalSummaryParameters params = getParameters();
		// A null document stops here: the cached science goal and the table models keep their
		// previous documents, and nothing is published.
		if(params == null) return;
		
		// The cached goal feeds publish, the configuration-name builders and the justification
		// lookups.
		setScienceGoal(params.getScienceGoal());
		
		// ---- Targets, inner window tables.
		sgctm.setDocument(params);
		tltm1.setDocument(params);
		tltm2.setDocument(params);
		tltm3.setDocument(params);
		
		sptm.setDocument(params);
		
		// ---- Set the document on the individual field table model for each array.
		for(FieldInfoTableModel tm : fitmmap.values()) tm.setDocument(params);
		
		// The line, continuum and tunings tables read the regular tuning info, while the two scan
		// tables read the scan tuning info.
		spectralLineSetupModel.setDocument(params.tuningInfo);
		singleContinuumSetupModel.setDocument(params.tuningInfo);
		spectralTuningsModel.setDocument(params.tuningInfo);
		spectralScanSetupModel.setDocument(params.scanTuningInfo);
		spectralScanTuningsModel.setDocument(params.scanTuningInfo);
		
		// Publishing last means the view refreshes only after every table model has its new
		// document.
		publish();
	}// End, setDocument.


	/**
	 * Returns null when no document is set. It returns "" when the goal has no justification
	 * array, the array is empty, or no entry's key matches. Otherwise it returns the text of the
	 * first matching entry. For example, keys {"a","b"} and a request for "b" return b's text,
	 * while a request for "c" returns "".
	 */
	public String getTechnicalJustificationText(final String justificationKey) {
		String result = null;

		if (null != this.document) {
			final Object obj = getScienceGoal().getTechnicalJustification();

			if (obj instanceof TechnicalJustification[]) {

				final TechnicalJustification[] justificationSet = (TechnicalJustification[]) obj;

				if (justificationSet.length > 0) {
					result = "";

					for (final TechnicalJustification justification : justificationSet) {
						// The loop stops at the first match, so a duplicate key never overrides an
						// earlier entry.
						if (justification.getJustificationKey().equals(justificationKey)) { // Found
							result = justification.gettrueJustificationText();
							break; // found...
						}
					}
				} else {
					result = "";
				}
			} else {
				result = "";
			}
		}

		return result;
	}

	/**
	 * Returns true only when a document and science goal are present and some justification's key
	 * equals the requested key. Every other case returns false.
	 */
	public boolean hasTechnicalJustificationFor(final String justificationKey) {
		boolean result = false;

		if (null != this.document && null != getScienceGoal()) {
			final Object obj = getScienceGoal().getTechnicalJustification();

			if (obj instanceof TechnicalJustification[]) {

				final TechnicalJustification[] justificationSet = (TechnicalJustification[]) obj;

				if (justificationSet.length > 0) {

					for (final TechnicalJustification justification : justificationSet) {
						if (justification.getJustificationKey().equals(justificationKey)) { // Found
							result = true;
							break; // found...
						}
					}
				}
			}
		}

		return result;
	}

	public ScienceGoal getScienceGoal() {
		return scienceGoal;
	}

	public void setScienceGoal(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	//----------------------------------------------------------------------------
	// Protected Definitions, Attributes, and Objects.
	//----------------------------------------------------------------------------
	protected final SgControlTableModel sgctm = new SgControlTableModel();
	
	/**
	 * The three target list models differ only by the index passed in (0, 1 or 2). Each receives
	 * the same parameters in setDocument.
	 */
	protected final TargetListTableModel tltm1 = new TargetListTableModel(0);
	protected final TargetListTableModel tltm2 = new TargetListTableModel(1);
	protected final TargetListTableModel tltm3 = new TargetListTableModel(2);
	
	protected final SourcePropertiesTableModel sptm = new SourcePropertiesTableModel();
	
	/**
	 * EnumMap iterates in Array declaration order, which fixes the order in which the field-info
	 * tables are refreshed and given documents.
	 */
	protected final Map<Array, FieldInfoTableModel> fitmmap  = new EnumMap<Array, FieldInfoTableModel>(Array.class);

	/**
	 * The five spectral table models are final and are created in the constructor. They receive
	 * tuning info rather than the whole parameters object.
	 */
	protected final SpectralLineSetupTableModel spectralLineSetupModel;
	protected final SingleContinuumSetupTableModel singleContinuumSetupModel;
	protected final SpectralScanSetupTableModel spectralScanSetupModel;
	protected final SpectralTuningsTableModel spectralTuningsModel;
	protected final SpectralScanTuningsTableModel spectralScanTuningsModel;


	/**
	 * Replaced from the parameters on each non-null setDocument, and read by every method that
	 * needs the goal.
	 */
	private ScienceGoal scienceGoal;
	


}// End, class, ScienceGoalSummaryModel.
