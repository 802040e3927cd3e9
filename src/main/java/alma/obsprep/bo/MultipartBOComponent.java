package alma.obsprep.bo;

/**
 * A part of a business object that its parent's multipage editor shows on a page of its own.
 */
public interface MultipartBOComponent {

	/** The number of the page that shows this part. */
	int getComponentNumber();
}
