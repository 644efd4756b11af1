/*
 * Wraps a service object and calls its JUnit-annotated public methods by reflection, sorting them
 * into five lifecycle lists by BeforeClass, Before, Test, After and AfterClass. Context creates
 * one per service type and one per lifecycle step, and those steps and ItmeTest drive it through
 * the matching methods.
 */
package edu.byu.hbll.itme;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringSubstitutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ItmeRunner {

	private Object runner;

	private List<Method> beforeAll = new ArrayList<>();
	private List<Method> beforeEach = new ArrayList<>();
	private List<Method> test = new ArrayList<>();
	private List<Method> afterEach = new ArrayList<>();
	private List<Method> afterAll = new ArrayList<>();

	public ItmeRunner(JsonNode config) throws ClassNotFoundException, NoSuchMethodException, SecurityException,
			InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		String clazz = config.path("class").asText();
		// Config-built services need a public constructor taking JsonNode; the whole config, class
		// key included, is passed in.
		Constructor<?> constructor = Class.forName(clazz).getConstructor(JsonNode.class);
		runner = constructor.newInstance(config);
		init();
	}

	public ItmeRunner(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		this(Class.forName(className));
	}

	public ItmeRunner(Class<?> clazz) throws InstantiationException, IllegalAccessException {
		// The class needs an accessible no-argument constructor.
		this(clazz.newInstance());
	}

	public ItmeRunner(Object runner) {
		this.runner = runner;
		init();
	}

	private void init() {
		// getMethods yields public methods, inherited ones too; one method may join several lists,
		// and order within a list follows getMethods, which is unspecified.
		for (Method method : runner.getClass().getMethods()) {
			if (method.getAnnotation(BeforeClass.class) != null) {
				beforeAll.add(method);
			}
			if (method.getAnnotation(Before.class) != null) {
				beforeEach.add(method);
			}
			if (method.getAnnotation(Test.class) != null) {
				test.add(method);
			}
			if (method.getAnnotation(After.class) != null) {
				afterEach.add(method);
			}
			if (method.getAnnotation(AfterClass.class) != null) {
				afterAll.add(method);
			}
		}
	}

	public void beforeAll() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : beforeAll) {
			method.invoke(runner);
		}
	}

	public void beforeEach() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : beforeEach) {
			method.invoke(runner);
		}
	}

	/**
	 * Only the first Test method runs, since both branches return; a parameter must accept
	 * JsonNode, e.g. JsonNode or Object. With no Test methods it returns null, which ItmeTest
	 * treats as a pass.
	 */
	public Object test(Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : test) {
			if (method.getParameterCount() == 0) {
				return method.invoke(runner);
			} else if (method.getParameterCount() == 1 && method.getParameterTypes()[0].isAssignableFrom(JsonNode.class)) {
				return method.invoke(runner, args);
			} else {
				throw new IllegalArgumentException(
					"test method must have 0 arguments or exactly 1 argument of type JsonNode");
			}
		}
		return null;
	}

	public void afterEach() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : afterEach) {
			method.invoke(runner);
		}
	}

	public void afterAll() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Method method : afterAll) {
			method.invoke(runner);
		}
	}

	/**
	 * Replaces ${name} placeholders with system properties, e.g. "${testName}" with the simple
	 * class name that Context sets.
	 */
	public static String sub(Object source) {
		return StringSubstitutor.replaceSystemProperties(source);
	}

}
