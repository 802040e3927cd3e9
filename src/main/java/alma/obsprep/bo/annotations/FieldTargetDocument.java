package alma.obsprep.bo.annotations;

/**
 * A document with a single field target part.
 */
public interface FieldTargetDocument {

	/**
	 * The single field target part of this document.
	 */
	FieldTargetPart getFieldTargetPart();
}
