/*
 * Declares the single entry point each batch action implements, and the checked exception it
 * raises when an action fails.
 */
package alma.obsprep.ot.scripting;

public interface P2GActionInterface {

	public void startAction() throws UnableToCompleteActionException;
	
	class UnableToCompleteActionException extends Exception {
	    public UnableToCompleteActionException(String errorMessage) {
	        super(errorMessage);
	    }
	    
	    public UnableToCompleteActionException(Exception ex) {  
	    	super(ex);
	    }
	}	
}
