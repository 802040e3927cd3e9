package alma.valuetypes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A keyword with a text value, such as an expert parameter of a scheduling block.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@EqualsAndHashCode
public class KeywordValue {

	/**
	 * Lombok's equals and hashCode use both fields, and the setters change them. A KeywordValue
	 * held in a hash set must not be changed.
	 */
	private String keyword;
	private String value;

	public static KeywordValue createKeywordValue() {
		return new KeywordValue();
	}

	@Override
	public String toString() {
		return keyword + "=" + value;
	}
}
