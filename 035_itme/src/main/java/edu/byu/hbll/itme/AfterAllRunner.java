/*
 * Runs afterAll on each Context service in reverse list order, as one JUnit test step.
 */
package edu.byu.hbll.itme;

import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class AfterAllRunner {

	private Context context;

	public AfterAllRunner(Context context) {
		this.context = context;
	}

	@Test
	public void run() {
		List<ItmeRunner> services = context.getServices();
		// Starting the iterator at size lets previous() walk from the last service back to the
		// first.
		ListIterator<ItmeRunner> it = services.listIterator(services.size());
		while (it.hasPrevious()) {
			try {
				it.previous().afterAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
