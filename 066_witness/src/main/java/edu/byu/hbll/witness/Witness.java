package edu.byu.hbll.witness;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.Resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;
import lombok.experimental.SuperBuilder;

/**
 * The Witness class is used for testing data. When using it, you can be as strict as you want to be
 * by using JSON pointers to validate and/or replace values. Anything not validated or replaced is
 * still validated by default. To ignore fields or values, use JSON pointers to replace them with a
 * standard value like "IGNORED". Be aware that editing your testing data could result in an
 * inability to detect regressions.
 *
 *
 */
@SuperBuilder(toBuilder = true)
@Getter
public class Witness {
  protected static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();
  private static final Set<String> TEST_ANNOTATION_NAMES = Set.of("org.junit.Test",
      "org.junit.jupiter.api.Test", "org.junit.jupiter.params.ParameterizedTest");
  private static final Map<String, Set<String>> cache = new ConcurrentHashMap<>();
  /**
   * Null when neither JUnit 5 nor JUnit 4 is on the classpath. testify then compares the strings
   * itself.
   */
  private static final Method assertEquals;

  static {
    Method localAssertEquals = null;
    if (localAssertEquals == null) {
      try {
        // JUnit 5 is tried before JUnit 4.
        Class<?> c = Class.forName("org.junit.jupiter.api.Assertions");
        localAssertEquals = c.getMethod("assertEquals", Object.class, Object.class);
      } catch (ClassNotFoundException | SecurityException | NoSuchMethodException e) {
        ;
      }
    }
    if (localAssertEquals == null) {
      try {
        Class<?> c = Class.forName("org.junit.Assert");
        localAssertEquals = c.getMethod("assertEquals", Object.class, Object.class);
      } catch (ClassNotFoundException | SecurityException | NoSuchMethodException e) {
        ;
      }
    }
    assertEquals = localAssertEquals;
  }

  /**
   * Relative to the working directory of the test run.
   */
  @Builder.Default
  private final Path directory = Paths.get("./src/test/resources");

  @Singular("transformation")
  private final List<Transformation> transformations;

  private final boolean overwrite;

  private final boolean saveQuietly;

  private final boolean saveOriginal;

  public void testify(Object value) {
    testify(value, null);
  }

  public void testify(Object value, Object label) {
    String testName = getTestName();
    // Test method bar in class a.FooTest with label 2 gives "witness/a.FooTest/bar.2.json".
    // Outside any test method the name is empty, giving "witness/.json".
    String path = "witness/" + testName + (label == null ? "" : ("." + label)) + ".json";
    Path file = directory.resolve(path);

    JsonNode valueNode;

    if (value == null) {
      valueNode = mapper.nullNode();
    } else if (value instanceof String) {
      // A string that parses as JSON is compared as JSON. Any other string is wrapped as {"value":
      // ...}.
      try {
        valueNode = mapper.readTree((String) value);
      } catch (UncheckedIOException e) {
        valueNode = mapper.createObjectNode().put("value", (String) value);
      }
    } else if (!(value instanceof JsonNode)) {
      valueNode = mapper.valueToTree(value);
    } else {
      valueNode = (JsonNode) value;
    }

    String expected = null;

    try {
      // A classpath resource takes precedence over a file under the directory.
      if (Resources.getResourceUrl(path) != null) {
        expected = Resources.readString(path, StandardCharsets.UTF_8).replaceAll("\r\n|\r", "\n");
      } else if (file.toFile().exists()) {
        expected = Files.readString(file, StandardCharsets.UTF_8).replaceAll("\r\n|\r", "\n");
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    // With saveOriginal the stored file holds the untransformed value, so transformations are
    // applied on reading. Otherwise the file already holds the transformed form.
    if (expected != null && saveOriginal) {
      try {
        expected = toString(mapper.readTree(expected), true);
      } catch (AssertionError e) {
        throw new AssertionError("(Expected) " + e.getMessage());
      }
    }

    // With overwrite, an existing expected value is still compared, so the run that rewrites a
    // file still reports the difference.
    if (expected == null || overwrite) {
      try {
        file.getParent().toFile().mkdirs();
        // The saved form is transformed unless saveOriginal is set, which matches how it is read
        // back.
        Files.writeString(file, toString(valueNode, !saveOriginal), StandardCharsets.UTF_8);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }

      // On a first save the expected text can never equal the actual, so the test fails once and
      // the new file must be checked. saveQuietly leaves expected null, which skips the
      // comparison.
      if (expected == null && !saveQuietly) {
        expected = "saving actual to " + file;
      }
    }

    String actual = toString(valueNode, true);

    // JUnit's assertEquals is called through reflection when it is available at runtime.
    // If it is not available, a regular comparison is done instead.
    try {
      if (expected != null) {
        // The method is static, so the target is null. If assertEquals is null this throws and
        // falls through to the manual comparison below.
        assertEquals.invoke(null, expected, actual);
      }
    } catch (InvocationTargetException e) {

      // Throw the "cause" of the invocation target exception, which is the AssertionError we're
      // looking for for the test
      throw (AssertionError) e.getCause();
    } catch (Exception e) {
      // At this point we are unable to do an assertEquals, either because it wasn't found or some
      // other exception occurred. So it's safe to check if the actual and expected are equal and
      // throw the appropriate error ourselves if they aren't.
      if (!expected.equals(actual)) {
        // Same message shape as JUnit 4.
        throw new AssertionError("expected:<" + expected + "> but was:<" + actual + ">");
      }
    }
  }

  private String toString(JsonNode node, boolean applyTransformations) {
    if (applyTransformations) {
      // Applied in builder order, each on the result of the previous one.
      for (Transformation transformation : transformations) {
        node = transformation.apply(node);
      }
    }
    try {
      // Line endings are normalized so stored and actual text compare equal across platforms.
      return mapper.writerWithDefaultPrettyPrinter()
          .writeValueAsString(node)
          .replaceAll("\r\n|\r", "\n");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static String getTestName() {
    // The first frame whose method carries a JUnit test annotation names the test.
    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
      String className = e.getClassName();
      String methodName = e.getMethodName();

      // check for junit4 and 5 annotations in stack trace
      if (!cache.containsKey(className)) {
        Set<String> testMethods = new HashSet<>();

        try {
          Class<?> clazz = Class.forName(className);

          List<Method> methods = new ArrayList<>();
          methods.addAll(List.of(clazz.getDeclaredMethods()));
          // getMethods adds inherited public test methods that getDeclaredMethods misses.
          methods.addAll(List.of(clazz.getMethods()));

          for (Method method : methods) {
            for (Annotation a : method.getDeclaredAnnotations()) {
              if (TEST_ANNOTATION_NAMES.contains(a.annotationType().getName())) {
                testMethods.add(method.getName());
              }
            }
          }
        } catch (SecurityException | ClassNotFoundException e1) {
          // Classes that cannot be loaded are not cached, so they are retried on each call.
          continue;
        }
        // Only method names are cached, so every overload of an annotated method counts as a test.
        cache.put(className, testMethods);
      }

      // look up stack trace frame in cache
      if (cache.get(className).contains(methodName)) {
        return className + "/" + methodName;
      }
    }
    return "";
  }

  public abstract static class WitnessBuilder<C extends Witness, B extends WitnessBuilder<C, B>> {

    public B directory(Path directory) {
      this.directory$value = directory;
      this.directory$set = true;
      return self();
    }

    public B directory(File directory) {
      return directory(directory.toPath());
    }

    public B directory(String directory) {
      return directory(Paths.get(directory));
    }

    /** Replaces the values at the given pointer with "IGNORED". */
    public B ignore(String pointer) {
      return transformation(
          new Transformation(JsonPointer.compile(pointer), null, x -> "IGNORED"));
    }

    /** Validates the values at the given pointer and replaces them with "VALIDATED". */
    public B validate(String pointer, Predicate<JsonNode> validation) {
      return transformation(
          new Transformation(JsonPointer.compile(pointer), validation, x -> "VALIDATED"));
    }

    /** Replaces the values at the given pointer with the result of the given function. */
    public B replace(String pointer, Function<JsonNode, Object> replace) {
      return transformation(new Transformation(JsonPointer.compile(pointer), null, replace));
    }

    /** Replaces matches of the regex in the text of the values at the given pointer. */
    public B replace(String pointer, String regex, String substitute) {
      return transformation(new Transformation(JsonPointer.compile(pointer), null,
          x -> x.asText().replaceAll(regex, substitute)));
    }
  }

}
