/*
 * Declares a callback that receives a list of SimpleDocument objects.
 */
package edu.byu.hbll.box;

import java.util.List;

public interface Listener {
	/**
	 * As the only abstract method, a lambda can implement it.
	 */
	void run(List<SimpleDocument> documents);
}
