package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The data processing wishes of an obs unit set. */
public class DataProcessingParameters extends BusinessObject {

	/** The kinds of project the data processing knows. */
	private static final String[] PROJECT_TYPES = { "Continuum", "Spectral Line", "Continuum and Spectral Line" };

	public DataProcessingParameters(DataProcessingParametersT element) {
		super(element);
	}

	public static String[] getKnownProjectTypeList() {
		return PROJECT_TYPES.clone();
	}
}
