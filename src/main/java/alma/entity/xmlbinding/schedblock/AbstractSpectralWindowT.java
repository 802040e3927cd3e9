/*
 * Describes one spectral window, with fields shared by the BL and ACA window types; the XmlSeeAlso
 * list lets JAXB bind either subclass wherever this abstract type is declared.
 */
package alma.entity.xmlbinding.schedblock;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ BLSpectralWindowT.class, ACASpectralWindowT.class })
@Getter
@Setter
public abstract class AbstractSpectralWindowT {
	protected Frequency centerFrequency = Frequency.createFrequency();
	// Unlike centerFrequency, this starts as null, so an absent desired value can be told apart
	// from a factory-made one.
	protected Frequency desiredCenterFrequency;
	protected Frequency effectiveBandwidth = Frequency.createFrequency();
	protected int effectiveNumberOfChannels;
	// Defaults to 1 rather than the int default of 0.
	protected int spectralAveragingFactor = 1;
	protected String windowFunction;
	protected String polnProducts;
	protected String sideBand;
	protected int associatedSpectralWindowNumberInPair;
	protected boolean representativeWindow;
	protected CorrConfigMode corrConfigMode;
	// Both lists start empty rather than null.
	protected List<SpectralLineT> spectralLine = new ArrayList<>();
	protected List<ChannelAverageRegionT> channelAverageRegion = new ArrayList<>();
}
