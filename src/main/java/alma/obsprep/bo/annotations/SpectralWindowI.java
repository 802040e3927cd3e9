package alma.obsprep.bo.annotations;

import alma.obsprep.bo.enumerations.NetSideBand;
import alma.valuetypes.Velocity;

/**
 * A spectral window of a baseband (a single window or a pair).
 */
public interface SpectralWindowI {

	/** The sideband the window lies in. */
	NetSideBand getSideBandUse();

	/** Sets the sideband from the LO1 of the baseband and the sky frequency at the velocity. */
	void updateSideband(Velocity velocity);

	/** As updateSideband(Velocity), with the velocity of the source the window observes. */
	void updateSideband();
}
