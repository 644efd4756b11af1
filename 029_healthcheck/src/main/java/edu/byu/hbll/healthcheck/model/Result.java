/*
 * Holds one named health-check measurement: an expected count, an actual count, a tolerance and an
 * online flag, with every accessor synchronized on the instance. Equality and hashing both use
 * only name, expected, actual and tolerance, so two results that differ only in id or online flag
 * compare equal and hash alike.
 */
package edu.byu.hbll.healthcheck.model;

import java.util.Objects;

public class Result {
  private int id;
  private String resultName;
  private int expected;
  private int actual;
  private int tolerance;
  private boolean online;

  public synchronized String getResultName() {
    return resultName;
  }

  public synchronized void setResultName(String resultName) {
    this.resultName = resultName;
  }

  public synchronized int getExpected() {
    return expected;
  }

  public synchronized void setExpected(int expected) {
    this.expected = expected;
  }

  public synchronized int getActual() {
    return actual;
  }

  public synchronized void setActual(int actual) {
    this.actual = actual;
  }

  public synchronized int getTolerance() {
    return tolerance;
  }

  public synchronized void setTolerance(int tolerance) {
    this.tolerance = tolerance;
  }

  public synchronized boolean isOnline() {
    return online;
  }

  public synchronized void setOnline(boolean online) {
    this.online = online;
  }

  @Override
  public synchronized String toString() {
    return "HealthCheckResult [resultName="
        + resultName
        + ", expected="
        + expected
        + ", actual="
        + actual
        + ", tolerance="
        + tolerance
        + ", online="
        + online
        + "]";
  }

  @Override
  public synchronized boolean equals(Object in) {
    if (in instanceof Result) {
      Result input = (Result) in;
      // A null name matches only another null name, since Objects.equals handles nulls on either
      // side.
      if (Objects.equals(input.getResultName(), this.getResultName())
          && input.getActual() == this.getActual()
          && input.getExpected() == this.getExpected()
          && input.getTolerance() == this.getTolerance()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in with multiplier 31 and a null name adds 0; for example, a null name
    // with expected 5, actual 3 and tolerance 0 gives 15704755, and larger values wrap around as
    // int.
    int result = 17;
    int prime = 31;
    result = prime * result + (resultName != null ? resultName.hashCode() : 0);
    result = prime * result + expected;
    result = prime * result + actual;
    result = prime * result + tolerance;
    return result;
  }
}
