/*
 * Holds the correlator settings shared by the BL, ACA and ACA spectrometer configurations as a
 * JAXB-bound bean. JAXB reads and writes the fields directly, Lombok generates the accessors, and
 * the XmlSeeAlso list lets JAXB bind each subclass wherever this abstract type is declared.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Time;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ BLCorrelatorConfigurationT.class, ACACorrelatorConfigurationT.class, ACASpectrometerCorrelatorConfigurationT.class })
@Getter
@Setter
public abstract class AbstractCorrelatorConfigurationT {
	protected Time integrationDuration = Time.createTime();
	protected Time channelAverageDuration = Time.createTime();
	protected String aPCDataSets;
	protected String cAM;
	protected boolean enable180DegreeWalshFunction;
	protected boolean enable90DegreeWalshFunction;
	protected String lOOffsettingMode;
	// Starts as an empty list, so callers can add entries without a null check; entries may be any
	// subclass of AbstractBaseBandConfigT.
	protected List<AbstractBaseBandConfigT> baseBandConfig = new ArrayList<>();
}
