package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;

import java.util.List;

/**
 * Puts the blocks of some member sets under one set for a time calculation, and puts them back
 * where they were afterwards.
 */
public interface StandardOUSStructureAssemblerInterface {

	/**
	 * Callers must call resetOUSStructure after the calculation to put the sets or blocks back.
	 */
	ObsUnitSet assembleStandardOUSStructure(List<ObsUnitSet> memberOUSes);

	void resetOUSStructure();
}
