/*
 * Runs BatchOT against a repository server started once for the class on a free local port, with
 * its storage in a temporary folder. System properties give the HTTP repository client the
 * server's address and set the user, and are cleared again when the class ends. Tests store
 * projects through BatchOT's own repository, change them with a batch action file, a Python script
 * or PyGenerate, and then retrieve them to check the result. The reader of action files ends its
 * process on a bad file, so that test runs it in a child JVM.
 */
package alma.obsprep.ot.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController.Heap;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.persistence.ProjectRepository.RetrieveVariant;
import alma.obsprep.ot.persistence.ProjectRepository.StoreVariant;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.repositorystub.ProjectRepositoryServer;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.valuetypes.Length;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** BatchOT's batch actions and scripts against the project repository stand-in. */
public class BatchOTTest {

	@ClassRule
	public static final TemporaryFolder TMP = new TemporaryFolder();
	private static ProjectRepositoryServer server;
	private static BatchOT otc;
	private static ProjectRepository repository;

	@BeforeClass
	public static void startRepository() throws Exception {
		// Port 0 lets the server pick a free port, read back with getPort to build the address.
		server = new ProjectRepositoryServer(0, TMP.newFolder().toPath());
		server.start();
		// The address and user are set before the services are initialised and BatchOT is built.
		System.setProperty(ProjectRepositoryHttp.ADDRESS_PROPERTY, "http://localhost:" + server.getPort() + "/");
		System.setProperty(RoleDirectoryService.USER_PROPERTY, "tester");
		InitServices.initModelSupportClasses();
		otc = new BatchOT(new Heap());
		// The tests store and retrieve through the repository BatchOT itself holds, so they see
		// the same data as the actions.
		repository = otc.heap().getProjectRepository();
	}

	@AfterClass
	public static void stopRepository() {
		server.stop();
		// Clearing the properties keeps later test classes from reaching the stopped server.
		System.clearProperty(ProjectRepositoryHttp.ADDRESS_PROPERTY);
		System.clearProperty(RoleDirectoryService.USER_PROPERTY);
	}

	/**
	 * Each call writes the content to a new file in the temporary folder.
	 */
	private static File file(String content) throws Exception {
		File f = TMP.newFile();
		Files.writeString(f.toPath(), content);
		return f;
	}

	@Test
	public void batchActionsChangeTheStoredProject() throws Exception {
		ObsProject project = ObsProject.createObsProject();
		TestProjects.goal(project, 97.5, false).setName("SG1");
		// store returns the stored project, whose entity ID becomes the uid in the action file.
		String uid = repository.store(project, StoreVariant.SAVE, false).getEntityID();

		// Every UID placeholder is replaced with the stored uid; the four actions run in file
		// order: regenerate SG1's blocks, edit them, change the NGC1068 source, then set its
		// offset.
		otc.performActions(file(("<BatchActions>"
				+ "<RegenerateSB projectuid='UID'><sciencegoal>SG1</sciencegoal></RegenerateSB>"
				+ "<EditSB projectuid='UID'><sb sciencegoals='SG1'><description>edited</description>"
				+ "<maxpwvc length='1.5' unit='mm'/><representativefrequency frequency='100.5' unit='GHz'/></sb></EditSB>"
				+ "<EditSBSource projectuid='UID'><sb sourcename='NGC1068'><velocity velocity='25' unit='km/s' dopplertype='optical'/>"
				+ "<coordinates ra='01:00:00' dec='-20:00:00'/></sb></EditSBSource>"
				+ "<UpdateOffset projectuid='UID'><sb><offset sourcename='NGC1068' latitude='2' longitude='-3' unit='arcsec'"
				+ " coordinatetype='relative' system='galactic'/></sb></UpdateOffset>"
				+ "</BatchActions>").replace("UID", uid)));

		List<SchedBlock> sbs = repository.retrieve(uid, RetrieveVariant.LATEST).getObsProgram().getObsPlan().findSchedBlocks();
		// Without this check a regeneration that made no SB would let the loop below pass with
		// nothing checked.
		assertFalse("RegenerateSB generated no SB", sbs.isEmpty());
		for (SchedBlock sb : sbs) {
			// EditSB
			assertEquals("edited", sb.getNote());
			assertEquals(1.5, sb.getPreconditions().getWeatherConstraints().getMaxPWVC().getContentInUnits(Length.UNIT_MM), 1e-9);
			assertEquals(100.5, sb.getSchedulingConstraints().getRepresentativeFrequency().getContentInGHz(), 1e-9);
			// EditSBSource
			FieldSource fs = Stream.of(sb.getFieldSource()).filter(f -> f.getSourceName().equals("NGC1068")).findFirst().get();
			// RA 01:00:00 is one hour, which is 15 degrees; the declination -20:00:00 is -20
			// degrees.
			assertEquals(15, fs.getTargetCenter().getLongitude().getDegs(), 1e-6);
			assertEquals(-20, fs.getTargetCenter().getLatitude().getDegs(), 1e-6);
			assertEquals(25, fs.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
			assertEquals(Velocity.DOPPLERCALCTYPE_OPTICAL, fs.getSourceVelocity().getDopplerCalcType());
			// UpdateOffset
			SkyCoordinates offset = fs.getReference(0).getFieldCenterCoordinates();
			assertEquals(SkyCoordinates.TYPE_RELATIVE, offset.getType());
			assertEquals(SkyCoordinates.SYSTEM_GALACTIC, offset.getSystem());
			// The offset keeps longitude -3 and latitude 2 arcsec as given, in the relative
			// galactic system.
			assertEquals(-3, offset.getLongitude().getArcsec(), 1e-9);
			assertEquals(2, offset.getLatitude().getArcsec(), 1e-9);
		}
	}

	/** The reader names the place of the fault in an invalid file and ends the process, so it runs in its own. */
	@Test
	public void invalidActionFileIsRefusedWithLineAndColumn() throws Exception {
		// In the third line the maxpwvc tag ends at character 39, so the expected fault position
		// is column 40, just after it.
		File actions = file("<BatchActions>\n<EditSB projectuid='uid://A001/X0/X1'>\n"
				+ "<sb><maxpwvc length='1' unit='parsec'/></sb>\n</EditSB></BatchActions>\n");
		// The reader's main runs in a child JVM with the same java and class path, and its error
		// stream is merged into its output so one read captures the message.
		Process reader = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), P2GBatchActionXMLReader.class.getName(), actions.getPath())
				.redirectErrorStream(true).start();
		// All output is read before waitFor so the child cannot block on a full pipe; a zero exit
		// fails the test with that output as its message.
		String out = new String(reader.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertNotEquals(out, 0, reader.waitFor());
		assertTrue(out, out.contains("Line number: 3, Column number: 40"));
	}

	/** BatchOT's console: a script retrieves a project, renames it and stores it. */
	@Test
	public void scriptRetrievesChangesAndStoresAProject() throws Exception {
		// A new empty project is stored for the script to retrieve.
		String uid = repository.store(ObsProject.createObsProject(), StoreVariant.SAVE, false).getEntityID();
		PythonEnv env = PythonEnv.getInstance();
		// The script refers to otc, so it is bound under BatchOT.SCRIPT_VARIABLE before the script
		// runs.
		env.setVariable(BatchOT.SCRIPT_VARIABLE, otc);
		String script = "from alma.obsprep.ot.scripting import PyRetrieve, PyStore\n"
				+ "from alma.obsprep.ot.persistence.ProjectRepository import RetrieveVariant, StoreVariant\n"
				+ "r = PyRetrieve('" + uid + "', RetrieveVariant.LATEST, otc)\n"
				+ "r.perform()\n"
				+ "r.getObsProject().setProjectName('Renamed')\n"
				+ "PyStore(otc, r.getObsProject(), StoreVariant.SAVE, False, False).perform()\n";
		// execfile must return 0 for the script to count as run; the new name is then read from
		// the repository, not from the script's copy.
		assertEquals(0, env.execfile(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))));
		assertEquals("Renamed", repository.retrieve(uid, RetrieveVariant.LATEST).getProjectName());
	}

	/** A scripted Generate whose regeneration fails (a user calibrator without intended use) keeps the goal's blocks where they stood. */
	@Test
	public void failedRegenerationKeepsTheOldBlocks() throws Exception {
		ObsProject project = ObsProject.createObsProject();
		ScienceGoal sg = TestProjects.goal(project, 100, false);
		// The first generation makes the goal's blocks; its ObsUnitSet and block list are kept to
		// compare after the failed run.
		new PyGenerate.PhaseII(project.getObsProgram()).perform();
		ObsUnitSet old = sg.getObsUnitSet();
		List<SchedBlock> blocks = old.findSchedBlocks();
		sg.getCalibrationSetupParameters().setSelection(CalibrationSetupParameters.SELECTION_USER);
		// A user calibrator added with no intended use is the case that must make the next
		// generation throw IllegalStateException.
		sg.getCalibrationSetupParameters().addCalibrationTargetParameters(CalibrationTargetParameters.createCalibrationTargetParameters());
		assertThrows(IllegalStateException.class, new PyGenerate.PhaseII(project.getObsProgram())::perform);
		// The goal keeps the same set, the plan holds only that set, and the set holds the same
		// blocks, so the failed run left nothing half-made.
		assertSame(old, sg.getObsUnitSet());
		assertEquals(List.of(old), List.of(project.getObsProgram().getObsPlan().getObsUnitSet()));
		assertEquals(blocks, old.findSchedBlocks());
	}
}
