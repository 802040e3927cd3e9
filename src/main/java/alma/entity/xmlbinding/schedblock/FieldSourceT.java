/*
 * Describes one observed field. It holds the source's name, coordinates, velocity, proper motion
 * and parallax, its properties and reference positions, and the pattern that covers the field.
 */
package alma.entity.xmlbinding.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class FieldSourceT {
	protected String entityPartId;
	protected String name;
	protected String sourceName;
	protected SkyCoordinates sourceCoordinates = SkyCoordinates.createSkyCoordinates();
	protected Velocity sourceVelocity = Velocity.createVelocity();
	protected String sourceEphemeris;
	protected AngularVelocity pMRA = AngularVelocity.createAngularVelocity();
	protected AngularVelocity pMDec = AngularVelocity.createAngularVelocity();
	protected Angle parallax = Angle.createAngle();
	protected boolean nonSiderealMotion;
	protected String solarSystemObject;
	/**
	 * A Boolean wrapper, so it can be null when unset, unlike the primitive nonSiderealMotion,
	 * which defaults to false; querySource also starts as null.
	 */
	protected Boolean isQuery;
	protected QuerySourceT querySource;
	protected List<SourcePropertyT> sourceProperty = new ArrayList<>();
	protected List<ReferenceT> reference = new ArrayList<>();
	/**
	 * Typed as the abstract FieldPatternT, so it holds one of its subclasses; it starts as null.
	 */
	protected FieldPatternT fieldPattern;
}
