/*
 * Validator whose localValidate reports no problems for any business object it is given.
 */
package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;

public class DGCScienceCalParametersValidator extends AbstractValidator {
	protected void localValidate(final BusinessObject bo, final ProblemListModel problems) {
    }
}
