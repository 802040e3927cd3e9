package alma.obsprep.bo.workbooks;

import alma.entity.xmlbinding.workbooks.WorkbookPageT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A page of a science goal's workbook; its parent is the science goal. */
public class WorkbookPage extends BusinessObject {

	/**
	 * Only wraps the given element; nothing is initialised here.
	 */
	public WorkbookPage(WorkbookPageT element) {
		super(element);
	}
}
