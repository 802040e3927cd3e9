package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

/**
 * The spectral setup of targets: the receiver tuning (frequency setup) and the correlator
 * configuration. Kept by the scheduling block; targets refer to it by its entity part id.
 */
public class SpectralSpec extends BusinessObject implements AttachableToTarget, SpectralSpecDocument {

	public static final String RECEIVERTYPE_SSB = "SSB";
	/** Sideband separating ("two sideband") receivers. */
	public static final String RECEIVERTYPE_TSB = "TSB";
	public static final String RECEIVERTYPE_DSB = "DSB";
	public static final String SWITCHINGTYPE_NO_SWITCHING = "NO_SWITCHING";

	private static final int MAX_BASEBANDS = 4;
	/** The centre of the baseband range the second LO converts to, in GHz. */
	private static final double BASEBAND_CENTRE_GHZ = 3.0;
	/** The IF range assumed when the receiver band is not known. */
	private static final double DEFAULT_IF_LOW_GHZ = 4.0;
	private static final double DEFAULT_IF_HIGH_GHZ = 8.0;

	/** A sideband of the receiver. */
	public enum SideBand {
		USB, LSB
	}

	/** Which spectral window frequency to pick. */
	public enum FilteringCriteria {
		LOWESTFREQUENCY, HIGHESTFREQUENCY
	}

	/** Thrown when a correlator setup lacks the spectral windows asked about. */
	public static class IncompleteCorrelatorSetupFoundException extends Exception {
		public IncompleteCorrelatorSetupFoundException(String message) {
			super(message);
		}
	}

	public SpectralSpec(SpectralSpecT element) { super(element); }

	protected SpectralSpecT el() { return (SpectralSpecT) getElement(); }

	/**
	 * initAsNew runs first, giving the id, name, TSB receiver and a new frequency setup. Only then
	 * is the correlator configuration adopted.
	 */
	private static SpectralSpec create(AbstractCorrelatorConfiguration cc) {
		SpectralSpec ss = new SpectralSpec(new SpectralSpecT());
		ss.initAsNew();
		ss.setCorrelatorConfiguration(cc);
		return ss;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Targets refer to the spec by this random part id.
		el().setEntityPartId(SchedBlockParts.newPartId());
		setName("SpectralSpec");
		setReceiverType(RECEIVERTYPE_TSB);
		setFrequencySetup(FrequencySetup.createFrequencySetup());
	}

	public static SpectralSpec createSpectralSpecWithBLCorrelatorConfiguration(Optional<SBGenerationContext> context) {
		return create(BLCorrelatorConfiguration.createBLCorrelatorConfiguration());
	}

	/** With the ACA spectrometer for the total power array, the ACA correlator otherwise. */
	public static SpectralSpec createSpectralSpecWithACACorrelatorConfiguration(Optional<SBGenerationContext> context) {
		// Without a context, or when the array is not total power, the ACA correlator is used.
		boolean tp = context.isPresent() && context.get().getArray().isTP();
		return create(tp ? ACASpectrometerCorrelatorConfiguration.createACASpectrometerCorrelatorConfiguration()
				: ACACorrelatorConfiguration.createACACorrelatorConfiguration());
	}

	/** The most basebands a spectral spec can have. */
	public static int maxBaseBandCount() { return MAX_BASEBANDS; }

	/** A copy with a part id of its own. */
	@Override
	public <B extends BusinessObject> B deepCopy() {
		// The copy gets a fresh part id. Otherwise two parts would share one id, and references
		// would resolve to whichever the block lists first.
		B copy = super.deepCopy();
		((SpectralSpec) copy).el().setEntityPartId(SchedBlockParts.newPartId());
		return copy;
	}

	public String getEntityPartId() { return el().getEntityPartId(); }
	public String getName() { return el().getName() == null ? "" : el().getName(); }
	/**
	 * The old name is read before the write so the change event carries it.
	 */
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }
	@Override
	public String getNameOrDefault() { return getName().isEmpty() ? "SpectralSpec" : getName(); }
	public String getReceiverType() { return el().getReceiverType(); }
	public void setReceiverType(String value) { el().setReceiverType(value); }
	@Override
	public Velocity getSourceVelocity() { return el().getSourceVelocity(); }
	public void setSourceVelocity(Velocity value) { el().setSourceVelocity(value); }

	public FrequencySetup getFrequencySetup() { return child(el().getFrequencySetup()); }
	public void setFrequencySetup(FrequencySetup value) { el().setFrequencySetup((FrequencySetupT) adopt(value)); }

	public AbstractCorrelatorConfiguration getCorrelatorConfiguration() { return child(el().getCorrelatorConfiguration()); }
	public AbstractCorrelatorConfiguration getAbstractCorrelatorConfiguration() { return getCorrelatorConfiguration(); }
	public void setCorrelatorConfiguration(AbstractCorrelatorConfiguration value) {
		el().setCorrelatorConfiguration((AbstractCorrelatorConfigurationT) adopt(value));
	}

	public CorrelatorExpert getCorrelatorExpert() { return CorrelatorExpert.getInstance(getCorrelatorConfiguration().getCorrelatorType()); }
	public boolean isBLSpectralSpec() { return getCorrelatorConfiguration().getCorrelatorType() == CorrelatorType.BL; }
	public boolean isACASpectralSpec() { return getCorrelatorConfiguration().getCorrelatorType() == CorrelatorType.ACA; }

	/** Whether no spectral window uses the frequency division (FDM) filter. */
	public boolean isPureTDM() {
		// With no spectral windows at all, this is true.
		return Arrays.stream(getBaseBandConfig()).flatMap(bbc -> Arrays.stream(bbc.getSingleSpectralWindow()))
				.allMatch(AbstractSpectralWindow::isTDM);
	}

	public String getReceiverBandName() { return getFrequencySetup().getReceiverBand(); }
	/** The receiver band of the frequency setup, or null when undefined. */
	public ReceiverBand getReceiverBand() { return ReceiverBand.getReceiverBand(getReceiverBandName()); }
	public Frequency getLO1Frequency() { return getFrequencySetup().getLO1Frequency(); }
	public Frequency getRestFrequency() { return getFrequencySetup().getRestFrequency(); }
	public void setRestFrequency(Frequency value) { getFrequencySetup().setRestFrequency(value); }

	public BaseBandSpecification[] getBaseBand() { return getFrequencySetup().getBaseBandSpecification(); }
	public AbstractBaseBandConfig[] getBaseBandConfig() { return getCorrelatorConfiguration().getBaseBandConfig(); }

	/** Adds a baseband: its specification (named after its position) and its correlator configuration. */
	public BaseBandSpecification addNewBaseBand() {
		BaseBandSpecification bb = BaseBandSpecification.createBaseBandSpecification();
		String[] names = BaseBandSpecification.getKnownBaseBandNameList();
		int n = getFrequencySetup().getBaseBandSpecificationCount();
		// Basebands are named by their position. Once the count reaches the length of the name
		// list, every further baseband gets the last name.
		bb.setBaseBandName(names[Math.min(n, names.length - 1)]);
		getFrequencySetup().addBaseBandSpecification(bb);
		AbstractBaseBandConfig bbc = getCorrelatorConfiguration().createBaseBandConfig();
		// The configuration is linked to its specification before both are added.
		bbc.setBaseBandSpecification(bb);
		getCorrelatorConfiguration().addBaseBandConfig(bbc);
		return bb;
	}

	/** Removes all basebands with their correlator configurations. */
	public void clearBaseBand() {
		// Configurations are removed before the specifications they point to.
		for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
			getCorrelatorConfiguration().removeBaseBandConfig(bbc);
		}
		for (BaseBandSpecification bb : getBaseBand()) {
			getFrequencySetup().removeBaseBandSpecification(bb);
		}
	}

	/**
	 * Tunes the receiver to the basebands at the given source velocity: LO1 is put in the middle of
	 * the basebands' sky frequencies when they span more than one sideband's IF range, otherwise an
	 * IF midpoint away from them (upper sideband where the LO range allows, as single sideband
	 * receivers need); each baseband's LO2 then converts its IF to the 3 GHz baseband centre.
	 */
	public void calculateCorrelatorSetup(Velocity velocity) {
		BaseBandSpecification[] bbs = getBaseBand();
		// Without basebands nothing is tuned, and LO1 keeps its value.
		if (bbs.length == 0) {
			return;
		}
		// Basebands are tuned at their Doppler-shifted sky frequencies, not their rest
		// frequencies.
		double[] sky = Arrays.stream(bbs).mapToDouble(bb -> bb.getCenterFrequency().dopplerShifted(velocity).getContentInGHz()).toArray();
		double low = Arrays.stream(sky).min().getAsDouble();
		double high = Arrays.stream(sky).max().getAsDouble();
		double mid = (low + high) / 2;
		ReceiverBand band = getReceiverBand();
		double ifMin = band == null ? DEFAULT_IF_LOW_GHZ : band.getIFRange().getLow().getContentInGHz();
		double ifMax = band == null ? DEFAULT_IF_HIGH_GHZ : band.getIFRange().getHigh().getContentInGHz();
		double ifMid = (ifMin + ifMax) / 2;
		double lo1;
		// Example with no known band (IF 4 to 8 GHz): basebands at 100 and 102 GHz span 2 GHz,
		// which is no more than 4, so LO1 = 101 - 6 = 95 GHz. The IFs are then 5 and 7 GHz and the
		// LO2s 8 and 10 GHz. Basebands at 100 and 110 GHz span 10 GHz, so LO1 = 105 GHz, with one
		// baseband in each sideband.
		if (RECEIVERTYPE_SSB.equals(getReceiverType()) || high - low <= ifMax - ifMin) {
			lo1 = mid - ifMid;
			// For receivers that are not SSB, a low LO that falls below the band's minimum moves
			// to the other side, putting the basebands in the lower sideband.
			if (!RECEIVERTYPE_SSB.equals(getReceiverType()) && band != null && lo1 < band.getLOMin()) {
				lo1 = mid + ifMid;
			}
		} else {
			lo1 = mid;
		}
		if (band != null) {
			// Clamping into the band's LO range can push the IFs outside the IF range.
			lo1 = Math.min(Math.max(lo1, band.getLOMin()), band.getLOMax());
		}
		getFrequencySetup().setLO1Frequency(Frequency.createFrequencyGHZ(lo1));
		for (int i = 0; i < bbs.length; i++) {
			// The absolute value gives a positive IF whichever sideband the baseband lies in.
			double intermediate = Math.abs(sky[i] - lo1);
			// LO2 is the IF plus 3 GHz. For example, an IF of 5 GHz gives an LO2 of 8 GHz.
			bbs[i].tune(Frequency.createFrequencyGHZ(intermediate + BASEBAND_CENTRE_GHZ), Frequency.createFrequencyGHZ(sky[i]));
		}
	}

	/**
	 * The sky frequency of the centre of the lowest or highest spectral window.
	 * @throws IncompleteCorrelatorSetupFoundException when there is no spectral window
	 */
	public Frequency getFilteredSpectralWindow(FilteringCriteria criteria) throws IncompleteCorrelatorSetupFoundException {
		Comparator<Frequency> order = Comparator.comparingDouble(Frequency::getContentInGHz);
		Optional<Frequency> found = Arrays.stream(getBaseBand()).flatMap(bb -> Arrays.stream(bb.getSingleSpectralWindow())
				.map(sw -> skyFrequency(bb, sw))).reduce((a, b) -> (order.compare(a, b) <= 0) == (criteria == FilteringCriteria.LOWESTFREQUENCY) ? a : b);
		// This also throws when there are no basebands at all.
		return found.orElseThrow(() -> new IncompleteCorrelatorSetupFoundException("No spectral window in the spectral spec " + getName()));
	}

	/** The sky frequency of a window's centre: through LO1 and LO2 when tuned, else by its offset from the baseband centre. */
	private Frequency skyFrequency(BaseBandSpecification bb, AbstractSpectralWindow sw) {
		double baseband = sw.getCenterFrequency().getContentInGHz();
		double lo1 = getLO1Frequency().getContentInGHz();
		double lo2 = bb.getLO2Frequency().getContentInGHz();
		boolean usb = sw.getSideBandUse() == alma.obsprep.bo.enumerations.NetSideBand.USB;
		// Example: LO1 95 GHz, LO2 8 GHz, a window at 3 GHz and upper sideband give an IF of 8 - 3
		// = 5 GHz and a sky frequency of 100 GHz.
		if (lo1 > 0 && lo2 > 0) {
			double intermediate = lo2 - baseband;
			return Frequency.createFrequencyGHZ(usb ? lo1 + intermediate : lo1 - intermediate);
		}
		// When untuned, for example, a window at 2.5 GHz in the upper sideband lies 0.5 GHz above
		// the baseband's sky centre.
		double offset = BASEBAND_CENTRE_GHZ - baseband;
		return Frequency.createFrequencyGHZ(bb.getCenterFrequencySky().getContentInGHz() + (usb ? offset : -offset));
	}

	/** The data rate of the correlator setup, as last worked out (on its array's nominal antennas if never). */
	public DataRate getInstantaneousDataRate() {
		AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
		// The rate is worked out only once and then stored on the configuration. The array is 12 m
		// for BL, TP for the ACA spectrometer, and 7 m otherwise.
		if (cc.getInstantaneousDataRate() == null) {
			ControlBlockTArrayRequestedType array = isBLSpectralSpec() ? ControlBlockTArrayRequestedType.TWELVE_M
					: cc instanceof ACASpectrometerCorrelatorConfiguration ? ControlBlockTArrayRequestedType.TP_ARRAY
					: ControlBlockTArrayRequestedType.SEVEN_M;
			cc.getDataRateCalculator().updateDataRateForConfig(cc, array);
		}
		return cc.getInstantaneousDataRate();
	}

	// ------------------------------------------------------------ as a document / attachment

	@Override
	public SpectralSpec getSpectralSpec() { return this; }

	/** The field source of the first target observed with this spectral spec, or null. */
	@Override
	public SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument() {
		Target[] targets = getTargetList();
		// Null when the spec is not in a scheduling block or no target uses it.
		return targets == null || targets.length == 0 ? null : targets[0].getFieldSource();
	}

	@Override
	public void attachTo(Target t) { t.setSpectralSpec(this); }

	@Override
	public void detachFrom(Target t) {
		// The target is cleared only when it uses this very spec, so a reference to another spec
		// is left alone.
		if (t.getSpectralSpec() == this) {
			t.setSpectralSpec(null);
		}
	}

	@Override
	public Target[] getTargetList() {
		SchedBlock sb = SchedBlockParts.schedBlockOf(this);
		// Targets are matched by identity. Outside a scheduling block this returns null, not an
		// empty array.
		return sb == null ? null : Arrays.stream(sb.getTarget()).filter(t -> t.getSpectralSpec() == this).toArray(Target[]::new);
	}

	@Override
	public int getUsedCount() {
		Target[] targets = getTargetList();
		// A null list counts as no targets.
		return targets == null ? 0 : targets.length;
	}
}
