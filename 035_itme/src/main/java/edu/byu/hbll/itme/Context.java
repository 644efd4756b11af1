/*
 * Builds the services and the ordered list of JUnit runners for a suite, from a YAML config named
 * by the test class's ItmeConfig annotation. Service types come from the config's runners section
 * or from ItmeRunnerId classes found by a classpath scan. Each top-level key starting with "test"
 * becomes a BeforeEach step, one ItmeTest per entry, then an AfterEach step, and a BeforeAll step
 * comes first and an AfterAll step last. The lifecycle steps call back into getServices, so init
 * must finish before any step runs.
 */
package edu.byu.hbll.itme;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.config.YamlLoader;
import edu.byu.hbll.json.JsonField;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;
import io.github.lukehutch.fastclasspathscanner.scanner.ScanResult;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.runner.Description;
import org.junit.runner.Runner;

public class Context {

	private Class<?> klass;

	private List<Runner> tests = new ArrayList<>();

	private List<ItmeRunner> runners = new ArrayList<>();

	private File resultsDir;

	public Context(Class<?> klass) {
		this.klass = klass;

		init();
	}

	public void init() {
		try {
			ItmeConfig itConfig = klass.getAnnotation(ItmeConfig.class);
			String configPath = itConfig.value();
			// Published as system properties so strings passed through ItmeRunner.sub can use
			// ${package} and ${testName}.
			System.setProperty("package", klass.getPackage().getName());
			System.setProperty("testName", klass.getSimpleName());
			// The edu.byu.hbll.itme.config system property, when set, overrides the annotation's
			// path.
			configPath = System.getProperty("edu.byu.hbll.itme.config", configPath);
			JsonNode config = new YamlLoader().load(Paths.get(configPath));

			resultsDir = new File(config.path("resultsDir").asText("src/test/resources/results"));

			Map<String, Class<?>> defaultTypes = new HashMap<>();
			// Only this package is scanned for ItmeRunnerId classes; if two share an id, the later
			// put wins.
			ScanResult scanResult = new FastClasspathScanner("edu.byu.hbll.itme").scan();

			for (String className : scanResult.getNamesOfClassesWithAnnotation(ItmeRunnerId.class)) {
				Class<?> clazz = Class.forName(className);
				ItmeRunnerId itName = clazz.getAnnotation(ItmeRunnerId.class);
				String itNameValue = itName.value();
				defaultTypes.put(itNameValue, clazz);
			}

			Map<String, JsonNode> configuredTypes = new LinkedHashMap<>();

			// build runners from the configured types, falling back to the default class of each type

			Map<String, ItmeRunner> runnerMap = new LinkedHashMap<>();

			for (JsonField field : new JsonField(config.path("runners"))) {
				String typeName = field.getKey();
				configuredTypes.put(typeName, field.getValue());

				// Each runners entry must be an object; the copy keeps the added class key out of
				// the loaded config. A type with no class key needs a scanned default, or
				// defaultTypes.get returns null here.
				ObjectNode runnerConfig = (ObjectNode) configuredTypes.get(typeName).deepCopy();
				if (!runnerConfig.has("class")) {
					runnerConfig.put("class", defaultTypes.get(typeName).getName());
				}

				runnerMap.put(typeName, new ItmeRunner(runnerConfig));
			}

			Set<String> aliases = getDistinctRunnerAliases(config);
			for (String alias : aliases) {
				// Aliases used by tests but absent from the runners section get a default instance
				// with no config; aliases with neither stay unmapped.
				if (!configuredTypes.containsKey(alias) && defaultTypes.containsKey(alias)) {
					runnerMap.put(alias, new ItmeRunner(defaultTypes.get(alias)));
				}
			}

			// Configured types come first in config order, then defaults in HashSet order.
			runners = new ArrayList<>(runnerMap.values());

			tests.add(createSimpleRunner("@BeforeAll", new BeforeAllRunner(this)));

			for (JsonField test : new JsonField(config)) {
				if (test.getKey().startsWith("test")) {
					String testName = test.getKey();
					tests.add(createSimpleRunner("@BeforeEach " + testName, new BeforeEachRunner(this)));
					for (JsonField run : test) {
						// Everything from the first character outside a-z is dropped: "http2"
						// gives "http", "dbSetup" gives "db".
						String runnerAlias = run.getKey().replaceAll("[^a-z].*", "");
						ItmeRunner wrapper = runnerMap.get(runnerAlias);
						Description description = Description.createTestDescription(klass,
								test.getKey() + "/" + run.getKey() + " " + run.getValue());
						// The name test/run, such as "test1/http2", is also the expected-result
						// file path under resultsDir.
						ItmeTest runner = new ItmeTest(this, test.getKey() + "/" + run.getKey(),
								wrapper, description, run.getValue());
						tests.add(runner);
					}
					tests.add(createSimpleRunner("@AfterEach " + testName, new AfterEachRunner(this)));
				}
			}

			tests.add(createSimpleRunner("@AfterAll", new AfterAllRunner(this)));

		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ItmeTest createSimpleRunner(String name, Object runner) {
		// The lifecycle object's @Test run method is void, so ItmeRunner.test returns null and
		// ItmeTest does no result comparison.
		return new ItmeTest(this, name, new ItmeRunner(runner), Description.createTestDescription(runner.getClass(), name));
	}

	/**
	 * Uses the same alias derivation as init so every alias looked up there can have a runner.
	 */
	private static Set<String> getDistinctRunnerAliases(JsonNode config) {
		Set<String> aliases = new HashSet<>();
		for (JsonField test : new JsonField(config)) {
			if (test.getKey().startsWith("test")) {
				for (JsonField run : test) {
					String runnerAlias = run.getKey().replaceAll("[^a-z].*", "");
					aliases.add(runnerAlias);
				}
			}
		}
		return aliases;
	}

	/**
	 * Returns the ordered test steps for the suite, not the services.
	 */
	public List<Runner> getRunners() {
		return tests;
	}

	public File getResultsDir() {
		return resultsDir;
	}

	public void setResultsDir(File resultsDir) {
		this.resultsDir = resultsDir;
	}

	/**
	 * Returns the service list in the order built by init, which the lifecycle steps walk.
	 */
	public List<ItmeRunner> getServices() {
		return this.runners;
	}

}
