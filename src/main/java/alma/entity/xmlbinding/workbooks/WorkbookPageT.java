package alma.entity.xmlbinding.workbooks;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.Setter;

/** A page of a science goal's workbook in the project tree. */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class WorkbookPageT {
}
