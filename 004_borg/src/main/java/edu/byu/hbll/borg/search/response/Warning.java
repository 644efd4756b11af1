package edu.byu.hbll.borg.search.response;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A problem met while answering a search, reported with the response. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Warning implements Serializable {

  private static final long serialVersionUID = 1L;
  private String message;
}
