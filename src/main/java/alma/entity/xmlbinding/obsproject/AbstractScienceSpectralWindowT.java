/*
 * Fields shared by single windows and scans; @XmlSeeAlso registers both subclasses, so a list
 * typed with this base can hold and unmarshal either.
 */
package alma.entity.xmlbinding.obsproject;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import lombok.Getter;
import lombok.Setter;

/** The common part of spectral windows and spectral scans. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ScienceSpectralWindowT.class, SpectralScanT.class })
@Getter
@Setter
public abstract class AbstractScienceSpectralWindowT {
	// Starts with the factory value rather than null.
	protected Frequency bandWidth = Frequency.createFrequency();
	protected CorrConfigMode corrConfigMode;
	// Lombok keeps the boolean name, giving isSkyFrequency() and setSkyFrequency().
	protected boolean isSkyFrequency;
	protected AdvancedWindowSetupT advancedWindowSetup;
}
