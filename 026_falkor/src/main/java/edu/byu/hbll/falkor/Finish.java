package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the finish method for a task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Finish {
	 /**
	   * The expected types of the results the method depends on.
	   */
	  Class<?>[] value() default {};

	  /**
     * An XPath expression that specifies which results the method depends on.
     */
    String expression() default "";
}
