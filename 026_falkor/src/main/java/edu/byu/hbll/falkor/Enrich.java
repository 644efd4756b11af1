package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the enrich method for a task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Enrich {
	
   /**
    * The expected types of the results the enrich method depends on.
    */
   Class<?>[] value() default {};
  
  /**
   * An XPath expression that specifies which results the enrich method depends on.
   */
  String expression() default "";
}
