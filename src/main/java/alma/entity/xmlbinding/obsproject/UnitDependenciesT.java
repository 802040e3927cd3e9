package alma.entity.xmlbinding.obsproject;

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
	protected List<String> dependency = new ArrayList<>();
}
