/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package alma.obsprep.services.generator.refactored.obsparams;

public class UnableToDetermineCalibrationParametersException extends Exception {

  public UnableToDetermineCalibrationParametersException(String message) {
    super(message);
  }
  
}
