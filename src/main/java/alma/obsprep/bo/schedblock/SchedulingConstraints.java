package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/** What the scheduler must respect: representative target, frequency and band, resolution, dynamic range. */
public class SchedulingConstraints extends BusinessObject {

	/** The geodetic latitude of the array centre, degrees. */
	private static final double SITE_LATITUDE_DEG = -23.0229;
	/**
	 * The cap keeps the ratio finite. At 90 degrees the cosine is 0, so the ratio is at most 1/cos
	 * 75, about 3.86.
	 */
	private static final double MAX_ZENITH_ANGLE_DEG = 75.0;

	/**
	 * This is the target last set. It lets the representative target resolve while these
	 * constraints are not in a scheduling block, or while the block does not hold that target.
	 */
	private Target representativeTargetGiven;

	public SchedulingConstraints(SchedulingConstraintsT element) { super(element); }

	protected SchedulingConstraintsT el() { return (SchedulingConstraintsT) getElement(); }

	public static SchedulingConstraints createSchedulingConstraints() {
		SchedulingConstraints c = new SchedulingConstraints(new SchedulingConstraintsT());
		c.initAsNew();
		return c;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// New constraints start with an undefined receiver band and do not require total power
		// antennas.
		el().setRepresentativeReceiverBand(FrequencySetup.RECEIVERBAND_UNDEFINED);
		el().setSbRequiresTPAntennas(false);
	}

	/** The target the other constraints are given for, one of the scheduling block's targets. */
	public Target getRepresentativeTarget() {
		// The stored id is looked up among the block's targets first, then compared with the
		// target last set.
		return SchedBlockParts.resolve(this, el().getRepresentativeTargetRef(), representativeTargetGiven, SchedBlock::getTarget,
				Target::getEntityPartId);
	}

	public void setRepresentativeTarget(Target value) {
		// The old target is resolved before either field changes so the event carries the previous
		// value.
		Target old = getRepresentativeTarget();
		representativeTargetGiven = value;
		// Only the target's part id is stored in the element. A null target clears the reference.
		el().setRepresentativeTargetRef(value == null ? null : value.getEntityPartId());
		firePropertyChange("representativeTarget", old, value);
	}

	public String getRepresentativeReceiverBand() { return el().getRepresentativeReceiverBand(); }
	public void setRepresentativeReceiverBand(String value) { el().setRepresentativeReceiverBand(value); }
	public Frequency getRepresentativeFrequency() { return el().getRepresentativeFrequency(); }
	public SkyCoordinates getRepresentativeCoordinates() { return el().getRepresentativeCoordinates(); }
	public void setRepresentativeCoordinates(SkyCoordinates value) { el().setRepresentativeCoordinates(value); }
	public double getDynamicRange() { return el().getDynamicRange(); }
	public void setDynamicRange(double value) { el().setDynamicRange(value); }
	public double getSpectralDynamicRange() { return el().getSpectralDynamicRange(); }
	public void setSpectralDynamicRange(double value) { el().setSpectralDynamicRange(value); }
	public Frequency getSpectralDynamicRangeBandwidth() { return el().getSpectralDynamicRangeBandwidth(); }
	public void setSpectralDynamicRangeBandwidth(Frequency value) { el().setSpectralDynamicRangeBandwidth(value); }
	public Angle getMinAcceptableAngResolution() { return el().getMinAcceptableAngResolution(); }
	public Angle getMaxAcceptableAngResolution() { return el().getMaxAcceptableAngResolution(); }
	public double getMaxAllowedBeamAxialRatio() { return el().getMaxAllowedBeamAxialRatio(); }
	public void setMaxAllowedBeamAxialRatio(double value) { el().setMaxAllowedBeamAxialRatio(value); }
	/**
	 * An unset value reads as false, never null.
	 */
	public Boolean getSbRequiresTPAntennas() { return Boolean.TRUE.equals(el().getSbRequiresTPAntennas()); }
	public void setSbRequiresTPAntennas(Boolean value) { el().setSbRequiresTPAntennas(value); }
	public Angle getScienceGoalDesiredResolution() { return el().getScienceGoalDesiredResolution(); }
	public void setScienceGoalDesiredResolution(Angle value) { el().setScienceGoalDesiredResolution(value); }
	public Angle getScienceGoalLargestAngularScale() { return el().getScienceGoalLargestAngularScale(); }
	public void setScienceGoalLargestAngularScale(Angle value) { el().setScienceGoalLargestAngularScale(value); }

	/** The array configurations the scheduling block is meant for (e.g. "C43-5", "7M", "TP"). */
	public List<String> getNominalConfiguration() { return el().getNominalConfiguration(); }
	public void addNominalConfiguration(String value) { el().getNominalConfiguration().add(value); }

	public void addRequiredReceiverBands(String value) { el().getRequiredReceiverBands().add(value); }
	public void clearRequiredReceiverBands() { el().getRequiredReceiverBands().clear(); }

	/** The entity ids of the scheduling blocks to be observed at the same time as this one. */
	public String[] getSimultaneousSbUid() { return el().getSimultaneousSbUid().toArray(new String[0]); }
	public void addSimultaneousSbUid(String value) { el().getSimultaneousSbUid().add(value); }

	public void setRepresentativeFrequency(Frequency value) { el().setRepresentativeFrequency(value); }
	public void setMinAcceptableAngResolution(Angle value) { el().setMinAcceptableAngResolution(value); }
	public void setMaxAcceptableAngResolution(Angle value) { el().setMaxAcceptableAngResolution(value); }

	/**
	 * The beam axial ratio to expect for a source at the given declination (degrees): the
	 * array's north-south extent is foreshortened by the cosine of the zenith angle at transit
	 * (at most 75 degrees) seen from the site's latitude.
	 */
	public static double calculateMaxExpectedAxialRatio(double declinationDeg) {
		// Example: declination -23.0229 gives a zenith angle of 0 and a ratio of 1. Declination
		// +20 gives 43.02 degrees and about 1.37. Declination +60 gives 83.02 degrees, which is
		// capped at 75 and yields about 3.86.
		double zenithAngle = Math.min(Math.abs(declinationDeg - SITE_LATITUDE_DEG), MAX_ZENITH_ANGLE_DEG);
		return 1.0 / Math.cos(Math.toRadians(zenithAngle));
	}
}
