package alma.obsprep.bo.annotations;

/**
 * A part of a scheduling block that can be added to one of its collections of parts (field
 * sources, spectral specs, observing parameters, ...).
 */
public interface AddableToSubSBCollection extends ObsUnitSetComponent {
}
