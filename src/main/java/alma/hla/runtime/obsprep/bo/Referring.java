package alma.hla.runtime.obsprep.bo;

/**
 * How one business object refers to another.
 */
public interface Referring {

	/**
	 * The kind of a reference: a composition is a parent holding its part, an association is a
	 * plain reference (a target pointing at its field source, say).
	 */
	enum By {
		/**
		 * A composition referrer list keeps at most one entry, the parent, while an association
		 * list keeps many.
		 */
		UmlComposition, UmlAssociation
	}
}
