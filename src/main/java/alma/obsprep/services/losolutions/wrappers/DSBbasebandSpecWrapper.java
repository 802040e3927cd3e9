package alma.obsprep.services.losolutions.wrappers;

/**
 * A baseband of a double sideband receiver: it receives a signal and its image, mirrored about
 * LO1; both may be asked for.
 */
public class DSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {

	private final BasebandSpecWrapper image;
	/**
	 * Auto lets the solver try both sidebands until a sideband is set.
	 */
	private SidebandSelectWrapper sidebandSelect = SidebandSelectWrapper.Auto;

	public DSBbasebandSpecWrapper(BasebandSpecWrapper signal, BasebandSpecWrapper image) {
		super(signal);
		this.image = image;
	}

	@Override
	public BasebandSpecWrapper getImage() {
		return image;
	}

	public void setSidebandSelect(SidebandSelectWrapper sidebandSelect) {
		this.sidebandSelect = sidebandSelect;
	}

	@Override
	public boolean allowsSideband(SidebandSelectWrapper sideband) {
		// A fixed select allows only its own sideband.
		return sidebandSelect == SidebandSelectWrapper.Auto || sidebandSelect == sideband;
	}
}
