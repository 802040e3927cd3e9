package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ExpectedPropertiesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

/**
 * What the user expects of a target: peak fluxes, line width and polarisation, and the dynamic
 * ranges worked out for it. Follows the representative frequency, at which its sensitivity is
 * given.
 */
public class ExpectedProperties extends BusinessObject implements RepresentativeFrequencyListener {

	public ExpectedProperties(ExpectedPropertiesT element) {
		super(element);
	}

	protected ExpectedPropertiesT el() {
		return (ExpectedPropertiesT) getElement();
	}

	public UserFrequency getExpectedLineWidth() { return el().getExpectedLineWidth(); }
	public Flux getExpectedPeakFluxDensity() { return el().getExpectedPeakFluxDensity(); }
	public Flux getExpectedPeakLineFluxDensity() { return el().getExpectedPeakLineFluxDensity(); }
	public double getDesiredPolarizationPercentage() { return el().getDesiredPolarizationPercentage(); }
	public double getDesiredCircularPolarizationPercentage() { return el().getDesiredCircularPolarizationPercentage(); }
	public double getDesiredLinePolarizationPercentage() { return el().getDesiredLinePolarizationPercentage(); }
	public double getDesiredLineCircularPolarizationPercentage() { return el().getDesiredLineCircularPolarizationPercentage(); }
	/** The sensitivity achieved over the aggregate bandwidth, as last worked out. */
	public UserSensitivity getSensitivityForBW() { return el().getSensitivityForBW(); }
	public void setSensitivityForBW(UserSensitivity value) { el().setSensitivityForBW(value); }
	/**
	 * The old value is read before the write so the change event carries both the earlier and the
	 * new range. setSensitivityForBW above fires no event.
	 */
	public void setExpectedSpectralDynamicRange(double value) { double old = el().getExpectedSpectralDynamicRange(); el().setExpectedSpectralDynamicRange(value); firePropertyChange("expectedSpectralDynamicRange", old, value); }
	public void setExpectedImageDynamicRange(double value) { double old = el().getExpectedImageDynamicRange(); el().setExpectedImageDynamicRange(value); firePropertyChange("expectedImageDynamicRange", old, value); }

	/** Keeps the representative frequency and gives it to the line width (km/s) and the achieved sensitivity. */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
		Frequency f = event.getRepresentativeFrequency();
		// A null frequency leaves the stored frequency and both holders as they were.
		if (f != null) {
			// Each holder gets the result of its own deepCopy call, never the event's object or
			// one shared between them.
			el().setRepresentativeFrequency(f.deepCopy());
			// The sensitivity and the line width must already exist; a null one throws
			// NullPointerException here, after the new frequency has been stored.
			getSensitivityForBW().setObservingFrequency(f.deepCopy());
			getExpectedLineWidth().setObservingFrequency(f.deepCopy());
		}
	}
}
