package edu.byu.hbll.falkor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies how many tasks of a type to generate for every matched result.
 * The generated tasks (twins) all use the same dependencies.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Generates {

  /**
   * Specifies how many tasks should be generated for every matched result.
   */
  int value() default 1;

}
