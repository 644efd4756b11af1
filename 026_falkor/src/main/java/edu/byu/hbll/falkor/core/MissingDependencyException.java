package edu.byu.hbll.falkor.core;

/** Thrown when a task asks for the result of a dependency that is not ready yet. */
public class MissingDependencyException extends Exception {

  private static final long serialVersionUID = 1L;

  /** @param message what is missing */
  public MissingDependencyException(String message) {
    super(message);
  }
}
