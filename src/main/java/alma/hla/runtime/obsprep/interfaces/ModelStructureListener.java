package alma.hla.runtime.obsprep.interfaces;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;

/**
 * Told when a business object is added to or removed from another one, anywhere below the
 * object the listener is registered with.
 */
public interface ModelStructureListener {

	/**
	 * Called on the listeners of the parent and of every ancestor. The index is the child's
	 * position in its parent's list of child elements.
	 */
	void businessObjectAddedTo(IBusinessObject businessObject, IBusinessObject parentBusinessObject,
			Referring.By aggregationOrReference, int index);

	void businessObjectRemovedFrom(IBusinessObject businessObject, IBusinessObject parentBusinessObject,
			Referring.By aggregationOrReference);
}
