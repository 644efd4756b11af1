package edu.byu.hbll.person.client.model;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import lombok.Data;

/** A page of results and the link to the next page. */
@Data
public class PaginatedResponse<T> {

  private List<T> results;
  private URI next;

  public Optional<URI> getNext() {
    return Optional.ofNullable(next);
  }
}
