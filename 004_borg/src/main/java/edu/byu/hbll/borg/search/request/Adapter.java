package edu.byu.hbll.borg.search.request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A search adapter a request asks for, by name, in the order given. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Adapter implements Serializable {

  private static final long serialVersionUID = 1L;
  private String name;
  private int index;
}
