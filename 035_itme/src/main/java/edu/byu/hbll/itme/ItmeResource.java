package edu.byu.hbll.itme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type-level annotation, visible at runtime, carrying a single port number.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItmeResource {

	/**
	 * The port to reserve
	 *
	 * @return a port number
	 */
	int port();

}
