package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that a task is dependent on the output provided by the type(s) specified within the {@link DependsOn}
 * annotation and optionally from an XPath expression.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DependsOn {

  /**
   * Specifies which tasks we depend on.
   */
  Class<?>[] value();

    /**
     * Specifies which results we depend on using an XPath expression. Each {@code ?} in the
     * expression is bound to the name of the corresponding class in {@link #value}.
     */
    String expression() default "";
}
