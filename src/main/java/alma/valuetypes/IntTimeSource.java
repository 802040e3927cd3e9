package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The integration time on a source.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IntTimeSource extends Time {

	public static IntTimeSource createIntTimeSource() {
		return new IntTimeSource();
	}

	public static IntTimeSource createIntTimeSource(double content, String unit) {
		return init(new IntTimeSource(), content, unit);
	}

	/** An integration time of the given duration, in its unit. */
	public static IntTimeSource of(Time time) {
		// Content and unit are taken as they are, without conversion: 90 s stays 90 s.
		return createIntTimeSource(time.getContent(), time.getUnit());
	}

	/** The duration as a plain time. */
	public Time getTime() {
		// The result is a plain Time, so it can go where a Time rather than an integration time is
		// expected.
		return createTime(content, unit);
	}

	@Override
	public IntTimeSource multiply(double factor) {
		return (IntTimeSource) super.multiply(factor);
	}
}
