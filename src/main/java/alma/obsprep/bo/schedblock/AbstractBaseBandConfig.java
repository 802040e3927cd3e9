package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The correlator configuration of one baseband: which baseband specification it processes, the
 * data products and its spectral windows (single windows, or sideband pairs when 90-degree Walsh
 * switching separates the sidebands).
 */
public abstract class AbstractBaseBandConfig extends BusinessObject {

	public static final String DATAPRODUCTS_CROSS_AND_AUTO = "CROSS_AND_AUTO";

	/**
	 * Neither limit is checked when windows or regions are added here. Callers read them through
	 * the static accessors.
	 */
	private static final int MAX_SPECTRAL_WINDOWS = 32;
	private static final int MAX_CHANNEL_AVERAGE_REGIONS = 10;

	protected AbstractBaseBandConfig(AbstractBaseBandConfigT element) { super(element); }

	protected AbstractBaseBandConfigT el() { return (AbstractBaseBandConfigT) getElement(); }

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setDataProducts(DATAPRODUCTS_CROSS_AND_AUTO);
	}

	/** The most spectral windows a baseband can hold. */
	public static int maxSpectralWindowCount() { return MAX_SPECTRAL_WINDOWS; }

	/** The most channel average regions a spectral window can hold. */
	public static int maxChannelAverageRegionCount() { return MAX_CHANNEL_AVERAGE_REGIONS; }

	/** A new single window of this correlator. */
	protected abstract AbstractSpectralWindow createSpectralWindow();

	/** A new sideband pair of windows of this correlator. */
	protected abstract BusinessObject createSpectralWindowPair();

	public void setDataProducts(String value) { el().setDataProducts(value); }
	public void setSwitchingType(String value) { el().setSwitchingType(value); }

	/**
	 * Holds only the entity part id, resolved against the spectral spec each time.
	 */
	String getBaseBandSpecificationRef() { return el().getBaseBandSpecificationRef(); }

	/** The correlator configuration holding this baseband, or null. */
	public AbstractCorrelatorConfiguration getCorrelatorConfiguration() {
		return getParent() instanceof AbstractCorrelatorConfiguration cc ? cc : null;
	}

	/** The baseband specification this configuration processes (in the same spectral spec). */
	public BaseBandSpecification getBaseBandSpecification() {
		AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
		SpectralSpec ss = cc == null ? null : cc.getSpectralSpec();
		if (ss == null || getBaseBandSpecificationRef() == null) {
			return null;
		}
		return Arrays.stream(ss.getFrequencySetup().getBaseBandSpecification())
				.filter(bb -> getBaseBandSpecificationRef().equals(bb.getEntityPartId())).findFirst().orElse(null);
	}

	public void setBaseBandSpecification(BaseBandSpecification value) {
		// Only the id is stored, so a specification from another spectral spec will not resolve.
		el().setBaseBandSpecificationRef(value == null ? null : value.getEntityPartId());
	}

	public Frequency getCenterFrequency() { return getBaseBandSpecification().getCenterFrequency(); }
	public void setCenterFrequency(Frequency value) { getBaseBandSpecification().setCenterFrequency(value); }
	public void setLO2Frequency(Frequency value) { getBaseBandSpecification().setLO2Frequency(value); }
	public void setBaseBandName(String value) { getBaseBandSpecification().setBaseBandName(value); }

	/** LO1 of the spectral spec and LO2 of this baseband. */
	public Frequency[] getLOFrequencies() {
		BaseBandSpecification bb = getBaseBandSpecification();
		return new Frequency[] { bb.getSpectralSpec().getLO1Frequency(), bb.getLO2Frequency() };
	}

	/** The spectral windows: single windows and sideband pairs. */
	public SpectralWindowI[] getSpectralWindow() {
		List<BusinessObject> windows = childList(el().getSpectralWindow());
		return windows.stream().map(w -> (SpectralWindowI) w).toArray(SpectralWindowI[]::new);
	}

	/** The single windows, those of the pairs included. */
	public AbstractSpectralWindow[] getSingleSpectralWindow() {
		List<AbstractSpectralWindow> result = new ArrayList<>();
		for (SpectralWindowI w : getSpectralWindow()) {
			if (w instanceof AbstractSpectralWindow sw) {
				result.add(sw);
			} else if (w instanceof SpectralWindowPair pair) {
				result.addAll(Arrays.asList(pair.getSpectralWindows()));
			}
		}
		return result.toArray(new AbstractSpectralWindow[0]);
	}

	public void addSpectralWindow(SpectralWindowI value) { addChild(el().getSpectralWindow(), (BusinessObject) value); }

	/**
	 * Adds a new window with default settings: a sideband pair when the correlator separates the
	 * sidebands with 90-degree Walsh switching, a single window otherwise.
	 */
	public SpectralWindowI addNewSpectralWindow() {
		AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
		// A configuration without a correlator setup parent always gets a single window.
		SpectralWindowI w = (SpectralWindowI) (cc != null && cc.getEnable90DegreeWalshFunction() ? createSpectralWindowPair()
				: createSpectralWindow());
		addSpectralWindow(w);
		return w;
	}
}
