/*
 * Converts XML-bound configuration values into the program's value types. Each input is a number
 * with a unit enum, and the number and the unit's string go to the matching create factory.
 * Frequency lists can also be flattened into string arrays in a chosen unit. The two
 * mapPrincipalArray overloads translate between the array enum and the principal array enum in
 * both directions. Every method is static and keeps no state, so calls can come in any order.
 */
package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.FrequencyList;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTTime;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Helper methods for {@link OTConfiguration}.
 * 
 */
public class OTConfigurationHelper {

	/**
	 * A null array throws NullPointerException at the switch. Any constant without a case falls to
	 * the IllegalArgumentException.
	 */
	public static PrincipalALMAArrayType mapPrincipalArray(Array array)
	{
		switch (array) {
		case ARRAY_7M:
			return PrincipalALMAArrayType.ACA_7_M;
	case ARRAY_12M:
		return PrincipalALMAArrayType.TWELVE_M;
	case ARRAY_TP:
		return PrincipalALMAArrayType.TP;
	default:
		throw new IllegalArgumentException("Unknown array type " + array);
		}
	}
	
	/**
	 * Inverse of the overload above, so for example TWELVE_M maps to ARRAY_12M. A null argument
	 * throws NullPointerException at the switch.
	 */
	public static Array mapPrincipalArray(PrincipalALMAArrayType array)
	{
		switch (array) {
		case ACA_7_M:
			return Array.ARRAY_7M;
		case TWELVE_M:
			return Array.ARRAY_12M;
		case TP:
			return Array.ARRAY_TP;
		default:
			throw new IllegalArgumentException("Unknown array type " + array);
		}		
	}
	
	public static List<Frequency> getFrequencyList(@NonNull FrequencyList frequencyList) {
		return frequencyList.getFrequency().stream().map(frequency -> Frequency.createFrequency(frequency.getValue(), frequency.getUnit().value())).toList();
	}

	public static Angle getAngle(@NonNull alma.observatorycharacteristics.configuration.Angle angle)
	{
		return Angle.createAngle((angle.getValue()), angle.getUnit().value());
	}
	
	
	public static Frequency getFrequency(@NonNull alma.observatorycharacteristics.configuration.Frequency frequency) {
		return Frequency.createFrequency(frequency.getValue(), frequency.getUnit().value());
	}

	public static Sensitivity getSensitivity(@NonNull alma.observatorycharacteristics.configuration.Sensitivity sensitivity)  {
		return  Sensitivity.createSensitivity(sensitivity.getValue(), sensitivity.getUnit().value());
	}

	public static Time getTime(@NonNull OTTime otTime) {
		return Time.createTime(otTime.getValue(), otTime.getUnit().value());
	}

	public static String[] getFrequencyListAsStr(List<Frequency> frequencyList, String units) {
		// Each frequency is converted to the given units before Double.toString, so order is kept
		// and a value of 100 in those units becomes "100.0".
		return frequencyList.stream().map(frequency -> Double.toString(frequency.getContentInUnits(units))).toArray(String[]::new);
	}
	
	public static String[] getSolarFrequenciesAsStr(@NonNull List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> solarBands, String units) {
		// Each band's standard frequency goes through getFrequency, so a band whose standard
		// frequency is null fails there with NullPointerException.
		return solarBands.stream().map(solarBand -> Double.toString(getFrequency(solarBand.getStandardFrequency()).getContentInUnits(units))).toArray(String[]::new);
	}

	public static Set<ReceiverBand> getReceiverBands(@NonNull List<Integer> receiverBands) {
		// Collecting to a Set drops duplicates and input order, so [3, 3, 6] yields two bands.
		return receiverBands.stream().map(ReceiverBand::getReceiverBand).collect(Collectors.toSet());
	}
	
	public static Longitude getLongitude(alma.observatorycharacteristics.configuration.Angle angle)
	{
		return Longitude.createLongitude(angle.getValue(), angle.getUnit().value());
	}
	
	
	public static Latitude getLatitude(alma.observatorycharacteristics.configuration.Angle angle)
	{
		return Latitude.createLatitude(angle.getValue(), angle.getUnit().value());
	}

}
