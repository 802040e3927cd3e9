/*
 * Holds an amount of data as a number with a unit from bytes to terabytes, stepping by powers of
 * 1000 rather than 1024. The factories create instances through the inherited init helper.
 */
package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/**
 * An amount of stored data (default unit GB, decimal multiples of bytes).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StorageVolume extends AbstractDoubleWithUnit {

	public static final String UNIT_B = "B";
	public static final String UNIT_KB = "kB";
	public static final String UNIT_MB = "MB";
	public static final String UNIT_GB = "GB";
	public static final String UNIT_TB = "TB";

	/**
	 * Each factor is one unit measured in GB, with 1 MB = 1e-3 GB and 1 TB = 1e3 GB, so 2500 MB
	 * reads as 2.5 GB and 1 B as 1e-9 GB.
	 */
	protected static final Units UNITS = new Units(UNIT_GB, UNIT_B, 1e-9, UNIT_KB, 1e-6, UNIT_MB, 1e-3, UNIT_GB, 1.0,
			UNIT_TB, 1e3);

	@Override
	protected Units units() {
		return UNITS;
	}

	public static String[] getKnownUnitList() {
		return UNITS.getUnits();
	}

	/** Zero GB. */
	public static StorageVolume createStorageVolume() {
		return new StorageVolume();
	}

	public static StorageVolume createStorageVolume(double content, String unit) {
		return init(new StorageVolume(), content, unit);
	}
}
