/*
 * Spectral setup of a goal; the representative, LO1 and override frequencies start null, and only
 * the single continuum frequency has a factory value.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The spectral setup of a goal: type, polarisation, windows and frequencies. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SpectralSetupParametersT {
	protected String type;
	protected String polarisation;
	protected Frequency representativeFrequency;
	protected Frequency singleContinuumFrequency = Frequency.createFrequency();
	protected String singleContinuumCorrelatorMode;
	protected boolean singleContinuumSkyFrequency;
	protected boolean advancedSetup;
	protected boolean derivedForDGCCalibrator;
	protected Frequency lO1Frequency;
	protected Frequency overrideLO1;
	/**
	 * Typed with the abstract base, so ScienceSpectralWindowT and SpectralScanT entries can be
	 * mixed in one ordered list.
	 */
	protected List<AbstractScienceSpectralWindowT> abstractScienceSpectralWindow = new ArrayList<>();
}
