package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies which results should be injected into the parameter. Optionally an
 * XPath expression is specified as an additional filter on the results.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

	/**
	 * The expected types of the results injected into the parameter.
	 */
	Class<?>[] value() default {};

  /**
   * An XPath expression that specifies which result should be passed in to the parameter.
   */
  String expression() default "";
}
