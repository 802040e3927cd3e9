package alma.obsprep.services.experts;

import static org.junit.Assert.assertEquals;

import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TestProjects;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.List;
import java.util.Optional;

import org.junit.Test;

public class ExpertsTest {

	@Test
	public void calibratorsNearAPosition() throws Exception {
		CatalogQueryParameters query = new CatalogQueryParameters();
		query.setRightAscension(190);
		query.setDeclination(-2);
		query.setRadius(8);
		List<String> found = CalibratorExpert.getInstance().query(query, List.of(CalibratorExpert.ALMACalibratorCatalogue))
				.stream().map(m -> CalibratorExpert.findJ2000NameOrDefault(m.getNames())).distinct().toList();
		assertEquals(List.of("J1229+0203", "J1256-0547"), found); // nearest first
	}

	@Test
	public void configurationForAnAngularResolution() throws Exception {
		ScienceGoal sg = TestProjects.goal(ObsProject.createObsProject(), 100, false);
		List<Configuration> fit = ConfigurationHelper.getConfigurationsForResolutionRange(100, RequestedArray.TWELVE_M, sg,
				Optional.empty(), 0.9, 1.1).getConfigurations();
		assertEquals("C-4", fit.get(0).getName());
		assertEquals(1, fit.size());
	}
}
