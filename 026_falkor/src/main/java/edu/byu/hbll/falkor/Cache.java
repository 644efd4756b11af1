/*
 * Declares a key-value cache contract on plain objects, with two nested interfaces that each yield
 * one value through get.
 */
package edu.byu.hbll.falkor;

public interface Cache {

    public static interface Element {

        Object get();
    }

    public static interface DefaultElement {

        Object get();
    }

    void put(Object key, Object value);

    Object get(Object key);

}
