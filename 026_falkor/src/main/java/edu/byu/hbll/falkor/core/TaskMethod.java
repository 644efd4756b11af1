package edu.byu.hbll.falkor.core;

import edu.byu.hbll.falkor.CacheKey;
import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.DependsOn;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.EnrichParam;
import edu.byu.hbll.falkor.Finish;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task methods are methods in a Task that define the behavior of the task.
 */
public class TaskMethod {
  /**
   * Logger.
   */
  static final Logger logger = LoggerFactory.getLogger(TaskMethod.class);

  /**
   * The method this TaskMethod represents.
   */
  private final Method method;

  /**
   * The annotation class that is on the method (Enrich, Call, Intercept,
   * CacheKey, etc).
   */
  private final Class<?> methodType;

  /**
   * The annotation associated with the method.
   */
  private final Annotation annotation;

  /**
   * The expression for matching parent tasks during the enrichment of a child
   * task.
   */
  private final Expression matchExpression;

  /**
   * The expression for determining whether parents of this task have finished
   * enrichment. If empty, parents are not checked.
   */
  private final Expression dependencyExpression;

  /**
   * List of parameter of a method.
   */
  private final List<Parameter> parameters;

  /**
   * The taskstatus in which dependencies get fulfilled.
   */
  private final TaskStatus dependencyStatus;

  /**
   * Creates a TaskMethod for the given method.
   * 
   * @param method The method being represented by this TaskMethod
   * @param methodType The type associated with the annotation
   * @throws XPathExpressionException if evaluating xpaths
   */
  public TaskMethod(final Method method,
      final Class<? extends Annotation> methodType)
      throws XPathExpressionException {
    super();
    this.method = method;
    this.methodType = methodType;
    // Null for the implied call() or run() method, which carries no Call annotation.
    annotation = method.getAnnotation(methodType);
    matchExpression = initMatchExpression();
    dependencyExpression = initDependencyExpression();
    dependencyStatus = initDependencyStatus();
    parameters = Collections.unmodifiableList(initParameters());

  }

  /**
   * Initialize the match expression.
   * 
   * @return the match expression
   * @throws XPathExpressionException if invalid XPath
   */
  private Expression initMatchExpression() throws XPathExpressionException {
    Class<?>[] tasks = null;
    String expression = null;
    // Every branch but Call relies on the annotation being present, which initMethods ensures by
    // filtering. Call also covers the implied call() or run() method, which has no annotation, so
    // its tasks and expression stay null.
    if (methodType == Intercept.class) {
      tasks = method.getAnnotation(Intercept.class).value();
      expression = method.getAnnotation(Intercept.class).expression();
    } else if (methodType == CacheKey.class) {
      tasks = method.getAnnotation(CacheKey.class).value();
      expression = method.getAnnotation(CacheKey.class).expression();
    } else if (methodType == Call.class
        && method.getAnnotation(Call.class) != null) {
      tasks = method.getAnnotation(Call.class).value();
      expression = method.getAnnotation(Call.class).expression();
    } else if (methodType == Enrich.class) {
      tasks = method.getAnnotation(Enrich.class).value();
      expression = method.getAnnotation(Enrich.class).expression();
    } else if (methodType == Finish.class) {
      tasks = method.getAnnotation(Finish.class).value();
      expression = method.getAnnotation(Finish.class).expression();
    }
    return new Expression(tasks, expression);
  }

  /**
   * Initialize the DependsOn expression.
   * 
   * @return the DependsOn expression
   * @throws XPathExpressionException if malformed XPath
   */
  private Expression initDependencyExpression() throws XPathExpressionException {
    if (method.isAnnotationPresent(DependsOn.class)) {
      return new Expression(method.getAnnotation(DependsOn.class).value(),
          method.getAnnotation(DependsOn.class).expression());
    }
    // An empty expression, which TaskFactory.isReady skips, so the method waits on nothing of its
    // own.
    return new Expression();
  }

  /**
   * Initialize the dependency status depending on the method type
   * 
   * @return the dependency status
   */
  private TaskStatus initDependencyStatus() {
    // Intercept, CacheKey and Call methods wait for terminated dependencies,
    // Enrich and Finish methods for enriched ones
    if (methodType == Intercept.class || methodType == CacheKey.class
        || methodType == Call.class) {
      // TERMINATED also counts ERROR and INTERCEPTED, so these methods proceed once their
      // dependencies end, however they end.
      return TaskStatus.TERMINATED;
    } else if (methodType == Enrich.class || methodType == Finish.class) {
      return TaskStatus.ENRICHED;
    } else {
      // Any other type waits for FINISHED.
      return TaskStatus.FINISHED;
    }
  }

  /**
   * Parses parameters and build the parameter objects.
   * 
   * @return the list of parameters
   * @throws XPathExpressionException if bad xpath
   */
  private List<Parameter> initParameters() throws XPathExpressionException {
    Class<?>[] parameterTypes = method.getParameterTypes();
    List<Parameter> parameters = new ArrayList<>();
    int i = 0;
    for (Annotation[] annotations : method.getParameterAnnotations()) {
      // Unannotated parameters default to EnrichParam for Enrich and Finish methods, and to Param
      // otherwise.
      Class<?> defaultAnnotation =
          methodType == Enrich.class || methodType == Finish.class
              ? EnrichParam.class
              : Param.class;
      // parameterTypes and getParameterAnnotations share one index per declared parameter.
      Class<?> paramType = parameterTypes[i];
      Parameter parameter = null;
      for (Annotation annotation : annotations) {
        try {
          // The first annotation that Parameter accepts wins. Later accepted ones are logged and
          // ignored, and ones rejected with IllegalArgumentException are logged and skipped.
          Parameter paramTmp = new Parameter(annotation, paramType);
          if (parameter != null) {
            logger.warn(annotation + " ignored because "
                + parameter.getAnnotation() + " already given");
          } else {
            parameter = paramTmp;
          }
        } catch (IllegalArgumentException e) {
          logger.error(e.toString());
        }
      }

      if (parameter == null) {
        parameter = new Parameter(defaultAnnotation, paramType);
      }
      parameters.add(parameter);
      i++;
    }
    return parameters;
  }

  /**
   * Returns whether all dependencies of this method have reached the required
   * status.
   * 
   * @param task - Task
   * @return true if the method is ready to be invoked
   * @throws XPathExpressionException if it breaks
   */
  public boolean isReady(final Task task) throws XPathExpressionException {
    List<Expression> expressions = new ArrayList<>();
    // Readiness needs the method's DependsOn and every parameter's expression met at this method's
    // dependency status.
    expressions.add(dependencyExpression);
    for (Parameter parameter : parameters) {
      expressions.add(parameter.getExpression());
    }
    boolean ready = TaskFactory.isReady(task, expressions, dependencyStatus);
    return ready;
  }

  /**
   * Retrieves parameters.
   * 
   * @param task - Task
   * @return A list of parameters in objectified form that have resolved values
   * @throws XPathExpressionException If bad xpath
   * @throws MissingDependencyException if a parameter fails to resolve
   */
  public List<Object> getParams(final Task task)
      throws XPathExpressionException, MissingDependencyException {
    List<Object> params = new ArrayList<>();
    // Values come back in declared parameter order, because invoke passes them by position.
    for (Parameter parameter : parameters) {
      params.add(parameter.getValue(task));
    }
    return params;
  }

  /**
   * Invokes the method on the task object with the resolved parameters.
   * 
   * @param task - Task whose task object the method is invoked on
   * @return whatever output the method produces
   * @throws IllegalAccessException if bad invocation
   * @throws InvocationTargetException if unexpected exception
   * @throws XPathExpressionException if bad xpath
   * @throws MissingDependencyException if parameter dependency missing
   */
  public Object invoke(final Task task) throws IllegalAccessException,
      InvocationTargetException, XPathExpressionException,
      MissingDependencyException {
    List<Object> params = getParams(task);
    try {
      Object param = method.invoke(task.getTask(), params.toArray());
      return param;
    } catch (IllegalArgumentException e) {
      // Rewords the reflection mismatch with actual and declared types, for example "cannot assign
      // (String arg0, null arg1) to FetchTask.call(Integer arg0, String arg1) - ...". Exceptions
      // thrown inside the method arrive as InvocationTargetException instead.
      StringBuilder message = new StringBuilder();
      message.append("cannot assign (");
      int i = 0;
      for (Object param : params) {
        message.append(
            param == null ? "null" : param.getClass().getSimpleName());
        message.append(" arg");
        message.append(i++);
        message.append(", ");
      }
      message.append(")" + " to "
          + task.getTask().getClass().getSimpleName() + "."
          + method.getName() + "(");
      i = 0;
      for (Class<?> type : method.getParameterTypes()) {
        message.append(type.getSimpleName());
        message.append(" arg");
        message.append(i++);
        message.append(", ");
      }
      message.append(")" + " - " + e);
      // The replaceAll drops the trailing ", " before each ")".
      throw new IllegalArgumentException(
          message.toString().replaceAll(", \\)", ")"), e);
    }
  }

  /**
   * Return the method.
   * 
   * @return the method
   */
  public Method getMethod() {
    return method;
  }

  /**
   * Return the methodType.
   * 
   * @return the methodType
   */
  public Class<?> getMethodType() {
    return methodType;
  }

  /**
   * Return the annotation.
   * 
   * @return the annotation
   */
  public Annotation getAnnotation() {
    return annotation;
  }

  /**
   * Return the matchExpression.
   * 
   * @return the matchExpression
   */
  public Expression getMatchExpression() {
    return matchExpression;
  }

  /**
   * Return the dependencyExpression.
   * 
   * @return the dependencyExpression
   */
  public Expression getDependencyExpression() {
    return dependencyExpression;
  }

  /**
   * Return the parameters.
   * 
   * @return the parameters
   */
  public List<Parameter> getParameters() {
    return parameters;
  }
}
