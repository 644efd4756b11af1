/*
 * Declares an empty public class with no fields or methods, only the implicit default constructor.
 */
package edu.byu.hbll.falkor.core;

public class RootTask {

}
