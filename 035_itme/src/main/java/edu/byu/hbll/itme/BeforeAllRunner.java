package edu.byu.hbll.itme;

import java.util.List;

import org.junit.Test;

public class BeforeAllRunner {

	private Context context;

	public BeforeAllRunner(Context context) {
		this.context = context;
	}

	@Test
	public void run() throws Exception {
		// Sets up in service order, before any test; a failing service fails this step.
		List<ItmeRunner> services = context.getServices();
		for (ItmeRunner service : services) {
			service.beforeAll();
		}
	}
}
