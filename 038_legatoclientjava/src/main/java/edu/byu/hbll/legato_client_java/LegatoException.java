/*
 * Checked exception for Legato errors, so callers must catch or declare it; a message is optional.
 */
package edu.byu.hbll.legato_client_java;

/**
 * Base Legato Exception.
 *
 */
public class LegatoException extends Exception {

	private static final long serialVersionUID = 1L;

	public LegatoException() {
	}
	
	public LegatoException(String message) {
		super(message);
	}
}
