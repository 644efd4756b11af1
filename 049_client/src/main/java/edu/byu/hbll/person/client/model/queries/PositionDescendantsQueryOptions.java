package edu.byu.hbll.person.client.model.queries;

import lombok.Builder;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** Options of the position descendants query; none is set yet, so it sends no parameters. */
@Builder
public class PositionDescendantsQueryOptions implements QueryOptions {

  @Override
  public MultiValueMap<String, String> toQueryParams() {
    return new LinkedMultiValueMap<>();
  }
}
