package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * The spectral setup of a goal: a single continuum, spectral line windows in the four basebands,
 * or a spectral scan; its polarisation and representative frequency. Parts of the goal that follow
 * the representative frequency register as listeners and are told when it changes: when it is set,
 * edited in place, or follows the centre of the representative window.
 */
public class SpectralSetupParameters extends BusinessObject {

	/**
	 * These are the stored type values. An unset type reads as TYPE_FULL, and an unknown one maps
	 * to SPECTRALLINE.
	 */
	public static final String TYPE_CONTINUUM = "SingleContinuum";
	public static final String TYPE_FULL = "SpectralLine";
	public static final String TYPE_SCAN = "SpectralScan";

	public static final String POLARISATION_SINGLE_X = CorrPolarization.SINGLE_X.name();
	public static final String POLARISATION_SINGLE_Y = CorrPolarization.SINGLE_Y.name();
	public static final String POLARISATION_DOUBLE = CorrPolarization.DOUBLE.name();
	public static final String POLARISATION_FULL = CorrPolarization.FULL.name();

	public static final String SINGLECONTINUUMCORRELATORMODE_STANDARD = "Standard";
	public static final String SINGLECONTINUUMCORRELATORMODE_HIGHRES = "HighRes";

	/** The kinds of spectral setup, with the type value of each. */
	public enum SpectralSetupTypeChoice {
		/**
		 * Each type string must equal a TYPE_ constant, because getSpectralType matches stored
		 * values against it.
		 */
		SINGLECONTINUUM(TYPE_CONTINUUM), SPECTRALLINE(TYPE_FULL), SPECTRALSCAN(TYPE_SCAN);

		private final String type;

		SpectralSetupTypeChoice(String type) {
			this.type = type;
		}
	}

	/** The standard single continuum frequency (the LO1) of each receiver band, in GHz. */
	private static final Map<Integer, Double> STANDARD_CONTINUUM_GHZ = Map.of(1, 43.0, 3, 97.5, 4, 145.0, 5, 203.0, 6, 233.0,
			7, 343.5, 8, 405.0, 9, 670.0, 10, 875.0);

	/**
	 * Copy-on-write, so a listener may add or remove listeners while being told without a
	 * ConcurrentModificationException. Each firing sees the list as it was when the firing began.
	 */
	private final List<RepresentativeFrequencyListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Kept in fields so the very same listener object can be removed later; a new lambda would not
	 * match.
	 */
	private final PropertyChangeListener reprFreqWatcher = e -> fireRepresentativeFrequencyUpdated();
	private final PropertyChangeListener centreWatcher = e -> followRepresentativeWindow();
	/**
	 * The representative frequency object currently listened to, kept so it can be detached when
	 * replaced.
	 */
	private Frequency watchedReprFreq;
	/**
	 * The centre objects listened to, kept so they can be detached even after their window is
	 * gone.
	 */
	private final List<Frequency> watchedCentres = new ArrayList<>();

	public SpectralSetupParameters(SpectralSetupParametersT element) {
		super(element);
	}

	protected SpectralSetupParametersT el() {
		return (SpectralSetupParametersT) getElement();
	}

	public static SpectralSetupParameters createSpectralSetupParameters() {
		SpectralSetupParameters ssp = new SpectralSetupParameters(new SpectralSetupParametersT());
		ssp.initAsNew();
		return ssp;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The same defaults the getters give for unset values.
		el().setType(TYPE_FULL);
		el().setPolarisation(POLARISATION_DOUBLE);
		el().setSingleContinuumCorrelatorMode(SINGLECONTINUUMCORRELATORMODE_STANDARD);
	}

	public static String[] getKnownPolarisationList() {
		return Stream.of(CorrPolarization.values()).map(Enum::name).toArray(String[]::new);
	}

	// ---------------------------------------------------------------- the goal

	/** The science goal of this setup, or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject parent = getParent();
		return parent instanceof ScienceGoal ? (ScienceGoal) parent : null;
	}

	/** The project this setup is in, or null. */
	public ObsProject findProject() {
		for (BusinessObject bo = getParent(); bo != null; bo = bo.getParent()) {
			if (bo instanceof ObsProject) {
				return (ObsProject) bo;
			}
		}
		return null;
	}

	/** The source velocity of the goal (its sole target); the rest velocity when there is no goal. */
	public Velocity getSourceVelocity() {
		ScienceGoal sg = getScienceGoal();
		return sg == null ? Velocity.createVelocity() : sg.getSourceVelocity();
	}

	// ---------------------------------------------------------------- type and polarisation

	public String getType() { return el().getType() == null ? TYPE_FULL : el().getType(); }

	public SpectralSetupTypeChoice getSpectralType() {
		return Stream.of(SpectralSetupTypeChoice.values()).filter(c -> c.type.equals(getType())).findFirst().orElse(SpectralSetupTypeChoice.SPECTRALLINE);
	}

	public void setSpectralType(SpectralSetupTypeChoice value) {
		String old = getType();
		el().setType(value.type);
		firePropertyChange("type", old, value.type);
	}

	public boolean isSingleContinuum() { return TYPE_CONTINUUM.equals(getType()); }
	public boolean isSpectralLine() { return TYPE_FULL.equals(getType()); }
	public boolean isSpectralScan() { return TYPE_SCAN.equals(getType()); }

	public String getPolarisation() { return el().getPolarisation() == null ? POLARISATION_DOUBLE : el().getPolarisation(); }
	public void setPolarisation(String value) { String old = getPolarisation(); el().setPolarisation(value); firePropertyChange("polarisation", old, value); }
	/**
	 * An unknown polarisation string makes valueOf throw IllegalArgumentException.
	 */
	public CorrPolarization getCorrPolarization() { return CorrPolarization.valueOf(getPolarisation()); }
	public boolean isFullPolarisation() { return POLARISATION_FULL.equals(getPolarisation()); }

	/** The number of polarisation products a sensitivity is computed over: 1 for single, else 2. */
	public double getPolarizationFactor() {
		CorrPolarization p = getCorrPolarization();
		// Example: SINGLE_X gives 1; DOUBLE and FULL give 2.
		return p == CorrPolarization.SINGLE_X || p == CorrPolarization.SINGLE_Y ? 1.0 : 2.0;
	}

	public boolean isAdvancedSetup() { return el().isAdvancedSetup(); }

	/** Whether this setup was derived by the program (e.g. for a calibrator) rather than entered. */
	public boolean isDerivedSSP() { return el().isDerivedForDGCCalibrator(); }
	public void setDerivedForDGCCalibrator(boolean value) { el().setDerivedForDGCCalibrator(value); }

	// ---------------------------------------------------------------- continuum

	public Frequency getSingleContinuumFrequency() { return el().getSingleContinuumFrequency(); }
	public void setSingleContinuumFrequency(Frequency value) { el().setSingleContinuumFrequency(value); }
	public boolean isSingleContinuumSkyFrequency() { return el().isSingleContinuumSkyFrequency(); }

	public String getSingleContinuumCorrelatorMode() {
		return el().getSingleContinuumCorrelatorMode() == null ? SINGLECONTINUUMCORRELATORMODE_STANDARD : el().getSingleContinuumCorrelatorMode();
	}

	public void setSingleContinuumCorrelatorMode(String value) { el().setSingleContinuumCorrelatorMode(value); }

	/** The standard single continuum frequency of the band of this setup, if the band has one. */
	public Optional<Frequency> getStandardContinuumFrequency() {
		ReceiverBand band = getReceiverBand();
		// No band for the representative frequency, or a band number not in the table, gives an
		// empty Optional.
		return band == null || !STANDARD_CONTINUUM_GHZ.containsKey(band.getNumber()) ? Optional.empty()
				: Optional.of(Frequency.createFrequencyGHZ(STANDARD_CONTINUUM_GHZ.get(band.getNumber())));
	}

	/** Whether a single continuum setup uses the standard (TDM) correlator mode rather than the high resolution one. */
	public boolean isSingleContinuumTDM() {
		// Any mode other than HighRes, an unset one included, counts as the standard mode.
		return isSingleContinuum() && !SINGLECONTINUUMCORRELATORMODE_HIGHRES.equals(getSingleContinuumCorrelatorMode());
	}

	/** Whether a single continuum setup is away from the standard continuum frequency of its band. */
	public boolean isNonStandardContinuumFrequency() {
		ReceiverBand band = getReceiverBand();
		if (!isSingleContinuum() || band == null || !STANDARD_CONTINUUM_GHZ.containsKey(band.getNumber())) {
			return false;
		}
		// The tolerance of 1e-6 GHz (1 kHz) absorbs rounding of stored frequencies.
		return Math.abs(getSingleContinuumFrequency().getContentInGHz() - STANDARD_CONTINUUM_GHZ.get(band.getNumber())) > 1e-6;
	}

	/**
	 * Makes the four continuum windows of a single continuum setup: the continuum frequency is the
	 * LO1, and a window lies 1 and 3 GHz inside the IF range on each side of it (for a single
	 * sideband receiver all four lie above it). The windows take the frame of the frequency; a rest
	 * frequency is placed in the sky with the velocity.
	 */
	public void updateSingleContinuumWindows(Frequency frequency, Velocity velocity, ObservingFrequency.FrequencyType frequencyType,
			CorrPolarization polarization) {
		boolean sky = frequencyType == ObservingFrequency.FrequencyType.SKY_FREQUENCY;
		setSingleContinuumFrequency(frequency.deepCopy());
		el().setSingleContinuumSkyFrequency(sky);
		setPolarisation(polarization.name());
		// Only spectral line windows are removed; a spectral scan stays. The loop runs over an
		// array snapshot, so removing inside it does not disturb the iteration.
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			removeChild(el().getAbstractScienceSpectralWindow(), w);
		}
		// The LO is placed in the sky frame. A rest frequency is shifted with the velocity passed
		// in, not the goal's.
		double lo = (sky ? frequency : velocity.dopplerShift(frequency)).getContentInGHz();
		ReceiverBand band = getReceiverBand(lo);
		// With no band for the LO, an IF start of 4 GHz and the two-sideband layout are used.
		double ifMin = band == null ? 4.0 : band.getIFRange().getLow().getContentInGHz();
		// Example: LO 100 GHz with IF start 4 gives two-sideband centres 93, 95, 105 and 107, or
		// single-sideband centres 105, 107, 109 and 111.
		double[] offsets = band != null && SpectralSpec.RECEIVERTYPE_SSB.equals(band.getType())
				? new double[] { ifMin + 1, ifMin + 3, ifMin + 5, ifMin + 7 }
				: new double[] { -(ifMin + 3), -(ifMin + 1), ifMin + 1, ifMin + 3 };
		ScienceSpectralWindow last = null;
		for (int i = 0; i < offsets.length; i++) {
			Frequency skyCentre = Frequency.createFrequencyGHZ(lo + offsets[i]);
			last = ScienceSpectralWindow.createScienceSpectralWindow();
			// Rest-frame windows get the sky centre shifted back with the same velocity.
			last.setCenterFrequency(sky ? skyCentre : velocity.reverseShift(skyCentre));
			last.setIsSkyFrequency(sky);
			last.setGroupIndex(i);
			last.setTransitionName("Continuum " + (i + 1));
			addScienceSpectralWindow(last);
			// The mode is chosen after adding, so the window already belongs to this setup.
			last.updateContinuumCorrMode();
		}
		// The last, highest window becomes representative, and the representative frequency
		// follows its centre.
		setRepresentativeSpectralWindow(last);
	}

	// ---------------------------------------------------------------- windows

	public AbstractScienceSpectralWindow[] getAbstractScienceSpectralWindow() {
		return children(el().getAbstractScienceSpectralWindow(), AbstractScienceSpectralWindow.class);
	}

	public ScienceSpectralWindow[] getAbstractScienceSpectralWindowScienceSpectralWindow() {
		return Stream.of(getAbstractScienceSpectralWindow()).filter(ScienceSpectralWindow.class::isInstance).toArray(ScienceSpectralWindow[]::new);
	}

	public ScienceSpectralWindow[] getScienceSpectralWindow() { return getAbstractScienceSpectralWindowScienceSpectralWindow(); }
	/**
	 * An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
	 */
	public ScienceSpectralWindow getScienceSpectralWindow(int index) { return getScienceSpectralWindow()[index]; }
	public int getScienceSpectralWindowCount() { return getScienceSpectralWindow().length; }

	/** The windows of one group (baseband, 0 to 3); all windows for -1 (no group choice). */
	public ScienceSpectralWindow[] getScienceSpectralWindowGroup(int group) {
		// Any negative group returns all windows.
		return Stream.of(getScienceSpectralWindow()).filter(w -> group < 0 || w.getGroupIndex() == group).toArray(ScienceSpectralWindow[]::new);
	}

	public int getScienceSpectralWindowCount(int group) { return getScienceSpectralWindowGroup(group).length; }

	/** The groups (basebands) that hold windows. */
	public Set<Integer> getGroupIndexSet() throws InvalidGroupIndexException {
		// Sorted ascending. The first window outside 0 to 3 stops the method with the exception.
		Set<Integer> result = new TreeSet<>();
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			if (w.getGroupIndex() < 0 || w.getGroupIndex() > 3) {
				throw new InvalidGroupIndexException("Spectral window " + w.getTransitionName() + " has the group index " + w.getGroupIndex());
			}
			result.add(w.getGroupIndex());
		}
		return result;
	}

	public void addScienceSpectralWindow(ScienceSpectralWindow w) {
		addChild(el().getAbstractScienceSpectralWindow(), w);
		// Reattached after adding, so the new window's centre is watched too.
		reattachReprFreqCentreFrequencyListeners();
	}

	/**
	 * Adds a continuum (TDM) window in the next baseband at the representative frequency (in the
	 * frame of the setup), or at the standard continuum frequency of band 3 when the setup has no
	 * frequency yet. The first window becomes the representative one.
	 */
	public ScienceSpectralWindow addNewScienceSpectralWindow() {
		int count = getScienceSpectralWindowCount();
		Frequency rep = gettrueRepresentativeFrequency();
		// With no representative frequency, or a zero one, the sole frequency is used. If that is
		// zero too, the window goes to band 3's standard 97.5 GHz.
		if (rep == null || rep.isZero()) {
			rep = getSoleFrequency();
		}
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
		w.setCenterFrequency(rep.isZero() ? Frequency.createFrequencyGHZ(STANDARD_CONTINUUM_GHZ.get(3)) : rep.deepCopy());
		w.setIsSkyFrequency(isSpectralSetupInSky());
		// The baseband follows the count, so the fifth window goes back to baseband 0.
		w.setGroupIndex(count % 4);
		w.setTransitionName("Window " + (count + 1));
		addScienceSpectralWindow(w);
		w.updateContinuumCorrMode();
		// Only when no window is representative yet, so the first window added to an empty setup
		// becomes it.
		if (getRepresentativeSpectralWindow() == null) {
			setRepresentativeSpectralWindow(w);
		}
		return w;
	}

	/** Removes a window; when it was the representative one, the first window left takes its place. */
	public void removeScienceSpectralWindow(ScienceSpectralWindow w) {
		boolean wasRepresentative = w.getRepresentativeWindow();
		// Nothing changes when the window was not a child of this setup.
		if (removeChild(el().getAbstractScienceSpectralWindow(), w)) {
			reattachReprFreqCentreFrequencyListeners();
			// When no window is left, none is representative and the representative frequency
			// keeps its last value.
			if (wasRepresentative && getScienceSpectralWindowCount() > 0) {
				setRepresentativeSpectralWindow(getScienceSpectralWindow(0));
			}
		}
	}

	/** The spectral scan of a scan setup, or null. */
	public SpectralScan getSpectralScan() {
		SpectralScan[] scans = getSpectralScans();
		// Only the first scan counts.
		return scans.length == 0 ? null : scans[0];
	}

	public SpectralScan getScienceSpectralScan(int index) { return getSpectralScans()[index]; }

	private SpectralScan[] getSpectralScans() {
		return Stream.of(getAbstractScienceSpectralWindow()).filter(SpectralScan.class::isInstance).toArray(SpectralScan[]::new);
	}

	/** The window marked representative, or null. */
	public ScienceSpectralWindow getRepresentativeSpectralWindow() {
		return Stream.of(getScienceSpectralWindow()).filter(ScienceSpectralWindow::getRepresentativeWindow).findFirst().orElse(null);
	}

	/** Marks one window representative (and the others not); the representative frequency follows its centre. */
	public void setRepresentativeSpectralWindow(ScienceSpectralWindow window) {
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// Only windows whose flag changes are set, so unchanged ones fire no property change.
			// A null window, or one not in this setup, clears every flag.
			if (w.getRepresentativeWindow() != (w == window)) {
				w.setRepresentativeWindow(w == window);
			}
		}
		// Runs even when no flag changed, so the representative frequency catches up with the
		// window's centre.
		followRepresentativeWindow();
	}

	/** Whether any window also stores its image sideband, which needs 90-degree Walsh switching. */
	public boolean isWalshSwitching() {
		// Checks scans as well as spectral line windows.
		return Stream.of(getAbstractScienceSpectralWindow()).anyMatch(w -> w.getAdvancedWindowSetup().getUseImage());
	}

	/** Whether every window uses a time division (TDM) correlator mode. */
	public boolean isPureTDM() {
		// True for a setup with no windows.
		return Stream.of(getScienceSpectralWindow()).allMatch(ScienceSpectralWindow::isModeFilterTDM);
	}

	/** Whether the frequencies of this setup are sky frequencies. */
	public boolean isSpectralSetupInSky() {
		if (isSingleContinuum()) {
			return isSingleContinuumSkyFrequency();
		}
		if (isSpectralScan()) {
			return getSpectralScan() != null && getSpectralScan().getIsSkyFrequency();
		}
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		// With no representative window, the first window decides. With no window at all, the
		// setup counts as rest frame.
		if (w == null && getScienceSpectralWindowCount() > 0) {
			w = getScienceSpectralWindow(0);
		}
		return w != null && w.getIsSkyFrequency();
	}

	/** The frequency of the setup: the continuum frequency, the scan centre or the representative window centre. */
	public Frequency getSoleFrequency() {
		if (isSingleContinuum()) {
			return getSingleContinuumFrequency();
		}
		if (isSpectralScan()) {
			return getSpectralScan() == null ? Frequency.createFrequency() : getSpectralScan().getCenterFrequency();
		}
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		if (w == null && getScienceSpectralWindowCount() > 0) {
			w = getScienceSpectralWindow(0);
		}
		// Returns a new empty frequency rather than null when there is nothing to take it from.
		return w == null ? Frequency.createFrequency() : w.getCenterFrequency();
	}

	/**
	 * The finest spectral resolution of the windows after spectral averaging, with the
	 * representative frequency as its observing frequency; null when there are no windows.
	 */
	public UserFrequency getCriticalResolutionPerPolnSmoothed() {
		double finest = Double.MAX_VALUE;
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// Smoothing factors below 1 count as 1. Example: 0.000244 GHz smoothed by 2 gives
			// 0.000488 GHz.
			finest = Math.min(finest, w.getSpectralResolution().getContentInGHz() * Math.max(1, w.getAdvancedWindowSetup().getSmoothingFactor()));
		}
		if (finest == Double.MAX_VALUE) {
			return null;
		}
		UserFrequency result = UserFrequency.createUserFrequencyGHZ(finest);
		// getRepresentativeFrequency stores an empty one if none is set.
		result.setObservingFrequency(getRepresentativeFrequency().deepCopy());
		return result;
	}

	/**
	 * The bandwidth a sensitivity is asked for, by the measure of the performance parameters: the
	 * aggregate bandwidth of all windows, the representative window or its resolution, or the
	 * width the user gave.
	 */
	public Frequency getDesiredSensitivityFrequencyWidth(String measure) {
		ScienceSpectralWindow rep = getRepresentativeSpectralWindow();
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOW.equals(measure) && rep != null) {
			return rep.getEffectiveBandwidth();
		}
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION.equals(measure) && rep != null) {
			return rep.getSpectralResolution();
		}
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USERDEFINED.equals(measure) && getScienceGoal() != null) {
			return (Frequency) getScienceGoal().getPerformanceParameters().getSensitivityFrequencyWidthAsUF();
		}
		// Reached for the aggregate measure, for an unknown measure, and when the representative
		// window or goal that the measure needs is missing. Uses the rest velocity.
		return NonOverlappingBandwidthCalculator.aggregate(this, Velocity.createVelocity());
	}

	// ---------------------------------------------------------------- receiver and LO

	/** The receiver band of the representative (sky) frequency, or null when none covers it. */
	public ReceiverBand getReceiverBand() {
		return getReceiverBand(getRepresentativeFrequencyWithSkyOffset().getContentInGHz());
	}

	private static ReceiverBand getReceiverBand(double ghz) {
		try {
			// A frequency outside every band gives null instead of the exception.
			return ReceiverBand.getReceiverBand(ghz);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Optional<Frequency> getOverrideLO1() { return Optional.ofNullable(el().getOverrideLO1()); }
	public void setOverrideLO1(Optional<Frequency> value) { el().setOverrideLO1(value.orElse(null)); }

	/** The LO1 frequency: the override when set, otherwise the one last worked out (worked out now if none). */
	public Frequency getLO1Frequency() {
		// An override wins over any worked-out LO1, and updateLO1 never replaces it.
		if (el().getOverrideLO1() != null) {
			return el().getOverrideLO1();
		}
		if (el().getLO1Frequency() == null) {
			try {
				updateLO1();
			} catch (BaseBandNotDeployableException e) {
				// Nothing is stored on failure, so the next call tries again; this call returns an
				// empty frequency.
				return Frequency.createFrequency();
			}
		}
		return el().getLO1Frequency();
	}

	/**
	 * Works out the LO1 frequency: the continuum frequency of a continuum setup; otherwise an LO1
	 * in the tuning range of the band for which every window (sky frequency, whole bandwidth)
	 * falls in the IF range, in the upper sideband only for a single sideband receiver. The LO1
	 * nearest to one that puts the representative frequency in the middle of the IF range wins.
	 */
	public void updateLO1() throws BaseBandNotDeployableException {
		if (isSingleContinuum()) {
			Frequency f = getSingleContinuumFrequency();
			// A rest continuum frequency is shifted with the goal's velocity.
			el().setLO1Frequency((isSingleContinuumSkyFrequency() ? f : getSourceVelocity().dopplerShift(f)).deepCopy());
			return;
		}
		double rep = getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
		ReceiverBand band = getReceiverBand(rep);
		if (band == null) {
			throw new BaseBandNotDeployableException("No receiver band covers the representative frequency " + rep + " GHz");
		}
		double ifLow = band.getIFRange().getLow().getContentInGHz();
		double ifHigh = band.getIFRange().getHigh().getContentInGHz();
		boolean upperOnly = SpectralSpec.RECEIVERTYPE_SSB.equals(band.getType());
		List<double[]> windows = new ArrayList<>();
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			windows.add(new double[] { w.getCenterFrequencySky().getContentInGHz(), w.getEffectiveBandwidth().getContentInGHz() / 2 });
		}
		if (windows.isEmpty()) {
			// With no windows, the representative frequency alone, as a zero-width window, must
			// fit.
			windows.add(new double[] { rep, 0 });
		}
		// The preferred LO1 puts the representative frequency at the IF centre in the upper
		// sideband. If that LO would fall below the tuning range of a two-sideband receiver, the
		// representative frequency goes in the lower sideband instead. Example: 100 GHz with IF 4
		// to 8 GHz prefers LO1 at 94 GHz.
		double preferred = upperOnly || rep - (ifLow + ifHigh) / 2 >= band.getLOMin() ? rep - (ifLow + ifHigh) / 2 : rep + (ifLow + ifHigh) / 2;
		double best = Double.NaN;
		// Steps of 5 MHz cover the tuning range; the 1e-9 keeps LOMax in despite summing error. On
		// equal distance the lower LO stays.
		for (double lo = band.getLOMin(); lo <= band.getLOMax() + 1e-9; lo += 0.005) {
			if (deployable(lo, windows, ifLow, ifHigh, upperOnly) && (Double.isNaN(best) || Math.abs(lo - preferred) < Math.abs(best - preferred))) {
				best = lo;
			}
		}
		if (Double.isNaN(best)) {
			throw new BaseBandNotDeployableException("The spectral windows cannot all be placed in the IF range of band " + band.getNumber());
		}
		// Rounded to 1 MHz, removing the summing error of the steps.
		el().setLO1Frequency(Frequency.createFrequencyGHZ(Math.round(best * 1000) / 1000.0));
	}

	/** Whether every window (centre, half width) lies within the IF range for an LO1. */
	private static boolean deployable(double lo, List<double[]> windows, double ifLow, double ifHigh, boolean upperOnly) {
		for (double[] w : windows) {
			// A single sideband receiver uses the signed offset, so windows below the LO fail;
			// otherwise either side of the LO fits. Example: LO 94 with a window at 100 GHz and
			// half width 1 gives offset 6 and edges 5 to 7, inside IF 4 to 8.
			double offset = upperOnly ? w[0] - lo : Math.abs(w[0] - lo);
			if (offset - w[1] < ifLow - 1e-9 || offset + w[1] > ifHigh + 1e-9) {
				return false;
			}
		}
		return true;
	}

	/** The range (rest frame) of the image of a window that stores its image, for the current LO1. */
	public Optional<FrequencyRange> getSPWImageFrequency(ScienceSpectralWindow window) {
		if (!window.getAdvancedWindowSetup().getUseImage()) {
			return Optional.empty();
		}
		// The image is taken in the sky, then shifted back to rest. This may work out the LO1
		// first.
		Frequency image = getSourceVelocity().reverseShift(window.getImageSPWSkyCenterFrequency(getLO1Frequency()));
		return Optional.of(FrequencyRange.fastCentredOn(image, window.getEffectiveBandwidth()));
	}

	// ---------------------------------------------------------------- representative frequency

	/** The representative frequency, or null when none is set. */
	public Frequency gettrueRepresentativeFrequency() { return el().getRepresentativeFrequency(); }

	/** The representative frequency, made (empty) when none is set; edits to it reach the listeners. */
	public Frequency getRepresentativeFrequency() {
		if (el().getRepresentativeFrequency() == null) {
			// Reading creates and stores a frequency and starts watching it, so in-place edits are
			// reported.
			el().setRepresentativeFrequency(Frequency.createFrequency());
			reattachReprFreqListener();
		}
		return el().getRepresentativeFrequency();
	}

	public void setRepresentativeFrequency(Frequency value) {
		el().setRepresentativeFrequency(value);
		// Reattached before firing, so the old object is no longer watched and edits to the new
		// one are reported.
		reattachReprFreqListener();
		fireRepresentativeFrequencyUpdated();
	}

	/** The representative frequency as observed: Doppler shifted unless the setup is in the sky. */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		ScienceGoal sg = getScienceGoal();
		if (sg != null) {
			// A goal's answer wins over this setup's own reckoning.
			return sg.getRepresentativeFrequencyInSky();
		}
		Frequency f = getRepresentativeFrequency();
		// A zero representative frequency falls back to the sole frequency.
		if (f.isZero()) {
			f = getSoleFrequency();
		}
		// A setup derived by the program is taken as already in the sky.
		return isSpectralSetupInSky() || isDerivedSSP() ? f : f.dopplerShifted(getSourceVelocity());
	}

	public void addRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
		// Null and repeated listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean removeRepresentativeFrequencyListener(RepresentativeFrequencyListener listener) {
		return listeners.remove(listener);
	}

	private void fireRepresentativeFrequencyUpdated() {
		// The event's source is this setup, so listeners read the current frequency from it when
		// told.
		RepresentativeFrequencyChangeEvent event = new RepresentativeFrequencyChangeEvent(this);
		for (RepresentativeFrequencyListener l : listeners) {
			l.representativeFrequencyUpdated(event);
		}
	}

	/** Watches the (current) representative frequency object, so that edits in place reach the listeners. */
	public void reattachReprFreqListener() {
		if (watchedReprFreq != null) {
			// Detached first; otherwise a replaced object would keep reporting its edits.
			watchedReprFreq.removePropertyChangeListener(reprFreqWatcher);
		}
		watchedReprFreq = el().getRepresentativeFrequency();
		if (watchedReprFreq != null) {
			watchedReprFreq.addPropertyChangeListener(reprFreqWatcher);
		}
	}

	/** Watches the centre frequency of every window, so that the representative frequency follows the representative window. */
	public void reattachReprFreqCentreFrequencyListeners() {
		// Detaches from the remembered objects rather than the current centres, since a window or
		// its centre may be gone or replaced.
		for (Frequency f : watchedCentres) {
			f.removePropertyChangeListener(centreWatcher);
		}
		watchedCentres.clear();
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// Each window's current centre object is watched. Replacing it with setCenterFrequency
			// goes unseen until the next reattach.
			w.getCenterFrequency().addPropertyChangeListener(centreWatcher);
			watchedCentres.add(w.getCenterFrequency());
		}
	}

	/** Sets the representative frequency to the centre of the representative window. */
	private void followRepresentativeWindow() {
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		// Only when they differ, so an unchanged centre causes no event.
		if (w != null && !w.getCenterFrequency().isEqual(getRepresentativeFrequency())) {
			// Edited in place, so the watcher on the representative frequency object stays
			// attached.
			getRepresentativeFrequency().setContentAndUnit(w.getCenterFrequency());
			fireRepresentativeFrequencyUpdated();
		}
	}
}
