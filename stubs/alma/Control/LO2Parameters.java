// Stands in for the control system's LO2Parameters structure (the tuning of one second local
// oscillator), which no package registry serves. Plain fields, as the original structure has.
package alma.Control;

/** The tuning of the second local oscillator of one baseband. */
public class LO2Parameters {

	/** The LO2 frequency in Hz. */
	public double frequency;

	public LO2Parameters() {
	}

	public LO2Parameters(double frequency) {
		this.frequency = frequency;
	}
}
