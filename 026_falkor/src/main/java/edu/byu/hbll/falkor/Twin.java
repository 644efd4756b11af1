package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies twin parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Twin {

	/**
	 * The expected types of the twin results.
	 */
	Class<?>[] value() default {};

  /**
   * An XPath expression that specifies which twin results are passed in to the parameter.
   */
  String expression() default "";
}
