/*
 * A named, indexed group of targets, whose mainTargetRef and each OrderedTargetT name targets by
 * reference strings.
 */
package alma.entity.xmlbinding.schedblock;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ObservingGroupT {
	protected String name;
	protected int index;
	protected String mainTargetRef;
	protected List<OrderedTargetT> orderedTarget = new ArrayList<>();
}
