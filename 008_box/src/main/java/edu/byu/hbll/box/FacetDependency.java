package edu.byu.hbll.box;

/** A dependency on every document of a source that has a facet. */
public class FacetDependency {

  private final String sourceName;

  private final Facet facet;

  public FacetDependency(String sourceName, Facet facet) {
    this.sourceName = sourceName;
    this.facet = facet;
  }

  public String getSourceName() {
    return sourceName;
  }

  public Facet getFacet() {
    return facet;
  }
}
