package alma.hla.runtime.obsprep.bo;

/**
 * The view of a business object that model listeners receive.
 */
public interface IBusinessObject {

	/**
	 * Null for a root. BusinessObject narrows the return type to BusinessObject.
	 */
	IBusinessObject getParent();
}
