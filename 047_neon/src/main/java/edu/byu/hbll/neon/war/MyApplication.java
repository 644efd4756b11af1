/*
 * Declares the JAX-RS application at the root path.
 */
package edu.byu.hbll.neon.war;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("")
public class MyApplication extends Application {}
