package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.entity.xmlbinding.schedblock.QuerySourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/**
 * A calibrator catalogue query of a field source: the calibrator is chosen from the sources
 * found around the query centre, within the search radius and frequency range.
 */
public class QuerySource extends BusinessObject implements IQuerySource {

	/**
	 * The intended uses a query may have. setIntendedUse stores any string without checking it
	 * against these.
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

	/** The key target parameters of the goal this query was made for (not saved). */
	private TargetParameters keyTargetParameters;

	public QuerySource(QuerySourceT element) { super(element); }

	protected QuerySourceT el() { return (QuerySourceT) getElement(); }

	public static QuerySource createQuerySource() {
		QuerySource q = new QuerySource(new QuerySourceT());
		q.initAsNew();
		return q;
	}

	/** A query of a scheduling block made from the query a science goal asks for. */
	public static QuerySource createQuerySource(alma.obsprep.bo.obsproject.QuerySource goalQuery) {
		// Built through createQuerySource() so that initAsNew runs before the fields are copied.
		QuerySource q = createQuerySource();
		q.setIntendedUse(goalQuery.getIntendedUse());
		// Centre, radius and frequencies are deep copies, so editing one query leaves the goal's
		// query unchanged. The key target parameters are shared, not copied.
		q.setQueryCenter(goalQuery.getQueryCenter().deepCopy());
		q.setSearchRadius(goalQuery.getSearchRadius().deepCopy());
		q.setMaxSources(goalQuery.getMaxSources());
		q.setMinFrequency(goalQuery.getMinFrequency().deepCopy());
		q.setMaxFrequency(goalQuery.getMaxFrequency().deepCopy());
		q.setKeyTargetParameters(goalQuery.getKeyTargetParameters());
		return q;
	}

	/** A copy keeping the key target parameters. */
	@Override
	public <B extends BusinessObject> B deepCopy() {
		// The key target parameters are not in the element, so they are set on the copy by hand.
		// Copy and original then share the same object.
		B copy = super.deepCopy();
		((QuerySource) copy).keyTargetParameters = keyTargetParameters;
		return copy;
	}

	/**
	 * A null intended use reads as "".
	 */
	public String getIntendedUse() { return el().getIntendedUse() == null ? "" : el().getIntendedUse(); }
	public void setIntendedUse(String value) { el().setIntendedUse(value); }
	public SkyCoordinates getQueryCenter() { return el().getQueryCenter(); }
	public void setQueryCenter(SkyCoordinates value) { el().setQueryCenter(value); }
	public Angle getSearchRadius() { return el().getSearchRadius(); }
	public void setSearchRadius(Angle value) { el().setSearchRadius(value); }
	public int getMaxSources() { return el().getMaxSources(); }
	public void setMaxSources(int value) { el().setMaxSources(value); }
	public Frequency getMinFrequency() { return el().getMinFrequency(); }
	public void setMinFrequency(Frequency value) { el().setMinFrequency(value); }
	public Frequency getMaxFrequency() { return el().getMaxFrequency(); }
	public void setMaxFrequency(Frequency value) { el().setMaxFrequency(value); }

	/**
	 * Searches the frequencies the scheduling block observes: from the lowest to the highest edge
	 * of the receiver bands of its spectral specs. Without spectral specs nothing changes.
	 */
	public void setSearchFrequenciesFromSB(SchedBlock sb) {
		// The start values make min > max while no band has been seen. If no spectral spec has a
		// receiver band, the old range stays. Example: specs in bands 3 and 6 give 84 to 275 GHz.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (SpectralSpec ss : sb.getSpectralSpec()) {
			ReceiverBand band = ss.getReceiverBand();
			if (band != null) {
				min = Math.min(min, band.getRFMin());
				max = Math.max(max, band.getRFMax());
			}
		}
		if (min <= max) {
			setMinFrequency(Frequency.createFrequencyGHZ(min));
			setMaxFrequency(Frequency.createFrequencyGHZ(max));
		}
	}

	/** The key target parameters of the science goal the query was made for (generation only). */
	public TargetParameters getKeyTargetParameters() { return keyTargetParameters; }
	public void setKeyTargetParameters(TargetParameters value) { keyTargetParameters = value; }
}
