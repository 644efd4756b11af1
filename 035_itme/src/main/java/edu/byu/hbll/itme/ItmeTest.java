package edu.byu.hbll.itme;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

/**
 * One suite entry: runs the wrapped runner's test with its args and compares the result to a
 * stored file.
 */
public class ItmeTest extends Runner {

	private Context context;
	private String name;
	private ItmeRunner runner;
	private Description description;
	private JsonNode args;

	/**
	 * Constructor.
	 *
	 * @param context The context instance.
	 * @param name The name of the runner.
	 * @param runner The ItmeRunner object.
	 * @param description The description object.
	 */
	public ItmeTest(Context context, String name, ItmeRunner runner, Description description) {
		this(context, name, runner, description, JsonNodeFactory.instance.objectNode());
	}

	/**
	 * Constructor.
	 *
	 * @param context The context instance.
	 * @param name The name of the runner.
	 * @param runner The ItmeRunner object.
	 * @param description The description object.
	 * @param args The json arguments.
	 */
	public ItmeTest(Context context, String name, ItmeRunner runner, Description description, JsonNode args) {
		this.context = context;
		this.name = name;
		this.runner = runner;
		this.description = description;
		this.args = args;
	}

	/**
	 * Returns the description object.
	 *
	 * @return The description object.
	 */
	@Override
	public Description getDescription() {
		return description;
	}

	/**
	 * Runs the test.
	 *
	 * @param notifier The RunNotifier object.
	 */
	@Override
	public void run(RunNotifier notifier) {
		notifier.fireTestStarted(description);
		try {
			// Any throwable, assertion errors included, is reported as a failure; finished is
			// fired either way.
			Object result = runner.test(args);
			verify(result);
		} catch (Throwable e) {
			notifier.fireTestFailure(new Failure(description, e));
		}
		notifier.fireTestFinished(description);
	}

	/**
	 * Verifies an actual result to an expected result.
	 *
	 * @param actual The actual result.
	 */
	private void verify(Object actual) {
		if (actual == null) {
			// not verifying, means test is a pass
			return;
		}

		// The name maps to a path under resultsDir, e.g. "test1/solr2" gives
		// resultsDir/test1/solr2.
		File file = new File(context.getResultsDir(), name);

		// Anything but a String or byte[] is compared by its toString text.
		if (!(actual instanceof String) && !(actual instanceof byte[])) {
			actual = actual.toString();
		}

		// A missing file is written from this result and then compared against it.
		if (!file.exists()) {
			// TODO create a failure?
			System.out.println(file + " does not exist, creating");
			writeFile(file, actual);
		}

		Object expected = readFile(file, actual);

		if (actual instanceof byte[]) {
			Assert.assertArrayEquals((byte[]) expected, (byte[]) actual);
		} else {
			Assert.assertEquals(expected, actual);
		}
	}

	/**
	 * Writes to a specified file.
	 *
	 * @param file The file.
	 * @param actual The actual result.
	 */
	private void writeFile(File file, Object actual) {
		if (actual instanceof String) {
			try {
				// Strings are stored as UTF-8 bytes.
				actual = ((String) actual).getBytes("utf8");
			} catch (UnsupportedEncodingException e) {
				throw new InternalError(e);
			}
		}

		try {
			// Creates subdirectories such as test1 taken from the name.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), (byte[]) actual);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads a file.
	 *
	 * @param file The file.
	 * @param actual The actual result.
	 * @return The file contents, as a string if the actual result is a string, otherwise as bytes.
	 */
	private Object readFile(File file, Object actual) {
		try {
			byte[] expected = Files.readAllBytes(file.toPath());

			// Returned as a String only when actual is one, so assertEquals compares like types.
			if (!(actual instanceof String)) {
				return expected;
			}

			return new String(expected, "utf8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
