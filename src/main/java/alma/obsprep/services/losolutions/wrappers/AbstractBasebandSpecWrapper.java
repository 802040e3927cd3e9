package alma.obsprep.services.losolutions.wrappers;

/** What one baseband asks of a tuning: its signal frequency and the sidebands of LO1 it may be in. */
public abstract class AbstractBasebandSpecWrapper {

	protected final BasebandSpecWrapper signal;

	protected AbstractBasebandSpecWrapper(BasebandSpecWrapper signal) {
		this.signal = signal;
	}

	public BasebandSpecWrapper getSignal() {
		return signal;
	}

	/** Whether a frequency is asked for at all. */
	public boolean isRequested() {
		// A zero or negative frequency (the no-argument constructors give 0) means the baseband is
		// skipped when tuning.
		return signal.getFrequency() > 0;
	}

	/** Whether the signal may lie in the given sideband of LO1. */
	public abstract boolean allowsSideband(SidebandSelectWrapper sideband);

	/** The frequency asked for in the other sideband (double sideband receivers), or null. */
	public BasebandSpecWrapper getImage() {
		// By default there is no image. Only double sideband basebands override this.
		return null;
	}
}
