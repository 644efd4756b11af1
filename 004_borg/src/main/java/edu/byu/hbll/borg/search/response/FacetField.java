package edu.byu.hbll.borg.search.response;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The name of a facet: its id and the name shown for it. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FacetField implements Serializable {

  private static final long serialVersionUID = 1L;
  private String id;
  private String display;
}
