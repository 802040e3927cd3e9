/*
 * Dispatches a target with intent to the worker that matches its runtime type and returns the
 * field source that worker builds. The array, spectral spec and generation context are passed
 * through unchanged.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

public class FieldSourceCreator {
    private FieldSourceCreator() {}

    public static FieldSource getFieldSource(TargetWithIntent twi, RequestedArray array, SpectralSpec ss, SBGenerationContext sbGenPageContext) {

        // QuerySource is checked first and CalibrationTargetParameters before TargetParameters. If
        // one of these types extends another, the earlier check wins, so reordering would change
        // which worker handles such an object.
        if (twi instanceof QuerySource) {
            return QuerySourceFieldSourceWorker.getFieldSource((QuerySource) twi, array, ss, sbGenPageContext);
        } else if (twi instanceof CalibrationTargetParameters) {
            return CalibrationTargetParametersFieldSourceWorker.getFieldSource((CalibrationTargetParameters) twi, array, ss, sbGenPageContext);
        } else if (twi instanceof TargetParameters) {
            return TargetParametersFieldSourceWorker.getFieldSource((TargetParameters) twi, array, ss, sbGenPageContext);
        } else {
            // A null target fails every instanceof test and also ends here.
            throw new IllegalArgumentException("Unhandled TargetWithIntent object");
        }
    }
}
