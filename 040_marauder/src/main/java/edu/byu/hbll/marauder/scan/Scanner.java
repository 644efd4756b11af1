/*
 * Single-method contract: one scan returns signal readings and may throw any exception.
 */
package edu.byu.hbll.marauder.scan;

import edu.byu.hbll.marauder.db.Signal;

import java.util.List;

public interface Scanner {
    List<Signal> scan() throws Exception;
}
