/*
 * Dependencies of an obs unit: ids it waits on, with delay and margin times starting from factory
 * values.
 */
package alma.entity.xmlbinding.obsproject;

import alma.valuetypes.Time;


import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** The entity ids of the SchedBlocks an obs unit depends on. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class UnitDependenciesT {
	/**
	 * Starts empty; each entry is a plain id string, not an object reference.
	 */
	protected List<String> dependency = new ArrayList<>();
	protected Time delay = Time.createTime();
	protected Time margin = Time.createTime();
	protected int executionCount;
	protected String expression;
}
