package edu.byu.hbll.itme;

import org.junit.Test;

public class BeforeEachRunner {

	private Context context;

	public BeforeEachRunner(Context context) {
		this.context = context;
	}

	@Test
	public void run() {
		// The first failure skips the remaining services' beforeEach and fails the run.
		try {
			for (ItmeRunner runner : context.getServices()) {
				runner.beforeEach();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
