/*
 * Extra window settings; any element absent on unmarshalling leaves the Java default below.
 */
package alma.entity.xmlbinding.obsproject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The advanced options of a spectral window. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class AdvancedWindowSetupT {
	protected boolean useImage;
	/**
	 * Starts at 1 rather than 0, so a window read without this element keeps factor 1.
	 */
	protected int smoothingFactor = 1;
	protected String smoothingFunction;
	protected boolean addedSensitivity;
}
