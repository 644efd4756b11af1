package edu.byu.hbll.borg.search.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** A value of a facet with its hits; child values nest under it. */
@Data
public class FacetValue implements Serializable {

  private static final long serialVersionUID = 1L;
  private String id;
  private int hits;
  private boolean selected;
  private boolean promoted;
  private List<FacetValue> values = new ArrayList<>();
}
