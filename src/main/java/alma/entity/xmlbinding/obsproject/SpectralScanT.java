/*
 * Frequency scan: start, end and resolution, each starting from a factory value, added to the
 * shared window fields.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Frequency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A spectral scan: a frequency range covered with several tunings. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class SpectralScanT extends AbstractScienceSpectralWindowT {
	protected Frequency startFrequency = Frequency.createFrequency();
	protected Frequency endFrequency = Frequency.createFrequency();
	/**
	 * Separate from the same-named field in ScienceSpectralWindowT; the base holds neither.
	 */
	protected Frequency spectralResolution = Frequency.createFrequency();
}
