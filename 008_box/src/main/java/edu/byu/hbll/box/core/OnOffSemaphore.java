package edu.byu.hbll.box.core;

/** Lets a source's queue run while on; it is on until turned off. */
public class OnOffSemaphore {

  private volatile boolean on = true;

  public boolean isOn() {
    return on;
  }

  public void setOn(boolean on) {
    this.on = on;
  }
}
