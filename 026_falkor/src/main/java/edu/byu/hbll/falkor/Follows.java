package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that a task must run after all tasks matching
 * a type or XPath expression run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Follows {

  /**
   * Specifies which tasks we follow.
   */
  Class<?>[] value();

    /**
     * Specifies which tasks we follow using an XPath expression. Each {@code ?} in the expression
     * is bound to the name of the corresponding class in {@link #value}.
     */
    String expression() default "";
}
