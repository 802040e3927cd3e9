/*
 * One line expected within a window, identified by rest frequency, catalogue id and transition
 * name; the rest frequency starts from its factory value.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Frequency;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A spectral line expected in a spectral window. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ExpectedSpectralLineT {
	protected Frequency restFrequency = Frequency.createFrequency();
	protected String spatalogId;
	protected String transition;
}
