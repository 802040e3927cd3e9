/*
 * Connects a scheduling block document to its editor fields in both directions. setDocument
 * attaches the block through the parent model, hands the block's nested value objects to the child
 * value/unit, coordinate and tab models, and then rebuilds the defaulters. publish pushes the
 * block's current values, and those of every child model, out to the editors. update writes one
 * edited field back into the block, passing any field it does not handle to the parent model.
 * setDocument has to run before update, because update reads the block and its nested parts
 * without checking for null.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.valdef.obsproject.ControlBlockDefaulter;
import alma.obsprep.ot.valdef.schedblock.SchedBlockDefaulter;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import org.apache.commons.lang3.StringUtils;

public class SchedBlockModel extends ObsUnitModel {

	/**
	 * Each of these child models pairs a value field ID with a units field ID. Each starts with a
	 * null document and is bound to the matching value object of the current block in setDocument.
	 */
	private ValueUnitPairModel sbMaximumTimeModel = null;
	private ValueUnitPairModel representativeFrequencyModel = null;
	private ValueUnitPairModel minAcceptableAngResolutionModel = null;
	private ValueUnitPairModel maxAcceptableAngResolutionModel = null;
	private ValueUnitPairModel maxPWVCModel = null;
	private ValueUnitPairModel seeingModel = null;
	private ValueUnitPairModel phaseStabilityModel = null;
	private ValueUnitPairModel maxWindVelocityModel = null;
	/**
	 * The hour-angle limits use the user-unit variant. setDocument asks each limit to switch to
	 * the hour user unit before handing it to the model.
	 */
	private UserUnitValueUnitPairModel minAllowedHaModel = null;
	private UserUnitValueUnitPairModel maxAllowedHaModel = null;
	private ExpertParametersModel expertParametersModel = null;
	private SchedBlockObservingGroupModel schedBlockObservingGroupModel = null;
	private SkyCoordsModel representativeCoordinatesModel = null;
	private SchedBlockTemporalTabbedModel schedBlockTemporalTabbedModel = null;
	/**
	 * These hold the defaulters for the current block. setupDefaulters deactivates them and
	 * replaces them whenever a new document is set.
	 */
	private SchedBlockDefaulter sbDefaulter = null;
	private ControlBlockDefaulter cbDefaulter = null;
	private ValueUnitPairModel bwForSpectraDynamicRangeModel;

	/**
	 * All child models are built once here, with no document, so the getters never return null.
	 * They are pointed at real data only when setDocument runs.
	 */
	public SchedBlockModel(SchedBlock block) {
		super( block);
		sbMaximumTimeModel = new ValueUnitPairModel(null,
				FieldIDs.sbMaximumTimeValueFID, FieldIDs.sbMaximumTimeUnitsFID);
		representativeFrequencyModel = new ValueUnitPairModel(null,
				FieldIDs.representativeFrequencyValueFID,
				FieldIDs.representativeFrequencyUnitsFID);
		representativeCoordinatesModel = new SkyCoordsModel(null);
		minAcceptableAngResolutionModel = new ValueUnitPairModel(null,
				FieldIDs.minAcceptableAngResolutionValueFID,
				FieldIDs.minAcceptableAngResolutionUnitsFID);
		maxAcceptableAngResolutionModel = new ValueUnitPairModel(null,
				FieldIDs.maxAcceptableAngResolutionValueFID,
				FieldIDs.maxAcceptableAngResolutionUnitsFID);
		maxAcceptableAngResolutionModel = new ValueUnitPairModel(null,
				FieldIDs.maxAcceptableAngResolutionValueFID,
				FieldIDs.maxAcceptableAngResolutionUnitsFID);
		maxPWVCModel = new ValueUnitPairModel(null, FieldIDs.maxPWVCValueFID,
				FieldIDs.maxPWVCUnitsFID);
		seeingModel = new ValueUnitPairModel(null, FieldIDs.seeingValueFID,
				FieldIDs.seeingUnitsFID);
		phaseStabilityModel = new ValueUnitPairModel(null,
				FieldIDs.phaseStabilityValueFID, FieldIDs.phaseStabilityUnitsFID);
		maxWindVelocityModel = new ValueUnitPairModel(null,
				FieldIDs.maxWindVelocityValueFID, FieldIDs.maxWindVelocityUnitsFID);

		minAllowedHaModel = new UserUnitValueUnitPairModel(null,
				FieldIDs.minAllowedHaValueFID, FieldIDs.minAllowedHaUnitsFID);
		maxAllowedHaModel = new UserUnitValueUnitPairModel(null,
				FieldIDs.maxAllowedHaValueFID, FieldIDs.maxAllowedHaUnitsFID);

		bwForSpectraDynamicRangeModel = new ValueUnitPairModel(null,FieldIDs.bwForSpectraDynamicRangeModelValueFID,FieldIDs.bwForSpectraDynamicRangeModelUnitsFID);
		
		expertParametersModel = new ExpertParametersModel(null);
		schedBlockObservingGroupModel = new SchedBlockObservingGroupModel(null);
		schedBlockTemporalTabbedModel=new SchedBlockTemporalTabbedModel(null);

	}

	// utility methods
	private SchedBlock getSchedBlock() {
		// The parent model stores the document as a plain Object. The cast assumes that only
		// SchedBlock documents are set on this model.
		return (SchedBlock) this.getDocument();
	}

	public ValueUnitPairModel getSBMaximumTimeModel() {
		return sbMaximumTimeModel;
	}

	@Override
	public void publish() {
		// Without a document, the method publishes nothing, not even the parent's fields.
		SchedBlock schedBlock = getSchedBlock();
		if (schedBlock == null) {
			return;
		}
		// The parent's fields are published before the checks below. A block that has no
		// preconditions or no weather constraints still shows the parent fields, but none of this
		// block's own fields.
		super.publish();
		Preconditions preconditions = schedBlock.getPreconditions();
		if (preconditions == null) {
			Log.logger(SchedBlockModel.class).warning(
					"No Preconditions in ObsUnit");
			return;
		}
		WeatherConstraints weatherConstraints = preconditions.getWeatherConstraints();
		if (weatherConstraints == null) {
			Log.logger(SchedBlockModel.class).warning(
					"No WeatherConstraints in ObsUnit.Preconditions");
			return;
		}

		publish(FieldIDs.entityIDFID, schedBlock.getEntityID());
		publish(FieldIDs.standardModeFID, schedBlock.getStandardMode());
		publish(FieldIDs.modeNameFID, schedBlock.getModeName());

		// Initialize Mode Type to default if not set
		if (schedBlock.getModeType().length() == 0) {
			// Publishing can change the document here. An empty mode type is replaced with the
			// first known mode type, so the selector always shows a real entry.
			schedBlock.setModeType(getModeTypeList()[0]);
		}
		publish(FieldIDs.modeTypeFID, schedBlock.getModeType());
		publish(FieldIDs.baselineCalFID, preconditions.getBaselineCalValid());
		publish(FieldIDs.polarisationFID,
				preconditions.getPolarizationCalValid());

		publish(FieldIDs.obsProcScriptFID, schedBlock.getObsProcedure()
				.getObsProcScript());

		SchedBlockControl schedBlockControl = schedBlock
				.getSchedBlockControl();
		// The execution count is sent as text, and update parses it back with Integer.parseInt.
		publish(FieldIDs.repeatCountFID,
				String.valueOf(schedBlockControl.getExecutionCount()));
		publish(FieldIDs.indefiniteRepeatFID,
				schedBlockControl.getIndefiniteRepeat());
		getSBMaximumTimeModel().publish();
		//Run Quicklook
		publish(FieldIDs.runQuicklookFID,schedBlockControl.getRunQuicklook());

		//TP Antennas
		
		publish(FieldIDs.requiresTPAntennas, schedBlock.getSchedulingConstraints().getSbRequiresTPAntennas());

		// scheduling constraints
		String representativeTargetName = null;
		SchedulingConstraints schedulingConstraints = schedBlock.getSchedulingConstraints();
		Target representativeTarget = schedulingConstraints.getRepresentativeTarget();
		if (representativeTarget != null) {
			// The target name is left null when there is no representative target, so the editor
			// receives null instead of an empty string.
			representativeTargetName = representativeTarget.toTreeString(0, true, false);
		}
		publish(FieldIDs.representativeTargetFID, representativeTargetName);
		publish(FieldIDs.representativeBandFID, schedulingConstraints.getRepresentativeReceiverBand());
		getRepresentativeFrequencyModel().publish();
		getRepresentativeCoordinatesModel().publish();
		getBwForSpectraDynamicRangeModel().publish();
		getMinAcceptableAngResolutionModel().publish();
		getMaxAcceptableAngResolutionModel().publish();
		   // spectralDynamic Range 
		publish(FieldIDs.imagingDynamicRangeFID,
        String.valueOf(schedulingConstraints.getDynamicRange()));
        publish(FieldIDs.spectralDynamicRangeFID,String.valueOf(schedulingConstraints.getSpectralDynamicRange()));

        // weather constraints
		getMaxPWVCModel().publish();
		getSeeingModel().publish();
		getPhaseStabilityModel().publish();
		getMaxWindVelocityModel().publish();

		// access constraints
		getMinAllowedHaModel().publish();
		getMaxAllowedHaModel().publish();

		// General
		// GeneralTabbedEditor
		publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID,
				        getSchedBlock().getExpertParameterList());
		      // The null check only guards against a null child model. The constructor always
		      // creates one, so the check passes unless the field is cleared somewhere else.
		      if (getExpertParametersModel() != null) {
		        getExpertParametersModel().publish();
		      }

		// Science Goal Tab
		publish(FieldIDs.desiredAngularResolution,schedulingConstraints.getScienceGoalDesiredResolution());
		publish(FieldIDs.desiredLAS,schedulingConstraints.getScienceGoalLargestAngularScale());
		// Each configuration string has every "43" substring removed and a comma appended. chomp
		// then strips only the final comma. For example, ["A","B"] builds "A,B," and publishes
		// "A,B". An empty list publishes "".
		StringBuilder sb = new StringBuilder();
		for(String config :schedulingConstraints.getNominalConfiguration()){
		sb.append(StringUtils.replace(config, "43", "")+",");
		}
		publish(FieldIDs.nominalConfiguration,StringUtils.chomp(sb.toString(),","));
		
		publish(FieldIDs.maxAllowedBeamAxialRatio, schedulingConstraints.getMaxAllowedBeamAxialRatio());
		
	}

	// editor events
	public Object update(Editor webPage, FieldID fieldID, Object value) {
		 // A null value becomes the empty string. The Boolean.valueOf branches then read it as
		 // false, and the numeric parse branches throw NumberFormatException.
		 String newValue = "";
		    if (value != null) {
		      newValue = value.toString();
		    }
		    // These parts of the block are fetched once, before the field is matched. Each branch
		    // below reuses them, and a missing document or missing part fails here whatever the
		    // field is.
		    SchedBlock schedBlock = getSchedBlock();
		    Preconditions preconditions = schedBlock.getPreconditions();
		    SchedBlockControl schedBlockControl = schedBlock.getSchedBlockControl();
		    SchedulingConstraints schedulingConstraints = schedBlock.getSchedulingConstraints();

		    // The entity ID is published but is never written back from the editor.
		    if (fieldID.equals(FieldIDs.entityIDFID)) {

		      // ignore

		    } else if (fieldID.equals(FieldIDs.standardModeFID)) {
		      schedBlock.setStandardMode(Boolean.valueOf(newValue));

		    } else if (fieldID.equals(FieldIDs.modeNameFID)) {
		      schedBlock.setModeName(newValue);

		    } else if (fieldID.equals(FieldIDs.modeTypeFID)) {
		      schedBlock.setModeType(newValue);

		    } else if (fieldID.equals(FieldIDs.obsProcScriptFID)) {
		      schedBlock.getObsProcedure().setObsProcScript(newValue);

		    } else if (fieldID.equals(FieldIDs.repeatCountFID)) {
		      // This branch has no try/catch, so a non-numeric count, or a null value turned into
		      // "", propagates as NumberFormatException to the caller.
		      schedBlockControl.setExecutionCount(Integer.parseInt(newValue));

		    } else if (fieldID.equals(FieldIDs.indefiniteRepeatFID)) {
		      schedBlockControl.setIndefiniteRepeat(Boolean.parseBoolean(newValue));

		    } else if (fieldID.equals(FieldIDs.runQuicklookFID)) {
		      // These Boolean branches cast the raw value instead of parsing newValue. They expect
		      // the editor to deliver a Boolean object.
		      schedBlockControl.setRunQuicklook((Boolean)value);

		    } else if (fieldID.equals(FieldIDs.imagingDynamicRangeFID)) {
		      schedulingConstraints.setDynamicRange(Double.parseDouble(newValue));
		      
		    } else if (fieldID.equals(FieldIDs.spectralDynamicRangeFID)) {
			      schedulingConstraints.setSpectralDynamicRange(Double.parseDouble(newValue));
		    //baseline calibration	  
		    } else if (fieldID.equals(FieldIDs.baselineCalFID)) {
		      preconditions.setBaselineCalValid((Boolean)value);
		      
		    //Polarisation Calibration  
		    } else if (fieldID.equals(FieldIDs.polarisationFID)) {
		      preconditions.setPolarizationCalValid((Boolean)value);
		      
		    } else if (fieldID.equals(FieldIDs.maxAllowedBeamAxialRatio)) {						
					// A null or unparsable ratio is swallowed here, so the stored ratio keeps its
					// previous value and the original value is still returned.
					try{
						schedulingConstraints.setMaxAllowedBeamAxialRatio(Double.parseDouble((String)value));	
					}catch (NumberFormatException| NullPointerException e){
						// just catch it and continue
					}		
		    }else if(fieldID==FieldIDs.representativeBandFID){
		    	schedulingConstraints.setRepresentativeReceiverBand(newValue);
		    	return newValue;
		    	
		    } else if(fieldID.equals(FieldIDs.requiresTPAntennas)) {
	      
		      schedulingConstraints.setSbRequiresTPAntennas((Boolean) value);

		    } else {
		      // Any field ID not matched above falls through to the parent model's update.
		      super.update(webPage, fieldID, value);
		    }
		    return value;
	}

	public void setDocument(Object object) {
		// The parent must store the new document first, because getSchedBlock below reads it back
		// from there.
		super.setDocument(object);
		SchedBlock schedBlock = getSchedBlock();
		SchedulingConstraints schedulingConstraints = schedBlock.getSchedulingConstraints();
		
		// Each child model receives the block's live nested object, not a copy. Edits made through
		// a child model therefore land directly in this block.
		Time sbMaximumTime = schedBlock.getSchedBlockControl().getSBMaximumTime();
		getSBMaximumTimeModel().setDocument(sbMaximumTime);
		Frequency representativeFrequency = schedulingConstraints.getRepresentativeFrequency();
		getRepresentativeFrequencyModel().setDocument(representativeFrequency);
		SkyCoordinates skyCoordinates = schedulingConstraints.getRepresentativeCoordinates();
		getRepresentativeCoordinatesModel().setDocument(skyCoordinates);
		getBwForSpectraDynamicRangeModel().setDocument(schedulingConstraints.getSpectralDynamicRangeBandwidth());
		Angle angularResolution = schedulingConstraints.getMinAcceptableAngResolution();
		getMinAcceptableAngResolutionModel().setDocument(angularResolution);
		angularResolution = schedulingConstraints.getMaxAcceptableAngResolution();
		getMaxAcceptableAngResolutionModel().setDocument(
				angularResolution);
		WeatherConstraints weatherConstraints = 
			schedBlock.getPreconditions().getWeatherConstraints();
		// Weather constraints are taken from the preconditions without a null check. publish, by
		// contrast, tolerates their absence and only logs a warning.
		getMaxPWVCModel().setDocument(weatherConstraints.getMaxPWVC());
		getSeeingModel().setDocument(weatherConstraints.getSeeing());
		getPhaseStabilityModel().setDocument(weatherConstraints.getPhaseStability());
		getMaxWindVelocityModel().setDocument(weatherConstraints.getMaxWindVelocity());

		UserAngle minAllowedHA = schedBlock.getPreconditions().getMinAllowedHA();
		// The conversion is asked of the block's own hour-angle objects, so the limits are shown
		// to the editor in hours.
		minAllowedHA.convertToUserUnit(UserAngle.USERUNIT_H);
		getMinAllowedHaModel().setDocument(minAllowedHA);
		UserAngle maxAllowedHA = schedBlock.getPreconditions().getMaxAllowedHA();
		maxAllowedHA.convertToUserUnit(UserAngle.USERUNIT_H);
		getMaxAllowedHaModel().setDocument(maxAllowedHA);

		// These three models receive the whole block rather than one nested value, since each of
		// them reads several parts of it.
		getExpertParametersModel().setDocument(schedBlock);
		getSchedBlockObservingGroupModel().setDocument(schedBlock);
		getSchedBlockTemporalTabbedModel().setDocument(schedBlock);

		// The defaulters are created last, after every child model is bound to the new block.
		setupDefaulters();
	}


	/**
	 * Provide a list of mode names for a GUI mode name selector.
	 * 
	 * @return a list of mode names
	 */
	public String[] getModeNameList() {
		// The mode names come from the observing-mode expert singleton at each call, not from the
		// block.
		return ObservingModeExpert.getInstance().getAvailableModes();
	}

	/**
	 * Provide a list of mode types for a GUI mode type selector.
	 * 
	 * @return a list of mode types
	 */
	public String[] getModeTypeList() {
		return SchedBlockData.getKnownModeTypeList();
	}

	/**
	 * Get the receiver band enum corresponding to the representative receiver band.
	 * 
	 * @return the receiver band enum
	 */
	public ReceiverBand getRepresentativeReceiverBand() {
		SchedBlock schedBlock = getSchedBlock();
		if (null == schedBlock){
			return null;
		}
		// The stored band string is mapped to its enum through ReceiverBand.getReceiverBand. The
		// method returns null only when no document is set, at the check above.
		return ReceiverBand.getReceiverBand(schedBlock.getSchedulingConstraints().getRepresentativeReceiverBand());
	}

	/**
	 * Initialize the defaulting system.
	 */
	private void setupDefaulters() {
		// The scheduling-block defaulter is replaced first and the control-block defaulter second.
		// Each old defaulter is deactivated before its replacement is built.
		SchedBlock schedBlock = getSchedBlock();
		//Scheduling Block
		if (sbDefaulter != null)
			sbDefaulter.deactivate();
		try {
			// If construction throws, the field still refers to the old defaulter that was just
			// deactivated. Only the stack trace and an error dialog report the failure, and
			// setDocument carries on normally.
			sbDefaulter = new SchedBlockDefaulter(schedBlock, this);
		} catch (CircularDependencyException ex) {
			ex.printStackTrace();
			GUIUtilities.error(null, 
					"Failure setting up model defaults.", ex);
		}
		//Control Block
		if (cbDefaulter != null){
			cbDefaulter.deactivate();
		}
		try {
			// This step is handled like the scheduling-block defaulter. A failure here does not
			// undo the scheduling-block defaulter created just before it.
			cbDefaulter = new ControlBlockDefaulter(schedBlock,this);
		} catch (CircularDependencyException ex) {
			ex.printStackTrace();
			GUIUtilities.error(null, 
					"Failure setting up model defaults.", ex);
		}
	}

	public ValueUnitPairModel getRepresentativeFrequencyModel() {
		return representativeFrequencyModel;
	}

	public ValueUnitPairModel getMinAcceptableAngResolutionModel() {
		return minAcceptableAngResolutionModel;
	}

	public ValueUnitPairModel getMaxAcceptableAngResolutionModel() {
		return maxAcceptableAngResolutionModel;
	}

	public ValueUnitPairModel getMaxPWVCModel() {
		return maxPWVCModel;
	}

	public ValueUnitPairModel getSeeingModel() {
		return seeingModel;
	}

	public ValueUnitPairModel getPhaseStabilityModel() {
		return phaseStabilityModel;
	}

	public ValueUnitPairModel getMaxWindVelocityModel() {
		return maxWindVelocityModel;
	}

	public UserUnitValueUnitPairModel getMinAllowedHaModel() {
		return minAllowedHaModel;
	}

	public UserUnitValueUnitPairModel getMaxAllowedHaModel() {
		return maxAllowedHaModel;
	}

	public ExpertParametersModel getExpertParametersModel() {
		return expertParametersModel;
	}

	public SchedBlockObservingGroupModel getSchedBlockObservingGroupModel() {
		return schedBlockObservingGroupModel;
	}

	public SkyCoordsModel getRepresentativeCoordinatesModel() {
		return representativeCoordinatesModel;
	}

	public SchedBlockTemporalTabbedModel getSchedBlockTemporalTabbedModel() {
		return schedBlockTemporalTabbedModel;
	}

	public ValueUnitPairModel getBwForSpectraDynamicRangeModel() {
		return bwForSpectraDynamicRangeModel;
	}

}
