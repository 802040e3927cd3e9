package alma.obsprep.ot.models.schedblock;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.schedblock.FieldSourceEditor;
import alma.obsprep.ot.editors.schedblock.NameResolver;
import alma.obsprep.ot.editors.spatialvisual.SpatialPartModel;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.sciencegoals.ProperMotionModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.etc.ClusterGeometricMeanCalculator;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.TextUtils;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Magnitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * A model of a field source.
 * 
 */
public class FieldSourceModel
  extends ProperMotionModel
  implements SpatialPartModel {

    /**
     * Source name used while the field source is a query source
     */
    private static final String QUERY_STRING = "query";

    // Source Velocity-related FieldIds
    public static final FieldID sourceVelocitySystemFID = new FieldID("sourceVelocitySystemFID");
    public static final FieldID sourceVelocityValueFID = new FieldID("sourceVelocityValueFID");
    public static final FieldID sourceVelocityUnitsFID = new FieldID("sourceVelocityUnitsFID");
    public static final FieldID sourceVelocityDopplerCalcTypeFID = new FieldID("sourceVelocityDopplerCalcTypeFID");
    public static final FieldID sourceVelocityRedshiftFID = new FieldID("sourceVelocityRedshiftFID");

    // sub models 
    private UsedByTargetModel usedByTargetModel = null;
    private ReferenceModel referenceModel = null;
    private ValueUnitPairModel integrationTimeModel = null;
    private ValueUnitPairModel cycleTimeModel = null;

    // Table of source measurements
    protected SourcePropertiesTableModel sourcePropertiesTableModel = null;

    private FieldPatternModel fieldPatternModel = null;

    private final CalibratorExpertModel calibratorExpertModel = new CalibratorExpertModel(null);

    private final CalibratorExpertController calibratorExpertController = new CalibratorExpertController();

    private final NameResolver nameResolver; 

    private TargetContext context;

    public FieldSourceModel(Object document) {
        super(document);
        // usedByTargetModel is not registered as a submodel, unlike the others; it is only
        // attached in setonlyDocument.
        usedByTargetModel = new UsedByTargetModel(null);
        sourceCoordinatesModel = new SkyCoordsModel(null);
        sourceVelocityModel = new VelocityModel(null,
                sourceVelocityValueFID,
                sourceVelocityUnitsFID,
                sourceVelocitySystemFID, // reference system
                sourceVelocityDopplerCalcTypeFID, // TODO is this actually used?
                sourceVelocityRedshiftFID  // TODO is this actually used?
                );
        referenceModel = new ReferenceModel(null);

        integrationTimeModel = new ValueUnitPairModel();
        cycleTimeModel = new ValueUnitPairModel();
        sourcePropertiesTableModel = new SourcePropertiesTableModel(null);

        fieldPatternModel = new FieldPatternModel(null);
        // register the submodels
        registerSubModel(sourceCoordinatesModel);
        registerSubModel(sourceVelocityModel);
        registerSubModel(referenceModel);
        registerSubModel(integrationTimeModel);
        registerSubModel(cycleTimeModel);
        registerSubModel(fieldPatternModel);


        registerSubModel(calibratorExpertModel);

        // The controller is subscribed before setDocument below, so it already receives the first
        // publish.
        calibratorExpertModel.subscribe(calibratorExpertController);



        // when the coordinate system of the sourceCoordinates changes,
        // the pointing pattern model is told about it
        sourceCoordinatesModel.subscribe((model, id, value) -> {
            // Only a change of coordinate system is passed on; other coordinate edits are not
            // forwarded to the pointing pattern.
            if (id == SkyCoordsModel.FID_SYS) {
                getPointingPatternModel().originCoordinatesSystemUpdated();
            }
        });
        nameResolver = new NameResolver();
        // now set the document
        setDocument(document);
    }

    public FieldSource getFieldSource() {
        if (document == null)
            return null;
        try {
            // The document must be a SpatialDocument whose spatial part is a FieldSource; anything
            // else is logged and treated as having no field source.
            return (FieldSource) ((SpatialDocument)document).getSpatialPartOfSpatialDocument();
        } catch (ClassCastException cce) {
            // relax and ignore. Easier to write here than to do the checking up the call stack
            Log.logger(this).warning ("Unexpected document : " + document.getClass().getSimpleName());
            return null;
        }
    }

    public PointingPatternModel getPointingPatternModel() {
        return getFieldPatternModel().getPointingPatternModel();
    }
    public CrossPatternModel getCrossPatternModel() {
        return getFieldPatternModel().getCrossPatternModel();
    }
    public RectanglePatternModel getRectanglePatternModel() {
        return getFieldPatternModel().getRectanglePatternModel();
    }

    @Override
    public void publish() {
        FieldSource fs = getFieldSource();
        if (fs == null)
            return;
        // first do the submodels
        getSourceCoordinatesModel().publish();
        getSourceVelocityModel().publish();
        getParallaxModel().publish();

        publish(FieldSourceEditor.SOURCENAME_FID, fs.getSourceName());

        // Boolean.valueOf gives false for a null flag, so an unset flag shows as not a query.
        boolean useQuery = Boolean.valueOf(fs.getIsQuery());
        publish(FieldSourceEditor.USE_QUERY_FID, Boolean.valueOf(useQuery));
        getCalibratorExpertModel().publish();
        // an unset visible magnitude is displayed as an empty string
        publish(FieldSourceEditor.FIELDSOURCENAME_FID, fs.getName());
        publish(FieldSourceEditor.SOLARSYSTEMOBJECT_FID, fs.getSolarSystemObject());
        publish(FieldSourceEditor.SOURCEEPHEMERIS_FID,fs.getSourceEphemeris());
        publish (sourceVelocitySystemFID, fs.getSourceVelocity().getReferenceSystem());
        publish(FieldSourceEditor.NONSIDEREAL_FID, fs.getNonSiderealMotion());
        Magnitude mag = fs.getVisibleMagnitudeOrNull();
        // An unset magnitude is shown as an empty string; otherwise it is formatted with 0 to 3
        // decimal places.
        String strMag = (mag == null) ? "" : TextUtils.format(mag.getValue(),0,3);
        publish(FieldSourceEditor.VISIBLEMAGNITUDE_FID, strMag);
        publish(FieldSourceEditor.REFERENCE_USED_FID, Boolean.valueOf(fs.getReferenceCount() > 0));
        // now do what's left
        getPmRAModel().publish();
        getPmDecModel().publish();
        getReferenceModel().publish();
        getIntegrationTimeModel().publish();
        getCycleTimeModel().publish();
        getFieldPatternModel().publish();
        // Beam-size fields are refreshed after the pattern publish so they reflect the values just
        // published.
        getFieldPatternModel().updateBeamsizeFields();
    }

    @Override
    public Object update(Editor source, FieldID id, Object value) {
        FieldSource fs = getFieldSource();
        if (fs == null) return value;
        // Every branch reads value, so a null value fails here with a NullPointerException before
        // any branch runs.
        String strValue = value.toString();

        if (id.equals(FieldSourceEditor.USE_QUERY_FID) ) {
            if (value instanceof Boolean) {
                Boolean b = (Boolean) value;
                convertToQuerySource(fs, b);
            }
        } else if (id.equals(FieldSourceEditor.FIELDSOURCENAME_FID)) {
            // set the name of this Field Source.
            fs.setName(strValue);
        }else  if (id.equals(FieldSourceEditor.SOURCENAME_FID)) {
            fs.setSourceName(strValue);
        } else if (id.equals(FieldSourceEditor.SOLARSYSTEMOBJECT_FID)) {
            fs.setSolarSystemObject(strValue);
            updateFieldSourceWithNonSiderealData();
        } else if (id.equals(FieldSourceEditor.SOURCEEPHEMERIS_FID)) {
            fs.setSourceEphemeris(strValue);
        } else if (id.equals(sourceVelocitySystemFID)) {
            fs.getSourceVelocity().setReferenceSystem(strValue);
        } else if (id.equals(FieldSourceEditor.NONSIDEREAL_FID)) {
            fs.setNonSiderealMotion(Boolean.parseBoolean(strValue));
            updateFieldSourceWithNonSiderealData();
        } else if (id.equals(FieldSourceEditor.VISIBLEMAGNITUDE_FID)) {
            // An empty entry clears the magnitude; a non-numeric one throws NumberFormatException.
            fs.setVisibleMagnitude(strValue.isEmpty() ? null : Double.valueOf(strValue));
        } else if (id.equals(FieldSourceEditor.RESOLVE_FID)) {
            resolveName();
        } else if (id.equals(FieldSourceEditor.REFERENCE_USED_FID)) {
            // Unchecking saves the current references before clearing them, so checking again can
            // bring them back via restoreReferences.
            if ((Boolean) value)
                fs.restoreReferences();
            else {
                fs.saveReferences();
                fs.clearReference();
            }
            getReferenceModel().publish();
        } else if (FieldSourceEditor.FIXED_CALIBRATOR_SELECTED.equals(id)) {
            // react when the user has clicked on a calibrator in the list
            // "value" was published here - it is the selected Measurement from the individual sources
            if (!(value instanceof Measurement)) {
                throw new IllegalArgumentException("Expected Measurement to be published but got "+value.getClass().getName());
            }
            Measurement userSelectedMeasurement = (Measurement) value;
            // Look up the source ID in the calibration expert
            Integer userSelectedSourceId = userSelectedMeasurement.getSourceId();
            Source userSelectedSource =  null;
            // The lookup is skipped for a null id and falls through to the measurement-only branch
            // below.
            if (userSelectedSourceId != null) {
                // the source ID of a measurement may be null
                userSelectedSource =CalibratorExpert.getInstance().getSource(userSelectedSourceId);
            }
            // Find the J2000 name
            String fieldSourceName = CalibratorExpert.findJ2000NameOrDefault(userSelectedMeasurement.getNames());
            if (userSelectedSource != null) {
                setTargetFromSource(userSelectedSource, userSelectedMeasurement );
                fs.setSourceName(fieldSourceName);
                // Recorded as the name to restore when switching out of query mode, since this
                // selection replaces the query.
                fs.setPreviousNonQuerySourceName(fieldSourceName);
            } else {
                // The coordinates, flux and frequency come only from this one measurement, so the
                // properties table ends up with a single row.
                fs.setSourceName(fieldSourceName);
                // use the measurement only
                Double ra = userSelectedMeasurement.getRa();
                Double dec = userSelectedMeasurement.getDec();
                fs.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(ra, dec, SkyCoordinates.SYSTEM_ICRS);

                fs.clearSourceProperty();
                SourceProperty sp = SourceProperty.createSourceProperty();
                // The frequency is given in Hz and shown in a friendlier unit; for example 100e9
                // Hz would be shown in GHz.
                Frequency f = Frequency.createFrequency(userSelectedMeasurement.getFrequency(), Frequency.UNIT_HZ);
                Frequency friendlyF = f.convertToFriendlyUnit();
                sp.setSourceFrequency(friendlyF);
                sp.setSourceFluxI(Flux.createFlux(userSelectedMeasurement.getFlux(), Flux.UNIT_JY));
                fs.addSourceProperty(sp);
                // without a Source the velocity is not known - set to 0, which matches setTargetFromSource
                fs.getSourceVelocity().setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
            }
            // now do a publish()
            fs.setIsQuery(false);
            publish();
        }
        return value;
    }

    /**
     * Convert the Field source to a query source or back. This is done when the USE_QUERY checkbox is selected or deselected.
     * @param fieldSource
     * @param useQuery
     * @throws AssertionError
     */
    private void convertToQuerySource(@NonNull FieldSource fieldSource, boolean useQuery) throws AssertionError {
    	// The flag is set first, so it already matches the new mode even if an AssertionError is
    	// thrown further down.
    	fieldSource.setIsQuery(useQuery);
        if (useQuery) {
            // This is the conversion to a QuerySource.
            QuerySource query = fieldSource.gettrueQuerySource();
            // Three ways to obtain the query: keep an existing true query source, reuse the copy
            // saved when the user last switched away from query mode, or build a fresh one with
            // defaults (20 degree radius, at most 100 sources).
            if (null == query) {
            	// check if a previous querySource was saved off
            	if (null != fieldSource.getPreviousQuerySource()) {
            		// A reused query gets its center reset to the SchedBlock's representative
            		// coordinates rather than keeping the center it was saved with.
            		query = fieldSource.getPreviousQuerySource();
            		restoreDefaultQueryCoordinates(fieldSource, query);
            	} else {
	                // getQuerySource is used here, not gettrueQuerySource, because the latter just
	                // returned null; the returned object is then filled in and stored back via
	                // setQuerySource below.
	                query = fieldSource.getQuerySource();
	                // start from the source coordinates; replaced below by the geometric mean of the targets where possible
	                query.setQueryCenter(fieldSource.getSourceCoordinates().deepCopy());
	                query.setSearchRadius(Angle.createAngleDegs(20.0));
	                query.setMaxSources(100);
	                final Object parent = fieldSource.getParent();
	                if (parent instanceof SchedBlock) {
	                    SchedBlock sb = (SchedBlock) parent;
	                    query.setSearchFrequenciesFromSB(sb);
	                    try {
	                        // The geometric mean of the science targets overrides the
	                        // source-coordinate center set just above; if it cannot be computed,
	                        // that earlier center stays.
	                        SkyCoordinates representativeCoords = getGeometricMeanOfGOUS(sb);
	                        query.setQueryCenter(representativeCoords);
	                    } catch (ClusterGeometricMeanCalculator.UnableToCalculateGeometricMeanException e) {
	                        Log.logger(FieldSourceModel.class).warning("Unable to calculate the geometric mean of cluster "+e.getMessage());
	                        // nothing  more to do since the user can set the coordinates in this case.
	                    }
	            	} else {
	            		// the parent of this FieldSource should always be a SchedBlock
	            		throw new AssertionError("Most unexpected. FieldSource parent is not a SchedBlock");
	            	}
            	}
            }
            // Stored back even when the query was already present, so every branch above ends with
            // the field source holding the same query object.
            fieldSource.setQuerySource(query);

            // If current source's name isn't the QUERY_STRING then move it into the previous source name
            if (!fieldSource.getSourceName().equals(FieldSourceModel.QUERY_STRING))
                fieldSource.setPreviousNonQuerySourceName(fieldSource.getSourceName());
            // now set the source name to the query string
            fieldSource.setSourceName(QUERY_STRING);
            // and publish this change
            publish(FieldSourceEditor.SOURCENAME_FID, fieldSource.getSourceName());
            // wrap this query source with an adapter
            QuerySourceAdapter adapter = new QuerySourceAdapter(query);
            // and hand the adapted query to the calibrator expert model
            calibratorExpertModel.setDocument(adapter);


        } else {
            // This is the conversion from the querySource to a "regular" fieldSource
            // save off the current (conditionally converted) query source
        	if (null != fieldSource.gettrueQuerySource()) {
        		// Only set this if it's a true query source
        		fieldSource.setPreviousQuerySource(fieldSource.getQuerySource().deepCopy());
        	}
            // Now restore the previous source name
            String previousSourceName = fieldSource.getPreviousNonQuerySourceName();
            // Restores the saved name only when the current name is still "query"; if the user
            // renamed the source meanwhile, the name is cleared instead. An empty saved name
            // leaves the current name untouched.
            if (!StringUtils.isEmpty(previousSourceName)) {
                String sourceName = (fieldSource.getSourceName().equals(FieldSourceModel.QUERY_STRING))?previousSourceName:"";
                fieldSource.setSourceName(sourceName);
                publish(FieldSourceEditor.SOURCENAME_FID, fieldSource.getSourceName());
            }
            // Clearing the query source leaves only the deep copy saved above, which is detached
            // from the document.
            fieldSource.setQuerySource(null);
            calibratorExpertModel.setDocument(null);
        }
    }

    /**
     *
     * @param sb - guaranteed to be a non-null sb when it is passed in
     * @return the geometric mean of the science targets' coordinates
     */
    private SkyCoordinates getGeometricMeanOfGOUS(@NonNull SchedBlock sb) throws ClusterGeometricMeanCalculator.UnableToCalculateGeometricMeanException {
        // Calculate the geometric mean across the science targets, if there is at least one
        List<Target> targets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        // With no science targets the query center becomes a default-constructed absolute
        // coordinate, replacing the source coordinates set earlier.
        if (targets.isEmpty()) {
            return SkyCoordinates.createAbsoluteCoordinates();
        }

        ScienceGoal gous = ScienceGoal.createScienceGoal();
        targets.stream()
                .forEach(
                        target -> {
                            TargetParameters targetParameters = TargetParameters.createTargetParameters();
                            // Deep copies are taken so the calculator cannot change the targets'
                            // own coordinates.
                            targetParameters.setSourceCoordinates(target.getFieldSource().getSourceCoordinates().deepCopy());
                            gous.addTargetParameters(targetParameters);
                        }
                );
        return new ClusterGeometricMeanCalculator().getGeometricMeanOfCluster(gous);
    }

    /**
     * Sets the query center to the representative coordinates of the parent SchedBlock's scheduling constraints
     * @param fieldSource
     * @param query
     */
    private void restoreDefaultQueryCoordinates(@NonNull FieldSource fieldSource, @NonNull QuerySource query) {
    	// the parent of this fieldSource is a SchedBlock
        SchedBlock sb = (SchedBlock) fieldSource.getParent();
        // A parent that is not a SchedBlock throws ClassCastException at the cast above; this
        // check only covers a missing parent.
        if (null != sb) {
            query.setQueryCenter(sb.getSchedulingConstraints().getRepresentativeCoordinates().deepCopy());
        }

    }

    private void setTargetFromSource(@NonNull Source source, @NonNull Measurement userSelectedMeasurement) {
        FieldSource fieldSource = getFieldSource();
        // The name set here is replaced by the J2000 name in update, which calls this method.
        if (fieldSource == null || source == null) return;

        // use the formatted name as the source name
        fieldSource.setSourceName(source.getFormattedName());

        fieldSource.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(userSelectedMeasurement.getRa(),
                userSelectedMeasurement.getDec(), SkyCoordinates.SYSTEM_ICRS);

        // the velocity is not known, so set it to 0
        fieldSource.getSourceVelocity().setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));

        fieldSource.clearSourceProperty();

        // Each measurement of the catalog source becomes its own property row, replacing the rows
        // cleared above.
        for (Measurement measurement : source.getMeasurements()) {
            SourceProperty sp = SourceProperty.createSourceProperty();
            Frequency f = Frequency.createFrequency(measurement.getFrequency(), Frequency.UNIT_HZ);
            Frequency friendlyF = f.convertToFriendlyUnit();
            sp.setSourceFrequency(friendlyF);
            sp.setSourceFluxI(Flux.createFlux(measurement.getFlux(), Flux.UNIT_JY));
            fieldSource.addSourceProperty(sp);
        }
    }

    private void updateFieldSourceWithNonSiderealData() {
        // For non-sidereal sources we need to:
        //  1. Update the FieldSource with the name of the solarSystemObject, or
        //  2. Update the FieldSource's attributes with the ephemeris data if
        //     the solarSystemObject is the ephemeris or the sun.
        FieldSource fieldSource = getFieldSource();
        if (fieldSource == null) return;
        if (fieldSource.getNonSiderealMotion()) {
            String solarSystemObject = fieldSource.getSolarSystemObject();
            // Ephemeris and sun objects take their attributes from ephemeris data; any other
            // object only supplies the source name.
            if (FieldSource.SOLARSYSTEMOBJECT_EPHEMERIS.equals(solarSystemObject) || FieldSource.SOLARSYSTEMOBJECT_SUN.equals(solarSystemObject)) {
                fieldSource.initialiseFieldSourceAttributesWithEphemerisData(Optional.empty());
                publish(FieldSourceEditor.SOURCENAME_FID, fieldSource.getSourceName());
                sourceCoordinatesModel.publish();
            } else {
                fieldSource.setSourceName(solarSystemObject);
                publish(FieldSourceEditor.SOURCENAME_FID, solarSystemObject);
            }
            // Every non-sidereal source is forced into the topocentric velocity frame.
            fieldSource.getSourceVelocity().setReferenceSystem(Velocity.REFERENCESYSTEM_TOPO);
            sourceVelocityModel.publish();
        }
    }

    public void resolveName() {
        // Results are published only when resolve returns a Resolver; on any other result the GUI
        // is left unchanged.
        if (nameResolver.resolve(getFieldSource()) instanceof Resolver resolver) {

            // publish the results
            publish();
            // flags not handled by publish. Do them now
            sourceCoordinatesModel.publish(SkyCoordsModel.FID_RESOLVEDBY, resolver.getNameServer());

            // show the resolver feedback in the GUI, if there is one
            ObservingToolGui gui = ObservingToolController.getMyInstance().getGui();
            // The GUI may be absent, for example when running headless, in which case the feedback
            // is dropped.
            if (gui != null) {
                gui.addInformationMessage(nameResolver.getFeedback());
            }
        }
    }

    @Override
    public void setonlyDocument (Object document) {
        super.setonlyDocument(document);
        if (document == null)
            return;

        try {
            // Any document that is not a TargetContext is rejected here, before the Target and
            // FieldSource checks below, so those checks only ever see TargetContext instances.
            setTargetContext((TargetContext) document);
        } catch (ClassCastException cce) {

            // relax and ignore. Easier to write here than to do the checking up the call stack
            Log.logger(this).warning("Unexpected document : " + document.getClass());
            return;
        }
        if (document instanceof Target) {
            // The model's document becomes the FieldSource itself even when a Target was passed
            // in; the Target is kept only as the context used by isTargetContext.
            this.document = ((Target) document).getFieldSource();
        } else {
            // the only other option is that it is a raw field source
            if (document instanceof FieldSource) {
                this.document = document;
            } else { 
                // The document set by the superclass stays in place here, so getFieldSource may
                // later log a cast warning and return null.
                Log.logger(this).warning("Unexpected document : " + document.getClass());
            }
        }

        FieldSource fieldSource = getFieldSource();
        // if the fieldSource is null then do nothing
        if (fieldSource == null) 
            return;

        // wrap the query source in it's adapter
        QuerySource query = fieldSource.gettrueQuerySource();
        // Only a true query source is wrapped; for a plain field source the calibrator expert
        // keeps whatever document it had before.
        if (null != query) {
            QuerySourceAdapter adapter = new QuerySourceAdapter(query);
            calibratorExpertModel.setDocument(adapter);
        }

        // now have submodels attach to this
        getUsedByTargetModel().setDocument(fieldSource, isTargetContext());

        getPmRAModel().setonlyDocument(fieldSource.getPMRA());
        getPmDecModel().setonlyDocument(fieldSource.getPMDec());
        getSourceCoordinatesModel().setonlyDocument(getSourceCoordinates());
        getSourceVelocityModel().setonlyDocument(fieldSource.getSourceVelocity());
        getParallaxModel().setonlyDocument(fieldSource.getParallax());
        getReferenceModel().setonlyDocument(getFieldSource());
        SourcePropertiesTableModel sptm = getSourcePropertiesTableModel();
        if (sptm != null) {
            sptm.setFieldSource(getFieldSource());
            sptm.fireTableDataChanged();
        }

        FieldPattern fieldPattern = getFieldSource().getFieldPattern();
        // A field source without a pattern is given a default one here, so this call changes the
        // document as a side effect of attaching it.
        if (fieldPattern == null) {
            fieldPattern = getFieldSource().setDefaultFieldPattern();
        }
        getFieldPatternModel().setonlyDocument(fieldPattern);
    }

    /**
     *
     * @param document passed to the {@code setonlyDocument} method, followed by a publish and
     *                 an update of the non-sidereal data
     */
    @Override
    public void setDocument( Object document) {
        // Order matters: submodels must be attached before publish reads from them, and the
        // non-sidereal update relies on the field source already being set.
        setonlyDocument(document);
        publish();
        // Runs after publish so that, for ephemeris or sun objects, the ephemeris-derived name,
        // coordinates and topocentric velocity frame overwrite what publish just showed.
        updateFieldSourceWithNonSiderealData();
    }

    private void setTargetContext(TargetContext context) {
        this.context = context;
    }

    public boolean isTargetContext () {
        return (context instanceof Target);
    }

    public void addSourceProperty(int at) {
        SourceProperty sp = SourceProperty.createSourceProperty();
        // An index of -1 appends the row at the end.
        if (at == -1)
            at = getSourcePropertiesCount();

        getFieldSource().addSourceProperty(at,sp);
        getSourcePropertiesTableModel().fireTableRowsInserted(at, at);
    }

    public void deleteSourceProperty(int at) {
        // An index of -1 means no row is selected, so nothing is deleted.
        if (at != -1) {
            SourceProperty sp = getFieldSource().getSourceProperty(at);
            getFieldSource().removeSourceProperty(sp);
            getSourcePropertiesTableModel().fireTableRowsDeleted(at, at);
        }
    }

    public int getSourcePropertiesCount () {
        // Without a table model the count is 0, so -1 in addSourceProperty inserts at position 0.
        if (getSourcePropertiesTableModel() == null)
            return 0;
        else
            return getSourcePropertiesTableModel().getRowCount();
    }

    @Override
    public SpatialPartOfSpatialDocument getSpatialPart() {
        // Throws ClassCastException if the document is not a spatial part; it is normally the
        // FieldSource set in setonlyDocument.
        return (SpatialPartOfSpatialDocument) this.getDocument();
    }

    public SkyCoordinates getSourceCoordinates() {
        FieldSource fs = getFieldSource();
        if (fs == null)
            return null;
        else
            return fs.getSourceCoordinates();
    }

    public QuerySource getQuerySource () {
        // Throws NullPointerException when no field source is attached.
        return getFieldSource().getQuerySource();
    }

    public void setQuerySource (QuerySource query) {
        FieldSource fieldSource = getFieldSource();
        fieldSource.setQuerySource(query);
        // The query flag always follows whether a query object is present, and the whole model is
        // republished.
        if (query == null) {
            fieldSource.setIsQuery(Boolean.FALSE);
        } else {
            fieldSource.setIsQuery(Boolean.TRUE);
        }
        publish();
    }

    public UsedByTargetModel getUsedByTargetModel() {
        return usedByTargetModel;
    }

    public ReferenceModel getReferenceModel() {
        return referenceModel;
    }

    public ValueUnitPairModel getIntegrationTimeModel() {
        return integrationTimeModel;
    }

    public ValueUnitPairModel getCycleTimeModel() {
        return cycleTimeModel;
    }

    public SourcePropertiesTableModel getSourcePropertiesTableModel() {
        return sourcePropertiesTableModel;
    }

    public FieldPatternModel getFieldPatternModel() {
        return fieldPatternModel;
    }

    public CalibratorExpertModel getCalibratorExpertModel() {
        return calibratorExpertModel;
    }
}
