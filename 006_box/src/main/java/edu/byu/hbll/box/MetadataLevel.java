package edu.byu.hbll.box;

/** Level of metadata to include. */
public enum MetadataLevel {
  /**
   * Declared from least to most metadata, so ordinals rise with detail.
   */
  NONE,

  CORE,

  FULL;
}
