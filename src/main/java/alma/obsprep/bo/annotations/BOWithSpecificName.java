package alma.obsprep.bo.annotations;

/**
 * A business object whose name is a property of its own kind (a field source's source name, say)
 * rather than the common name.
 */
public interface BOWithSpecificName {
}
