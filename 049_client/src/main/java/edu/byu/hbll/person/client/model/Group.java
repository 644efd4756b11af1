package edu.byu.hbll.person.client.model;

import lombok.Data;

/** A group a person belongs to. */
@Data
public class Group {

  private String id;
  private String name;
}
