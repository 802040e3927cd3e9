package alma.obsprep.bo.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/** A query of the calibrator catalogue: around a centre, within a radius and frequency range. */
public interface IQuerySource {

	void setQueryCenter(SkyCoordinates center);

	void setSearchRadius(Angle radius);

	void setMaxSources(int maxSources);

	/**
	 * With setMaxFrequency this bounds the query's range; nothing here requires the minimum to be
	 * below the maximum.
	 */
	void setMinFrequency(Frequency frequency);

	void setMaxFrequency(Frequency frequency);

	SkyCoordinates getQueryCenter();

	Angle getSearchRadius();

	int getMaxSources();

	Frequency getMinFrequency();

	Frequency getMaxFrequency();
}
