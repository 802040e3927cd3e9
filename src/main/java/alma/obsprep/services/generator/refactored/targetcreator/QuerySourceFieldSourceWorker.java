package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import lombok.NonNull;

/**
 * Builds the field source of a calibrator query: the calibrator is picked from the catalogue when
 * the block is observed, so the field source holds the query, centred on its query centre.
 */
final class QuerySourceFieldSourceWorker extends CalibratorFieldSourceWorker {

	/**
	 * Throwing here means the class cannot be instantiated even by reflection; it only offers
	 * static methods.
	 */
	private QuerySourceFieldSourceWorker() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

	/** The field source is named "<intended use> query" and starts as a single pointing. */
	public static FieldSource getFieldSource(@NonNull QuerySource querySource, @NonNull RequestedArray array, @NonNull SpectralSpec ss,
			SBGenerationContext sbContext) {
		FieldSource fieldSource = createCalibratorFieldSource();
		fieldSource.setIsQuery(true);
		// The project's query source is turned into a scheduling block query source before it is
		// stored on the field source.
		fieldSource.setQuerySource(alma.obsprep.bo.schedblock.QuerySource.createQuerySource(querySource));
		fieldSource.setName(querySource.getIntendedUse() + " query");
		fieldSource.setSourceName("query");
		// Without a query centre, the coordinates stay as createCalibratorFieldSource left them.
		if (querySource.getQueryCenter() != null) {
			fieldSource.setSourceCoordinates(querySource.getQueryCenter().deepCopy());
		}
		// Only total power amplitude queries get a raster scan. Any other array or observing type
		// stays a single pointing.
		if (array.isTP() && ObsType.AMPLITUDE.equals(querySource.getObsType())) {
			setUpTPAmplitudeRasterScan(fieldSource, ss);
		}
		// The reference is worked out after the raster set-up, so the workers see the field source
		// as it will be returned.
		FieldSourceWorkers workers = FieldSourceWorkers.builder().isScienceTarget(false).spectralSpec(ss).fieldSource(fieldSource).build();
		fieldSource.addReference(workers.getAtmosphericReferencePosition());
		return fieldSource;
	}
}
