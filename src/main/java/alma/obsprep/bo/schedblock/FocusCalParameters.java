/*
 * Wraps a bound FocusCalParametersT element through its data superclass and adds three fixed
 * facts: a shared predicate that matches targets that have focus calibration parameters, the
 * add-action object type, and a summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.obsprep.bo.schedblock.data.FocusCalParametersData;
import alma.obsprep.ot.actions.AddInteractor;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * <pre>
 *      A FocusCalParameters representation.
 * </pre>
 * 
 */
public class FocusCalParameters extends FocusCalParametersData {

	  /**
	    * Identify a target that has FocusCalParameters.
	    */
	public static final Optional< Predicate<Target> > focusCalParametersFilter =
			   Optional.of((Predicate<Target>) Target::hasFocusCalParameters);

	/**
	 * <pre>
	 *      Construct a FocusCalParameters.
	 * </pre>
	 * 
	 */
	public FocusCalParameters(FocusCalParametersT element) {
		super(element);
	}

	public AddInteractor.ObjectType whatType() {
		return AddInteractor.ObjectType.FOCUSCALPARAMETERS;
	}
	
	/**
	 * The value is constant and does not depend on the wrapped element's content.
	 */
	public int getSummaryPriority() {
		return 102;
	}
}
