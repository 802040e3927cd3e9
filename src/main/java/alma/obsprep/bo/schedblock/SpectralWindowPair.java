package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.SpectralWindowI;

/** A window observed in both sidebands: its lower and upper sideband windows. */
interface SpectralWindowPair extends SpectralWindowI {

	/** The lower and the upper sideband window. */
	AbstractSpectralWindow[] getSpectralWindows();
}
