package edu.byu.hbll.borg.workflow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the class requires a client.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Client {

  /**
   * The default client class implementation.
   * 
   * @return the class
   */
  Class<?> value();
}
