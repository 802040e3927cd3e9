/*
 * Represents a calibrator requested through a catalogue query, backed by a QuerySourceT element
 * that holds the intended use, query centre, search radius, frequency limits, source count and
 * dependent-target flag. Most accessors read or write that element through el(). The key target
 * parameters are kept only in a field of this object, beside the element. The intended use string
 * becomes an observing intent by upper-casing it and looking it up in ObsType.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/**
 * A calibrator a science goal asks for by a catalogue query: its intended use (the calibration
 * it is for), the query centre, radius, frequency range and number of sources.
 */
public class QuerySource extends BusinessObject implements IQuerySource, TargetWithIntent {

	/**
	 * Intended-use values. getObsType upper-cases them, so for example "CheckSource" is looked up
	 * as CHECKSOURCE in ObsType.
	 */
	public static final String INTENDEDUSE_AMPLITUDE = "Amplitude";
	public static final String INTENDEDUSE_ATMOSPHERIC = "Atmospheric";
	public static final String INTENDEDUSE_BANDPASS = "Bandpass";
	public static final String INTENDEDUSE_CHECKSOURCE = "CheckSource";
	public static final String INTENDEDUSE_DELAY = "Delay";
	public static final String INTENDEDUSE_DGCREFERENCE = "DGCReference";
	public static final String INTENDEDUSE_DGCSCIENCE = "DGCScience";
	public static final String INTENDEDUSE_FOCUS = "Focus";
	public static final String INTENDEDUSE_PHASE = "Phase";
	public static final String INTENDEDUSE_POINTING = "Pointing";
	public static final String INTENDEDUSE_POLARIZATION = "Polarization";
	public static final String INTENDEDUSE_SIDEBANDRATIO = "SidebandRatio";

	/** The target the calibrators are searched for (not saved: set while generating). */
	private TargetParameters keyTargetParameters;

	public QuerySource(QuerySourceT element) {
		super(element);
	}

	protected QuerySourceT el() {
		return (QuerySourceT) getElement();
	}

	public static QuerySource createQuerySource() {
		QuerySource q = new QuerySource(new QuerySourceT());
		q.initAsNew();
		return q;
	}

	/**
	 * The intended use is set after initAsNew has run, so the initialisation cannot overwrite it.
	 */
	public static QuerySource createQuerySource(String intendedUse) {
		QuerySource q = createQuerySource();
		q.setIntendedUse(intendedUse);
		return q;
	}

	@Override
	@SuppressWarnings("unchecked")
	public QuerySource deepCopy() {
		// The key target is not part of the element, so it is copied here by hand; the original
		// and the copy then refer to the same TargetParameters object.
		QuerySource copy = super.deepCopy();
		copy.keyTargetParameters = keyTargetParameters;
		return copy;
	}

	/** The calibration the query is for, as an observing intent. */
	@Override
	public ObsType getObsType() {
		// A missing intended use arrives here as an empty string, and Enum.valueOf throws
		// IllegalArgumentException for a name that matches no constant.
		return intentOf(getIntendedUse());
	}

	/** The observing intent of an intended use value (same names, upper case). */
	static ObsType intentOf(String intendedUse) {
		return ObsType.valueOf(intendedUse.toUpperCase());
	}

	/**
	 * A null intended use in the element reads as an empty string, never as null.
	 */
	public String getIntendedUse() { return el().getIntendedUse() == null ? "" : el().getIntendedUse(); }
	public void setIntendedUse(String value) { el().setIntendedUse(value); }
	public SkyCoordinates getQueryCenter() { return el().getQueryCenter(); }
	@Override
	public void setQueryCenter(SkyCoordinates value) { el().setQueryCenter(value); }
	public Angle getSearchRadius() { return el().getSearchRadius(); }
	@Override
	public void setSearchRadius(Angle value) { el().setSearchRadius(value); }
	public int getMaxSources() { return el().getMaxSources(); }
	@Override
	public void setMaxSources(int value) { el().setMaxSources(value); }
	public Frequency getMinFrequency() { return el().getMinFrequency(); }
	@Override
	public void setMinFrequency(Frequency value) { el().setMinFrequency(value); }
	public Frequency getMaxFrequency() { return el().getMaxFrequency(); }
	@Override
	public void setMaxFrequency(Frequency value) { el().setMaxFrequency(value); }
	public void setDependentTargetsMandated(boolean value) { el().setDependentTargetsMandated(value); }
	public TargetParameters getKeyTargetParameters() { return keyTargetParameters; }
	public void setKeyTargetParameters(TargetParameters value) { keyTargetParameters = value; }
}
