/*
 * Builds sample observing-preparation objects for tests: science goals, sky shapes, scheduling
 * blocks and nested unit sets, with values drawn from static wrap-around counters. generateOUS and
 * fill(ObsUnitSet) read a compact integer description, generateSB decodes an SB id into targets,
 * and fill(Target) fills each target's field source and spectral spec. Other helpers load project
 * files from the test tree, run the SB generator for their science goals, validate projects, fill
 * objects by reflection, compare XML after regex pruning, suppress logs through one shared filter
 * and switch the Telescope system property. Every counter and the newNumber sequence is static and
 * never reset, so generated values depend on everything called earlier in the JVM. suppressLogs
 * pairs with suppressLogsReset, and setTelescopeToALMA pairs with revertTelescope.
 */
package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalValidator;
import alma.obsprep.ot.valdef.schedblock.DefReceiverType;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ReceiverExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import junit.framework.Assert;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class TestUtilities
{
    /**
     * Checked wrapper that generateSBs throws when the SB generator fails, so callers must handle
     * generation failure explicitly.
     */
    public static class UnableToGenerateSBException extends Exception
    {
        public UnableToGenerateSBException(WizardSBGenerationException e) {
            super();
        }
    }

    /**
     * Checked failure for the project-loading helpers; the two-argument form keeps the URL or
     * import error as its cause.
     */
    public static class UnableToLoadProjectException extends Exception
    {
        public UnableToLoadProjectException(String message, Exception rootException)
        {
            super(message, rootException);
        }
        public UnableToLoadProjectException(String message)
        {
            super(message);
        }
    }

    /**
     * Raised when a science goal cannot be located; the Exception form is used to wrap an
     * UnableToLoadProjectException when the project itself could not be loaded.
     */
    public static class UnableToFetchScienceGoalException extends Exception
    {
        public UnableToFetchScienceGoalException(String message) {
            super(message);
        }

        public UnableToFetchScienceGoalException(Exception e) {
            super(e);
        }
    }

    /**
     * Suffix appended to a shape's name for one of the two centre coordinates; which coordinate
     * carries it differs between createCircle and the other shape builders.
     */
    private static final String _LONG = "_long";
    /**
     * Shared sequence behind newNumber, newBoolean, newString and the populate helpers. It starts
     * at -1 so the first newNumber() returns 0, and every call to any of them advances it, so the
     * values seen depend on call order within the JVM.
     */
    private static int counter = -1;

    /**
     * Returns a new optical pointing goal whose only value set here is the SB name.
     */
    public static OpticalPointingScienceGoal generateOPW(String aName)
    {
        OpticalPointingScienceGoal r = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();

        r.setSchedBlockName(aName);
        return r;
    }

    /**
     * Builds a science goal with empty target parameters and a spectral setup from
     * generateSFSpectral, passing the three counts straight through.
     */
    public static ScienceGoal generateSFW(int nContinuum, int nSpectralLine, int nSpectralScan)
    {
        ScienceGoal r = ScienceGoal.createScienceGoal();

        fill(r, nContinuum, nSpectralLine, nSpectralScan);
        return r;
    }

    /**
     * Returns target parameters exactly as the factory creates them; nothing is filled.
     */
    public static TargetParameters generateSFTarget()
    {
        TargetParameters r = TargetParameters.createTargetParameters();

        return r;
    }

    /**
     * Adds nSpectralLine line windows and then nSpectralScan scans, and picks the setup type from
     * the counts; nContinuum adds no window and only steers that choice. Traces: (1,0,0) gives
     * Continuum, (0,0,1) gives Scan, (0,0,0) also falls through to Scan, and (1,0,1) or (0,1,0)
     * give Full.
     */
    public static SpectralSetupParameters generateSFSpectral(int nContinuum, int nSpectralLine, int nSpectralScan)
    {
        SpectralSetupParameters r = SpectralSetupParameters.createSpectralSetupParameters();

        fill(r, nSpectralLine, nSpectralScan);

        if ((nSpectralLine > 0) || ((nContinuum + nSpectralLine + nSpectralScan) > 1))
        {
            // any spectral line, or more than one window in total, needs Full mode
            r.setType(SpectralSetupParameters.TYPE_FULL);
        }
        else if (nContinuum == 1)
        {
            r.setType(SpectralSetupParameters.TYPE_CONTINUUM);
        }
        else
        {
            r.setType(SpectralSetupParameters.TYPE_SCAN);
        }
        return r;
    }


    /**
     * New spectral-line window whose centre frequency, transition name, bandwidth and resolution
     * come from the shared counters, so successive calls differ.
     */
    public static ScienceSpectralWindow generateSpectralLine()
    {
        ScienceSpectralWindow r = ScienceSpectralWindow.createScienceSpectralWindow();

        fill(r);
        return r;
    }

    /**
     * New spectral scan whose start and end frequencies lie in the same receiver band (see
     * fill(SpectralScan)).
     */
    public static SpectralScan generateSpectralScan()
    {
        SpectralScan r = SpectralScan.createSpectralScan();

        fill(r);
        return r;
    }


    /**
     * The test subdirectory of getBaseDirectory; it fails the same way when no base directory can
     * be found.
     */
    public static File getTestDirectory()
    {
        return new File(getBaseDirectory(),"test");
    }

    /**
     * Takes MiscUtils.getBaseDirectory and has no fallback when that yields null; the
     * RuntimeException names the working directory to help locate the problem.
     */
    public static File getBaseDirectory()
    {
        File r = MiscUtils.getBaseDirectory();

        if (r != null)
        {
            return r;
        }
        File d = new File(System.getProperty("user.dir"));
        throw new RuntimeException("can't figure out base directory. you are here: "+d);
    }


    /**
     * Resolves the valid-projects tree relative to the base directory. When the base directory's
     * own name contains ObservingTool the stem is appended directly, e.g. base ObservingTool gives
     * ObservingTool/test/alma/obsprep/testbed/validprojects; otherwise the path goes through
     * ../ObservingTool. The result is not checked for existence.
     */
    public static File getValidProjectsDirectory()
    {
        File r = getBaseDirectory();

        String projectStem = "test/alma/obsprep/testbed/validprojects";
        if (r.getName().contains("ObservingTool"))
        {
            r = new File(r, projectStem);
        }
        else
        {
            //  Otherwise assume ObservingTool is a sibling of the base directory.
            r = new File(r, "../ObservingTool/" + projectStem);
        }
        return r;
    }

    /**
     * Same resolution as getValidProjectsDirectory but for the projects tree. loadProjectFile and
     * the load-and-generate helpers resolve their file names against this directory.
     */
    public static File getProjectsDirectory()
    {
        File r = getBaseDirectory();

        String projectStem = "test/alma/obsprep/testbed/projects";

        if (r.getName().contains("ObservingTool"))
        {
            r = new File(r, projectStem);
        }
        else
        {
            //  Otherwise assume ObservingTool is a sibling of the base directory.
            r = new File(r, "../ObservingTool/" + projectStem);
        }
        return r;
    }

    /**
     * Returns a fixed drive-letter path that does not depend on the base directory; nothing here
     * checks that it exists.
     */
    public static File getDropboxProjectsDirectory()
    {
        File r;

        r = new File("S:/SampleUserDropBox/Dropbox/ATC/Test Projects");
        return r;
    }

    /**
     * Loads the standard library project from config/OTStandardLibrary.aot, falling back to
     * ../config when the first lookup finds nothing. INFO-and-lower messages from ImpexFactory are
     * suppressed first and stay suppressed until suppressLogsReset. Any exception from the import
     * is printed and the method then returns null.
     */
    public static ObsProject importStandardLibrary()
    {
        URL libraryURL;
        ObsProject r = null;

        suppressLogs(ImpexFactory.class, Level.INFO, null);

        libraryURL = MiscUtils.findResource(null, "config/OTStandardLibrary.aot");
        if (null == libraryURL) {
            //  Fall back to the config directory one level up
            libraryURL = MiscUtils.findResource(null, "../config/OTStandardLibrary.aot");
        }
        try {
            r = ImpexFactory.getInstance().importObsProject(libraryURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Builds a circle centred at (longitude, latitude) with the given radius. Each component is
     * named after s with its own suffix, and its unit is set to the type's default before the
     * content is stored, so the numbers passed in are taken in default units.
     */
    public static Circle createCircle(String s, double longitude, double latitude, double radius)
    {
        Circle r = Circle.createCircle();
        Latitude t = Latitude.createLatitude();
        Longitude l = Longitude.createLongitude();
        Angle a = Angle.createAngle();
        SkyCoordinates c = SkyCoordinates.createSkyCoordinates();

        l.setName(s + _LONG);
        l.setUnit(l.defaultUnit());
        l.setContent(longitude);
        t.setName(s + "_lat");
        t.setUnitToDefault();
        t.setContent(latitude);
        a.setName(s + "_radius");
        a.setUnitToDefault();
        a.setContent(radius);
        r.setName(s);
        r.setRadius(a);
        c.setLatitude(t);
        c.setLongitude(l);
        r.setCentre(c);
        return r;
    }

    /**
     * Builds a rectangle on the centre object the new rectangle already holds: width becomes the
     * long side, height the short side and angle the position angle of the long side, all in
     * default units.
     */
    public static Rectangle createRectangle(String s, double longitude, double latitude, double width, double height, double angle)
    {
        Rectangle r = Rectangle.createRectangle();
        Latitude t = Latitude.createLatitude();
        Longitude l = Longitude.createLongitude();
        Angle w = Angle.createAngle();
        Angle h = Angle.createAngle();
        Angle pa = Angle.createAngle();

        l.setName(s + "_lat");
        l.setUnit(l.defaultUnit());
        l.setContent(longitude);
        t.setName(s + _LONG);
        t.setUnitToDefault();
        t.setContent(latitude);
        w.setName(s + "_width");
        w.setUnitToDefault();
        w.setContent(width);
        h.setName(s + "_hieght");
        h.setUnitToDefault();
        h.setContent(height);
        pa.setName(s + "_angle");
        pa.setUnitToDefault();
        pa.setContent(angle);
        r.setName(s);
        r.getCentre().setLongitude(l);
        r.getCentre().setLatitude(t);
        r.setLong(w);
        r.setShort(h);
        r.setPALong(pa);
        return r;
    }

    /**
     * Builds an ellipse the same way as createRectangle, with major and minor as the semi-axes and
     * angle as the position angle of the major axis.
     */
    public static Ellipse createEllipse(String s, double longitude, double latitude, double major, double minor, double angle)
    {
        Ellipse r = Ellipse.createEllipse();
        Latitude t = Latitude.createLatitude();
        Longitude l = Longitude.createLongitude();
        Angle ma = Angle.createAngle();
        Angle mi = Angle.createAngle();
        Angle pa = Angle.createAngle();

        l.setName(s + "_lat");
        l.setUnit(l.defaultUnit());
        l.setContent(longitude);
        t.setName(s + _LONG);
        t.setUnitToDefault();
        t.setContent(latitude);
        ma.setName(s + "_major");
        ma.setUnitToDefault();
        ma.setContent(major);
        mi.setName(s + "_minor");
        mi.setUnitToDefault();
        mi.setContent(minor);
        pa.setName(s + "_angle");
        pa.setUnitToDefault();
        pa.setContent(angle);
        r.setName(s);
        r.getCentre().setLongitude(l);
        r.getCentre().setLatitude(t);
        r.setSemiMajor(ma);
        r.setSemiMinor(mi);
        r.setPAMajor(pa);
        return r;
    }

    /**
     * Places the vertices on an ellipse around the centre. The longitude offset is radius/3600
     * times sin, and the latitude offset is fifteen times smaller times cos. For radius 36 and 4
     * sides, smallR is 0.01 and bigR about 0.000667, so the vertices are latitude+0.000667,
     * longitude+0.01, latitude-0.000667 and longitude-0.01. With sides of 0 or less no vertex is
     * added.
     */
    public static Polygon createPolygon(String s, double longitude, double latitude, double radius, int sides)
    {
        Polygon r = Polygon.createPolygon();
        Latitude t = Latitude.createLatitude();
        Longitude l = Longitude.createLongitude();
        double smallR = radius / 3600.0;
        double bigR = smallR / 15.0;

        l.setName(s + "_lat");
        l.setUnit(l.defaultUnit());
        l.setContent(longitude);
        t.setName(s + _LONG);
        t.setUnitToDefault();
        t.setContent(latitude);
        //  Fill in a default geometry: vertices evenly spaced around the centre.
        for (int q = 0; q < sides; q++)
        {
            Latitude vt = Latitude.createLatitude();
            Longitude vl = Longitude.createLongitude();
            SkyCoordinates vertex = SkyCoordinates.createSkyCoordinates();
            // Vertex q sits q/sides of a full turn round the centre, so the vertices are evenly
            // spaced.
            double angle = 2.0 * q * Math.PI / sides;
            vt.setContent(t.getContent() + bigR * Math.cos(angle));
            vl.setContent(l.getContent() + smallR * Math.sin(angle));
            vertex.setLatitude(vt);
            vertex.setLongitude(vl);
            r.addPoint(q, vertex);
        }
        r.setName(s);
        return r;
    }

    /**
     * Common first step of the SB and OUS fillers: sets the display name and ties the unit to
     * project p.
     */
    public static void fill(ObsUnit a, String s, ObsProject p)
    {
        a.setName(s);
        a.setObsProject(p);
    }

    /**
     * Wrap-around integer sequence. The count starts at highEnd, so the first next() overshoots
     * and returns min. After that, values rise by bump and restart at min once they would exceed
     * max, so Counter(1,5,2) yields 1, 3, 5, 1, 3 and so on. The two-argument form uses 1 as min.
     */
    private static class Counter
    {
        private final int min;
        private final int max;
        private final int bump;
        /**
         * Last value handed out; before the first next() it holds highEnd.
         */
        private int count;

        public Counter(int lowEnd, int highEnd, int counterBump)
        {
            min = lowEnd;
            max = highEnd;
            bump = counterBump;
            count = highEnd;
        }

        public Counter(int highEnd, int counterBump)
        {
            this(1,highEnd,counterBump);
        }

        /**
         * Adds bump and wraps to min when the sum passes max, so max itself is reached only if
         * stepping lands on it: Counter(0,4,3) yields 0, 3, 0, 3.
         */
        public int next()
        {
            count = count + bump;
            if (count > max)
            {
                count = min;
            }
            return count;
        }

        /**
         * Returns the value of the last next() without advancing; observableFrequency uses it to
         * stay on the same receiver band.
         */
        public int last()
        {
            return count;
        }

        public String nextString()
        {
            return String.valueOf(next());
        }

        /**
         * Number of distinct values in one cycle when max-min is a multiple of bump:
         * Counter(0,4,1) gives (4+1-0)/1 = 5, and Counter(1,5,2) gives (5+2-1)/2 = 3.
         */
        public int size()
        {
            return ((max + bump - min) / bump);
        }
    }

    /**
     * Supplies 0 to 4 source properties per target; fill(SchedBlock) passes it as
     * nSourceParameters.
     */
    private static Counter scienceParameterCounter = new Counter(0,4,1);
    /**
     * Supplies 1 to 5 pointing-pattern passes. fill(SchedBlock) passes the value positive for
     * science targets and negated for calibrators, which changes the pass count in
     * fillFieldSource.
     */
    private static Counter phaseCalParameterCounter = new Counter(1,5,1);

    /**
     * Baseband count per SpectralSpec; because min is 0, the very first SpectralSpec filled in a
     * JVM gets no baseband.
     */
    private static Counter baseBandConfigCounter = new Counter(0, SpectralSpec.maxBaseBandCount(),1);
    /**
     * Channel average regions per spectral window, in odd counts 1, 3, 5 and so on up to the
     * maximum.
     */
    private static Counter channelAverageRegionCounter = new Counter(1, AbstractBaseBandConfig.maxChannelAverageRegionCount(), 2);
    /**
     * Spectral windows per baseband, in steps of three starting at 0, so some basebands get none.
     */
    private static Counter spectralWindowCounter = new Counter(0, AbstractBaseBandConfig.maxSpectralWindowCount(), 3);

    /**
     * Index into the receiver band lists, stopping two short of the last entry. The same counter
     * indexes FrequencySetup.getKnownReceiverBandList in fill(SpectralSpec) and
     * ReceiverBand.getKnownReceiverBandNames in observableFrequency, so calls to either advance
     * the other's choice.
     */
    private static Counter receiverBandCounter = new Counter(0, FrequencySetup.getKnownReceiverBandList().length - 2,1);
    /**
     * Position within a band's RF range for observableFrequency; it runs from 0 to the list length
     * inclusive, one more value than the list has entries.
     */
    private static Counter receiverFrequencyCounter = new Counter(0, FrequencySetup.getKnownReceiverBandList().length,1);

    /**
     * Cycles over the known CAM values for the BL correlator configurations built in
     * fill(SpectralSpec).
     */
    private static Counter camCounter = new Counter(0, AbstractCorrelatorConfiguration.getKnownCAMList().length - 1, 1);
    /**
     * Cycles over the known APC data set values for the same correlator configurations.
     */
    private static Counter apcdsCounter = new Counter(0, AbstractCorrelatorConfiguration.getKnownAPCDataSetsList().length - 1, 1);

    /**
     * Numbers test sources Source 1, Source 2 and so on; 1 comes first because min is 1.
     */
    private static Counter targetCounter = new Counter(1000000,1);
    /**
     * General value source for the fill helpers: contents, transition numbers, channels and
     * averaging factors all draw the next value here, starting at 1. Each fill call consumes
     * several numbers, so later tests see different values.
     */
    private static Counter orCounter = new Counter(1000000,1);


    /**
     * Scaled by 0.5 in spectralResolution, so resolutions cycle from 0.5 to 2.0 GHz.
     */
    private static Counter srCounter = new Counter(1, 4, 1);    // the value 1 turns into 0.5 GHz.
    /**
     * Scaled by 0.25 in bandwidth, giving 0.25 to 2.0 GHz in eight steps.
     */
    private static Counter bwCounter = new Counter(1,8,1); // the value 1 turns into 0.25 GHz.

    /**
     * freqCounter and freqs are created on the first frequencyUnit() call rather than at class
     * initialisation; the same lazy pattern is repeated below for each kind of unit.
     */
    private static Counter freqCounter = null;
    private static Object[] freqs = null;
    /**
     * Returns the next frequency unit name in the unit map's sorted order, wrapping after the last
     * one; every call advances the cycle.
     */
    private static String frequencyUnit()
    {
        if (freqCounter == null)
        {
            freqs = UnitMap.getFrequencyUnits().getUnitsSorted();
            freqCounter = new Counter(0, freqs.length - 1, 1);
        }
        int t = freqCounter.next();
        return (String)freqs[t];
    }

    private static Counter ang2Counter = null;
    private static Object[] ang2s = null;
    /**
     * Same round robin over angle units, used for source diameters and angular resolution.
     */
    private static String AngleUnit()
    {
        if (ang2Counter == null)
        {
            ang2s = UnitMap.getAngleUnits().getUnitsSorted();
            ang2Counter = new Counter(0, ang2s.length - 1, 1);
        }
        int t = ang2Counter.next();
        return (String)ang2s[t];
    }

    private static Counter fluxCounter = null;
    private static Object[] fluxes = null;

    /**
     * Round robin over flux units; one SourceProperty takes four consecutive units, for I, Q, U
     * and V.
     */
    private static String fluxUnit()
    {
        if (fluxCounter == null)
        {
            fluxes = UnitMap.getFluxUnits().getUnitsSorted();
            fluxCounter = new Counter(0, fluxes.length - 1, 1);
        }
        int t = fluxCounter.next();
        return (String)fluxes[t];
    }

    private static Counter latitudeCounter = null;
    private static Object[] latitudes = null;

    private static String latitudeUnit()
    {
        if (latitudeCounter == null) {
            latitudes = UnitMap.getLatitudeUnits().getUnitsSorted();
            latitudeCounter = new Counter(0, latitudes.length - 1, 1);
        }
        int t = latitudeCounter.next();
        return (String)latitudes[t];
    }

    private static Counter longitudeCounter = null;
    private static Object[] longitudes = null;

    private static String longitudeUnit()
    {
        if (longitudeCounter == null) {
            longitudes = UnitMap.getLongitudeUnits().getUnitsSorted();
            longitudeCounter = new Counter(0, longitudes.length - 1, 1);
        }
        int t = longitudeCounter.next();
        return (String)longitudes[t];
    }

    private static Counter velocityCounter = null;
    private static Object[] velocities = null;

    private static String velocityUnit()
    {
        if (velocityCounter == null) {
            velocities = UnitMap.getSpeedUnits().getUnitsSorted();
            velocityCounter = new Counter(0, velocities.length - 1, 1);
        }
        int t = velocityCounter.next();
        return (String)velocities[t];
    }

    private static Counter temperatureCounter = null;
    private static Object[] temperatures = null;

    private static String temperatureUnit()
    {
        if (temperatureCounter == null) {
            temperatures = UnitMap.getTemperatureUnits().getUnitsSorted();
            temperatureCounter = new Counter(0, temperatures.length - 1, 1);
        }
        int t = temperatureCounter.next();
        return (String)temperatures[t];
    }

    private static Counter rmsCounter = null;
    private static Object[] rmss = null;

    private static String rmsUnit()
    {
        if (rmsCounter == null) {
            rmss = UnitMap.getSensitivityUnits().getUnitsSorted();
            rmsCounter = new Counter(0, rmss.length - 1, 1);
        }
        int t = rmsCounter.next();
        return (String)rmss[t];
    }

    private static Counter vsCounter = null;
    private static Object[] vss = null;

    /**
     * Cycles through the known velocity reference systems rather than a unit list.
     */
    private static String vsUnit()
    {
        if (vsCounter == null) {
            vss = Velocity.getKnownReferenceSystemList();
            vsCounter = new Counter(0, vss.length - 1, 1);
        }
        int t = vsCounter.next();
        return (String)vss[t];
    }

    private static Counter scCounter = null;
    private static Object[] scs = null;

    /**
     * Cycles through the known sky coordinate systems, used as the system of filled coordinates.
     */
    private static String systemUnit()
    {
        if (scCounter == null) {
            scs = SkyCoordinates.getKnownSystemList();
            scCounter = new Counter(0, scs.length - 1, 1);
        }
        int t = scCounter.next();
        return (String)scs[t];
    }

    private static Counter itsCounter = null;
    private static Object[] itss = null;

    private static String intTimeSourceUnit()
    {
        if (itsCounter == null) {
            itss = UnitMap.getIntTimeSourceUnits().getUnitsSorted();
            itsCounter = new Counter(0, itss.length - 1, 1);
        }
        int t = itsCounter.next();
        return (String)itss[t];
    }

    private static Counter itrCounter = null;
    private static Object[] itrs = null;

    private static String intTimeReferenceUnit()
    {
        if (itrCounter == null) {
            itrs = UnitMap.getIntTimeReferenceUnits().getUnitsSorted();
            itrCounter = new Counter(0, itrs.length - 1, 1);
        }
        int t = itrCounter.next();
        return (String)itrs[t];
    }

    private static Counter dppCounter = null;
    private static Object[] dpps = null;

    /**
     * Cycles through the project types known to DataProcessingParameters.
     */
    private static String projectType()
    {
        if (dppCounter == null) {
            dpps = DataProcessingParameters.getKnownProjectTypeList();
            dppCounter = new Counter(0, dpps.length - 1, 1);
        }
        int t = dppCounter.next();
        return (String)dpps[t];
    }

    private static Counter distCounter = null;
    private static Object[] dists = null;

    /**
     * Length units, used only for the unit of the maximum PWV weather constraint.
     */
    private static String distUnit()
    {
        if (distCounter == null) {
            dists = UnitMap.getLengthUnits().getUnitsSorted();
            distCounter = new Counter(0, dists.length - 1, 1);
        }
        int t = distCounter.next();
        return (String)dists[t];
    }

    /**
     * Picks a frequency strictly inside one receiver band's RF range; up=true moves to the next
     * band and up=false reuses the band of the previous call. The fraction is rfs/s, with rfs the
     * next position plus 1 and s the cycle size plus 1. For a list of n entries the position
     * cycles 0 to n, so s is n+2 and the fraction runs from 1/(n+2) to (n+1)/(n+2), never reaching
     * a band edge. With n = 2 that gives 1/4, 2/4 and 3/4 of the range.
     */
    private static Frequency observableFrequency(boolean up)
    {
        //  These numbers are just for testing
        String bn;
        if (up)
        {
            bn = ReceiverBand.getKnownReceiverBandNames()[receiverBandCounter.next()];
        }
        else
        {
            bn = ReceiverBand.getKnownReceiverBandNames()[receiverBandCounter.last()];
        }
        ReceiverBand rb = ReceiverBand.getReceiverBand(bn);
        int rfs = receiverFrequencyCounter.next() + 1;
        int s = receiverFrequencyCounter.size() + 1;
        double rf = rb.getRFMin();
        double rfr = rb.getRFMax() - rf;
        // Logs the band, step, range start and offset at FINEST, so the trace shows how the value
        // was formed.
        Log.logger(TestUtilities.class).finest(String.format("observableFrequency(%n\tBand %s, %d/%d, %f + %f = %f)", rb, rfs, s, rf, rfr * rfs / s, rf + rfr * rfs / s));
        return Frequency.createFrequencyGHZ(rf + rfr * rfs / s);
    }

    private static Frequency observableFrequency()
    {
        return observableFrequency(true);
    }

    /**
     * Each call advances srCounter, so successive windows get 0.5, 1.0, 1.5, 2.0 and then 0.5 GHz
     * again.
     */
    private static UserFrequency spectralResolution()
    {
        return UserFrequency.createUserFrequencyGHZ(0.5 * srCounter.next());
    }

    /**
     * Each call advances bwCounter: 0.25, 0.5 and so on up to 2.0 GHz, then back to 0.25.
     */
    private static UserFrequency bandwidth()
    {
        return UserFrequency.createUserFrequencyGHZ(0.25 * bwCounter.next());
    }

    /**
     * Fills a SpectralSpec with a receiver band, a BL correlator setup and a baseband, window and
     * region tree whose sizes come from the counters. The transition name and rest frequency take
     * two consecutive orCounter values, e.g. "7" and 8. Every window and region consumes further
     * orCounter values.
     */
    public static void fill(SpectralSpec s)
    {
        FrequencySetup fs = FrequencySetup.createFrequencySetup();
        Frequency rf = Frequency.createFrequency();
        fs.setReceiverBand(FrequencySetup.getKnownReceiverBandList()[receiverBandCounter.next()]);
        fs.setTransitionName(orCounter.nextString());
        rf.setContent(orCounter.next());
        rf.setUnit(frequencyUnit());
        fs.setRestFrequency(rf);
        s.setFrequencySetup(fs);
        BLCorrelatorConfiguration cc = BLCorrelatorConfiguration.createBLCorrelatorConfiguration();
        cc.setAPCDataSets(AbstractCorrelatorConfiguration.getKnownAPCDataSetsList()[apcdsCounter.next()]);
        cc.setCAM(AbstractCorrelatorConfiguration.getKnownCAMList()[camCounter.next()]);
        s.setCorrelatorConfiguration(cc);
        // Counts down from the drawn baseband count, so a draw of 0 leaves the spec without
        // basebands; the window and region loops below behave the same way.
        for (int t = baseBandConfigCounter.next(); t > 0; t--)
        {
            AbstractBaseBandConfig bb = s.addNewBaseBand().getBaseBandConfig();
            for (int u = spectralWindowCounter.next(); u > 0; u--)
            {
                BLSpectralWindow ss = BLSpectralWindow.createBLSpectralWindow();
                Frequency cf = Frequency.createFrequency();
                cf.setContent(orCounter.next());
                cf.setUnit(frequencyUnit());
                ss.setCenterFrequency(cf);
                ss.setSpectralAveragingFactor(orCounter.next());
                bb.addSpectralWindow(ss);
                for (int v = channelAverageRegionCounter.next(); v > 0; v--)
                {
                    ChannelAverageRegion ca = ChannelAverageRegion.createChannelAverageRegion();
                    ca.setStartChannel(orCounter.next());
                    ca.setNumberChannels(orCounter.next());
                    ss.addChannelAverageRegion(ca);
                }
            }
        }
    }


    /**
     * Fills the frequency, the four fluxes I, Q, U and V and the diameter with consecutive
     * orCounter values, each paired with the next unit of its kind.
     */
    public static void fill(SourceProperty s)
    {
        s.getSourceFrequency().setContent(orCounter.next());
        s.getSourceFrequency().setUnit(frequencyUnit());
        s.getSourceFluxI().setContent(orCounter.next());
        s.getSourceFluxI().setUnit(fluxUnit());
        s.getSourceFluxQ().setContent(orCounter.next());
        s.getSourceFluxQ().setUnit(fluxUnit());
        s.getSourceFluxU().setContent(orCounter.next());
        s.getSourceFluxU().setUnit(fluxUnit());
        s.getSourceFluxV().setContent(orCounter.next());
        s.getSourceFluxV().setUnit(fluxUnit());
        s.getSourceDiameter().setContent(orCounter.next());
        s.getSourceDiameter().setUnit(AngleUnit());
    }

    /**
     * Fills the source fields, then adds the reference twice, the second time as a deep copy. It
     * then sets a two-point pointing pattern. A negative nPattern runs -nPattern-1 passes and a
     * positive one runs nPattern passes, so -1 or 0 leaves the source's field pattern as it was,
     * -3 gives 2 passes and 3 gives 3.
     */
    public static void fillFieldSource(FieldSource s, int nSourceParameters, int nPattern)
    {
        fill(s, nSourceParameters);

        SkyCoordinates rc = SkyCoordinates.createSkyCoordinates();
        Reference r = Reference.createReference();
        Time it = Time.createTime();
        Time ct = Time.createTime();
        fill(rc);
        it.setContent(orCounter.next());
        it.setUnit(intTimeReferenceUnit());
        ct.setContent(orCounter.next());
        ct.setUnit(intTimeSourceUnit());
        r.setReferenceCoordinates(rc);
        r.setIntegrationTime(it);
        r.setCycleTime(ct);
        s.addReference(r);
        Reference rr = (Reference)r.deepCopy();
        s.addReference(rr);
        //  Each pass replaces the field pattern with a new two-point pointing pattern.
        if (nPattern < 0)
        {
            for (int nP = 1; nP < -nPattern; nP++)
            {
                PointingPattern p = PointingPattern.createPointingPattern();
                SkyCoordinates pc = SkyCoordinates.createSkyCoordinates();
                fill(pc);
                p.addPhaseCenterCoordinates(pc);
                pc = SkyCoordinates.createSkyCoordinates();
                fill(pc);
                p.addPhaseCenterCoordinates(pc);
                p.setType(FieldPattern.TYPE_POINT);
                s.setFieldPattern(p);
            }
        }
        else
        {
            for (int nP = 1; nP <= nPattern; nP++)
            {
                PointingPattern p = PointingPattern.createPointingPattern();
                SkyCoordinates pc = SkyCoordinates.createSkyCoordinates();
                fill(pc);
                p.addPhaseCenterCoordinates(pc);
                pc = SkyCoordinates.createSkyCoordinates();
                fill(pc);
                p.addPhaseCenterCoordinates(pc);
                p.setType(FieldPattern.TYPE_POINT);
                s.setFieldPattern(p);
            }
        }
    }

    /**
     * Sets latitude and longitude content from consecutive orCounter values with cycled units,
     * plus a cycled coordinate system; the SkyCoordinates must already hold latitude and longitude
     * objects.
     */
    public static void fill(SkyCoordinates s)
    {
        s.getLatitude().setContent(orCounter.next());
        s.getLatitude().setUnit(latitudeUnit());
        s.getLongitude().setContent(orCounter.next());
        s.getLongitude().setUnit(longitudeUnit());
        s.setSystem(systemUnit());
    }

    /**
     * Sets the centre velocity from orCounter and cycles both its unit and its reference system.
     */
    public static void fillVelocity(Velocity s)
    {
        s.getCenterVelocity().setContent(orCounter.next());
        s.getCenterVelocity().setUnit(velocityUnit());
        s.setReferenceSystem(vsUnit());
    }

    /**
     * Names the source from targetCounter, fills its existing coordinates, replaces its velocity
     * with a freshly filled one and adds nSourceParameters source properties; 0 or less adds none.
     */
    public static void fill(FieldSource s, int nSourceParameters)
    {
        s.setSourceName("Source " + targetCounter.next());
        fill(s.getSourceCoordinates());
        Velocity v = Velocity.createVelocity();
        fillVelocity(v);
        s.setSourceVelocity(v);

        //  Fill in matching sets of I Q U and V flux data
        for (int nP = 0; nP < nSourceParameters; nP++)
        {
            SourceProperty sp = SourceProperty.createSourceProperty();
            fill(sp);
            s.addSourceProperty(sp);
        }
    }

    /**
     * The target must already belong to a SchedBlock, because its field source and spectral spec
     * are created through that SB; fill(SchedBlock) ensures this by creating targets with
     * sb.createTarget().
     */
    public static void fill(Target t, int nSourceParameters, int nPattern)
    {
        SchedBlock sb = t.getSchedBlock();
        FieldSource fs = sb.createFieldSource();
        fillFieldSource(fs, nSourceParameters, nPattern);
        t.setFieldSource(fs);
        SpectralSpec ss = sb.createSpectralSpec();
        fill(ss);
        t.setSpectralSpec(ss);
    }

    /**
     * Decodes id place by place, largest first. Each 1000000 adds a science target, each 100000 a
     * phase calibrator, 10000 pointing, 1000 amplitude, 100 polarization, 10 focus and 1 bandpass.
     * Targets are numbered in creation order across kinds, so id 1020003 yields aName_Obs1,
     * aName_PoC2, aName_PoC3, aName_BaC4, aName_BaC5 and aName_BaC6. An id of 0 or less creates no
     * target.
     */
    public static void fill(SchedBlock sb, String aName, int id, ObsProject p)
    {
        // Local numbering for target names; it shadows the static counter field, which these loops
        // leave untouched.
        int counter = 1;

        fill((ObsUnit)sb, "SB " + aName, p);
        // Cycles only the unit of the existing maximum PWV constraint; its value is not changed
        // here.
        sb.getPreconditions().getWeatherConstraints().getMaxPWVC().setUnit(distUnit());
        while (id >= 1000000)
        {
            String tn = aName + "_Obs" + counter;
            Target t = sb.createTarget();
            ScienceParameters p1 = sb.createScienceParameters();
            p1.setName(tn);
            t.addScienceParameters(p1);
            // Science targets pass a positive pattern count, so fillFieldSource runs the full
            // number of pattern passes.
            fill(t, scienceParameterCounter.next(), phaseCalParameterCounter.next());
            id -= 1000000;
            counter++;
        }
        while (id >= 100000)
        {
            String tn = aName + "_PhC" + counter;
            Target t = sb.createTarget();
            PhaseCalParameters p1 = sb.createPhaseCalParameters();
            p1.setName(tn);
            t.addPhaseCalParameters(p1);
            // Calibrators pass a negated count, which gives one pattern pass fewer than the same
            // count would give a science target.
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id -= 100000;
            counter++;
        }
        while (id >= 10000)
        {
            String tn = aName + "_PoC" + counter;
            Target t = sb.createTarget();
            PointingCalParameters p1 = sb.createPointingCalParameters();
            p1.setName(tn);
            t.addPointingCalParameters(p1);
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id -= 10000;
            counter++;
        }
        while (id >= 1000)
        {
            String tn = aName + "_AmC" + counter;
            Target t = sb.createTarget();
            AmplitudeCalParameters p1 = sb.createAmplitudeCalParameters();
            p1.setName(tn);
            t.addAmplitudeCalParameters(p1);
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id -= 1000;
            counter++;
        }
        while (id >= 100)
        {
            String tn = aName + "_PlC" + counter;
            Target t = sb.createTarget();
            PolarizationCalParameters p1 = sb.createPolarizationCalParameters();
            p1.setName(tn);
            t.addPolarizationCalParameters(p1);
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id -= 100;
            counter++;
        }
        while (id >= 10)
        {
            String tn = aName + "_FoC" + counter;
            Target t = sb.createTarget();
            FocusCalParameters p1 = sb.createFocusCalParameters();
            p1.setName(tn);
            t.addFocusCalParameters(p1);
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id -= 10;
            counter++;
        }
        while (id >= 1)
        {
            String tn = aName + "_BaC" + counter;
            Target t = sb.createTarget();
            BandpassCalParameters p1 = sb.createBandpassCalParameters();
            p1.setName(tn);
            t.addBandpassCalParameters(p1);
            fill(t, scienceParameterCounter.next(), -phaseCalParameterCounter.next());
            id--;
            counter++;
        }
    }


    /**
     * Builds an OUS tree from a compact description, read in order. An Integer n consumes the next
     * n Integers, each an SB id for generateSB; any other element must be a Collection and becomes
     * a child OUS. For [2, 1000000, 11, [1, 1]] the OUS gets SBs named from aName_1 and aName_2,
     * then a child built from aName_1 holding SB aName_1_1 with id 1. SB numbering restarts for
     * each Integer group. Too few Integers after a count make ii.next() throw
     * NoSuchElementException.
     */
    public static void fill(ObsUnitSet a, String aName, Collection i, ObsProject p)
    {
        Iterator ii;
        int counter = 1;

        fill((ObsUnit)a, "OUS " + aName, p);
        // The unit's own processing parameters are filled from the counters before any child is
        // added.
        fill(a.getDataProcessingParameters());
        ii = i.iterator();
        while (ii.hasNext())
        {
            Object o = ii.next();
            // Exact class equality, not instanceof, separates counts from nested collections; a
            // null element throws NullPointerException here.
            if (o.getClass() == Integer.class)
            {
                int count = ((Integer)o).intValue();
                for (int u = 1; u <= count; u++)
                {
                    int val = ((Integer)ii.next()).intValue();
                    a.addSchedBlock(generateSB(aName + "_" + u, val, p));
                }
            }
            else
            {
                ObsUnitSet t = generateOUS(aName + "_" + counter, (Collection)o, p);
                counter++;
                a.addObsUnitSet(t);
            }
        }
    }


    /**
     * Library variant of fill(ObsUnitSet). The unit gets a Template prefix, SBs are named from
     * ExampleMode_n, and the second nested OUS is named SingleFieldMap instead of ExampleMode_2.
     * Nested units recurse through generateOUSLibrary, so they follow the library naming too.
     */
    public static void fillLibraryExample(ObsUnitSet a, String aName, Collection i, ObsProject p)
    {
        Iterator ii;
        int counter = 1;

        //  This function is an almost complete repeat of TestUtilities.fill(ObsUnitSet a, String aName......

        fill((ObsUnit)a, "Template " + aName, p);
        fill(a.getDataProcessingParameters());
        ii = i.iterator();
        while (ii.hasNext())
        {
            Object o = ii.next();
            if (o.getClass() == Integer.class)
            {
                int count = ((Integer)o).intValue();
                for (int u = 1; u <= count; u++)
                {
                    int val = ((Integer)ii.next()).intValue();
                    a.addSchedBlock(generateSB("ExampleMode_" + u, val, p));
                }
            }
            else
            {
                String proposedName = "ExampleMode_" + counter;
                if ( counter == 2 )
                {
                    proposedName = "SingleFieldMap";
                }
                ObsUnitSet t = generateOUSLibrary(proposedName, (Collection)o, p);
                counter++;
                a.addObsUnitSet(t);
            }
        }
    }


    /**
     * Attaches fresh target parameters and a spectral setup sized by the three counts; private
     * helper for generateSFW.
     */
    private static void fill(ScienceGoal a, int nContinuum, int nSpectralLine, int nSpectralScan)
    {
        a.setTargetParameters(generateSFTarget());
        a.setSpectralSetupParameters(generateSFSpectral(nContinuum, nSpectralLine, nSpectralScan));
    }

    /**
     * All line windows are added before all scan windows, so lines take the lower window
     * positions; counts of 0 or less add nothing.
     */
    private static void fill(SpectralSetupParameters a, int countLine, int countScan)
    {
        while (countLine-- > 0)
        {
            a.addAbstractScienceSpectralWindow(generateSpectralLine());
        }
        while (countScan-- > 0)
        {
            a.addAbstractScienceSpectralWindow(generateSpectralScan());
        }
    }

    /**
     * Takes the centre frequency from the next receiver band, then the transition name, bandwidth
     * and resolution from their own counters.
     */
    private static void fill(ScienceSpectralWindow a)
    {
        a.setCenterFrequency(observableFrequency());
        a.setTransitionName("t_" + orCounter.nextString());
        a.setBandWidth(bandwidth());
        a.setSpectralResolution(spectralResolution());
    }

    /**
     * The start frequency advances to a new band and the end reuses that band through
     * receiverBandCounter.last(), so both lie in one band. The end takes the next RF step, which
     * can wrap below the start.
     */
    private static void fill(SpectralScan a)
    {
        a.setStartFrequency(observableFrequency());
        a.setEndFrequency(observableFrequency(false));
    }

    /**
     * Fills the resolution, velocity, sensitivity goals and project type of the parameters object
     * the unit already holds.
     */
    private static void fill(DataProcessingParameters a)
    {
        a.getAngularResolution().setContent(orCounter.next());
        a.getAngularResolution().setUnit(AngleUnit());
        fillVelocity(a.getVelocityResolution());
        a.getTBSensitivityGoal().setContent(orCounter.next());
        a.getTBSensitivityGoal().setUnit(temperatureUnit());
        a.getRMSGoal().setContent(orCounter.next());
        a.getRMSGoal().setUnit(rmsUnit());
        a.setProjectType(projectType());
    }

    /**
     * Fills the program's observing plan as an OUS, so the plan is named OUS followed by aName.
     */
    public static void fill(ObsProgram a, String aName, Collection i, ObsProject p)
    {
        fill(a.getObsPlan(), aName, i, p);
    }

    public static void fillLibraryExample(ObsProgram a, String aName, Collection i, ObsProject p)
    {
        fillLibraryExample(a.getObsPlan(), aName, i, p);
    }

    /**
     * New SB filled from the id encoding decoded in fill(SchedBlock, String, int, ObsProject).
     */
    public static SchedBlock generateSB(String aName, int id, ObsProject p)
    {
        SchedBlock r = SchedBlock.createSchedBlock();

        fill(r, aName, id, p);
        return r;
    }

    public static ObsUnitSet generateOUS(String aName, Collection i, ObsProject p)
    {
        ObsUnitSet r = ObsUnitSet.createObsUnitSet();

        fill(r, aName, i, p);
        return r;
    }


    public static ObsUnitSet generateOUSLibrary(String aName, Collection i, ObsProject p)
    {
        ObsUnitSet r = ObsUnitSet.createObsUnitSet();
        fillLibraryExample(r, aName, i, p);
        return r;
    }

    /**
     * Logs only the BEGIN and END lines with the program's name; none of its contents are printed.
     */
    public static void print(ObsProgram op)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("BEGIN ObsProgram(");
        sb.append(op.getName());
        sb.append(")\n");
        sb.append("END ObsProgram(");
        sb.append(op.getName());
        sb.append(")\n");
        Log.logger(TestUtilities.class).info(sb.toString());
    }

    /**
     * Appends the target block to sb, including its spectral spec, field source and field pattern,
     * then logs the whole builder at INFO. print(FieldSource) also logs the builder, so the text
     * up to the field source appears in two log records.
     */
    public static void print(Target t, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN Target(");
        sb.append(t.getName());
        sb.append(")\n");
        sb.append(i);
        print(t.getSpectralSpec(), i + "   ", sb);
        print(t.getFieldSource(), i + "   ", sb);
        print((FieldPattern)t.getFieldSource().getFieldPattern(), i + "   ", sb);
        sb.append(i);
        sb.append("END Target(");
        sb.append(t.getName());
        sb.append(")\n");
        Log.logger(TestUtilities.class).info(sb.toString());
    }

    public static void print(SpectralSpec ss, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("SpectralSpec(");
        sb.append(ss.getName());
        sb.append(")\n");
    }

    /**
     * The three type checks are independent, so every branch that matches appends its lines; a
     * PointingPattern lists every phase centre together with its index.
     */
    public static void print(FieldPattern fp, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN FieldPattern(");
        sb.append(fp.getName());
        sb.append(")\n");
        if (fp instanceof FillPattern)
        {
            sb.append(i);
            sb.append("-- Phase Centre\n");
            print(((FillPattern)fp).getPatternCenterCoordinates(), i + "   ", sb);
        }
        if (fp instanceof RectanglePattern)
        {
            sb.append(i);
            sb.append("-- Phase Centre\n");
            print(((RectanglePattern)fp).getPatternCenterCoordinates(), i + "   ", sb);
        }
        if (fp instanceof PointingPattern)
        {
            for (int q = 0; q < (((PointingPattern)fp).getPhaseCenterCoordinatesCount()); q++)
            {
                sb.append(i);
                sb.append("-- Pointing " + q + "\n");
                print(((PointingPattern)fp).getPhaseCenterCoordinates()[q], i + "   ", sb);
            }
        }
        sb.append(i);
        sb.append("-- Type = ");
        sb.append(fp.getType());
        sb.append("\n");
        sb.append(i);
        sb.append("END FieldPattern(");
        sb.append(fp.getName());
        sb.append(")\n");
    }

    /**
     * Appends the field source with its coordinates, velocity, proper motions and source
     * properties, each indented three spaces further, then logs everything accumulated in sb so
     * far.
     */
    public static void print(FieldSource fs, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN FieldSource(");
        sb.append(fs.getName());
        sb.append(")\n");
        sb.append(i);
        sb.append("-- Source Name = ");
        sb.append(fs.getSourceName());
        sb.append("\n");
        sb.append(i);
        sb.append("-- SourceCoordinates\n");
        print(fs.getSourceCoordinates(), i + "   ", sb);
        sb.append(i);
        sb.append("-- SourceVelocity\n");
        print(fs.getSourceVelocity(), i + "   ", sb);
        sb.append(i);
        sb.append("-- SourceEphemeris = ");
        sb.append(fs.getSourceEphemeris());
        sb.append("\n");
        sb.append(i);
        sb.append("-- PMRA\n");
        print(fs.getPMRA(), i + "   ", sb);
        sb.append(i);
        sb.append("-- PMDec\n");
        print(fs.getPMDec(), i + "   ", sb);
        sb.append(i);
        sb.append("-- NonSiderealMotion = ");
        sb.append(fs.getNonSiderealMotion());
        sb.append("\n");
        sb.append(i);
        sb.append("-- SolarSytemObject = ");
        sb.append(fs.getSolarSystemObject());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Properties\n");
        int m = fs.getSourcePropertyCount();
        for (int q = 0; q < m; q++)
        {
            print(fs.getSourceProperty(q), i + "   ", sb);
        }
        sb.append(i);
        sb.append("END FieldSource(");
        sb.append(fs.getName());
        sb.append(")\n");
        Log.logger(TestUtilities.class).info(sb.toString());
    }

    public static void print(SourceProperty sp, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN SourceProperty(");
        sb.append(sp.getName());
        sb.append(")\n");
        sb.append(i);
        sb.append("-- Source Diameter = ");
        sb.append(sp.getSourceDiameter());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Flux I = ");
        sb.append(sp.getSourceFluxI());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Flux Q = ");
        sb.append(sp.getSourceFluxQ());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Flux U = ");
        sb.append(sp.getSourceFluxU());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Flux V = ");
        sb.append(sp.getSourceFluxV());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Source Frequency = ");
        sb.append(sp.getSourceFrequency());
        sb.append("\n");
        sb.append(i);
        sb.append("END SourceProperty(");
        sb.append(sp.getName());
        sb.append(")\n");
    }

    /**
     * Only the coordinate type is printed, not the coordinate values.
     */
    public static void print(SkyCoordinates sc, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("SkyCoordinates[" + sc.getType() + "]");
        sb.append("\n");
    }

    public static void print(Velocity v, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("-- Centre velocity = ");
        sb.append(v.getCenterVelocity());
        sb.append("\n");
        sb.append(i);
        sb.append("-- Reference System = ");
        sb.append(v.getReferenceSystem());
        sb.append("\n");
    }

    public static void print(ValueUnitPair vup, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("ValueUnitPair(");
        sb.append(vup.getContent());
        sb.append(" ");
        sb.append(vup.getUnit());
        sb.append(")\n");
    }

    public static void print(Rectangle r, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN Rectangle_SB(");
        sb.append(r.getName());
        sb.append(")\n");
        sb.append(i);
        sb.append("END Rectangle_SB(");
        sb.append(r.getName());
        sb.append(")\n");
    }

    public static void print(RectanglePattern r, String i, StringBuilder sb)
    {
        sb.append(i);
        sb.append("BEGIN Rectangle_SB(");
        sb.append(r.getName());
        sb.append(")\n");
        sb.append(i);
        sb.append("END Rectangle_SB(");
        sb.append(r.getName());
        sb.append(")\n");
    }

    public static String toString(Collection<?> col)
    {
        StringBuilder sb;
        String sep;

        sb = new StringBuilder();
        sep = "";
        sb.append("[");
        for (Object o : col) {
            sb.append(sep);
            sb.append(o).append("(@").append(o.hashCode()).append(")");
            sep = ", ";
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Pre-increments the shared counter, so the first call in a JVM returns 0.
     */
    public static int newNumber()
    {
        return ++counter;
    }

    /**
     * Also advances the shared counter, returning true for even values; from a fresh start the
     * counter reaches 0, so the call returns true.
     */
    public static boolean newBoolean()
    {
        return ((++counter & 1) == 0);
    }

    /**
     * Wraps the next number in colons, e.g. ":5:"; these strings are what populate writes into
     * String properties.
     */
    public static String newString()
    {
        return ":" + newNumber() + ":";
    }

    /**
     * Name and content use two successive numbers: with the counter at 4, the name becomes ":5:"
     * and the content 6.
     */
    public static void populate(AbstractDoubleWithUnit doubleWithUnit)
    {
        doubleWithUnit.setName(newString());
        doubleWithUnit.setContent(newNumber());
    }

    /**
     * Chooses one of three project types by the next number mod 3; for example, 7 picks
     * POLARIZATION.
     */
    public static void populate(DataProcessingParameters dpp)
    {
        String[] projectTypes = {
            DataProcessingParameters.PROJECTTYPE_CONTINUUM
            , DataProcessingParameters.PROJECTTYPE_POLARIZATION
            , DataProcessingParameters.PROJECTTYPE_OTHER
        };
        dpp.setProjectType(projectTypes[newNumber() % projectTypes.length]);
    }

    public static void populate(AbstractBaseBandConfig bb)
    {
    }

    /**
     * Leaves an existing reference system alone and sets LSRK only when none is set.
     */
    public static void populate(Velocity c)
    {
        if (c.getReferenceSystem() == null) {
            c.setReferenceSystem(Velocity.REFERENCESYSTEM_LSRK);
        }
    }

    /**
     * Compares entity IDs with equals; a null ID on e1 throws NullPointerException.
     */
    public static boolean equalEntities(Entity e1, Entity e2)
    {
        return e1.getEntityID().equals(e2.getEntityID());
    }

    /**
     * Pairs a compiled regex with its replacement; pruneXml applies it with replaceAll, so $1
     * group references in the replacement work.
     */
    public static class Prune {
        private final java.util.regex.Pattern pattern;
        private final String replacement;
        public Prune(String p, String r)
        {
            pattern = java.util.regex.Pattern.compile(p);
            replacement = r;
        }
    }

    // leaves one space between a non-blank char and an attribute name
    private static List<Prune> pruneBasic = Arrays.asList(
            new Prune("\\s+([\\w:]+=\"[^\"]*\")", " $1")
    );

    /**
     * Removes entityId and entityPartId attributes so that objects with different identities can
     * compare equal. Each pattern takes the leading space, the attribute name and the run of
     * non-space characters after it.
     */
    public static List<Prune> pruneEntityIds = Arrays.asList(
            new Prune(" entityId=\\S+", ""),
            new Prune(" entityPartId=\\S+", "")
    );

    /**
     * Normalises XML for comparison. It drops every line break and then puts one after each '>',
     * so each tag ends its own line in assertion diffs. It then collapses whitespace before
     * attributes and applies the caller's lists in order. For <a  x="1"> followed by a line break
     * and <b/>, the result is <a x="1"> and <b/>, each followed by a line break.
     */
    @SafeVarargs
    public static String pruneXml(String xml, List<Prune>... pruneList)
    {
        xml = StringUtils.remove(xml, "\n");
        xml = StringUtils.replace(xml, ">", ">\n", -1);
        for (Prune prune : pruneBasic)
        {
            xml = prune.pattern.matcher(xml).replaceAll(prune.replacement);
        }
        for (List<Prune> pl : pruneList)
        {
            for (Prune prune : pl)
            {
                xml = prune.pattern.matcher(xml).replaceAll(prune.replacement);
            }
        }
        return xml;
    }

    @SafeVarargs
    public static void assertEqualsXml(String message, BusinessObject expectedBO, BusinessObject actualBO, List<Prune>... pruneList)
    {
        // Serialises both objects with toXml and compares the pruned text.
        assertEqualsXml(message, expectedBO.toXml(), actualBO.toXml(), pruneList);
    }

    /**
     * Both sides get the same pruning, so a JUnit failure shows the normalised strings line by
     * line.
     */
    @SafeVarargs
    public static void assertEqualsXml(String message, String expectedXml, String actualXml, List<Prune>... pruneList)
    {
        Assert.assertEquals(message, pruneXml(expectedXml, pruneList), pruneXml(actualXml, pruneList));
    }

    /**
     * Checks size and mutual containment only, so multiplicity is not compared: [a, a, b] and [a,
     * b, b] pass. Membership uses each collection's own contains.
     */
    public static void assertEqualsIgnoreOrder(Collection<?> expected, Collection<?> actual)
    {
        Assert.assertEquals(expected.size(), actual.size());
        Assert.assertTrue(expected.containsAll(actual));
        Assert.assertTrue(actual.containsAll(expected));
    }

    /**
     *
     * Populates a BusinessObject with "random" values.
     *
     * <ul>
     *      <li>Strings will have unique values like ":3:"
     *      <li>Primitives value will be whatever counter is up to.
     * </ul>
     *
     * @param bo the BusinessObject to be populated.
     * @throws Exception
     */
    public static void populate(BusinessObject bo) throws Exception
    {
        Method[] setters;
        BOInfo boi;
        try {
            boi = BOIntrospector.getBOInfo(bo.getClass());
        } catch (IntrospectionException exc) {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        }
        // Setters come back in the order of boi.getProperties(), with null for read-only
        // properties. The index i is reused below to look up the property name, so that alignment
        // must hold.
        setters = getSetters(boi);
        Object[] args = new Object[1];
        for (int i = 0; i < setters.length; i++) {
            Method method = setters[i];
            if (method == null) {
                continue;
            }
            // A boolean parameter takes newBoolean and any other primitive an Integer from
            // newNumber, which reflection widens for long, float and double parameters. A String
            // takes a ":n:" value, and every other parameter type is skipped.
            Class<?> paramClass = method.getParameterTypes()[0];
            if (paramClass == boolean.class) {
                args[0] = newBoolean();
            } else if (paramClass.isPrimitive()) {
                args[0] = newNumber();
            } else if (paramClass == String.class) {
                args[0] = newString();
            } else {
                continue;
            }
            // Static setters are skipped only after the value is drawn, so they still advance the
            // counter.
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            try {
                method.invoke(bo, args);
            } catch (InvocationTargetException exc) {
                // presume the value is not a valid one; try one of the known values instead.
                if (exc.getCause() instanceof IllegalArgumentException ) {
                    // The fallback draws a value from the class's getKnown...List for the same
                    // property, found by the aligned index.
                    String n = boi.getProperties()[i].getName();
                    try {
                        method.invoke(bo, getKnownItem(bo, n));
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exc2) {
                        System.out.println("TestUtilities: sorry, i'm not smart enough to make up a mock-value for " + bo.getClass().getSimpleName() + "#" + method.getName());
                    }
                } else {
                    exc.printStackTrace(System.err);
                }
            }
        }
    }

    /**
     * Builds the accessor name from the property name with makeMethodName and appends List. It
     * calls the accessor without arguments and picks the entry at newNumber() mod the list length.
     * An empty list makes the modulo throw ArithmeticException.
     */
    private static String getKnownItem(BusinessObject bo, String name) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String knownMethodName = BOPropertyDescriptor.makeMethodName("getKnown", name) + "List";
        String[] list = (String[])bo.getClass().getMethod(knownMethodName, (Class<?>[])null).invoke(bo, (Object[])null);
        return list[newNumber() % list.length];
    }

    /**
     * Gives a value-unit pair a cycled unit and the counter's value, but only if its class has
     * getKnownUnitList; otherwise the pair is returned unchanged. The Class object is passed as
     * receiver, which Method.invoke ignores for a static method. With the counter at 6 and three
     * units, the unit becomes entry 7 mod 3 = 1 and the content 7.
     */
    private static void populateVUP(ValueUnitPair vup) throws Exception
    {
        Class<?> vupClass = vup.getClass();
        Method method;
        String[] knownUnits = null;
        try {
            method = vupClass.getMethod("getKnownUnitList", (Class<?>[])null);
        } catch (NoSuchMethodException exc) {
            return;
        }
        knownUnits = (String[])method.invoke(vupClass, (Object[])null);
        vup.setUnit(knownUnits[newNumber() % knownUnits.length]);
        vup.setContent(counter);

    }

    /**
     * Second populating strategy, driven by property descriptors rather than setters. Value-unit
     * properties go to populateVUP, and BusinessObject children go to populate, one level down
     * only. Strings and primitives are set directly, and other types are reported on standard
     * output. Array-valued and null children are left alone.
     */
    public static void yaPopulate(BusinessObject bo) throws Exception
    {
        BOInfo boi;
        try {
            boi = BOIntrospector.getBOInfo(bo.getClass());
        } catch (IntrospectionException exc) {
            exc.printStackTrace();
            throw new RuntimeException(exc);
        }

        for (BOPropertyDescriptor bpd : boi.getProperties()) {
            Class<?> valueClass = bpd.getPropertyType();
            if (AbstractDoubleWithUnit.class.isAssignableFrom(valueClass)) {
                ValueUnitPair vup = (ValueUnitPair)bpd.getReadMethod().invoke(bo, (Object[])null);
                populateVUP(vup);
                continue;
            } else if (BusinessObject.class.isAssignableFrom(valueClass)) {
                Method m = bpd.getReadMethod();
                if (m.getReturnType().isArray()) {
                    continue;   // arrays are not populated
                }
                BusinessObject v = (BusinessObject)m.invoke(bo, (Object[])null);
                if (v != null) {
                    populate(v);
                }
            } else if (valueClass == String.class) {
                String value;
                Method wm = bpd.getWriteMethod();
                // A setter that rejects ":n:" throws InvocationTargetException and the fallback
                // takes a value from the property's known list. Only a missing list method is
                // reported here; other failures propagate.
                try {
                    value = newString();
                    wm.invoke(bo, value);
                } catch (InvocationTargetException exc) {
                    try {
                        value = getKnownItem(bo, bpd.getName());
                        wm.invoke(bo, value);
                    } catch (NoSuchMethodException exc2) {
                        System.out.println("TestUtilities : sorry, i'm not smart enough to make up a mock-value for " + bpd.getPropertyType().getSimpleName() + "," + bpd.getWriteMethod().getName());
                        System.out.println(exc2.getClass().getSimpleName() + " : bo = " + bo + ", message = " + exc2.getMessage());
                    }
                }
            } else if (bpd.isPrimitive()) {
                // Only boolean, int and double receive a value here; a boolean becomes true when
                // the next number is even.
                Object[] args = new Object[1];
                if (valueClass == boolean.class) {
                    args[0] = newNumber() % 2 == 0;
                } else if (valueClass == int.class || valueClass == double.class) {
                    args[0] = newNumber();
                }
                bpd.getWriteMethod().invoke(bo, args);
            } else {
                System.out.println("TestUtilities[ya2] : sorry, i'm not smart enough to make up a mock-value for " + bpd.getPropertyType().getSimpleName() + "," + bpd.getWriteMethod().getName());
            }
        }
    }

    /**
     * Collects write methods in property order, keeping nulls so positions stay aligned with
     * getProperties().
     */
    private static Method[] getSetters(BOInfo boi)
    {
        Vector<Method> v = new Vector<>();
        BOPropertyDescriptor[] bpds = boi.getProperties();
        for (BOPropertyDescriptor bpd : bpds) {
            v.add(bpd.getWriteMethod());
        }
        return v.toArray(new Method[0]);
    }

    /**
     * Falls back to the absolute path when canonical resolution fails with IOException.
     */
    public static String getCanonicalPath(File f)
    {
        try {
            return f.getCanonicalPath();
        } catch (IOException caught) {
            return f.getAbsolutePath();
        }
    }

    public static boolean isBusinessObject(Object o)
    {
        return isBusinessObject(o.getClass());
    }

    public static boolean isBusinessObject(Class<?> c)
    {
        return BusinessObject.class.isAssignableFrom(c);
    }

    public static boolean isEntity(Class<?> c)
    {
        return Entity.class.isAssignableFrom(c);
    }

    /**
     * Sleeps ms milliseconds. An interruption is printed and ends the sleep early, and the
     * thread's interrupt status is left cleared.
     */
    public static void sleep(int ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Loop handle for RepeatSequence; setting stop to true in the loop body ends the loop before
     * the next pass.
     */
    public static class Repeat
    {
        public boolean stop;

        /**
         * Typical use is for (Repeat r : Repeat.seconds(5)), which runs at most five passes, each
         * preceded by a one-second sleep.
         */
        public static RepeatSequence seconds(int sec)
        {
            return new RepeatSequence(sec);
        }

    }

    public static class RepeatSequence implements Iterable<Repeat>, Iterator<Repeat>
    {
        /**
         * Passes still allowed. iterator() does not reset it, so a second for-each over the same
         * sequence only gets the passes that are left.
         */
        private int left;
        private Repeat s;

        private RepeatSequence(int sec)
        {
            left = sec;
        }

        /**
         * Returns the sequence itself after creating a fresh Repeat, which clears stop. hasNext
         * depends on this call having been made first, as a for-each loop does.
         */
        @Override
        public java.util.Iterator<Repeat> iterator() {
            s = new Repeat();
            return this;
        }

        @Override
        public boolean hasNext() {
            return !s.stop && left > 0;
        }

        /**
         * Sleeps before handing out the handle, so the loop body first runs one second after the
         * loop starts.
         */
        @Override
        public Repeat next() {
            sleep(1000);
            left--;
            return s;
        }

        @Override
        public void remove() {
        }

    }

    /**
     * Shows view in a packed frame; exitOnClose decides whether closing the frame ends the JVM or
     * only disposes the frame.
     */
    public static void displayFrame(JComponent view, boolean exitOnClose)
    {
        JFrame frame = new JFrame("TestUtilities");
        frame.setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
        frame.add(view);
        frame.pack();
        frame.setVisible(true);
    }


    /**
     * Blocks until a carriage return, a line feed or end of input is read from System.in; an
     * IOException also ends the wait.
     */
    public static void pressEnterToContinue()
    {
        System.out.println("Press <Enter> to continue");
        try {
            int c;
            while ((c = System.in.read()) != '\r' && c != '\n' && c != -1) {
            }
        } catch (IOException exc) {
        }
    }

    /**
     * Reports headless when getting the default AWT toolkit throws anything at all, Errors
     * included.
     */
    public static boolean isHeadless()
    {
        boolean r = true;
        try {
            Toolkit.getDefaultToolkit();
            r = false;
        } catch (Throwable t) {
            // toss exception
        }
        return r;
    }

    /**
     * Minimal project with a new program and proposal attached; no obs plan or goals are set here.
     */
    public static ObsProject makeObsProject()
    {
        ObsProject obsp;
        ObsProgram prg;
        ObsProposal prp;

        obsp = ObsProject.createObsProject();
        prg = ObsProgram.createObsProgram();
        prp = ObsProposal.createObsProposal();
        obsp.setObsProgram(prg);
        obsp.setObsProposal(prp);

        return obsp;
    }

    /**
     * Builds a root OUS with oussize child OUSs, each holding ousws SBs, and makes the root the
     * program's obs plan; (2, 3) gives two children and six SBs. Unlike those from generateSB,
     * these SBs get no name or project link.
     */
    public static ObsProject makeObsProjectWithSBs(int oussize, int ousws)
    {
        ObsProject r = makeObsProject();
        ObsUnitSet o = ObsUnitSet.createObsUnitSet();
        SchedBlock s;

        for (int t = 0; t < oussize; t++)
        {
            ObsUnitSet p = ObsUnitSet.createObsUnitSet();
            o.addObsUnitSet(t, p);
            for (int u = 0; u < ousws; u++)
            {
                s = SchedBlock.createSchedBlock();
                p.addSchedBlock(s);
            }
        }
        r.getObsProgram().setObsPlan(o);
        return r;
    }

    /**
     * Creates a SpectralSpec for the given correlator type and adds it to a new SB before the
     * defaulter runs. The DefReceiverType instance is not kept, so only what its constructor does
     * to s matters, and a CircularDependencyException is printed rather than raised. Correlator
     * types other than ACA and BL throw RuntimeException.
     */
    public static SpectralSpec getNewSpectralSpec(CorrelatorType corrType)
    {
        SchedBlock sb = SchedBlock.createSchedBlock();
        SpectralSpec s;
        switch (corrType) {
            case ACA:
                s = SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration(Optional.empty());
                break;
            case BL:
                s = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.empty());
                break;
            default:
                throw new RuntimeException("Unexpected CorrType : " + corrType);
        }
        sb.addSpectralSpec(s);
        try {
            new DefReceiverType(s, null);
        } catch (CircularDependencyException ncl) {
            ncl.printStackTrace();
        }
        return s;
    }

    /**
     * Check that a Business Object has all its properties set.
     * @param bo Business Object to check
     * @return null if no problem; otherwise a hopefully informative message.
     */
    public static String checkCompleteness(BusinessObject bo) {
        return checkCompleteness(bo, null);
    }

    /**
     * Walks the non-primitive properties, skips names listed in ignore, and calls each getter. The
     * first getter that throws or returns null decides the message, so later problems go
     * unreported. A null ignore array skips nothing.
     */
    public static String checkCompleteness(BusinessObject bo, String[] ignore)
    {
        BOInfo boinfo = null;
        try {
            boinfo = BOIntrospector.getBOInfo(bo.getClass());
        } catch (IntrospectionException ex) {
        }

        for (BOPropertyDescriptor descriptor : boinfo.getProperties()) {
            if (descriptor.isPrimitive()) {
                continue;
            }
            if (ignore != null) {
                boolean found = false;
                for (String name : ignore) {
                    if (name.equals(descriptor.getName())) {
                        found = true;
                    }
                }
                if (found) {
                    continue;
                }
            }

            Method method = descriptor.getReadMethod();
            Object obj = null;
            String mename = method.getName();
            try {
                obj = method.invoke(bo, (Object[])null);
            } catch (Exception e) {
                e.printStackTrace();
                return mename + "(): " + e;
            }
            if (obj == null) {
                return bo.getClass().getName() + "." + mename + "() returned null";
            }
        }
        return null;                // still here? must be fine!
    }

    /**
     * Suppress some logging during a test.
     * The purpose is to reduce clutter not introduce fatal errors.
     *
     * Convenience function to install a filter instance using logfilter.add().
     * Using this suppresses msessages from a class until suppressLogsReset() is called.
     *
     * @param cl messages logged from this class are suppressed.
     * @param lev messages of this and lower Level are suppressed; pass null for all levels.
     * @param meth messages from methods starting with this string are suppressed; null for all.
     */
    @Deprecated (forRemoval = true)
    public static void suppressLogs(Class<?> cl, Level lev, String meth)
    {
        // Patterns go into the one shared logfilter, and that filter is installed on the logger
        // for cl, so every logger it is installed on checks all active patterns.
        logfilter.add(cl.getName(), lev, meth);
        Logger l = (Logger)Log.logger(cl);
        l.setFilter(logfilter);
    }

    /**
     * Convenience function to summarize any log messages suppressed and clear the filter patterns.
     */
    public static void suppressLogsReset()
    {
        // Clears the patterns but leaves the filter installed on its loggers; with no patterns it
        // passes every record.
        logfilter.reset();
    }

    /**
     * Suppress logs from certain classes and methods with a certain Level.
     */
    private static LogFilter logfilter = new LogFilter();
    /**
     * Filter shared by every logger passed to suppressLogs. A record is dropped when it matches
     * any pattern, and each pattern counts what it drops for the summary that reset prints.
     */
    private static class LogFilter implements Filter {

        /**
         * nameContains is matched as a prefix of the record's source class name, so a class name
         * also covers nested classes such as Outer$Inner. A null level or method prefix matches
         * everything.
         */
        void add(String nameContains, Level level, String methodNameStartsWith)
        {
            Pattern p = new Pattern();
            p.level = level;
            p.cName = nameContains;
            p.mName = methodNameStartsWith;
            patterns.add(p);
        }

        /**
         * Prints one line for each pattern that dropped something, then clears all patterns
         * together with their counts.
         */
        void reset()
        {
            String msg = "";
            for (Pattern p : patterns) {
                if (p.hitcount > 0) {
                    msg = msg + "\n  " + p.hitcount + " message(s) from class " + p.cName;
                }
            }
            if (msg.length() > 0) {
                System.out.println("Note: log messages from code under test were suppressed during this test:" + msg);;
            }
            patterns.clear();
        }

        class Pattern {
            Level level;
            String cName;
            String mName;
            /**
             * Records dropped by this pattern since it was added.
             */
            int hitcount;
        }
        ArrayList<Pattern> patterns = new ArrayList<Pattern>();

        /**
         * A pattern matches when its level is at or above the record's level, so a pattern at INFO
         * drops INFO and FINE but not WARNING. The source class name must also start with cName
         * and, if mName is set, the method name must start with it. Records without a source class
         * never match. The first matching pattern takes the hit.
         */
        @Override
        public boolean isLoggable(LogRecord rec) {
            for (Pattern p : patterns) {
                boolean level = p.level == null || p.level.intValue() >= rec.getLevel().intValue();
                boolean eek = true;
                eek &= rec.getSourceClassName() == null ? false : rec.getSourceClassName().startsWith(p.cName);
                eek &= p.mName == null ? true : rec.getSourceMethodName() == null ? false : rec.getSourceMethodName().startsWith(p.mName);
                if (level && eek) {
                    // only log events that do _not_ match
                    p.hitcount += 1;
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Sets the property, or clears it when val is null, and returns the previous value.
     */
    public static String setSystemProperty(String key, String val)
    {
        if (val == null) {
            return System.clearProperty(key);
        }
        return System.setProperty(key, val);
    }

    /**
     * Telescope property value saved by setTelescopeToALMA for revertTelescope. Calling
     * setTelescopeToALMA a second time before reverting saves "ALMA" itself.
     */
    private static String telescope = null;

    public static void setTelescopeToALMA()
    {
        // store previous value
        telescope = setTelescopeTo("ALMA");
    }

    public static void revertTelescope()
    {
        // set to whatever it was
        setTelescopeTo(telescope);
    }

    /**
     * Changes the Telescope property only when the value differs. It then calls the refresh
     * methods for site, capabilities, receivers, policies, proposal limits, calibration properties
     * and array configurations, in that order, so they are rebuilt for the new value. Setting the
     * current value again runs no refresh. Returns the previous value, or null when the property
     * was unset.
     */
    public static String setTelescopeTo(String val)
    {
        String prev = System.getProperty("Telescope");
        if (val == null ? prev != null : !val.equals(prev)) {
            setSystemProperty("Telescope", val);
            SiteCharacteristics.refreshCharacteristics();
            AlmaCapabilities.refreshCapabilities();
            ReceiverExpert.refresh();
            AlmaPolicies.refreshPolicies();
            ObsProposalValidator.refreshLimits();
            CalObsProperties.refresh();
            Configuration.refreshArrayConfigurations(false, JointProposal.JOINTPROPOSALTYPE_MAIN);
        }
        return prev;
    }

    /**
     * Opens a frame titled with the view's class name, showing the view in a scroll pane above a
     * DebugPrint button; closing it ends the JVM. Width and height apply only when both are
     * positive. The button prints the document the view's model held when this method ran, not a
     * later one.
     */
    public static void runTestApp(View v, int width, int height)
    {
        JFrame f = new JFrame(v.getClass().getSimpleName());
        if (width > 0 && height > 0) {
            f.setPreferredSize(new Dimension(width, height));
        }
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Container content = f.getContentPane();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        JScrollPane sp = new JScrollPane(v);
        content.add(sp);
        JButton dbg = new JButton("DebugPrint");
        class DebugPrintButtonListener implements ActionListener
        {
            Object o;
            public DebugPrintButtonListener(Object o)
            {
                  this.o = o;
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println(o.toString());
            }
        }

        dbg.addActionListener(new DebugPrintButtonListener(v.getModel().getDocument()));
        content.add(dbg);
        f.pack();
        f.setVisible(true);
    }

    public static void runTestApp(View v)
    {
        runTestApp(v, -1, -1);
    }

    /**
     * Resolves projectFile under getProjectsDirectory, turns it into a file URL and imports it.
     * Both URL and import failures become UnableToLoadProjectException with the original as cause.
     */
    public static ObsProject loadProjectFile(String projectFile) throws UnableToLoadProjectException
    {
        File projectSource = TestUtilities.getProjectsDirectory();
        URL url = null;

        // Open the file
        try {
            url = new File(projectSource + "/" + projectFile).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new UnableToLoadProjectException("Project " + projectFile + " could not be loaded : ", e);
        }

        try {
            return ImpexFactory.getInstance().importObsProject(url, false);
        } catch (Exception e) {
            throw new UnableToLoadProjectException("Project " + projectFile + " could not be loaded : ", e);
        }
    }

    /**
     * Loads projectFile and looks up the goal by name; a load failure is rethrown wrapped as
     * UnableToFetchScienceGoalException.
     */
    public static ScienceGoal loadProjectAndGetScienceGoal(@NonNull String projectFile, @NonNull String scienceGoalName) throws UnableToFetchScienceGoalException, UnknownEntityException {
        ObsProject obsProject;

        try {
            obsProject = TestUtilities.loadProjectFile(projectFile);
        } catch (TestUtilities.UnableToLoadProjectException e) {
            throw new TestUtilities.UnableToFetchScienceGoalException(e);
        }

        return TestUtilities.getScienceGoalFromObsProject(obsProject, scienceGoalName);
    }

    /**
     * Searches the proposal's goals before the program's and returns the first with the given
     * name, printing each proposal goal's name on standard output until the match.
     * UnknownEntityException from the proposal is swallowed so the program is still searched;
     * anything the program lookup throws propagates. A match that is not a ScienceGoal fails the
     * final cast with ClassCastException.
     */
    public static ScienceGoal getScienceGoalFromObsProject(ObsProject obsProject, @NonNull String scienceGoalName) throws UnableToFetchScienceGoalException, UnknownEntityException {
        // science goals can be found in two different places
        // check the proposal first and the program if necessary
        Optional<AbstractScienceGoal> optionalScienceGoal = Optional.empty();

        // first check the proposal
        try {
            if (obsProject.getObsProposal().getAbstractScienceGoalCount() > 0) {
                optionalScienceGoal = Stream.of(obsProject.getObsProposal().getAbstractScienceGoal())
                        .peek((sg -> System.out.println(sg.getName())))
                        .filter(sg -> sg.getName().equals(scienceGoalName))
                        .findFirst();
            }
        } catch (UnknownEntityException e) {
            // if enitity is unknown still want to check the obs program or throw appropriate error
        }

        // if not found check the program
        if (optionalScienceGoal.isEmpty() && obsProject.getObsProgram().getAbstractScienceGoalCount() > 0 ) {
            optionalScienceGoal = Stream.of(obsProject.getObsProgram().getAbstractScienceGoal())
                    .filter(sg -> sg.getName().equals(scienceGoalName))
                    .findFirst();
        }

        return (ScienceGoal) optionalScienceGoal.orElseThrow(() -> new UnableToFetchScienceGoalException(
                "Unable to find requested science goal with name " + scienceGoalName + " in project"));
    }


    /**
     * Index variant: loads the project and uses the index lookup, wrapping a load failure as the
     * cause.
     */
    public static ScienceGoal loadProjectAndGetScienceGoal(String projectFile, int scienceGoalIndex) throws UnableToFetchScienceGoalException {
        ObsProject obsProject;

        try {
            obsProject = TestUtilities.loadProjectFile(projectFile);
        } catch (TestUtilities.UnableToLoadProjectException e) {
            throw new TestUtilities.UnableToFetchScienceGoalException(e);
        }

        ScienceGoal sg = TestUtilities.getScienceGoalFromObsProject(obsProject, scienceGoalIndex);
        assert sg != null;

        return sg;
    }

    /**
     * Tries the same index against the proposal first and then the program. If the proposal has a
     * goal at that index it must be a ScienceGoal, or the method throws without trying the
     * program. An index beyond the proposal's goals falls through to the program, so with 2
     * proposal goals and 5 program goals, index 1 returns proposal goal 1 and index 3 returns
     * program goal 3. A negative index throws IllegalArgumentException.
     */
    public static ScienceGoal getScienceGoalFromObsProject(@NonNull ObsProject obsProject, int scienceGoalIndex) throws UnableToFetchScienceGoalException {
        ScienceGoal sg = null;

        if (scienceGoalIndex < 0) {
            throw new IllegalArgumentException("scienceGoalIndex must be a positive integer");
        }

        // science goals can be found in two different places....
        // check the proposal first
        try {
            if (obsProject.getObsProposal().getAbstractScienceGoalCount() > 0) {
                if (scienceGoalIndex < obsProject.getObsProposal().getAbstractScienceGoalCount()) {
                    if (obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal) {
                        sg = (ScienceGoal) obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex];
                    } else {
                        throw new UnableToFetchScienceGoalException("Unable to find science goal in project");
                    }
                }
            }
        } catch (UnknownEntityException e) {
            // presence of unknown entity does not trigger exception; check the program next
        }

        // if no sg, then get the sg from the program
        if (sg == null) {
            if (obsProject.getObsProgram().getAbstractScienceGoalCount() > 0) {
                if (scienceGoalIndex < obsProject.getObsProgram().getAbstractScienceGoalCount()) {
                    if (obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal) {
                        sg = (ScienceGoal) obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
                    } else {
                        throw new UnableToFetchScienceGoalException("Unable to find science goal in obs program");
                    }
                }
            }
        }

        if (sg == null) {
            throw new UnableToFetchScienceGoalException("Unable to find requested science goal with index " + scienceGoalIndex + " in project");
        }

        return sg;
    }

    /**
     * Imports the file and runs the SB generator for every goal in either the program or the
     * proposal. Each goal gets a new empty OUS, replacing any it had, which the generator then
     * fills. Each goal must be a ScienceGoal or the cast throws ClassCastException. A generator
     * failure is printed and rethrown as it is; it is unchecked, since the method does not declare
     * it.
     */
    public static ObsProject loadProjectAndGenerateAllSBs(String filename, boolean generateSBFromProgram) throws UnableToLoadProjectException {

        File projectSource = TestUtilities.getProjectsDirectory();
        URL url = null;

        // Open the file
        try {
            url = new File(projectSource + "/" + filename).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new UnableToLoadProjectException("Unable to open the test file ", e);
        }

        ObsProject obsProject;

        try {
            obsProject = ImpexFactory.getInstance().importObsProject(url,false);
        } catch (Exception e) {
            throw new UnableToLoadProjectException("Unable to open test file : ", e);
        }

        int scienceGoalCount;
        // determine the the number of science goals in the projects
        try {
            scienceGoalCount = generateSBFromProgram ?
                    obsProject.getObsProgram().getAbstractScienceGoalCount() : obsProject.getObsProposal().getAbstractScienceGoalCount();
        } catch (UnknownEntityException e) {
            throw new UnableToLoadProjectException("Unable to determine the number of science goals in the project");
        }

        /*
        * loop over the science goals generating SBs.
        */
        for (int i = 0; i < scienceGoalCount; i++) {
            ScienceGoal sg;

            // get the right science goal
            if (generateSBFromProgram) {
                sg = (ScienceGoal) obsProject.getObsProgram().getAbstractScienceGoal()[i];
            } else {
                try {
                    sg = (ScienceGoal) obsProject.getObsProposal().getAbstractScienceGoal()[i];
                } catch (UnknownEntityException e) {
                    throw new UnableToLoadProjectException("Unable to access the science goal : " + e.getMessage());
                }
            }

            sg.setObsUnitSet(ObsUnitSet.createObsUnitSet());

            ScienceGoalSchedBlockGenerator sbGenerator = new ScienceGoalSchedBlockGenerator(sg, sg.getObsUnitSet(), false);
            try {
                sbGenerator.generate();
            } catch (WizardSBGenerationException e) {
                e.printStackTrace();
                throw e;
            }
        }

        return obsProject;
    }

    /**
     * Load the project and generate the SBs for the requested science goal. The sb is not fetched or returned.
     * The science goal gets a new OUS holding the freshly generated SBs.
     *
     * @param filename project file name
     * @param fromProgram true the sg SB is in the program, false if it is in the proposal
     * @param scienceGoalIndex index to the sg from which the sb will be generated
     * @return the loaded ObsProject, with the SBs of the specified science goal generated
     * @throws UnableToLoadProjectException thrown if the project canot be loaded
     */
    public static ObsProject loadProjectAndGenerateSB(String filename, boolean fromProgram, int scienceGoalIndex) throws UnableToLoadProjectException {
        File projectSource = TestUtilities.getProjectsDirectory();
        URL url = null;

        try {
            url = new File(projectSource + "/" + filename).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new UnableToLoadProjectException("Unable to open the test file ", e);
        }

        ObsProject obsProject;

        try {
            obsProject = ImpexFactory.getInstance().importObsProject(url,false);
        } catch (Exception e) {
            throw new UnableToLoadProjectException("Unable to open test file : ", e);
        }

        ScienceGoal sg = null;

        // The proposal getter is called twice, once to check the type and once to fetch. An index
        // out of range throws ArrayIndexOutOfBoundsException in either branch.
        if (!fromProgram) {
            // science goal is in the proposal
            try {
                if (!(obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal)) {
                    throw new UnableToLoadProjectException("Unable to find science goal in project");
                }
            } catch (UnknownEntityException e) {
                throw new UnableToLoadProjectException("Unable to locate science goal in project");
            }
            try {
                sg = (ScienceGoal) obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex];
            } catch (UnknownEntityException e) {
                throw new UnableToLoadProjectException("Unable to access the science goal : " + e.getMessage());
            }
        } else {
            // science goal is in the program
            if (obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal) {
                sg = (ScienceGoal) obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
            } else {
                throw new UnableToLoadProjectException("Unable to find science goal in project");
            }
        }

        // Any OUS the goal already had is no longer reachable from it; only the freshly generated
        // SBs are.
        sg.setObsUnitSet(ObsUnitSet.createObsUnitSet());

        ScienceGoalSchedBlockGenerator sbGenerator = new ScienceGoalSchedBlockGenerator(sg, sg.getObsUnitSet(), false);
        try {
            sbGenerator.generate();
        } catch (WizardSBGenerationException e) {
            throw new UnableToLoadProjectException("Unable to generate SBs : " + e.getMessage());
        }

        return obsProject;
    }

    /**
     * Runs the generator for the program goal at scienceGoalIndex into a new OUS. The type check
     * is an assert, so without -ea a goal that is not a ScienceGoal fails at the cast instead.
     */
    public static void generateSBs(@NonNull ObsProgram program, int scienceGoalIndex) throws UnableToGenerateSBException {
        AbstractScienceGoal sg = program.getAbstractScienceGoal(scienceGoalIndex);

        assert sg instanceof ScienceGoal;
        ScienceGoal scienceGoal = (ScienceGoal) sg;

        scienceGoal.setObsUnitSet(ObsUnitSet.createObsUnitSet());

        ScienceGoalSchedBlockGenerator generator = new ScienceGoalSchedBlockGenerator(scienceGoal, scienceGoal.getObsUnitSet(), false);
        try {
            generator.generate();
        } catch (WizardSBGenerationException e) {
            throw new UnableToGenerateSBException(e);
        }
    }

    /**
     * Finds the SB of the requested type under the program goal at scienceGoalIndex. SBs must
     * already exist under that goal, e.g. from generateSBs; otherwise SBNotFoundException
     * propagates.
     */
    public static SchedBlock getSBFromObsProgram(ObsProgram program, int scienceGoalIndex, SBGeneratorTemplate.SchedBlockType sbToGet) throws SchedBlockWorker.SBNotFoundException {
        AbstractScienceGoal sg = program.getAbstractScienceGoal(scienceGoalIndex);

        assert sg instanceof ScienceGoal;
        ScienceGoal scienceGoal = (ScienceGoal) sg;


        return SchedBlockWorker.findSBUnderScienceGoal(scienceGoal, sbToGet);
    }

    /**
     * Runs the standard validator set over the whole project and returns every problem found, at
     * all severities.
     */
    public static ProblemListModel validateProject(ObsProject obsProject) {
        ProblemListModel model = new DefaultProblemListModel();
        ValidatorSetFactory.createStandardValidatorSet().validate(obsProject, model);

        return model;
    }

    /**
     * Validate a project and emit errors via logging and optionally fail if errors are detected
     *
     * filters allow for tests to exclude validation errors that are expected given certain inputs where
     * the appropriate pre-checks to avoid the validation error are missing.
     *
     * @param obsProject project to validate
     * @param projectDescription project description. Used in logging the validation error to help find the context
     * @param failOn if true fail if errors otherwise just log errors
     * @param filters filters to remove errors from the list of validation errors
     * @return ProblemListModel of validation errors found
     */
    public static ProblemListModel validateProject(ObsProject obsProject, String projectDescription, boolean failOn, Optional<List<ValidationFilter>> filters) {
        ProblemListModel model = new DefaultProblemListModel();
        ValidatorSetFactory.createStandardValidatorSet().validate(obsProject, model);

        // filter the errors
        List<Problem> showStoppers = new ArrayList<>();
        // Every error-or-worse problem is logged as a warning even when a filter excludes it;
        // filters only decide which problems count towards failing.
        if (model.hasErrorOrWorse()) {
            model.forEach(problem -> {
                if (problem.isErrorOrWorse()) {
                    Log.logger(TestUtilities.class).warning("Validation error seen in " + projectDescription + " -> " + problem.getDescription());
                    // filter errors - look for instances to exclude from the error list
                    if (filters.isPresent()) {
                        // A present but empty filter list excludes nothing, so every error counts.
                        Optional<ValidationFilter> filter = filters.get().stream().filter(f -> f.isValidationErrorToBeFiltered(problem.getDescription())).findFirst();

                        if (filter.isEmpty()) {
                            // did not see the error listed to exclude
                            showStoppers.add(problem);
                        }
                    } else {
                        // no filters, so every error counts
                        showStoppers.add(problem);
                    }
                }
            });

            if (failOn && !showStoppers.isEmpty()) {
                // failure declared with errors
                org.junit.Assert.fail("Validation errors have been detected in " + projectDescription);
            }
        }

        // The model returned still holds every problem, filtered ones included.
        return model;
    }

    /**
     * Fails the JUnit test instead of throwing when no SB of the type is found. The finally check
     * fails whenever sb is still null, whether the lookup threw or returned null; when it threw,
     * the AssertionError from the finally clause is the one that leaves the method.
     */
    public static SchedBlock getSchedBlock(@NonNull ScienceGoal sg, @NonNull SBGeneratorTemplate.SchedBlockType sbType) {
        SchedBlock sb = null;

        // get the SBs from the science goal
        try {
            sb = SchedBlockWorker.findSBUnderScienceGoal(sg, sbType);
        } catch (SchedBlockWorker.SBNotFoundException e) {
            org.junit.Assert.fail("Unable to find " + sbType + " " + e.getMessage());
        } finally {
            if (sb == null) {
                org.junit.Assert.fail("sb should not be null when looking for " + sbType);
            }
        }
        return sb;
    }

    /**
     * Returns the program goal at the index or fails the test. If the array access throws, the
     * finally clause still runs with sg null, and its AssertionError replaces that exception.
     */
    public static ScienceGoal getScienceGoal(@NonNull ObsProject obsProject, int scienceGoalIndex) {
        AbstractScienceGoal sg = null;
        try {
            sg = obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
        } finally {
            if (sg == null) {
                org.junit.Assert.fail("Unable to locate science goal at index " + scienceGoalIndex);
            }
        }

        if (!(sg instanceof ScienceGoal)) {
            org.junit.Assert.fail("Unable to cast abstract science goal to science goal");
        }

        return (ScienceGoal) sg;
    }

    /**
     * Loads projectFile from the projects directory and generates the SBs of the program goal at
     * scienceGoalIndex. It then returns the SB of the requested type, and any failure along the
     * way fails the test.
     */
    public static SchedBlock getSBForSG(int scienceGoalIndex, @NonNull String projectFile, @NonNull SBGeneratorTemplate.SchedBlockType sbToGet) {
        SchedBlock sb = null;

        ObsProject obsProject = null;
        try {
            // load project making sure that SBs have been made
            obsProject = TestUtilities.loadProjectAndGenerateSB(projectFile, true, scienceGoalIndex);
        } catch (TestUtilities.UnableToLoadProjectException e) {
            e.printStackTrace();
            org.junit.Assert.fail("Unable to load project: " + e.getMessage());
        }
        org.junit.Assert.assertNotNull(obsProject);

        AbstractScienceGoal sg = null;
        try {
            sg = obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
        } finally {
            if (sg == null) {
                org.junit.Assert.fail("Unable to locate science goal");
            }
        }

        if (!(sg instanceof ScienceGoal)) {
            org.junit.Assert.fail("Unable to cast abstract science goal to science goal");
        }

        sb = TestUtilities.getSchedBlock((ScienceGoal) sg, sbToGet);

        return sb;
    }

}
