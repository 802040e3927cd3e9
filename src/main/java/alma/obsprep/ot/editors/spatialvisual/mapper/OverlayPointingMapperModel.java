package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.hla.runtime.obsprep.bo.Referring.By;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.FieldPatternI;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualParameters;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapper.RotationCase;
import alma.obsprep.ot.editors.spatialvisual.subform.FovParameterEditor;
import alma.obsprep.services.generator.refactored.targetcreator.TargetParametersFieldSourceWorker;
import alma.obsprep.services.generator.refactored.targetcreator.TargetParametersFieldSourceWorker.SystemRotationConversion;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.data.AngleData;
import alma.valuetypes.data.SkyCoordinatesData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Optional;

import jsky.image.gui.MainImageDisplay.CoordSystemType;

import lombok.NonNull;

/**
 * Overlay that only renders a pointing pattern derived from the ROI mapper's rectangle. It never
 * edits the business object: updateBO and updateFormEditor do nothing, and its figure cannot be
 * selected.
 */
public class OverlayPointingMapperModel extends PointingMapperModel {

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private PointingPattern pointingPattern;

	private final RoiMapperModel roiMapper ;

	public OverlayPointingMapperModel(BaseSpatialVisualModel spatialVisualModel, RoiMapperModel roiMapperModel) {
		super(spatialVisualModel);
		roiMapper = roiMapperModel;
		spatialVisualModel.getSpatialVisualParametersModel()
		.subscribe(
				(source, id, o) -> {
					// Only an array type change triggers a rebuild. If the rebuild fails, the
					// exception is dropped and the previous pattern stays, because every throw
					// happens before pointingPattern is assigned.
					if (id == FovParameterEditor.FID_ARRAY_TYPE) {
						try {
							// Update pointing pattern
							configurePointingPattern();
						} catch (ShowPointingsException e) {
							// Ignored
						}
					}
		});
	}

	/**
	 * Creates pointing pattern to be rendered on the image.
	 * The pointing pattern is constructed from the rectangle field pattern of the ROI mapper model.
	 * The pointing coordinates of the pattern are manipulated to account for
	 * - coordinate system mismatch between sky image and source
	 * - for rotation when the image is flipped
	 *
	 * @throws ShowPointingsException in case of invalid input
	 */
	public void configurePointingPattern() throws ShowPointingsException {
		// populate pointing pattern
		Rectangle rect;
		// A non-rectangle field pattern fails the cast and is reported as unsupported. A null
		// pattern passes the cast and clears the overlay below.
		try {
			rect = (Rectangle) roiMapper.getFieldPattern();
		} catch (ClassCastException cce) {
			throw new ShowPointingsException("This feature is not available for the selected field setup");
		}

		if (rect == null) {
			pointingPattern = null;
		} else {
			// check if spacing is set
			double spacingArcsec = rect.getSpacing().getContentInUnits(AngleData.UNIT_ARCSEC);
			// Zero or negative spacing is rejected before a mosaic is built, and the previous
			// pattern is kept.
			if (spacingArcsec <= 0.0) {
				Log.logger(this).warning("Spacing must be positive.");
				throw new ShowPointingsException("Spacing must be positive.");
			} else {

				// Image rotation handling
				Optional<SystemRotationConversion> coordSysConvOpt = Optional.empty();
				RotationCase rotationCase = null;
				// Without a known image system or target parameters, no conversion is done and the
				// rectangle is used as is.
				if (imageCoordinateSystem != null && rect.getTargetParameters() != null) {
					SkyCoordinates coords = rect.getTargetParameters().getSourceCoordinates();
					// Determine coordinate system conversions if rectangle and image have different coordinate systems
					// Works on the assumption that galactic and Equatorial are the only coordinate systems available
					if (SkyCoordinates.isEquatorial(coords.getSystem()) && imageCoordinateSystem.equals(CoordSystemType.GALACTIC)) {
						coordSysConvOpt = Optional.of(SystemRotationConversion.ICRSToGalactic);
						rotationCase = RotationCase.GalacticImageAndICRSSource;
					} else if (SkyCoordinates.isGalactic(coords.getSystem()) && imageCoordinateSystem.equals(CoordSystemType.EQUATORIAL)) {
						coordSysConvOpt = Optional.of(SystemRotationConversion.GalacticToICRS);
						rotationCase = RotationCase.ICRSImageAndGalacticSource;
					}

					// Convert Coordinates if required and calculate new rotation angle
					if (coordSysConvOpt.isPresent()) {
						// Both branches above set the conversion and the rotation case together.
						assert rotationCase != null; // must not be null now
						SystemRotationConversion coordSysConv = coordSysConvOpt.get();
						// Works on a copy, so the rotation set below never reaches the data
						// model's rectangle.
						rect = convertRectangleCoordinateSystem(coordSysConv, rect);
						SkyCoordinates sourceCoords = rect.getFieldCenterCoordinates();
						// Relative field centres are made absolute from the rectangle origin
						// before the ICRS conversion, because the angle transform needs absolute
						// longitude and latitude.
						if (sourceCoords.getType().equals(SkyCoordinatesData.TYPE_RELATIVE)) {
							sourceCoords = sourceCoords.getAbsoluteCoordinates(rect.getOrigin());
						}
						// From here on out we can assume that sourceCoordinates are in ICRS.
						sourceCoords = sourceCoords.getICRSSkyCoordinates();
						// Note the negative rotation angle.
						double negatedRotationDegs = rect.getRotationAngle().getDegs() * -1;
						// Compensate the angle for the coordinate system conversion.
						double coordinateSystemCompensatedRotationDegs = TargetParametersFieldSourceWorker.transformPABetweenCoordinateSystems(negatedRotationDegs,
								sourceCoords.getLongitude().getDegs(), sourceCoords.getLatitude().getDegs(), coordSysConv);

						Log.logger(OverlayPointingMapperModel.class).fine("coordinateSystemCompensatedRotationDegs: " + coordinateSystemCompensatedRotationDegs);

						// The result is in radians and is turned back into degrees for the copy.
						final double phi = RoiMapper.getROIRotationAngle(Math.toRadians(coordinateSystemCompensatedRotationDegs), rotationCase, 0.0, isImageFlipped());
							rect.setRotationAngle(AngleData.createAngle(Math.toDegrees(phi), AngleData.UNIT_DEG));
					}
				}

				Log.logger(OverlayPointingMapperModel.class).fine("Overlay rectangle rotation: " + rect.getRotationAngle());

				// find selected antenna
				Antenna antenna = Antenna.ANTENNA_12M; // assume 12m as default
				SpatialVisualParameters params = this.getSpatialVisualModel().getSpatialVisualParametersModel().getSpatialVisualParameters();
				// Without parameters the 12m default is kept.
				if (params != null) {
					antenna = params.getAntenna();
				}
				RectangleMosaic mosaic = new RectangleMosaic(rect, antenna);

				pointingPattern = mosaic.getPointingPattern(true);

				// The count is invalid if the pattern reports an illegal number or exceeds the
				// policy maximum. A count equal to the maximum is still valid.
				Optional<?> illegalPointings = pointingPattern.getIllegalNumberOfPointings();
				boolean isPointingCountValid = true;
				if (illegalPointings.isPresent()) {
					isPointingCountValid = false;
				} else if (AlmaPolicies.getInstance().getMaxNumberPointings() < pointingPattern.getPhaseCenterCoordinatesCount()) {
					isPointingCountValid = false;
				}
				// The old value is passed as the negation so that PropertyChangeSupport, which
				// skips events whose old and new values are equal, always notifies listeners.
				propertyChangeSupport.firePropertyChange("isPointingCountValid", !isPointingCountValid, isPointingCountValid);
			}
		}
	}

	/**
	 * Make a copy of the supplied rectangle, with any required coordinate system
	 * conversion applied. This function does not modify the supplied rectangle.
	 *
	 * The purpose of this function is to allow for accurate rotation
	 * calculation when the image being viewed is of a different coordinate
	 * system to the rectangle being displayed.
	 *
	 * @param coordinateSystemConversion definition of any required conversion
	 * @param rectangleToCopy target rectangle
	 * @return converted copy of target rectangle
	 */
	private Rectangle convertRectangleCoordinateSystem(@NonNull SystemRotationConversion coordinateSystemConversion,
			@NonNull Rectangle rectangleToCopy) {
		// Without a conversion the same instance is returned, not a copy.
		if (coordinateSystemConversion.equals(SystemRotationConversion.NoConversionRequired)) {
			return rectangleToCopy;
		}

		// If we have a conversion to apply, work on a deep copy of TargetParameters to
		// avoid altering the data model.
		TargetParameters tempTp = rectangleToCopy.getTargetParameters().deepCopy();
		// Cleared so that after addField the copied target parameters hold only the converted
		// rectangle.
		tempTp.clearField();
		Rectangle temp = rectangleToCopy.deepCopy();
		// The copy gets its own centre, so the in-place conversions below act on it and not on the
		// original's centre.
		temp.setCentre(rectangleToCopy.getCentre().deepCopy());

		// Remove the composition referrers from the new copy before adding it
		// to the copied TargetParameters.
		temp.referrers.get(By.UmlComposition).stream().forEach(r -> temp.removedFrom(r, By.UmlComposition));
		tempTp.addField(temp);
		// Both coordinate objects are converted in place, then their system is set explicitly.
		SkyCoordinates tpFieldCentreCoords = tempTp.getSourceCoordinates();
		SkyCoordinates rectFieldCentreCoords = temp.getSourceCoordinates();
		switch (coordinateSystemConversion) {
		case GalacticToICRS:
			tpFieldCentreCoords.convertToICRS();
			rectFieldCentreCoords.convertToICRS();
			// Force system type after calls to convertToICRS()
			tpFieldCentreCoords.setSystem(SkyCoordinatesData.SYSTEM_ICRS);
			rectFieldCentreCoords.setSystem(SkyCoordinatesData.SYSTEM_ICRS);
			break;
		case ICRSToGalactic:
			tpFieldCentreCoords.convertToGalactic();
			rectFieldCentreCoords.convertToGalactic();
			// Force system type after calls to convertToGalactic()
			tpFieldCentreCoords.setSystem(SkyCoordinatesData.SYSTEM_GALACTIC);
			rectFieldCentreCoords.setSystem(SkyCoordinatesData.SYSTEM_GALACTIC);
			break;
		case NoConversionRequired:
		default:
			break;
		}

		return temp;
	}

	/**
	 * Returns a copy of the target parameters with galactic source and pointing
	 * coordinates converted to ICRS.
	 *
	 * @param tp target parameters, must not be null
	 * @return converted copy of the target parameters
	 */
	public static TargetParameters getPointingSourceInICRS(TargetParameters tp) {

		// Null is rejected up front with a named argument.
		if (tp == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: targetParameters");
		}

		// All changes go to the copy. Non-galactic sources return it unchanged.
		TargetParameters tpTmp = tp.deepCopy();

		SkyCoordinates srcCoordinates = tp.getSourceCoordinates();

		if (srcCoordinates.isGalactic()) {

			tpTmp.setSourceCoordinates(srcCoordinates.getICRSSkyCoordinates());

			PointingCoordsConverter pcc = new PointingCoordsConverter(tpTmp.getSourceCoordinates());

			// In an offset mosaic, each pointing is matched to the new ICRS origin. Otherwise each
			// absolute pointing is converted to ICRS itself.
			boolean isOffsetMosaic = tp.isOffsetPointingPattern();

			SkyCoordinates[] convertedRaDecs = Arrays.asList(tpTmp.getPointingPattern().getPhaseCenterCoordinates())
					.stream().map(item -> {
						if (isOffsetMosaic) {
							pcc.matchSystemToOrigin(item);
						} else {
							item.convertToSystem(SkyCoordinatesData.SYSTEM_ICRS);
						}
						return item;
					}).toArray(SkyCoordinates[]::new);
			// The converted array is written back only when the pattern reports itself as a
			// pointing pattern.
			if (tpTmp.getPointingPattern().isPointingPattern()) {
				tpTmp.getPointingPattern().setPhaseCenterCoordinates(convertedRaDecs);
			}
		}

		return tpTmp;
	}

	public void clearPointingPattern() {
		pointingPattern = null;
	}

	@Override
	public FieldPatternI getFieldPattern() {
		return pointingPattern;
	}

	/**
	 * Intentionally empty; the overlay is read-only.
	 */
	@Override
	protected void updateBO(PatternFigure shape) {
		// should not be called
	}

	@Override
	public void updateFormEditor() {
		// should not be called
	}

	@Override
	public boolean isFovFigureSelectionEnabled() {
		return false;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

}
