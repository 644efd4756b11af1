/*
 * Runs the annotated class as a JUnit suite of the Context's ordered steps.
 */
package edu.byu.hbll.itme;

import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;

public class Itme extends Suite {

	public Itme(Class<?> klass) throws InitializationError {
		super(klass, new Context(klass).getRunners());
	}

}
