package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a parameter to take an enriched result from a task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EnrichResult {
	
   /**
    * The expected types of the enriched result.
    */
   Class<?>[] value() default {};
	
  /**
   * An XPath expression that specifies which enriched result should be passed in to the parameter.
   */
  String expression() default "";
}
