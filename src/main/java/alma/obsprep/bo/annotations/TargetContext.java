package alma.obsprep.bo.annotations;

/**
 * An object a field source editor can be opened on: a target or a field source itself.
 */
public interface TargetContext {
}
