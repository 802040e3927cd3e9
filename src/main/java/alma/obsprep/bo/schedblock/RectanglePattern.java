/*
 * A rectangular field pattern over a RectanglePatternT element, whose getters and setters read and
 * write the element directly. A new pattern starts as a rectangle type scanned along longitude and
 * centred at an offset position. The row count, and so the number of pointings, is worked out from
 * the length across the scan direction and the orthogonal step. The mosaic settings are held only
 * in this object, outside the element.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RectanglePatternT;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** A rectangular raster scanned row by row, the rows an orthogonal step apart. */
public class RectanglePattern extends FieldPattern {

	/**
	 * Scan direction values compared in getRowCount: only latitude changes which length is used,
	 * and any other value is treated as longitude.
	 */
	public static final String SCANDIRECTION_LONGITUDE = "longitude";
	public static final String SCANDIRECTION_LATITUDE = "latitude";
	public static final String SCANNINGCOORDINATESYSTEM_ICRS = "ICRS";

	/** The settings to turn the rectangle into a pointing mosaic (editor state, not saved). */
	private MosaicParameters mosaicParameters;

	public RectanglePattern(RectanglePatternT element) { super(element); }

	@Override
	protected RectanglePatternT el() { return (RectanglePatternT) getElement(); }

	public static RectanglePattern createRectanglePattern() {
		RectanglePattern p = new RectanglePattern(new RectanglePatternT());
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		// super.initAsNew runs first, and the rectangle's own defaults are then set on the
		// element.
		super.initAsNew();
		setType(TYPE_RECTANGLE);
		setScanDirection(SCANDIRECTION_LONGITUDE);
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
	public Angle getOrthogonalStep() { return el().getOrthogonalStep(); }
	public void setOrthogonalStep(Angle value) { el().setOrthogonalStep(value); }
	public String getScanDirection() { return el().getScanDirection(); }
	public void setScanDirection(String value) { el().setScanDirection(value); }
	public String getScanningCoordinateSystem() { return el().getScanningCoordinateSystem(); }
	public void setScanningCoordinateSystem(String value) { el().setScanningCoordinateSystem(value); }

	public MosaicParameters getMosaicParameters() {
		// Created lazily on the first request and then reused, so every caller shares and edits
		// the same instance.
		if (mosaicParameters == null) {
			mosaicParameters = new MosaicParameters();
		}
		return mosaicParameters;
	}

	/** The number of rows: the rows run along the scan direction, the step apart across it. */
	public int getRowCount() {
		// Rows run along the scan direction, so the extent they are spread over is the other
		// length: scanning along latitude uses the longitude length, otherwise the latitude
		// length. For example, scanning along longitude with a 60 arcsec latitude length and a 10
		// arcsec step calls rows(60, 10).
		Angle across = SCANDIRECTION_LATITUDE.equals(getScanDirection()) ? getLongitudeLength() : getLatitudeLength();
		return rows(across.getArcsec(), getOrthogonalStep().getArcsec());
	}

	/** One subscan per row. */
	@Override
	public int getNumberOfPointings() { return getRowCount(); }

	/**
	 * The field centre is the stored pattern centre itself, not a value computed from the rows.
	 */
	@Override
	public SkyCoordinates getFieldCenterCoordinates() { return getPatternCenterCoordinates(); }
}
