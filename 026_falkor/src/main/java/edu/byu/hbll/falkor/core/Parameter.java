package edu.byu.hbll.falkor.core;

import edu.byu.hbll.falkor.EnrichParam;
import edu.byu.hbll.falkor.EnrichResult;
import edu.byu.hbll.falkor.Inject;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.falkor.Twin;
import edu.byu.lib.util.xml.XPathEvaluator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * A parameter is the main bridge between factories and tasks.
 */
public class Parameter {

	/**
	 * The logger for this class.
	 */
	static final Logger logger = LoggerFactory.getLogger(Parameter.class);

	/**
	 * Used for xpath evaluation to increase performance.
	 */
	private static XPathEvaluator evaluator;

	/**
	 * The annotation instance describing the parameter.
	 */
	private final Annotation annotation;

	/**
	 * The annotation type that describes this parameter.
	 */
	private final Class<?> annotationType;

	/**
	 * The expression for obtaining the values of this parameter from a task.
	 */
	private final Expression expression;

	/**
	 * The type of the method argument.
	 */
	private final Class<?> type;

	static {
		// Falls back to 100 when the system property is unset or is not a valid integer.
		int capacity = Integer.getInteger("edu.byu.lib.falkor.core.Parameter.XPATH_EXPR_CACHE_CAPACITY", 100);
		evaluator = new XPathEvaluator(capacity);
	}

	/**
	 * Constructs a parameter instance.
	 * 
	 * @param annotation the annotation that describes this parameter
	 * @param argumentClass the argument class of the method context
	 * @throws XPathExpressionException if there was an error with the expression
	 */
	public Parameter(Annotation annotation, Class<?> argumentClass) throws XPathExpressionException {
		this.annotation = annotation;

		Class<?> annotationType = annotation.annotationType();
		String fieldName = null;

		Class<?>[] tasks;
		String expression;

		// RootParam is stored as a Param whose expression is "/", so getAnnotationType reports
		// Param.class. Resolution then lands on the job root.
		if (annotationType == RootParam.class)  {
			tasks = null;
			expression = "/";
			annotationType = Param.class;
		} else if (annotationType == Param.class) {
			tasks = ((Param) annotation).value();
			expression = ((Param) annotation).expression();
		} else if (annotationType == Result.class) {
			tasks = ((Result) annotation).value();
			expression = ((Result) annotation).expression();
		} else if (annotationType == EnrichParam.class) {
			tasks = ((EnrichParam) annotation).value();
			expression = ((EnrichParam) annotation).expression();
		} else if (annotationType == EnrichResult.class) {
			tasks = ((EnrichResult) annotation).value();
			expression = ((EnrichResult) annotation).expression();
		} else if (annotationType == Inject.class) {
			// These kinds carry no tasks and no expression; getDefaultValue reads their value from
			// the task itself.
			tasks = null;
			expression = null;
			fieldName = ((Inject) annotation).value();
		} else if (annotationType == Property.class) {
			tasks = null;
			expression = null;
			fieldName = ((Property) annotation).value();
		} else if (annotationType == Twin.class) {
			tasks = null;
			expression = null;
		} else {
			// Any other annotation type is rejected here, so a Parameter is never built with an
			// unsupported type.
			throw new IllegalArgumentException(annotationType.getCanonicalName() + " not recognized as a parameter annotation");
		}

		this.expression = new Expression(tasks, expression);
		this.type = argumentClass;
		this.annotationType = annotationType;
		this.fieldName = fieldName;
	}

	/**
	 * Constructs a special parameter instance.
	 * 
	 * @param annotationType the special type of parameter
	 * @param type the class type of that parameter
	 */
	public Parameter(Class<?> annotationType, Class<?> type) {
		this.annotationType = annotationType;
		Expression expression = null;
		try {
			expression = new Expression();
		} catch (XPathExpressionException e) {
		}
		this.expression = expression;
		this.type = type;
		fieldName = null;
		annotation = null;
	}

	/**
	 * Get the value of this parameter for a given task, resolving its dependencies.
	 * 
	 * @param task the task whose parameter value is resolved
	 * @return the parameter value 
	 * @throws MissingDependencyException if the dependency is not yet available
	 */
	public Object getValue(Task task) throws MissingDependencyException {
		Job job = task.getJob();

		if (expression.isEmpty()) {
			return getDefaultValue(task);
		}

		List<Task> dependencies = new ArrayList<>();
		if (expression.isTaskOnly()) {
			boolean found = false;
			// With exactly one task class, the nearest ancestor-or-self of that exact class
			// (subclasses do not match) wins, and the initial task is never matched. Otherwise
			// every task of the listed classes in the job is used.
			if (expression.getTasks().length == 1) {
				Class<?> taskClass = expression.getTasks()[0];
				Task tmpTask = task;
				while (tmpTask != null && !tmpTask.isInitial()) {
					boolean match = tmpTask.getTask().getClass() == taskClass;
					if (match) {
						dependencies.add(tmpTask);
						found = true;
						break;
					}
					tmpTask = tmpTask.getParent();
				}
			}
			if (!found) {
				Map<Class<?>, List<Task>> tasksIndex = job.getTasksMap();
				for (Class<?> taskClass : this.expression.getTasks()) {
					List<Task> tasks = tasksIndex.get(taskClass);
					if (tasks != null)
						dependencies.addAll(tasks);
				}
			}
		} else {
			List<Node> nodes;
			try {
				nodes = evaluator.evaluateNodeList(this.expression.getBoundExpression(), task.getNode());
			} catch (XPathExpressionException e) {
				throw new InternalError(e.toString());
			}
			for (Node node : nodes) {
				// A match on "/" yields the document node, which has no taskId attribute, so the
				// root task's node is used in its place.
				if (node.getNodeType() == Node.DOCUMENT_NODE) {
					node = job.getRoot().getNode();
				}
				// Every matched node must carry a taskId attribute.
				String taskId = node.getAttributes().getNamedItem("taskId").getTextContent();
				Task dependency = job.getTaskMap().get(taskId);
				if (dependency == null) {
					logger.error("Dependency is null for " + taskId + " " + expression.getBoundExpression() + " " + annotationType);
				}
				dependencies.add(dependency);
			}
		}

		// If dependencies exist for this parameter lookup the value corresponding to annotation type
		Collection<Object> collParams = new ArrayList<>();
		for (Task dependency : dependencies) {
			
			// If the dependency is an ancestor of the current task it doesn't count as a dependency
			if (!task.isAncestorOrSelf(dependency)) {
				task.getDependencies().add(dependency);
			}
			
			Object param = getDefaultValue(dependency);

			collParams.add(param);
		}

		// No dependency found yet means the value cannot be built; callers get
		// MissingDependencyException.
		if (collParams.isEmpty()) {
			throw new MissingDependencyException("Not ready yet");
		} else if (collParams.size() == 1) {
			// One value is unwrapped unless the argument is declared exactly as Collection. For
			// example, a single "x" gives ["x"] for a Collection argument and "x" otherwise.
			if (type == Collection.class) {
				return collParams;
			} else {
				return collParams.iterator().next();
			}
		} else {
			return collParams;
		}
	}

	/**
	 * Get the default value for this parameter for a given task.
	 * 
	 * @param task the task to get the value from
	 * @return the value that is the default for this parameter
	 * @throws MissingDependencyException if the value is not yet available
	 */
	public Object getDefaultValue(Task task) throws MissingDependencyException {
		if (annotationType == Param.class) {
			return task.getParam();
		} else if (annotationType == Result.class && task.getStatus().is(TaskStatus.TERMINATED)) {
			return task.getResult();
		} else if (annotationType == EnrichParam.class) {
			return task.getEnrichParam();
		} else if (annotationType == EnrichResult.class && task.getStatus().is(TaskStatus.ENRICHED)) {
			return task.getEnrichResult();
		} else if (annotationType == Inject.class) {
			// Only "taskId" is supported; any other name yields null.
			switch (fieldName) {
			case "taskId":
				return task.getTaskId();
			default:
				return null;
			}
		} else if (annotationType == Property.class) {
			return task.getFactory().getProperties().get(fieldName);
		} else if (annotationType == Twin.class) {
			return task.getTwinIndex();
		} else {
			throw new MissingDependencyException("Dependency " + task.getTaskId() + " not ready yet " + this);
		}
	}

	@Override
	public String toString() {
		return this.annotationType.getSimpleName() + "(" + this.expression + ")";
	}

	//----------------------------------------------------------------------------------------------
	// Getters / Setters
	//----------------------------------------------------------------------------------------------

	public Annotation getAnnotation() {
		return annotation;
	}

	public Class<?> getAnnotationType() {
		return annotationType;
	}

	public Expression getExpression() {
		return expression;
	}

	public Class<?> getType() {
		return type;
	}

	public String getFieldName() {
		return fieldName;
	}

	private final String fieldName;

}
