package edu.byu.hbll.dacapo.common.misc;

/** Thrown when a model object does not hold what it must before it is stored. */
public class ModelValidationException extends Exception {

  private static final long serialVersionUID = 1L;

  public ModelValidationException(String message) {
    super(message);
  }
}
