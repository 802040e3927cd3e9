package alma.obsprep.bo.schedblock;

import alma.Control.LO2Parameters;
import alma.Control.TuningParameters;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.services.losolutions.OTLOsolutions;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.BasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.DSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SSBbasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandPreferenceWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Handles the interface between the OT and the LOsolutions 
 * framework. Computes the LO1 and LO2 frequencies 
 * and the actual sky frequencies based on the values 
 * of the base band specification. The results of the external
 * calculations are stored in the Frequency Values, the actual
 * spectral window frequencies and the sideband.
 *
 */
public class LOsolutionsAdaptor {

	private static final double ONE_GHZ = 1.0e9;
	
	private final SpectralSpec ss;
	private final OTLOsolutions loSolutions;
	public static final DialogId loConfigDialogId = new DialogId("SpectralSpec.LOconfigurationDialog");
	private ObservingToolGui.FeedbackInfo feedbackInfo = null;
	
	public LOsolutionsAdaptor(SpectralSpec ss) {
		this.ss = ss;
		this.loSolutions = OTLOsolutions.createOTLOsolutions();
		// Rejecting null here lets every later method dereference ss without its own check.
		if (ss == null) {
			throw new IllegalArgumentException("SpectralSpec must not be null");
		}
	}

	private boolean isDSBmode() {
		return SpectralSpec.RECEIVERTYPE_DSB.equals(ss.getReceiverType());
	}
	

	/**
	 * Compute LO and sky frequencies for the spectral spec. Call this whenever sources or SpecSetups or
	 * SpecConfs are changed or frequencies are chnaged. 
	 * @param sidebandPreferences
	 * @param showWarning
	 * @param timeout
	 * @param velocity
	 * @return true if the calculations were succesful
	 */
	public boolean calculate (Velocity velocity, String[] sidebandPreferences, boolean showWarning, int timeout) {

		/* This requires quite a bit of translation: sidebandPreferences and
		 * a list of baseband wrappers that hold the weight and the
		 * frequency.
		 */
		List<AbstractBasebandSpecWrapper> bandSpecWrappers = getBaseBandSpecWrapperVector(velocity, sidebandPreferences);
		
		try{
			assert ss != null;
			TuningParameters tp = loSolutions.computeSolutions(bandSpecWrappers, 
					Optional.of(ss.getReceiverBand()));
			
			// The solver's band must map to a known ReceiverBand. The message adds 1 to value(),
			// so a value of 6 is shown as Band 7.
			if (ReceiverBand.getReceiverBand(tp.receiverBand.toString()) == null) {
				String msg = "Requested basebands are within the observable range of Band "
						+ (tp.receiverBand.value() + 1) + ", but the band is not available";
				throw new RuntimeException(msg);
			}


			//LO1 --> FrequencySetup.trueLO1Frequency
			double lO1Frequency = loSolutions.getLO1Freq(tp);
			Frequency lO1FrequencyObj = ss.getFrequencySetup().getLO1Frequency();
			// The solver works in Hz, so values are divided by 1e9; for example, 1.0e11 Hz is
			// stored as 100 GHz.
			lO1FrequencyObj.setContentInGHz(lO1Frequency/ONE_GHZ);

			LO2Parameters[] LO2 = tp.LO2;
			int gNumBaseBands = ss.getFrequencySetup().getBaseBandCount();
			
			for (int ibb=0; ibb < gNumBaseBands; ibb ++) {
				BaseBandSpecification bbspec = ss.getFrequencySetup().getBaseBandSpecification(ibb);

				//LO2 --> BaseBandSpecification.trueLO2Frequency
				int iname = bbspec.getBaseBandNameIndex();
				// LO2 is indexed by the baseband name index, not by loop position, so it must
				// cover every name index in use.
				double lO2Frequency = loSolutions.getLO2Freq(LO2[iname]);
				bbspec.getLO2Frequency().setContentInGHz(lO2Frequency/ONE_GHZ); 

				//BaseBand.Sideband (LSB or USB)
				SidebandSelectWrapper sbsel; 
				// Lower sideband when LO1 is above the Doppler-shifted centre; otherwise,
				// including when they are equal, upper.
				sbsel = lO1FrequencyObj.isGreaterThan(bbspec.getCenterFrequency().dopplerShifted(velocity)) ? 
						SidebandSelectWrapper.Lower : SidebandSelectWrapper.Upper;

				//ActualSkyFreq --> BaseBandSpecification.ActualBaseBandCenterFrequencySky
				double actualSkyFrequency = loSolutions.getActualSkyFreq(tp, iname, sbsel); 
				bbspec.getActualBaseBandCenterFrequencySky().setContentInGHz(actualSkyFrequency/ONE_GHZ);

				//Set the sideband of the spectral window
				SpectralWindowI[] windows = bbspec.getSpectralWindow();
				// Windows are updated only after the LO values for their baseband have been
				// stored.
				for (SpectralWindowI sw: windows) {
					sw.updateSideband(velocity);
				}
			}

		}
		catch(Exception ex){
			if (showWarning) {
				if (timeout > 0) {
					GUIUtilities.warning(loConfigDialogId, ex.getMessage(), timeout);
				} else {
					GUIUtilities.warning(loConfigDialogId, ex.getMessage());
				}
			}
			feedbackInfo = new ObservingToolGui.FeedbackInfo ("LO configuration failed", ex.getMessage());
			return false;
		}

		// Success clears feedback left over from an earlier failed call.
		feedbackInfo = null;
		return true;
	
	}
	
	/**
	 * Convert the sidebandPreferences to an array of wrappers
	 * The conversion doesn't work elsewhere in OT.
	 */
	private SidebandPreferenceWrapper[] getSidebandPreferenceWrapper(String[] sidebandPreferences) {
		// One entry per baseband specification, indexed by position, not by name index; a
		// missing or null preference gives no preference.
		int nlen = ss.getFrequencySetup().getBaseBandSpecificationCount();
		SidebandPreferenceWrapper[] wrappers = new SidebandPreferenceWrapper[nlen];
		for (int ib = 0; ib < nlen; ib ++) {
			wrappers[ib] = SidebandPreferenceWrapper.getOTSidebandPreference(
					(sidebandPreferences != null && ib < sidebandPreferences.length) ? sidebandPreferences[ib] : null);
		}
		return wrappers;
		
	}
	
	/**
	 * Generate wrappers around the base bands so that they can be sent to the 
	 * LOsolutions framework for the LO frequency configuration
	 */
	private List<AbstractBasebandSpecWrapper> getBaseBandSpecWrapperVector(Velocity velocity, String[] sidebandPreferences) {

		SidebandPreferenceWrapper[] sbprefs = getSidebandPreferenceWrapper(sidebandPreferences);
		// Always four slots, pre-filled with empty wrappers, so basebands without a usable spec
		// still occupy their slot.
		AbstractBasebandSpecWrapper[] bsw = new AbstractBasebandSpecWrapper[4];

		int ibb;
		for (ibb = 0; ibb < 4; ibb++) {
			if (isDSBmode())
				bsw[ibb] = new DSBbasebandSpecWrapper(new BasebandSpecWrapper(), new BasebandSpecWrapper());
			else
				bsw[ibb] = new SSBbasebandSpecWrapper();
		}

		Frequency trueLO1 = ss.getFrequencySetup().gettrueLO1Frequency();
		// LO1 counts as set only when it is positive; otherwise ifreq stays 0.0 for every
		// baseband.
		boolean trueLO1isSet = (trueLO1 != null && trueLO1.getContentInGHz() > 0);
		double ifreq = 0.0;
		
		StringBuilder buf =new StringBuilder();
		int nbbs = ss.getFrequencySetup().getBaseBandSpecificationCount();
		for (ibb = 0; ibb < nbbs; ibb++) {
			BaseBandSpecification abb = ss.getFrequencySetup().getBaseBandSpecification(ibb);

			//signal band
			int iname = abb.getBaseBandNameIndex();
			Frequency freq = abb.getCenterFrequency().dopplerShifted(velocity);
			//image band
			Frequency imagefreq = Frequency.createFrequencyGHZ(0.0);
			if (abb.gettrueImageCenterFrequency() != null) {
				imagefreq = abb.getImageCenterFrequency().dopplerShifted(velocity);
			}
			double weight = abb.getWeighting();
			double image_weight = abb.getImageWeighting();

			// if LO1 is set, compute IF
			if (trueLO1isSet)
				ifreq = Math.abs(((Frequency) trueLO1.minus(freq)).getContentInGHz());

			// The wrappers take Hz, so GHz values are multiplied by 1e9.
			double freqHz = freq.getContentInGHz()*ONE_GHZ;
			double imagefreqHz = imagefreq.getContentInGHz()*ONE_GHZ;
			// The debug text is built only when finest logging is enabled.
			if (Log.logger(this).finest()) {
				buf.append("\nfreqHz = " + TextUtils.format(freqHz/ONE_GHZ, 3, 5));
				buf.append("  imageHz = " + TextUtils.format(imagefreqHz/ONE_GHZ, 3, 5));
				buf.append(", weight = " + weight);
				buf.append(", weight_image = " + image_weight);
				buf.append(", ifreq = " + TextUtils.format(ifreq, 1, 5));
				buf.append(", sbprefs = " + sbprefs[ibb]);
			}
			// A zero or negative signal frequency leaves the empty placeholder wrapper in this
			// slot.
			if (freqHz > 0) {
				if (isDSBmode()) {
					BasebandSpecWrapper signalBB = new BasebandSpecWrapper(freqHz, weight, ifreq);
					BasebandSpecWrapper imageBB = new BasebandSpecWrapper(imagefreqHz, image_weight, ifreq);
					DSBbasebandSpecWrapper dsb = new DSBbasebandSpecWrapper(signalBB, imageBB);
					//if the image is set to 0, signal must be in upper sideband
					dsb.setSidebandSelect(
						SidebandSelectWrapper.getSidebandSelectWrapper(
							sbprefs[ibb], 
							(imagefreqHz > 0)));
					// Stored by name index, so two specifications with the same name index leave
					// only the later one.
					bsw[iname] = dsb;
				} else {
					bsw[iname] = new SSBbasebandSpecWrapper(freqHz, weight, ifreq, sbprefs[ibb]);
				}
			}
		}
		Log.logger(this).finest(buf.toString());
		
		List<AbstractBasebandSpecWrapper> bswv = new ArrayList<AbstractBasebandSpecWrapper>(4);
		bswv.addAll(Arrays.asList(bsw));
		return  bswv;
	}

	public ObservingToolGui.FeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
}
