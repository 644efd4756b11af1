/*
 * Three values, NONE, ONLY and BOTH, for a show-shadowed choice.
 */
package edu.byu.hbll.symws.client.model;

public enum ShowShadowedOption {
  NONE,
  ONLY,
  BOTH
}
