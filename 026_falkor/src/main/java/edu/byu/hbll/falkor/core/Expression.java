/*
 * Turns an optional array of task classes and an optional XPath string into one of four forms:
 * both, expression only, classes only, or empty. When both are given, each ? in the expression is
 * replaced in order by the fully qualified name of the matching class. Any form that has an
 * expression is checked by the XPath evaluator, which may throw at construction. toString gives
 * the bound expression, the class list, or an empty string.
 */
package edu.byu.hbll.falkor.core;

import edu.byu.lib.util.xml.XPathEvaluator;

import java.util.Arrays;

import javax.xml.xpath.XPathExpressionException;

public class Expression {

  private final Class<?>[] tasks;
  private final String expression;
  private final String boundExpression;
  private final String representation;

  public Expression() throws XPathExpressionException {
    this(null, null);
  }

  public Expression(Class<?>[] tasks, String expression) throws XPathExpressionException {

    // Null and zero-length inputs both become null, so the checks below and isEmpty only need to
    // test for null.
    this.tasks = tasks == null || tasks.length == 0 ? null : tasks;
    this.expression = expression == null || expression.isEmpty() ? null : expression;

    // Both a task and an expression. Bind the task class into the expression.
    if (this.expression != null && this.tasks != null) {
      // A limit of -1 keeps trailing empty parts, so "a?b?" yields "a", "b" and "" and a final ?
      // still counts as a slot.
      String[] parts = expression.split("\\?", -1);
      if (parts.length != this.tasks.length + 1)
        throw new IllegalArgumentException("Wrong number of bind parameters (" + expression + ")");

      StringBuilder builder = new StringBuilder();

      // For tasks {A, B} and "?/x[@n=?]", the parts are "", "/x[@n=" and "]", which gives A's name
      // + "/x[@n=" + B's name + "]".
      for (int i = 0; i < tasks.length; i++) {
        builder.append(parts[i]);
        builder.append(tasks[i].getName());
      }

      builder.append(parts[tasks.length]);

      boundExpression = builder.toString();

      XPathEvaluator.INSTANCE.validate(boundExpression);
      representation = boundExpression;
    }

    // Just an expression.
    else if (this.expression != null) {
      boundExpression = expression;
      XPathEvaluator.INSTANCE.validate(boundExpression);
      representation = boundExpression;
    }

    // Just a task.
    else if (this.tasks != null) {
      representation = Arrays.toString(this.tasks);
      boundExpression = null;
    }

    // Neither a task nor an expression.
    else {
      representation = "";
      boundExpression = null;
    }
  }

  public boolean isEmpty() {
    return tasks == null && expression == null;
  }

  public boolean isTaskOnly() {
    return tasks != null && expression == null;
  }

  public Class<?>[] getTasks() {
    return tasks;
  }

  public String getExpression() {
    return expression;
  }

  public String getBoundExpression() {
    return boundExpression;
  }

  @Override
  public String toString() {
    return representation;
  }
}
