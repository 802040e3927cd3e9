/*
 * Holds a fill pattern: a centre offset, longitude and latitude lengths, an orientation, a
 * sampling length and a scanning system. New instances are marked with the fill type and centred
 * on zero offset coordinates. The number of pointings is the number of scan lines across the
 * latitude length, worked out by the rows helper of FieldPattern.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FillPatternT;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** A region filled by a scan pattern with a given sampling length (used to map the Sun). */
public class FillPattern extends FieldPattern {

	/**
	 * These are stored string values for the scanning coordinate system and the pattern type.
	 * Nothing in this class applies them.
	 */
	public static final String SCANNINGCOORDINATESYSTEM_HORIZON = "horizon";
	public static final String PATTERNTYPE_CENTERED = "centered";

	public FillPattern(FillPatternT element) { super(element); }

	@Override
	protected FillPatternT el() { return (FillPatternT) getElement(); }

	public static FillPattern createFillPattern() {
		FillPattern p = new FillPattern(new FillPatternT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		// The superclass setup runs first, and then the type and a fresh offset centre are set.
		// That way getFieldCenterCoordinates on a new pattern returns offset coordinates, not
		// null.
		super.initAsNew();
		setType(TYPE_FILL);
		setPatternCenterCoordinates(SkyCoordinates.createOffsetCoordinates());
	}

	public SkyCoordinates getPatternCenterCoordinates() { return el().getPatternCenterCoordinates(); }
	public void setPatternCenterCoordinates(SkyCoordinates value) { el().setPatternCenterCoordinates(value); }
	public Angle getLongitudeLength() { return el().getLongitudeLength(); }
	public void setLongitudeLength(Angle value) { el().setLongitudeLength(value); }
	public Angle getLatitudeLength() { return el().getLatitudeLength(); }
	public void setLatitudeLength(Angle value) { el().setLatitudeLength(value); }
	public Angle getOrientation() { return el().getOrientation(); }
	public void setOrientation(Angle value) { el().setOrientation(value); }
	public Angle getSamplingLength() { return el().getSamplingLength(); }
	public void setSamplingLength(Angle value) { el().setSamplingLength(value); }
	public String getScanningCoordinateSystem() { return el().getScanningCoordinateSystem(); }
	public void setScanningCoordinateSystem(String value) { el().setScanningCoordinateSystem(value); }
	public String getPatternType() { return el().getPatternType(); }
	public void setPatternType(String value) { el().setPatternType(value); }

	/** One subscan per scan line, the lines a sampling length apart. */
	@Override
	public int getNumberOfPointings() {
		// Both lengths are converted to arcseconds before division. For example, 60 arcsec over 10
		// gives floor(6 + 1e-9) + 1 = 7 lines. The 1e-9 keeps a quotient such as 5.9999999 from
		// losing a line, and a sampling length of zero or less gives 1.
		return rows(getLatitudeLength().getArcsec(), getSamplingLength().getArcsec());
	}

	/**
	 * The field centre is the pattern centre, an offset from the field source.
	 */
	@Override
	public SkyCoordinates getFieldCenterCoordinates() { return getPatternCenterCoordinates(); }
}
