package alma.obsprep.services.experts;

import java.util.Comparator;
import java.util.Optional;

import lombok.EqualsAndHashCode;

/**
 * The configurations one science goal is observed with: a 12-m extended configuration (TM1), its
 * 12-m compact partner (TM2) and the 7-m array, each possibly absent. Sets sort by the numbers of
 * their TM1 (else 7-m) and TM2 configurations.
 */
@EqualsAndHashCode
public class ConfigurationSet implements Comparable<ConfigurationSet> {

	/**
	 * Absent configurations count as -1 and so sort first. Sets differing only in their 7-m
	 * configuration compare as 0, though equals tells them apart.
	 */
	private static final Comparator<ConfigurationSet> ORDER = Comparator
			.comparingInt((ConfigurationSet s) -> s.getTM1Configuration().or(s::getAca7mConfiguration).map(Configuration::getNumber).orElse(-1))
			.thenComparingInt(s -> s.getTM2Configuration().map(Configuration::getNumber).orElse(-1));

	private final Configuration tm1Configuration;
	private final Configuration tm2Configuration;
	private final Configuration aca7mConfiguration;

	/**
	 * Any of the three may be null. Equality covers all three fields, each compared by
	 * configuration name.
	 */
	public ConfigurationSet(Configuration tm1Configuration, Configuration tm2Configuration, Configuration aca7mConfiguration) {
		this.tm1Configuration = tm1Configuration;
		this.tm2Configuration = tm2Configuration;
		this.aca7mConfiguration = aca7mConfiguration;
	}

	public Optional<Configuration> getTM1Configuration() {
		return Optional.ofNullable(tm1Configuration);
	}

	public Optional<Configuration> getTM2Configuration() {
		return Optional.ofNullable(tm2Configuration);
	}

	public Optional<Configuration> getAca7mConfiguration() {
		return Optional.ofNullable(aca7mConfiguration);
	}

	@Override
	public int compareTo(ConfigurationSet other) {
		return ORDER.compare(this, other);
	}

	@Override
	public String toString() {
		return "(" + tm1Configuration + ", " + tm2Configuration + ", " + aca7mConfiguration + ")";
	}
}
