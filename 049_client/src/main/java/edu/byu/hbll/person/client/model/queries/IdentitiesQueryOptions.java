/*
 * Builds the query parameters for an identities lookup: a Lombok builder collects optional
 * filters, and toQueryParams turns each filter that is set into a request parameter, skipping
 * unset ones.
 */
package edu.byu.hbll.person.client.model.queries;

import edu.byu.hbll.person.client.model.Identity;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Singular;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Builder
public class IdentitiesQueryOptions implements QueryOptions {
  /**
   * Each type's value() string becomes a parameter name, with one parameter value per id.
   */
  @Singular("alternateIds") private Map<Identity.Type, List<String>> allAlternateIds;

  private UUID libraryId;

  private String firstName;

  private String lastName;

  private String search;

  @Override
  public MultiValueMap<String, String> toQueryParams() {
    MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

    if (libraryId != null) {
      params.add("library_id", libraryId.toString());
    }

    if (firstName != null) {
      params.add("first_name", firstName);
    }

    if (lastName != null) {
      params.add("last_name", lastName);
    }

    if (search != null) {
      params.add("search", search);
    }

    // Lombok's @Singular builds an empty map when no ids were added, so this loop needs no null
    // check.
    for (Map.Entry<Identity.Type, List<String>> entry : allAlternateIds.entrySet()) {
      String typeStr = entry.getKey().value();
      List<String> ids = entry.getValue();
      if (ids != null && ids.size() > 0) {
        // A type with ids ["a","b"] adds two values under the same name.
        params.addAll(typeStr, ids);
      }
    }

    return params;
  }
}
