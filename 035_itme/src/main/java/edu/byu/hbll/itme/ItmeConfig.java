package edu.byu.hbll.itme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Path to the YAML config; the edu.byu.hbll.itme.config system property overrides it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItmeConfig {

	/**
	 * The path to the itme config.
	 *
	 * @return The path.
	 */
	String value();

}
