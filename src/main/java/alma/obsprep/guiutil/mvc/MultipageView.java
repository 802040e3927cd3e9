package alma.obsprep.guiutil.mvc;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * An editor whose document has several parts, each shown on its own page, or all pages at once.
 */
public interface MultipageView {

	void showAllPageInOneView(boolean allInOne);

	/** True if pages are addressed by number (displayPageNumber), false if by part (displayPageFor). */
	boolean hasPageNumbers();

	/**
	 * Used when hasPageNumbers is true.
	 */
	void displayPageNumber(int pageNumber) throws MultipageViewException;

	/**
	 * Used when hasPageNumbers is false.
	 */
	void displayPageFor(BusinessObject part) throws MultipageViewException;
}
