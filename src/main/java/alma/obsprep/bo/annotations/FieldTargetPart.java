package alma.obsprep.bo.annotations;

/**
 * The part of a document that says where on the sky to observe (a field source, a science goal's
 * target parameters).
 */
public interface FieldTargetPart extends TargetContext {
}
