package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingPatternT;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.List;
import java.util.Optional;

/** A set of pointings (phase centres): a single pointing or a mosaic. */
public class PointingPattern extends FieldPattern {

	public PointingPattern(PointingPatternT element) { super(element); }

	@Override
	protected PointingPatternT el() { return (PointingPatternT) getElement(); }

	public static PointingPattern createPointingPattern() {
		PointingPattern p = new PointingPattern(new PointingPatternT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new pattern is of the single-point type and has no phase centres until some are added.
		setType(TYPE_POINT);
	}

	public SkyCoordinates[] getPhaseCenterCoordinates() { return el().getPhaseCenterCoordinates().toArray(new SkyCoordinates[0]); }
	public int getPhaseCenterCoordinatesCount() { return el().getPhaseCenterCoordinates().size(); }
	public void addPhaseCenterCoordinates(SkyCoordinates value) { el().getPhaseCenterCoordinates().add(value); }
	public void setPhaseCenterCoordinates(SkyCoordinates[] values) {
		el().getPhaseCenterCoordinates().clear();
		// List.of throws NullPointerException on a null array or a null element. By then the old
		// centres are already cleared.
		el().getPhaseCenterCoordinates().addAll(List.of(values));
	}
	public boolean getIsMosaic() { return el().isMosaic(); }
	public void setIsMosaic(boolean value) { el().setMosaic(value); }
	public void setDerivedFromRectangle(boolean value) { el().setDerivedFromRectangle(value); }

	@Override
	public int getNumberOfPointings() { return getPhaseCenterCoordinatesCount(); }

	/** The number of pointings when it cannot be observed (no pointing at all), else empty. */
	public Optional<Integer> getIllegalNumberOfPointings() {
		int n = getNumberOfPointings();
		// Only zero pointings counts as illegal. The Optional then holds that count, 0.
		return n == 0 ? Optional.of(n) : Optional.empty();
	}

	/** Gives the relative phase centres the coordinate system of the field source they are offsets from. */
	public void matchSystemToOrigin() {
		// Only a pattern under a FieldSource changes. Absolute centres keep their own system.
		if (getParent() instanceof FieldSource fs) {
			String system = fs.getSourceCoordinates().getSystem();
			for (SkyCoordinates pc : el().getPhaseCenterCoordinates()) {
				if (!pc.isAbsoluteCoordinates()) {
					pc.setSystem(system);
				}
			}
		}
	}

	/** The mean position of the phase centres (none: a zero offset). */
	@Override
	public SkyCoordinates getFieldCenterCoordinates() {
		List<SkyCoordinates> pcs = el().getPhaseCenterCoordinates();
		if (pcs.isEmpty()) {
			return SkyCoordinates.createOffsetCoordinates();
		}
		// The copy of the first centre gives the result its system and kind; only longitude and
		// latitude are replaced. Example: centres at longitude 10 and 20 deg and latitude 0 and 4
		// deg give 15 and 2.
		SkyCoordinates centre = pcs.get(0).deepCopy();
		double lon = 0, lat = 0;
		for (SkyCoordinates pc : pcs) {
			lon += pc.getLongitude().getDegs();
			lat += pc.getLatitude().getDegs();
		}
		centre.setLongitude(Longitude.createLongitude(lon / pcs.size(), Longitude.UNIT_DEG));
		centre.setLatitude(Latitude.createLatitude(lat / pcs.size(), Latitude.UNIT_DEG));
		return centre;
	}
}
