// Stands in for the control system's TuningParameters structure (a receiver tuning: band, first
// LO and the second LOs of the four basebands), which no package registry serves.
package alma.Control;

/** A receiver tuning: the band, the first local oscillator and the second one of each baseband. */
public class TuningParameters {

	/** The receiver bands; value() is the zero based band index (band 1 is 0). */
	public enum ReceiverBand {
		ALMA_RB_01, ALMA_RB_02, ALMA_RB_03, ALMA_RB_04, ALMA_RB_05, ALMA_RB_06, ALMA_RB_07, ALMA_RB_08, ALMA_RB_09, ALMA_RB_10;

		public int value() {
			return ordinal();
		}
	}

	public ReceiverBand receiverBand;
	/** The first LO frequency in Hz. */
	public double LO1;
	/** The second LOs, indexed by baseband (BB_1 is 0). */
	public LO2Parameters[] LO2 = new LO2Parameters[0];
}
