package alma.obsprep.services.losolutions.wrappers;

/** A baseband of a single or sideband separating receiver, with the user's sideband preference. */
public class SSBbasebandSpecWrapper extends AbstractBasebandSpecWrapper {

	private final SidebandPreferenceWrapper preference;

	/** No frequency asked for. */
	public SSBbasebandSpecWrapper() {
		// A baseband made this way is not requested, so its preference never matters.
		this(0.0, 0.0, 0.0, SidebandPreferenceWrapper.NoPreference);
	}

	public SSBbasebandSpecWrapper(double frequency, double weight, double intermediateFrequencyGHz, SidebandPreferenceWrapper preference) {
		super(new BasebandSpecWrapper(frequency, weight, intermediateFrequencyGHz));
		// A null preference becomes NoPreference, so allowsSideband never sees null.
		this.preference = preference == null ? SidebandPreferenceWrapper.NoPreference : preference;
	}

	@Override
	public boolean allowsSideband(SidebandSelectWrapper sideband) {
		return preference.allows(sideband);
	}
}
