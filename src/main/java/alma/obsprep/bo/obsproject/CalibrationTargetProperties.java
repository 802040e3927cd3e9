/*
 * Holds one known flux of a calibrator at one frequency. The factory runs initAsNew first and then
 * stores the flux in Jy and the frequency in GHz on the element.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** A known flux of a calibrator at a frequency. */
public class CalibrationTargetProperties extends BusinessObject {

	public CalibrationTargetProperties(CalibrationTargetPropertiesT element) {
		super(element);
	}

	protected CalibrationTargetPropertiesT el() {
		return (CalibrationTargetPropertiesT) getElement();
	}

	/** A flux in Jy at a frequency in GHz. */
	public static CalibrationTargetProperties createCalibrationTargetProperties(double fluxJy, double frequencyGHz) {
		CalibrationTargetProperties p = new CalibrationTargetProperties(new CalibrationTargetPropertiesT());
		p.initAsNew();
		// For example, createCalibrationTargetProperties(1.5, 100.0) stores 1.5 Jy at 100 GHz.
		p.el().setFlux(Flux.createFlux(fluxJy, Flux.UNIT_JY));
		p.el().setFrequency(Frequency.createFrequencyGHZ(frequencyGHz));
		return p;
	}

	public Flux getFlux() { return el().getFlux(); }
	public Frequency getFrequency() { return el().getFrequency(); }
}
