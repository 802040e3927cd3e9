/*
 * Base for field sources, mapping each property onto a FieldSourceT element. New and copied
 * sources each get a fresh part id from SchedBlockParts, and getEntityPartReference pairs that id
 * with the entity id of the nearest SchedBlock ancestor. Some getters turn null into "" or a new
 * object, and the ephemeris and query source getters also write that default back, so a read can
 * change the element. The gettrue getters return the stored value as it is. Only name, source name
 * and field pattern changes fire events.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.entity.xmlbinding.schedblock.QuerySourceT;
import alma.entity.xmlbinding.schedblock.SchedBlockRefT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import alma.obsprep.bo.schedblock.SchedBlockParts;

/** The element accessors and constants of field sources. */
public abstract class FieldSourceData extends BusinessObject {

	public static final String SOLARSYSTEMOBJECT_SUN = "Sun";
	public static final String SOLARSYSTEMOBJECT_EPHEMERIS = "Ephemeris";

	protected FieldSourceData(FieldSourceT element) {
		super(element);
	}

	protected FieldSourceT el() {
		return (FieldSourceT) getElement();
	}

	public static FieldSource createFieldSource() {
		FieldSource fs = new FieldSource(new FieldSourceT());
		FieldSourceData data = fs;
		// Java dispatches on the runtime class, so any override of initAsNew in FieldSource still
		// runs.
		data.initAsNew();
		return fs;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Gives every new field source its own part id, which targets store to refer to it.
		el().setEntityPartId(SchedBlockParts.newPartId());
	}

	/** A copy with a part id of its own. */
	@Override
	public <B extends BusinessObject> B deepCopy() {
		B copy = super.deepCopy();
		((FieldSourceData) copy).el().setEntityPartId(SchedBlockParts.newPartId());
		return copy;
	}

	public String getEntityPartId() { return el().getEntityPartId(); }

	/** The reference to this part: the entity id of its scheduling block and its part id. */
	public SchedBlockRefT getEntityPartReference() {
		SchedBlockRefT ref = new SchedBlockRefT();
		// Walks up the parent chain to the nearest SchedBlock; with none, only the part id is set
		// and the entity id stays unset.
		for (BusinessObject at = getParent(); at != null; at = at.getParent()) {
			if (at instanceof SchedBlock) {
				ref.setEntityId(((SchedBlock) at).getEntityID());
				break;
			}
		}
		ref.setPartId(getEntityPartId());
		return ref;
	}

	public String getName() { return el().getName() == null ? "" : el().getName(); }
	/**
	 * The old value comes from getName, so for an unnamed source the event's old value is ""
	 * rather than null.
	 */
	public void setName(String value) { String old = getName(); el().setName(value); firePropertyChange("name", old, value); }
	public String getSourceName() { return el().getSourceName() == null ? "" : el().getSourceName(); }
	/**
	 * Raw value, null when no source name is stored.
	 */
	public String gettrueSourceName() { return el().getSourceName(); }
	public void setSourceName(String value) { String old = getSourceName(); el().setSourceName(value); firePropertyChange("sourceName", old, value); }
	public SkyCoordinates getSourceCoordinates() { return el().getSourceCoordinates(); }
	public void setSourceCoordinates(SkyCoordinates value) { el().setSourceCoordinates(value); }
	public Velocity getSourceVelocity() { return el().getSourceVelocity(); }
	public void setSourceVelocity(Velocity value) { el().setSourceVelocity(value); }
	/** The ephemeris text; empty (and so stored) when none was given. */
	public String getSourceEphemeris() {
		if (el().getSourceEphemeris() == null) {
			// Reading stores "" in place of null, so the element changes on the first read.
			el().setSourceEphemeris("");
		}
		return el().getSourceEphemeris();
	}
	public void setSourceEphemeris(String value) { el().setSourceEphemeris(value); }
	public AngularVelocity getPMRA() { return el().getPMRA(); }
	public void setPMRA(AngularVelocity value) { el().setPMRA(value); }
	public AngularVelocity getPMDec() { return el().getPMDec(); }
	public void setPMDec(AngularVelocity value) { el().setPMDec(value); }
	public Angle getParallax() { return el().getParallax(); }
	public void setParallax(Angle value) { el().setParallax(value); }
	public boolean getNonSiderealMotion() { return el().isNonSiderealMotion(); }
	public void setNonSiderealMotion(boolean value) { el().setNonSiderealMotion(value); }
	public String getSolarSystemObject() { return el().getSolarSystemObject(); }
	public void setSolarSystemObject(String value) { el().setSolarSystemObject(value); }
	/**
	 * A missing flag reads as false.
	 */
	public boolean getIsQuery() { return Boolean.TRUE.equals(el().getIsQuery()); }
	public void setIsQuery(boolean value) { el().setIsQuery(value); }

	/** The query of this source, made (and kept) when there is none. */
	public QuerySource getQuerySource() {
		if (el().getQuerySource() == null) {
			// Made through setQuerySource so the new object is adopted; later reads find it in the
			// element.
			setQuerySource(QuerySource.createQuerySource());
		}
		return child(el().getQuerySource());
	}
	/**
	 * Reads without creating a query source.
	 */
	public QuerySource gettrueQuerySource() { return child(el().getQuerySource()); }
	public void setQuerySource(QuerySource value) { el().setQuerySource((QuerySourceT) adopt(value)); }

	public SourceProperty[] getSourceProperty() { return children(el().getSourceProperty(), SourceProperty.class); }
	/**
	 * Throws IndexOutOfBoundsException when i is outside zero to getSourcePropertyCount() minus
	 * one.
	 */
	public SourceProperty getSourceProperty(int i) { return child(el().getSourceProperty().get(i)); }
	public int getSourcePropertyCount() { return el().getSourceProperty().size(); }
	public void addSourceProperty(SourceProperty value) { addChild(el().getSourceProperty(), value); }
	public void addSourceProperty(int index, SourceProperty value) { addChild(el().getSourceProperty(), index, value); }
	public boolean removeSourceProperty(SourceProperty value) { return removeChild(el().getSourceProperty(), value); }
	/**
	 * Empties the list by passing null to setChildren.
	 */
	public void clearSourceProperty() { setChildren(el().getSourceProperty(), null); }

	public Reference[] getReference() { return children(el().getReference(), Reference.class); }
	public Reference getReference(int i) { return child(el().getReference().get(i)); }
	public int getReferenceCount() { return el().getReference().size(); }
	public void addReference(Reference value) { addChild(el().getReference(), value); }
	public boolean removeReference(Reference value) { return removeChild(el().getReference(), value); }
	public void setReference(Reference[] value) { setChildren(el().getReference(), value); }
	public void clearReference() { setChildren(el().getReference(), null); }

	/** The field pattern, or null when none is set. */
	public FieldPattern getFieldPattern() { return child(el().getFieldPattern()); }
	public FieldPattern gettrueFieldPattern() { return child(el().getFieldPattern()); }
	public void setFieldPattern(FieldPattern value) {
		// Read without creating anything, so the event's old value may be null.
		FieldPattern old = gettrueFieldPattern();
		el().setFieldPattern((FieldPatternT) adopt(value));
		firePropertyChange("fieldPattern", old, value);
	}
}
