package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the interceptor for a task.
 * 
 * <p>If the method marked with {@link Intercept} intercepts the task, the task
 * is not run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Intercept {
  
  /**
   * The expected types of the results the interceptor depends on.
   */
  Class<?>[] value() default {};

  /**
   * An XPath expression that specifies which results the interceptor depends on.
   */
  String expression() default "";
}
