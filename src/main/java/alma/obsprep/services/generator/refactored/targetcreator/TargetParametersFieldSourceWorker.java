/*
 * Builds the science-target FieldSource of a scheduling block from a TargetParameters object,
 * using the requested array and spectral setup. getFieldSource first checks and names the target
 * fields, then copies source position, motion, ephemeris and velocity onto a new FieldSource. It
 * then chooses a field pattern: a list of pointings, a scanned rectangle, or a rectangle turned
 * into a pointing mosaic, with extra solar mapping for total power. Rectangle orientations for
 * Galactic sources are rotated into ICRS by a spherical position-angle transform. The field
 * pattern must be set before the solar step runs, and before the atmospheric reference is added,
 * because both read it.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.common.horizonsparser.HorizonParser;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.obsprep.services.experts.MinBoundingBoxExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.util.OTHorizonParser;
import alma.obsprep.util.OTLoggerAdapter;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates the science target field source of an SB from the target parameters.
 *
 * <p>Can provide a pointing editor like field pattern definition for:
 *
 * <ul>
 *   <li>Single point observing
 *   <li>Mosaic Field observing
 *   <li>Rectangle Field observing
 * </ul>
 *
 * <p>Note: rectangle fields are converted to a standard pointing mosaic for:
 *
 * <ul>
 *   <li>{@link RequestedArray#TWELVE_M}
 *   <li>{@link RequestedArray#ACA}
 *   <li>{@link RequestedArray#SEVEN_M}
 * </ul>
 */
public final class TargetParametersFieldSourceWorker {

  /**
   * Arrays whose rectangle fields are replaced by a pointing mosaic after the rectangle pattern is
   * built. TP is not in this list, so total-power rectangles stay as scanned RectanglePatterns.
   */
  private static final Collection<RequestedArray>
      arraysForWhichRectanglesAreConvertedToPointingMosaic =
          List.of(RequestedArray.TWELVE_M, RequestedArray.ACA, RequestedArray.SEVEN_M);

  /**
   * The order matters: validate runs first because it rejects unsupported field types and renames
   * multi-point centres before they are copied into the pattern. The atmospheric reference is
   * added last because the worker computes it from the finished field source.
   */
  public static FieldSource getFieldSource(
      @NonNull TargetParameters targetParameters,
      RequestedArray requestedArray,
      SpectralSpec ss,
      SBGenerationContext sbContext) {
    validate(targetParameters);
    FieldSource fieldSource = setupFieldSource(targetParameters, requestedArray, ss, sbContext);
    FieldSourceWorkers fieldSourceWorker =
        FieldSourceWorkers.builder()
            .isScienceTarget(true)
            .spectralSpec(ss)
            .fieldSource(fieldSource)
            .build();
    // The worker is built for a science target with the same spectral spec, so the reference is
    // computed from the field pattern chosen in setupFieldSource.
    fieldSource.addReference(fieldSourceWorker.getAtmosphericReferencePosition());
    return fieldSource;
  }

  /**
   * Only multi-point and single-rectangle field types are accepted; any other type, including
   * null, throws. Besides checking, this renames each point's centre coordinates, so it changes
   * the TargetParameters passed in.
   */
  private static void validate(TargetParameters tp) throws WizardSBGenerationException {
    String fieldType = tp.getType();
    if (TargetParameters.TYPE_F_MULTIPLEPOINTS.equals(fieldType)) {
      int allowedOnlySinglePointTypes = tp.getFieldSinglePointCount();
      // Every field must be a SinglePoint: for example, 3 fields with only 2 single points is
      // rejected.
      if (allowedOnlySinglePointTypes != tp.getFieldCount()) {
        throw new WizardSBGenerationException(
            "Only SinglePoint is allowed for this field type : " + fieldType);
      }
      int index = 0;
      String namePrefix = tp.getSourceName() + "-";
      SinglePoint[] singlePointArray = tp.getFieldSinglePoint();
      for (SinglePoint singlePoint : singlePointArray) {
        SkyCoordinates coord = singlePoint.getCentre();
        index++;
        // Names run from 1 upward: a source called M31 with three points gets M31-1, M31-2 and
        // M31-3.
        coord.setFieldName(namePrefix + index);
      }
    } else if (TargetParameters.TYPE_F_SINGLERECTANGLE.equals(fieldType)) {
      Rectangle rectangleForField = (Rectangle) tp.getField(0);
      // Long side, short side and spacing must each be strictly positive; zero counts as invalid.
      if ((rectangleForField.getLong().getContentInDefaultUnits() <= 0.0)
          || (rectangleForField.getShort().getContentInDefaultUnits() <= 0.0)
          || (rectangleForField.getSpacing().getContentInDefaultUnits() <= 0.0)) {
        throw new WizardSBGenerationException(
            "Mapping rectangle definition is invalid. Check your science goal");
      }
    } else {
      throw new WizardSBGenerationException("Unknown TargetParameter type : " + fieldType);
    }
  }

  /**
   * Fills a new FieldSource from the target parameters in a fixed order: identity, then a
   * deep-copied position in ICRS, then proper motion and parallax when present, then the solar
   * system and ephemeris data, then velocity, and finally the field pattern.
   */
  private static FieldSource setupFieldSource(
      @NonNull TargetParameters targetParameters,
      RequestedArray requestedArray,
      SpectralSpec ss,
      SBGenerationContext sbContext) {

    FieldSource fs = FieldSource.createFieldSource();

    // Every generated science field source gets this same fixed name.
    fs.setName("Primary:");

    fs.setSourceName(targetParameters.gettrueSourceName());

    fs.setTargetParameters(targetParameters);

    BusinessObject businessObject;

    businessObject = targetParameters.gettrueSourceCoordinates();
    if (businessObject != null) {
      SkyCoordinates coord = null;
      // The coordinates are deep-copied before ICRS conversion, so the field source holds its own
      // object.
      coord = ((SkyCoordinates) businessObject.deepCopy()).getICRSSkyCoordinates();
      fs.setSourceCoordinates(coord);
    }

    businessObject = targetParameters.gettruePmRA();
    if (businessObject != null) {
      fs.setPMRA((AngularVelocity) businessObject.deepCopy());
    }

    businessObject = targetParameters.gettruePmDec();
    if (businessObject != null) {
      fs.setPMDec((AngularVelocity) businessObject.deepCopy());
    }

    businessObject = targetParameters.gettrueParallax();
    if (businessObject != null) {
      fs.setParallax((Angle) businessObject.deepCopy());
    }

    fs.setNonSiderealMotion(targetParameters.gettrueNonSiderealMotion());

    String solarSystemObject = targetParameters.getSolarSystemObject();
    if (solarSystemObject != null) {
      fs.setSolarSystemObject(solarSystemObject);
      // When the source name is blank, the solar system object name takes its place.
      if (fs.gettrueSourceName().equals("")) {
        fs.setSourceName(solarSystemObject);
      }
    }

    // Runs after the solar system object is set so that the ephemeris step can override it and
    // fill in a default name.
    setEphemeris(targetParameters, requestedArray, fs);

    businessObject = targetParameters.gettrueSourceVelocity();
    if (businessObject != null) {
      fs.setSourceVelocity((alma.valuetypes.Velocity) businessObject.deepCopy());
    }
    Velocity velocity = fs.getSourceVelocity();
    // A heliocentric velocity frame is changed to barycentric on the field source's own velocity;
    // other frames are left as they are.
    if (velocity.getReferenceSystem().equals(Velocity.REFERENCESYSTEM_HEL)) {
      velocity.setReferenceSystem(Velocity.REFERENCESYSTEM_BAR);
    }

    try {
      setupFieldPattern(targetParameters, fs, requestedArray, ss, sbContext);
    } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
      // The correlator exception is rethrown as the generator's exception, keeping only its
      // localized message.
      throw new WizardSBGenerationException("Unable to set up field source : " + e.getLocalizedMessage());
    }

    return fs;
  }

  /**
   * The ephemeris is copied only when four conditions all hold: ephemeris text exists, the target
   * has non-sidereal motion, a solar system object is set, and that object is either the generic
   * ephemeris value or the Sun.
   */
  private static void setEphemeris(
      @NonNull TargetParameters targetParameters,
      @NonNull RequestedArray requestedArray,
      @NonNull FieldSource fieldSource) {

    String ephem = targetParameters.gettrueSourceEphemeris();
    boolean isSunObject = targetParameters.isSun();
    if (ephem != null
        && targetParameters.gettrueNonSiderealMotion()
        && targetParameters.getSolarSystemObject() != null
        && (targetParameters
                .getSolarSystemObject()
                .equals(TargetParameters.SOLARSYSTEMOBJECT_EPHEMERIS)
            || isSunObject)) {
      fieldSource.setSourceEphemeris(ephem);
      if (isSunObject) {
        // For the Sun, the target's source name is passed in when the field source attributes are
        // filled from the ephemeris; other objects pass an empty Optional.
        fieldSource.initialiseFieldSourceAttributesWithEphemerisData(Optional.of(targetParameters.getSourceName()));
        // Interferometric arrays relabel a Sun target as a generic ephemeris object. Total power
        // keeps the Sun label, which customiseTPFieldSourceForSolar depends on.
        if (requestedArray.isInterferometeric()) {
          fieldSource.setSolarSystemObject(
                  AbstractTargetParametersData.SOLARSYSTEMOBJECT_EPHEMERIS);
        }
      } else {
        fieldSource.initialiseFieldSourceAttributesWithEphemerisData(Optional.empty());
      }
      if (fieldSource.gettrueSourceName().equals("")) {
        fieldSource.setSourceName("Ephemeris Object");
      }
    }
  }

  private static void setupFieldPattern(
      @NonNull TargetParameters targetParameters,
      @NonNull FieldSource fieldSource,
      @NonNull RequestedArray requestedArray,
      @NonNull SpectralSpec ss,
      @NonNull SBGenerationContext sbContext)
      throws SpectralSpec.IncompleteCorrelatorSetupFoundException {
    // For ephemeris sources, the target's nominal position is first moved to the first ephemeris
    // line. This must happen before the pattern is built, because pointing offsets are measured
    // from the source coordinates.
    if (targetParameters.isEphemerisSource()) {

      if (!StringUtils.isEmpty(targetParameters.getSourceEphemeris())) {
        try {
          Log.Logger logger =
              Log.logger(TargetParametersFieldSourceWorker.class);
          OTHorizonParser parser = new OTHorizonParser(new OTLoggerAdapter(logger,
              TargetParametersFieldSourceWorker.class.getName(), null), targetParameters.getSourceEphemeris());
          assert parser != null;
          List<HorizonParser.ParsedEphemerisLine> lines = parser.parseEphemeris();
          if (!lines.isEmpty()) {
            HorizonParser.ParsedEphemerisLine line = lines.get(0);
            // position the source at the first ephemeris line
            SkyCoordinates coord = targetParameters.getSourceCoordinates();
            // The parser gives declination and right ascension in radians; these become latitude
            // and longitude of an absolute ICRS position.
            coord.setLatitude(Latitude.createLatitude(line.declination, Latitude.UNIT_RAD));
            coord.setLongitude(Longitude.createLongitude(line.rightAscension, Longitude.UNIT_RAD));

            coord.setSystem(SkyCoordinates.SYSTEM_ICRS);
            coord.setType(SkyCoordinates.TYPE_ABSOLUTE);
          }
        } catch (IOException | HorizonParser.UnableToParseEphemerisDataException | NullPointerException e) {
          // We just stick with what we had
        }
      }
    }

    // A target is either a pointing pattern or a rectangle pattern; if neither test passes, no
    // pattern is set here.
    if (targetParameters.isPointingPattern()) {
      // Single Point or End to End Mosaic
      configureFieldPatternForPointingPattern(targetParameters, fieldSource, requestedArray, ss, sbContext);
    } else if (targetParameters.isRectanglePattern()) {
      configureFieldPatternForRectanglePattern(targetParameters, fieldSource, requestedArray, ss);
    }

    // Solar total-power mapping runs after the pattern is built because it reads that pattern's
    // field centre.
    if (requestedArray.isTP()) {
      customiseTPFieldSourceForSolar(targetParameters, ss, fieldSource, requestedArray);
    }
  }

  /**
   * For a TP Sun target, the pattern just built is replaced by a 2400 by 2400 arcsec centred fill
   * pattern scanned in horizon coordinates. Its sampling length comes from the solar band entry
   * matching the receiver band. Other targets or arrays are left unchanged.
   */
  private static void customiseTPFieldSourceForSolar(
      @NonNull TargetParameters targetParameters,
      @NonNull SpectralSpec ss,
      @NonNull FieldSource fieldSource,
      RequestedArray requestedArray) {

    if (requestedArray.isTP() && targetParameters.isSun()) {

      // Only the full-disc mapping value selects full-disc mode; a null or any other value selects
      // regional mapping.
      boolean hasFullDiscMapping =
          (targetParameters.getSolarMapping() != null)
              && targetParameters.getSolarMapping().equals(TargetParameters.SOLARMAPPING_FULLSOLARDISC);

      FillPattern fp = FillPattern.createFillPattern();
      if (hasFullDiscMapping) {
        // full disc
        Log.logger(TargetParametersFieldSourceWorker.class).fine(
            "Configuring field source in TP SB for full solar disc observing");

        fp.setLatitudeLength(Angle.createAngleArcsec(2400.0));
        fp.setLongitudeLength(Angle.createAngleArcsec(2400.0));

        fp.setScanningCoordinateSystem(FillPattern.SCANNINGCOORDINATESYSTEM_HORIZON);
        fp.setPatternType(FillPattern.PATTERNTYPE_CENTERED);

        ReceiverBand rb = ss.getReceiverBand();
        AlmaCapabilities cap = AlmaCapabilities.getInstance();
        OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand sb =
                cap.getSolarBands()
                        .stream()
                        .filter(b -> b.getBand() == rb.getNumber())
                        .findFirst()
                        .orElseThrow(WizardSBGenerationException::new);

        fp.setSamplingLength(OTConfigurationHelper.getAngle(sb.getStandardSolarSamplingLength()));
      } else {
        // observe part of solar disc
        Log.logger(TargetParametersFieldSourceWorker.class).fine(
            "Configuring field source in TP SB for solar disc regional mapping observing");

        fp.setLatitudeLength(Angle.createAngleArcsec(2400.0));
        fp.setLongitudeLength(Angle.createAngleArcsec(2400.0));
        // The regional branch differs from the full-disc branch only by setting the orientation
        // explicitly to zero degrees.
        fp.setOrientation(Angle.createAngleDegs(0.0));
        fp.setScanningCoordinateSystem(FillPattern.SCANNINGCOORDINATESYSTEM_HORIZON);
        fp.setPatternType(FillPattern.PATTERNTYPE_CENTERED);
        ReceiverBand rb = ss.getReceiverBand();
        AlmaCapabilities cap = AlmaCapabilities.getInstance();
        OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand sb =
                cap.getSolarBands()
                        .stream()
                        .filter(b -> b.getBand() == rb.getNumber())
                        .findFirst()
                        .orElseThrow(WizardSBGenerationException::new);
        fp.setSamplingLength(OTConfigurationHelper.getAngle(sb.getStandardSolarSamplingLength()));
      }

      // The fill pattern is centred on the previous pattern's field centre, expressed as an offset
      // from the target's field-centre coordinates.
      fp.setPatternCenterCoordinates(
          fieldSource.getFieldPattern()
              .getFieldCenterCoordinates()
              .getOffsetCoordinates(targetParameters.getFieldCenterCoordinates()));
      fieldSource.setFieldPattern(fp);
    }
  }

  /**
   * The rectangle pattern is attached to the field source before it is filled, because
   * setupStandardPointingMosaic reads it back from the field source and casts it.
   */
  private static void configureFieldPatternForRectanglePattern(
      TargetParameters tp, FieldSource fs, RequestedArray requestedArray, SpectralSpec ss) {

    RectanglePattern pattern = RectanglePattern.createRectanglePattern();
    fs.setFieldPattern(pattern);

    setupRectanglePattern(tp, pattern, requestedArray, ss);

    // apply standard pointing space mosaic if required
    if (arraysForWhichRectanglesAreConvertedToPointingMosaic.contains(requestedArray)) {
      setupStandardPointingMosaic(tp, fs, requestedArray);
    }
  }

  /**
   * There are three cases. A 7m mosaic that is not stand-alone ACA gets a minimum-bounding-box
   * pointing pattern. TP gets a scanned rectangle around all the fields. Every other case copies
   * the points one by one.
   */
  private static void configureFieldPatternForPointingPattern(
      TargetParameters tp,
      FieldSource fs,
      RequestedArray requestedArray,
      SpectralSpec ss,
      SBGenerationContext sbContext)
      throws SpectralSpec.IncompleteCorrelatorSetupFoundException {
    PointingPattern pp = PointingPattern.createPointingPattern();
    fs.setFieldPattern(pp);

    boolean hasEndToEndMosaic =
        RequestedArray.SEVEN_M.equals(requestedArray)
            && tp.getIsMosaic()
            && !sbContext.getGoal().isStandAloneACA();

    if (hasEndToEndMosaic) {
      ACACustomMosaicPointingCalculator.setupMinBoundingBoxACA7mPointingPattern(tp, pp, ss);
      pp.matchSystemToOrigin();
    } else if (RequestedArray.TP.equals(requestedArray)) {
      // some hacky code to get a minimal bounding box for a TP
      RectanglePattern tpRp = RectanglePattern.createRectanglePattern();
      // For TP, the PointingPattern set just above is replaced, so the field source ends with a
      // RectanglePattern.
      fs.setFieldPattern(tpRp);

      Rectangle tpr = MinBoundingBoxExpert.getBoundingRectangle(tp);
      assert tpr != null;
      Frequency highestFrequency =
          ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
      assert highestFrequency != null;
      // The bounding rectangle is sized for the highest spectral window frequency. It is flagged
      // as already rotated, so setupTPRectanglePattern skips the Galactic-to-ICRS rotation for it.
      tpr.setReferenceFrequency(highestFrequency);
      tpr.setSystemRotationApplied(true);
      setupRectanglePattern(tpr, tpRp, RequestedArray.TP, ss, tp);

    } else {
      setupPointingPattern(tp, pp);
      pp.matchSystemToOrigin();
    }
  }

  /**
   * Absolute centres become offsets from the target's source coordinates; centres that are already
   * relative are kept as they are. Each centre is deep-copied before any conversion.
   */
  private static void setupPointingPattern(
      @NonNull TargetParameters tp, @NonNull PointingPattern pp) {

    // absolute points are converted to offsets from the source

    SinglePoint[] singlePoints = tp.getFieldSinglePoint();
    for (SinglePoint singlePoint : singlePoints) {
      SkyCoordinates sc = singlePoint.getCentre().deepCopy();
      if (sc.isAbsoluteCoordinates()) {
        sc = sc.getOffsetCoordinates(tp.getSourceCoordinates());
      }
      pp.addPhaseCenterCoordinates(sc);
    }

    pp.setIsMosaic(tp.getIsMosaic());
  }

  /**
   * Only the first rectangle of the target is used. It is linked back to the target parameters
   * before the pattern is built from it.
   */
  private static void setupRectanglePattern(
      TargetParameters tp, RectanglePattern targetRectanglePattern, RequestedArray requestedArray,
      SpectralSpec ss) {
    Rectangle rectangleForField = tp.getFieldRectangle()[0];
    rectangleForField.setTargetParameters(tp);
    setupRectanglePattern(rectangleForField, targetRectanglePattern, requestedArray, ss, tp);
  }

  /**
   * TP rectangles are resized and scanned by total-power rules; all other arrays use the
   * rectangle's own spacing.
   */
  private static void setupRectanglePattern(
      Rectangle rectangleForField,
      RectanglePattern targetRectanglePattern,
      RequestedArray requestedArray,
      SpectralSpec ss, TargetParameters targetParameters) {

    if (RequestedArray.TP.equals(requestedArray)) {
      setupTPRectanglePattern(rectangleForField, targetRectanglePattern, ss, targetParameters);
    } else {
      setupInterferometricRectanglePattern(
          rectangleForField, targetRectanglePattern, targetParameters);
    }
  }

  /**
   * The rectangle centre takes the coordinate system of the source. The long side maps to
   * longitude length and the short side to latitude length, both in arcsec. The step is the user
   * spacing converted to arcsec.
   */
  private static void setupInterferometricRectanglePattern(
      Rectangle rectangleForField, RectanglePattern pattern, TargetParameters targetParameters) {
    SkyCoordinates rectangleCenter = rectangleForField.getCentre().deepCopy();
    rectangleCenter.setSystem(targetParameters.getSourceCoordinates().getSystem());
    pattern.setPatternCenterCoordinates(rectangleCenter);
    pattern.setScanningCoordinateSystem(RectanglePattern.SCANNINGCOORDINATESYSTEM_ICRS);
    pattern.setOrientation(rectangleForField.getPALong().deepCopy());

    Angle step = Angle.createAngle();
    step.setContentAndUnit(
        rectangleForField.getSpacing().getContentInUnits(UserAngle.UNIT_ARCSEC),
        Angle.UNIT_ARCSEC);
    pattern.setOrthogonalStep(step);

    pattern
        .getLongitudeLength()
        .setContent(rectangleForField.getLong().getContentInUnits(Angle.UNIT_ARCSEC));
    pattern.getLongitudeLength().setUnit(Angle.UNIT_ARCSEC);
    pattern
        .getLatitudeLength()
        .setContent(rectangleForField.getShort().getContentInUnits(Angle.UNIT_ARCSEC));
    pattern.getLatitudeLength().setUnit(Angle.UNIT_ARCSEC);
    // This does nothing unless the source coordinates are Galactic.
    performGalacticToICRSRectangleRotation(targetParameters, pattern, SystemRotationConversion.GalacticToICRS);
  }

  private static void setupTPRectanglePattern(
      @NonNull Rectangle rectangle,
      @NonNull RectanglePattern rectanglePattern,
      @NonNull SpectralSpec spectralSpec,
      @NonNull TargetParameters targetParameters) {

    try {

      // The flag is read from the rectangle passed in, before that rectangle is replaced by its
      // TP-array version on the next line.
      boolean systemRotationApplied = rectangle.isSystemRotationApplied();

      rectangle = rectangle.getTPArrayRectangle(spectralSpec);

      // set the scan direction

      if (rectangle.getLong().isGreaterThanOrEqualTo(rectangle.getShort())) {
        rectanglePattern.setScanDirection(RectanglePattern.SCANDIRECTION_LONGITUDE);
      } else {
        rectanglePattern.setScanDirection(RectanglePattern.SCANDIRECTION_LATITUDE);
      }

      SkyCoordinates rectangleCenter = rectangle.getCentre().deepCopy();
      // The source coordinate system is applied only for rectangle targets. The bounding box built
      // for pointing-pattern targets keeps its own centre system.
      if (!targetParameters.isPointingPattern()) {
        rectangleCenter.setSystem(targetParameters.getSourceCoordinates().getSystem());
      }
      rectanglePattern.setPatternCenterCoordinates(rectangleCenter);
      rectanglePattern.setScanningCoordinateSystem(RectanglePattern.SCANNINGCOORDINATESYSTEM_ICRS);
      rectanglePattern.setOrientation(rectangle.getPALong().deepCopy());

      Frequency highestFrequency =
          spectralSpec.getSpectralSpec().getFilteredSpectralWindow(
              SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);

      // The row step is 0.31 of the 12m main beam at the highest spectral window frequency,
      // whatever the TP antenna is, converted to arcsec.
      UserAngle fovHPBW =
          UserAngle.createUserAngle(
              // get the fov in 12m terms
              0.31,
              UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
              highestFrequency);
      fovHPBW.setAntenna(Antenna.ANTENNA_12M);
      Angle fovacaArcsec = Angle.createAngle();
      // use the value to arcsec
      fovacaArcsec.setContentAndUnit(fovHPBW.multiply(1.0).getArcsec(), Angle.UNIT_ARCSEC);

      rectanglePattern.setOrthogonalStep(fovacaArcsec);

      rectanglePattern
          .getLongitudeLength()
          .setContent(rectangle.getLong().getArcsec());
      rectanglePattern.getLongitudeLength().setUnit(Angle.UNIT_ARCSEC);
      rectanglePattern
          .getLatitudeLength()
          .setContent(rectangle.getShort().getArcsec());
      rectanglePattern.getLatitudeLength().setUnit(Angle.UNIT_ARCSEC);

      // correctly convert Galactic to ICRS for rectangle fields,
      // unless the system rotation has already been applied
      if (!systemRotationApplied) {
        performGalacticToICRSRectangleRotation(targetParameters, rectanglePattern, SystemRotationConversion.GalacticToICRS);
      }

    } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
      // The checked correlator exception is wrapped so that this method declares no checked
      // exception.
      throw new WizardSBGenerationException(e);
    }
  }

  /**
   * Reads the pattern's orientation in degrees and replaces it with the transformed angle. The
   * position used is the ICRS position of the pointing source, so the longitude and latitude
   * passed on are right ascension and declination.
   */
  private static void performGalacticToICRSRectangleRotation(@NonNull TargetParameters targetParameters,
                                                            @NonNull RectanglePattern rectPatt, SystemRotationConversion theSystemRotationConversion) {
    if (!targetParameters.getSourceCoordinates().isGalactic()) {
      return;
    }
    SkyCoordinates referenceCoordinate = TargetParameters.getPointingSourceInICRS(
            targetParameters).getSourceCoordinates();
    double longitudeDegs = referenceCoordinate.getLongitude().getDegs();
    double latitudeDegs = referenceCoordinate.getLatitude().getDegs();
    double existingPA = rectPatt.getOrientation().getContentInUnits(Angle.UNIT_DEG);
    double correctPa = transformPABetweenCoordinateSystems(existingPA, longitudeDegs, latitudeDegs, theSystemRotationConversion);
    Log.logger(TargetParametersFieldSourceWorker.class).fine("Rectangle PA in Galactic "
        + existingPA + " converted to "
        + correctPa + " degrees");
    rectPatt.setOrientation(Angle.createAngle(correctPa, Angle.UNIT_DEG));
  }

  /**
   * Rotates a position angle by the angle between the two frames' north directions at the given
   * position. With the pole values above, x is cos(dp)·sin(l−ap) and y is sin(dp)·cos(b) −
   * cos(dp)·sin(b)·cos(l−ap), and the residual is atan(y/x) minus 90 degrees. GalacticToICRS adds
   * the residual and ICRSToGalactic subtracts it. For example, if atan(y/x) is 30 degrees, the
   * residual is −60, so an input of 100 becomes 40 one way and 160 the other.
   */
  public static double transformPABetweenCoordinateSystems(double inputPA,
                                                    double longitudeDegs,
                                                    double latitudeDegs,
                                                    SystemRotationConversion theSystemRotationConversion) {

    if (theSystemRotationConversion.equals(SystemRotationConversion.NoConversionRequired)) {
      return inputPA;
    }
    // alpha 12h 51m 26.282s dec +27 07 42.01 (ICRS)
    // ra = 12 hours 51 mins 26.282
    // dec: 27 07 42.01
    // ==> 192.85948
    // 27.12825
    double direction = 1.0;
    if (theSystemRotationConversion.equals(SystemRotationConversion.ICRSToGalactic)) {
      direction = -1.0;
    }
    double alphaPole = Math.toRadians(192.85948);
    double deltaPole = Math.toRadians(27.12825);
    double l = Math.toRadians(longitudeDegs);
    double b = Math.toRadians(latitudeDegs);

    double x = Math.cos(deltaPole) * Math.sin((l - alphaPole));
    double y = Math.sin(deltaPole) * Math.cos(b) - Math.cos(deltaPole) * Math.sin(b) * Math.cos((l - alphaPole));

    // The plain atan, rather than atan2, keeps aPl between −90 and 90 degrees. When x is 0, y/x is
    // infinite and aPl becomes ±90 degrees; when x and y are both 0, the result is NaN.
    double aPl = Math.atan(y / x);

    double residual = aPl - Math.toRadians(90.0);
    // PA has been defined from N increasing positively towards E
    double correctPaRad = Math.toRadians(inputPA) + residual * direction;
    return Math.toDegrees(correctPaRad);
  }

  /**
   * Relies on a RectanglePattern already being set on the field source. Mosaic parameters are
   * filled from the target's single frequency, the array's antenna and the first rectangle's
   * spacing in arcsec, and the overlap is recomputed. The rectangle is then replaced by the
   * resulting pointing mosaic.
   */
  private static void setupStandardPointingMosaic(
      TargetParameters targetParameters,
      FieldSource fieldSource,
      RequestedArray requestedArray) {
    RectanglePattern fieldPattern = (RectanglePattern) fieldSource.getFieldPattern();
    MosaicParameters mosaicParameters = fieldPattern.getMosaicParameters();

    mosaicParameters.getFrequency().setContentAndUnit(targetParameters.getSingleFrequency());
    mosaicParameters.setAntenna(requestedArray.getAntenna());
    UserAngle spacing = targetParameters.getFieldRectangle()[0].getSpacing().deepCopy();
    // When the spacing is not in a model unit, the array's antenna is attached to it before it is
    // converted to arcsec.
    if (!spacing.inModelUnit()) {
      spacing.setAntenna(requestedArray.getAntenna());
    }
    mosaicParameters.setSpacing(spacing.getContentInUnits(Angle.UNIT_ARCSEC));
    mosaicParameters.updateOverlap();
    // The anonymous subclass makes abortsByTooManyPointings always return false.
    RectangleMosaic rectangleMosaic = new RectangleMosaic(fieldPattern, requestedArray.getAntenna()) {
      @Override
      public boolean abortsByTooManyPointings() {
        return false;
      }
    };
    PointingPattern pp = rectangleMosaic.getPointingPattern();
    pp.setDerivedFromRectangle(true);
    pp.setIsMosaic(true);
    fieldSource.setFieldPattern(pp);
  }
  /**
   * Converts a position angle of 100 degrees one way and back at a fixed position, then prints
   * both results. Both calls compute the same residual, so the second printed value returns to 100
   * apart from rounding.
   */
  public static void main(String []args) {
    double original = 100.0;
    double converted = transformPABetweenCoordinateSystems(original, 269.78767782647594, -23.750156939233786, SystemRotationConversion.GalacticToICRS);
    double back = transformPABetweenCoordinateSystems(converted, 269.78767782647594, -23.750156939233786, SystemRotationConversion.ICRSToGalactic);
    System.out.println(converted + " " + back);
  }

  /**
   * NoConversionRequired makes transformPABetweenCoordinateSystems return its input angle
   * unchanged.
   */
  public enum SystemRotationConversion {
    NoConversionRequired,
    GalacticToICRS,
    ICRSToGalactic
  }

  /**
   * The class only has static methods; any call to the constructor throws.
   */
  private TargetParametersFieldSourceWorker() {
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
