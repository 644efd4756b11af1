/*
 * Plain package-visible holder for mouse and translation anchor coordinates.
 */
package edu.byu.hbll.marauder.demo;

class DragContext {
  double mouseAnchorX;
  double mouseAnchorY;
  double translateAnchorX;
  double translateAnchorY;
}
