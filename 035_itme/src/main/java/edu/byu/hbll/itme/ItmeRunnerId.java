package edu.byu.hbll.itme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Alias used in the config for a runner class; only classes under edu.byu.hbll.itme are scanned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItmeRunnerId {

	/**
	 * The id that should be paired with the class.
	 *
	 * @return - Id as a string.
	 */
	String value();

}
