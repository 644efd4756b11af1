package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parameter to take results from another task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Result {
	
   /**
    * The expected types of the results injected into the parameter.
    */
   Class<?>[] value() default {};
	
  /**
   * An XPath expression that specifies which result should be passed in to the parameter.
   */
  String expression() default "";
}
