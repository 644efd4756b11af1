package edu.byu.hbll.dacapo.client.model;

import edu.byu.hbll.dacapo.client.DacapoClient;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import org.springframework.http.ResponseEntity;
import tools.jackson.databind.JsonNode;

/**
 * One page of a collection: its records, and the link to the next page if there is one.
 *
 * @param <T> the record type
 */
@Getter
public class Page<T> {

  private final List<T> data;
  private final URI next;
  private final String path;
  private final Class<T> target;

  private Page(List<T> data, URI next, String path, Class<T> target) {
    this.data = data;
    this.next = next;
    this.path = path;
    this.target = target;
  }

  /**
   * Reads a page from a collection response such as {@code {"transactions": [...], "links":
   * {"next": "..."}}}.
   *
   * @param response the response
   * @param path the field holding the records
   * @param target the record type
   * @return the page
   */
  public static <T> Page<T> fromResponse(ResponseEntity<JsonNode> response, String path, Class<T> target) {
    JsonNode body = response.getBody();
    List<T> data = new ArrayList<>();
    for (JsonNode record : body.path(path)) {
      data.add(DacapoClient.JSON_MAPPER.treeToValue(record, target));
    }
    String next = body.path("links").path("next").asString(null);
    return new Page<>(data, next == null ? null : URI.create(next), path, target);
  }
}
