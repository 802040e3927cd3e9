/*
 * Computes boolean flags that mark non-standard choices in a science goal and publishes each one
 * to a field ID of NonStandardChoicesEditor. The science goal is the model's document: publish
 * reads it and passes it to recalculateFlagging, which inspects target parameters, spectral setup,
 * calibration setup, performance parameters and the average data rate before publishing eight
 * flags. update returns the edited value unchanged, so the flags are refreshed only when publish
 * or recalculateFlagging is called. getTechnicalJustification gives the first justification and
 * creates and attaches one when the goal's list is empty.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.NonStandardChoicesEditor;
import alma.obsprep.services.experts.ACANecessityEstimator;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.lang.reflect.InvocationTargetException;

/**
 * Model that flags the non-standard choices made in a science goal.
 *
 */
public class NonStandardChoiceModel extends Model {

	protected Frequency continuumBandwidth;

	protected UserAngle desiredResolution;

	protected Angle desiredLargestStructure;

	protected UserSensitivity desiredSensitivity;

	protected Frequency sensitivityFrequencyWidth;

	protected UserFrequency frequencyResolution;	
	public NonStandardChoiceModel(ScienceGoal sg) {
		super(sg);
	}
	
	public void setDocument(Object document) {
		super.setDocument(document);
	}
	
	/**
	 * A document that is not a ScienceGoal makes the cast throw ClassCastException.
	 */
	public ScienceGoal getScienceGoal() {
		if (null == document)
			return null;
		return (ScienceGoal) document;
	}
	
	public TechnicalJustification getTechnicalJustification() {
		if (null == document)
			return null;
		// The result is checked both as an array and as a single object; any other result,
		// including null, gives null.
		Object object = getScienceGoal().getTechnicalJustification();
		if (object instanceof TechnicalJustification[]) {
			TechnicalJustification[] justifications = (TechnicalJustification[])object;
			if (justifications.length > 0)
				return justifications[0];
			// With an empty array, a new justification is added through reflection; if that call
			// fails, the stack trace is printed and the new, unattached justification is still
			// returned.
			TechnicalJustification tj = TechnicalJustification.createTechnicalJustification();
				try {
					ScienceGoal.class.getMethod("addTechnicalJustification",TechnicalJustification.class).invoke(getScienceGoal(), tj);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			return tj;
		} else if (object instanceof TechnicalJustification) {
			return (TechnicalJustification)object;
		}
		return null;
	}
	
	/** 
	 * The purpose of this method is to set the flags in the editors that say
	 * that a non-standard value has been selected by the user.
	 * 
	 * @param sg
	 */
	
	public void recalculateFlagging(ScienceGoal sg) {	
		// Every flag starts false; a null science goal publishes nothing at all.
		boolean maxEl = false;
		boolean nyq = false;
		boolean singleP = false;
		boolean userCal = false;
		boolean userACA = false;
		
		// These int flags are turned into booleans by comparing with 1 when they are published.
		int timeAmount = 0;
		int sbSplits = 0;
		int additionalKeywords = 0;

		if (null != sg) {
			PerformanceParameters perfParams = sg.getPerformanceParameters();
			SpectralSetupParameters spectralSetup = sg.getSpectralSetupParameters();
			TargetParameters[] targetParams = sg.getTargetParameters();

			// Figure out if the target max El is too low
			for (int t = 0; t < targetParams.length; t++) {
				TargetParameters parms = targetParams[t];
				// The flag is OR-ed over all targets, so one low target sets it, and an empty
				// target array leaves it false.
				maxEl |= parms.isMaxElevationTooLow();

				if (parms.isRectanglePattern()) {					
					// The expected spacing is 1/sqrt(3)/1.13, about 0.5774/1.13 ≈ 0.511 of the
					// main beam.
					double nyquistSpacing = getNyquistSpacing(); 
					
					// Get the spacing of the single rectangle, or the single rectangle inside a group;					
					UserAngle tmpAngle = parms.getSingleRectangle().getSpacing();
 
					// Converting to fractions of the main beam makes the spacing comparable with
					// the Nyquist value; for example, a spacing of 0.5 differs by about 0.011,
					// which exceeds the tolerance and sets the flag.
					double actualSpacing = tmpAngle.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
					
					// TODO what tolerance?
					if (Math.abs(actualSpacing - nyquistSpacing) > 0.000005) {
						nyq = true;
					}
				}
			}

			// Are we single polarization Ex or Ey? 
			String pol = spectralSetup.getPolarisation();
			// Only SINGLE_X and SINGLE_Y, compared through their string forms, count as single
			// polarization.
			if (	pol.equals(CorrPolarization.SINGLE_X.toString()) || 
					pol.equals(CorrPolarization.SINGLE_Y.toString() ) ) {
				singleP = true;
			}
			
			if (sg.getCalibrationSetupParameters().isUserDefinedCalibration())
				userCal = true;

			
			
			Frequency representativeFrequencyForAnalysis = perfParams.getRepresentativeFrequencyWithSkyOffset();
			ACANecessityEstimator acaNecE = null;
			if(acaNecE == null) acaNecE = new ACANecessityEstimator();
		    // The estimator is given the largest scale, the angular resolution and the sky-offset
		    // representative frequency before acaNecessity is asked for a result.
		    acaNecE.setParameters(
		            perfParams.getDesiredLargestScale(),
                    perfParams.getDesiredAngularResolution(),
                    representativeFrequencyForAnalysis );
		    
		    PerformanceParameters.ACANecessity estimated = acaNecE.acaNecessity(perfParams.getScienceGoal());		    
			if ((estimated != PerformanceParameters.ACANecessity.NOT_NEEDED) != perfParams.getUseACA()) {
			}
			
			
			
			if (perfParams.getIsTimeConstrained()) 
				timeAmount = 1;
			else 
				timeAmount = 0;

			boolean nonStdCont = spectralSetup.isNonStandardContinuumFrequency();
			
			// Data Rate   First get the policy, then look at the data rate. 
			AlmaPolicies policies = AlmaPolicies.getInstance();

			// Stand-alone ACA goals read the 7 m array rate and all others the 12 m rate, in MB/s;
			// both are compared with the same 12 m warning threshold from the policies.
			double dataRate12m = sg.getAverageDataRate(sg.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M ).getContentInUnits(DataRate.UNIT_MB_S);
			double warn12m = policies.getWarning12mDataRateMBPS();
			
			// The comparison is strict, so a rate equal to the threshold is not flagged.
			if (dataRate12m > warn12m)
				userACA = true;
			
			// Split into SB's
			if (perfParams.getNeedsMoreTime()) 
				sbSplits = 1;
			else 
				sbSplits = 0;
			

			// additionalKeywords  - placeholder - not being used at the moment
			
			
			publish(NonStandardChoicesEditor.FID_TARGET_MAX_EL_LOW, Boolean.valueOf(maxEl));
			// Each flag goes to its own field ID, and the data-rate result is published under
			// FID_HIGH_DATARATE.
			publish(NonStandardChoicesEditor.FID_NYQUIST_SEP, Boolean.valueOf(nyq));
			publish(NonStandardChoicesEditor.FID_SINGLE_POL, Boolean.valueOf(singleP));
			publish(NonStandardChoicesEditor.FID_ANY_USER_CAL, Boolean.valueOf(userCal));
			
			publish(NonStandardChoicesEditor.FID_EXTRA_TIME, Boolean.valueOf(sbSplits == 1));
			publish(NonStandardChoicesEditor.FID_NON_STD_CONT, Boolean.valueOf(nonStdCont));
			publish(NonStandardChoicesEditor.FID_TIME_CONSTRAINED, Boolean.valueOf(timeAmount == 1));

			publish(NonStandardChoicesEditor.FID_HIGH_DATARATE, Boolean.valueOf(userACA));
		}
	}
	
	/**
	 * Editor edits pass through unchanged and trigger no recalculation.
	 */
	public Object update(Editor editor, FieldID fieldId, Object val) {
	
		return val;
	}
	
	/**
	 * Flags are recalculated only when a science goal is set as the document.
	 */
	public void publish() {
		ScienceGoal sg = this.getScienceGoal();

		if (null != sg) {
			recalculateFlagging(sg);
		}
	}
	
	/**
	 * Sets the representative frequency as the observing frequency on the object the getter
	 * returned and returns that same object; gives null when no critical resolution exists.
	 */
	protected UserFrequency getFrequencyResolution(ScienceGoal sg) {
		UserFrequency criticalResolution = sg.getSpectralSetupParameters().getCriticalResolutionPerPolnSmoothed();
        if (criticalResolution == null) {
        	return null;
        }
        criticalResolution.getObservingFrequency().setContentAndUnit(sg.getRepresentativeFrequency());
        return criticalResolution;
	}
	
	/**
	 * The result is the same constant on every call: about 0.511 of the main beam.
	 */
	private double getNyquistSpacing() {
		return 1. / Math.sqrt(3) / 1.13;
	}
}
