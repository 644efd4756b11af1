/*
 * Runs afterEach on each Context service in reverse list order, as one JUnit test step.
 */
package edu.byu.hbll.itme;

import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class AfterEachRunner {

	private Context context;

	public AfterEachRunner(Context context) {
		this.context = context;
	}

	@Test
	public void run() {
		List<ItmeRunner> services = context.getServices();
		ListIterator<ItmeRunner> it = services.listIterator(services.size());
		while (it.hasPrevious()) {
			// Each failure is printed and swallowed so the remaining services still get their
			// afterEach.
			try {
				it.previous().afterEach();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
