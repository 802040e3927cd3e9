package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.enumerations.Antenna;

import lombok.Getter;
import lombok.Setter;

/**
 * The settings of the spatial visual editor for one spatial part (a target or a field source): the
 * antenna whose beams the pointings are drawn with. Editor state, not saved.
 */
@Getter
@Setter
public class SpatialVisualParameters {

	/**
	 * Every part starts with ANTENNA_12M, and the part passed to the constructor does not change
	 * it.
	 */
	private Antenna antenna = Antenna.ANTENNA_12M;

	/** Each part holds its own settings; they start the same for all. */
	public SpatialVisualParameters(SpatialPartOfSpatialDocument part) {
	}
}
