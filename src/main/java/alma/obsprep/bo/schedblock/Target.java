/*
 * Models a scheduling block target as part ids kept in its TargetT element: one field source id,
 * one spectral spec id and an ordered list of observing parameters ids. Each getter turns an id
 * back into an object through SchedBlockParts.resolve. Each setter keeps the object it is given in
 * a field next to the stored id and hands both to resolve. Changes fire property change events
 * carrying the old and new values. The typed has, get and add helpers all filter or extend the one
 * resolved parameters array, and duplicateTarget copies a target's parts into a block and points a
 * new target at the copies.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.TargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.services.generator.refactored.ObsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A target of a scheduling block: a field source observed with a spectral spec for the purposes its
 * observing parameters say. The three are parts of the scheduling block that the target refers to.
 */
public class Target extends BusinessObject implements TargetContext {

	/** The parts given to this target; used while they are not in the target's scheduling block. */
	private FieldSource fieldSourceGiven;
	/**
	 * Replaced on each setSpectralSpec call, null included.
	 */
	private SpectralSpec spectralSpecGiven;
	/**
	 * Keyed by part id: addObservingParameters puts entries and removeObservingParameters drops
	 * them. getObservingParameters looks up each id from the element's list here, so an id with no
	 * entry passes null to resolve.
	 */
	private final Map<String, ObservingParameters> parametersGiven = new HashMap<>();

	/**
	 * Wraps an existing element as it is; unlike createTarget, it assigns no part id.
	 */
	public Target(TargetT element) { super(element); }

	protected TargetT el() { return (TargetT) getElement(); }

	/**
	 * A fresh target that has its own part id but refers to no field source, spectral spec or
	 * parameters yet.
	 */
	public static Target createTarget() {
		Target t = new Target(new TargetT());
		t.initAsNew();
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Each new target gets a part id of its own, after the base class set-up has run.
		el().setEntityPartId(SchedBlockParts.newPartId());
	}

	/**
	 * A new target in sb like the given one, with copies of its field source, spectral spec and
	 * observing parameters (added to sb, named as given). The target itself is not added.
	 */
	public static Target duplicateTarget(SchedBlock sb, Target source, String fieldSourceName, String spectralSpecName,
			String parametersName) {
		Target t = createTarget();
		// Throws a NullPointerException when the source's getFieldSource returns null; the same
		// holds for its spectral spec below.
		FieldSource fs = source.getFieldSource().deepCopy();
		fs.setName(fieldSourceName);
		// The copy goes into sb as well as into the target, because the target keeps only the
		// copy's id and the given object.
		sb.addFieldSource(fs);
		t.setFieldSource(fs);
		SpectralSpec ss = source.getSpectralSpec().deepCopy();
		ss.setName(spectralSpecName);
		sb.addSpectralSpec(ss);
		t.setSpectralSpec(ss);
		// Every copy gets the same name: a source with two parameters yields two copies both named
		// parametersName.
		for (ObservingParameters op : source.getObservingParameters()) {
			ObservingParameters copy = op.deepCopy();
			copy.setName(parametersName);
			sb.addObservingParameters(copy);
			// Added in the source's order, so the copy's parameters list keeps that order.
			t.addObservingParameters(copy);
		}
		return t;
	}

	public String getEntityPartId() { return el().getEntityPartId(); }

	/** The scheduling block the target is in, or null. */
	public SchedBlock getSchedBlock() { return SchedBlockParts.schedBlockOf(this); }

	/** The source name and what the target is observed for, e.g. "J1924-2914 (PhaseCalParameters)". */
	public String getName() {
		// Example: source name "J1924-2914" with parameters named A and B gives "J1924-2914 (A,
		// B)"; with no field source, the same parameters give " (A, B)".
		FieldSource fs = getFieldSource();
		String params = Arrays.stream(getObservingParameters()).map(ObservingParameters::getNameOrDefault)
				.collect(Collectors.joining(", "));
		return (fs == null ? "" : fs.getSourceName()) + (params.isEmpty() ? "" : " (" + params + ")");
	}

	@Override
	public String getNameOrDefault() { return getName().isEmpty() ? "Target" : getName(); }

	@Override
	public String toTreeString(int level, boolean shortFlag, boolean noIcon) { return getNameOrDefault(); }

	public FieldSource getFieldSource() {
		// Passes the stored id, the last object given to setFieldSource, the block's field source
		// list and the id getter to resolve, which picks the result.
		return SchedBlockParts.resolve(this, el().getFieldSourceRef(), fieldSourceGiven, SchedBlock::getFieldSource,
				FieldSource::getEntityPartId);
	}

	public void setFieldSource(FieldSource value) {
		// Read before anything changes, so the event carries the previously resolved value.
		FieldSource old = getFieldSource();
		fieldSourceGiven = value;
		// Null clears the reference; otherwise the value's own part id is stored, so it must
		// already have one, as createFieldSource gives.
		el().setFieldSourceRef(value == null ? null : value.getEntityPartId());
		firePropertyChange("fieldSource", old, value);
	}

	public SpectralSpec getSpectralSpec() {
		// Resolved the same way as the field source, against the block's spectral specs.
		return SchedBlockParts.resolve(this, el().getSpectralSpecRef(), spectralSpecGiven, SchedBlock::getSpectralSpec,
				SpectralSpec::getEntityPartId);
	}

	public void setSpectralSpec(SpectralSpec value) {
		// Read first so the event carries the previous spectral spec.
		SpectralSpec old = getSpectralSpec();
		spectralSpecGiven = value;
		el().setSpectralSpecRef(value == null ? null : value.getEntityPartId());
		firePropertyChange("spectralSpec", old, value);
	}

	/** The instrument setup of the target: its spectral spec. */
	public BusinessObject getAbstractInstrumentSpec() { return getSpectralSpec(); }

	/** The observing parameters the target refers to, in the order they were added. */
	public ObservingParameters[] getObservingParameters() {
		// Walks the ids in list order and resolves each one; ids that resolve to null are dropped,
		// so the array can be shorter than the id list.
		return el().getObservingParametersRef().stream()
				.map(id -> SchedBlockParts.resolve(this, id, parametersGiven.get(id), SchedBlock::getObservingParameters,
						ObservingParameters::getEntityPartId))
				.filter(Objects::nonNull).toArray(ObservingParameters[]::new);
	}

	/** The first observing parameters of the given kind, or null. */
	public ObservingParameters getObservingParameters(AddInteractor.ObjectType type) {
		// whatType is compared by identity; the first match in the order the parameters were added
		// wins.
		return Arrays.stream(getObservingParameters()).filter(p -> p.whatType() == type).findFirst().orElse(null);
	}

	/** The first observing parameters for the given intent, or null. */
	@SuppressWarnings("unchecked")
	public <P extends ObservingParameters> P getObservingParameters(ObsType intent) {
		// SCIENCE maps to "SCIENCEPARAMETERS" and any other intent X to "XCALPARAMETERS"; valueOf
		// throws IllegalArgumentException when ObjectType has no such constant.
		String type = intent == ObsType.SCIENCE ? "SCIENCEPARAMETERS" : intent.name() + "CALPARAMETERS";
		// The unchecked cast is checked only where the caller assigns the result, so a wrong P
		// fails there with a ClassCastException.
		return (P) getObservingParameters(AddInteractor.ObjectType.valueOf(type));
	}

	public void addObservingParameters(ObservingParameters value) {
		// An id already in the list is ignored, with no event and no change to parametersGiven.
		if (!el().getObservingParametersRef().contains(value.getEntityPartId())) {
			// Kept so getObservingParameters can pass this object to resolve for its id.
			parametersGiven.put(value.getEntityPartId(), value);
			el().getObservingParametersRef().add(value.getEntityPartId());
			firePropertyChange("observingParameters", null, value);
		}
	}

	public void removeObservingParameters(ObservingParameters value) {
		// The kept object is dropped even when the id is not listed; the event fires only if the
		// list held the id.
		parametersGiven.remove(value.getEntityPartId());
		if (el().getObservingParametersRef().remove(value.getEntityPartId())) {
			firePropertyChange("observingParameters", value, null);
		}
	}

	/** The field source, spectral spec and observing parameters of this target. */
	public List<AttachableToTarget> getAttachedObjects() {
		List<AttachableToTarget> result = new ArrayList<>();
		// Each getter runs resolve again. The order is field source, spectral spec, then the
		// parameters in the order they were added.
		if (getFieldSource() != null) {
			result.add(getFieldSource());
		}
		if (getSpectralSpec() != null) {
			result.add(getSpectralSpec());
		}
		result.addAll(Arrays.asList(getObservingParameters()));
		return result;
	}

	/** Whether the scheduling block's constraints name this target as the representative one. */
	public boolean isRepresentativeTarget() {
		SchedBlock sb = getSchedBlock();
		// Compared by identity, so only this instance counts. getSchedulingConstraints creates the
		// constraints when the block has none.
		return sb != null && sb.getSchedulingConstraints().getRepresentativeTarget() == this;
	}

	private <P extends ObservingParameters> List<P> parameters(Class<P> type) {
		// isInstance also admits subclasses of type; the result keeps the order of
		// getObservingParameters.
		return Arrays.stream(getObservingParameters()).filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	private <P extends ObservingParameters> P[] array(Class<P> type) {
		List<P> list = parameters(type);
		@SuppressWarnings("unchecked")
		P[] a = (P[]) java.lang.reflect.Array.newInstance(type, list.size());
		return list.toArray(a);
	}

	/**
	 * Builds the whole filtered list just to test whether it is empty.
	 */
	private boolean has(Class<? extends ObservingParameters> type) { return !parameters(type).isEmpty(); }

	/**
	 * Each has method is true when at least one parameters object is an instance of that class or
	 * a subclass of it.
	 */
	public boolean hasScienceParameters() { return has(ScienceParameters.class); }
	public boolean hasAmplitudeCalParameters() { return has(AmplitudeCalParameters.class); }
	public boolean hasAtmosphericCalParameters() { return has(AtmosphericCalParameters.class); }
	public boolean hasBandpassCalParameters() { return has(BandpassCalParameters.class); }
	public boolean hasCheckSourceCalParameters() { return has(CheckSourceCalParameters.class); }
	public boolean hasDelayCalParameters() { return has(DelayCalParameters.class); }
	public boolean hasDGCReferenceCalParameters() { return has(DGCReferenceCalParameters.class); }
	public boolean hasDGCScienceCalParameters() { return has(DGCScienceCalParameters.class); }
	public boolean hasFocusCalParameters() { return has(FocusCalParameters.class); }
	public boolean hasPhaseCalParameters() { return has(PhaseCalParameters.class); }
	public boolean hasPointingCalParameters() { return has(PointingCalParameters.class); }
	public boolean hasPolarizationCalParameters() { return has(PolarizationCalParameters.class); }
	public boolean hasSidebandRatioCalParameters() { return has(SidebandRatioCalParameters.class); }
	public boolean hasOpticalPointingParameters() { return has(OpticalPointingParameters.class); }
	public boolean hasRadiometricPointingParameters() { return has(RadiometricPointingParameters.class); }

	/**
	 * Despite the List suffix, these return a new array on each call.
	 */
	public ScienceParameters[] getScienceParametersList() { return array(ScienceParameters.class); }
	/**
	 * A new list on each call; changing it leaves the target's references untouched.
	 */
	public Collection<ScienceParameters> getScienceParametersCollection() { return parameters(ScienceParameters.class); }
	public AmplitudeCalParameters[] getAmplitudeCalParametersList() { return array(AmplitudeCalParameters.class); }
	public BandpassCalParameters[] getBandpassCalParametersList() { return array(BandpassCalParameters.class); }
	public DGCReferenceCalParameters[] getDGCReferenceCalParametersList() { return array(DGCReferenceCalParameters.class); }
	public PhaseCalParameters[] getPhaseCalParametersList() { return array(PhaseCalParameters.class); }
	public PolarizationCalParameters[] getPolarizationCalParametersList() { return array(PolarizationCalParameters.class); }
	public OpticalPointingParameters[] getOpticalPointingParametersList() { return array(OpticalPointingParameters.class); }
	public RadiometricPointingParameters[] getRadiometricPointingParametersList() { return array(RadiometricPointingParameters.class); }

	/**
	 * Empty when there is no match; otherwise the first in added order.
	 */
	public Optional<ScienceParameters> getFirstScienceParameters() { return parameters(ScienceParameters.class).stream().findFirst(); }
	public Optional<CheckSourceCalParameters> getFirstCheckSourceCalParameters() { return parameters(CheckSourceCalParameters.class).stream().findFirst(); }
	public Optional<DGCReferenceCalParameters> getFirstDGCReferenceParameters() { return parameters(DGCReferenceCalParameters.class).stream().findFirst(); }
	public Optional<DGCScienceCalParameters> getFirstDGCScienceParameters() { return parameters(DGCScienceCalParameters.class).stream().findFirst(); }

	/**
	 * All typed adders delegate, so ids already listed are ignored here too.
	 */
	public void addScienceParameters(ScienceParameters value) { addObservingParameters(value); }
	public void addAmplitudeCalParameters(AmplitudeCalParameters value) { addObservingParameters(value); }
	public void addBandpassCalParameters(BandpassCalParameters value) { addObservingParameters(value); }
	public void addFocusCalParameters(FocusCalParameters value) { addObservingParameters(value); }
	public void addPhaseCalParameters(PhaseCalParameters value) { addObservingParameters(value); }
	public void addPointingCalParameters(PointingCalParameters value) { addObservingParameters(value); }
	public void addPolarizationCalParameters(PolarizationCalParameters value) { addObservingParameters(value); }

	public CheckSourceCalParameters[] getCheckSourceCalParametersList() { return array(CheckSourceCalParameters.class); }
}
