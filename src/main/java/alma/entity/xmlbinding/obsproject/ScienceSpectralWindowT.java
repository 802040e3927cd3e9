/*
 * One spectral window of a goal, adding centre, resolution, line identity, grouping and expected
 * lines to the shared window fields.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A spectral window of a spectral line or continuum setup. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ScienceSpectralWindowT extends AbstractScienceSpectralWindowT {
	protected Frequency centerFrequency = Frequency.createFrequency();
	protected Frequency spectralResolution = Frequency.createFrequency();
	protected String transitionName;
	protected String splatalogId;
	protected int groupIndex;
	protected boolean representativeWindow;
	/**
	 * Starts at 1.0, so a window read without this element keeps 1.0 rather than 0.0.
	 */
	protected double groupResourceUse = 1.0;
	/**
	 * Starts empty; one entry per expected line.
	 */
	protected List<ExpectedSpectralLineT> expectedSpectralLine = new ArrayList<>();
}
