package edu.byu.hbll.dacapo.client;

import edu.byu.hbll.dacapo.client.model.Item;
import edu.byu.hbll.dacapo.client.model.ItemFilter;
import edu.byu.hbll.dacapo.client.model.Page;
import edu.byu.hbll.dacapo.client.model.RecordModification;
import edu.byu.hbll.dacapo.client.model.RecordModificationFilter;
import edu.byu.hbll.dacapo.client.model.Statistics;
import edu.byu.hbll.dacapo.client.model.StatisticsFilter;
import edu.byu.hbll.dacapo.client.model.Transaction;
import edu.byu.hbll.dacapo.client.model.TransactionFilter;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;

import org.springframework.http.HttpHeaders;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/**
 * Client for interacting with the Dacapo API.
 */
@Builder
public class DacapoClient {

  /** Object mapper to use. */
  public static final JsonMapper JSON_MAPPER =
      JsonMapper.builder()
          .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
          .build();

  /** Default rest template. */
  private static final RestTemplate restTemplate = new RestTemplate();

  /** Type reference for query parameters. */
  private static final TypeReference<LinkedMultiValueMap<String, String>> QUERY_PARAM_REF =
      new TypeReference<>() {};

  /** Base url of an endpoint. */
  @Builder.Default private final URI baseUri = URI.create("https://localhost");

  /** The user used to authenticate. */
  @Builder.Default private final String user = null;

  /** The password of the user used to authenticate. */
  @Builder.Default private final String password = null;

  /** HTTP Basic authentication headers, created on first use. */
  @Getter(value = AccessLevel.PRIVATE, lazy = true)
  private final HttpHeaders headers = httpHeaders();

  /** Returns authentication headers to use in requests. */
  private HttpHeaders httpHeaders() {

    // The headers object is always returned, even when empty. In that case requests go out without
    // authentication.
    HttpHeaders headers = new HttpHeaders();

    // Both values are required. If only one is set, no Authorization header is added.
    if (user != null && password != null) {
      headers.setBasicAuth(user, password);
    }

    return headers;
  }

  /**
   * Fetches the next page in a pageable response.
   *
   * @param <T> the type of the collection
   * @param originalPage The original page.
   * @return The optional result is empty if there is no next page. However, the next page could
   *     still be empty.
   */
  public <T> Optional<Page<T>> nextPage(Page<T> originalPage) {

    // A null next link marks the last page. An empty Optional means there is no further page,
    // which is different from a next page that holds no records.
    if (originalPage.getNext() == null) {
      return Optional.empty();
    }

    // The next link is fetched exactly as the server gave it, without being rebuilt from baseUri.
    ResponseEntity<JsonNode> response =
        restTemplate.exchange(
            RequestEntity.get(originalPage.getNext()).headers(getHeaders()).build(), JsonNode.class);

    // The original page's collection name and target type are reused, so every later page is read
    // the same way as the first.
    return Optional.of(
        Page.fromResponse(response, originalPage.getPath(), originalPage.getTarget()));
  }

  /**
   * Fetches an item by the item id.
   *
   * @param itemId The item id.
   * @return The item.
   * @throws DacapoClientException When the client fails to make the request or the server responds
   *     with an error response code. The exceptions underlying cause will be the original
   *     exception.
   */
  public Item getItem(String itemId) throws DacapoClientException {
    return getRecord("item", itemId, Item.class);
  }

  /**
   * Fetches a page of items.
   *
   * @param filter Filter the collection using these parameters.
   * @return A page of items.
   * @throws DacapoClientException When the client fails to make the request or the server responds
   *     with an error response code. The exceptions underlying cause will be the original
   *     exception.
   */
  public Page<Item> getItems(ItemFilter filter) throws DacapoClientException {
    // The URL path segment ("item") and the collection field in the response body ("items") are
    // different names.
    return getCollection("item", "items", filter, Item.class);
  }

  /** Fetches a record modification by the catalog key. */
  public RecordModification getRecordModification(String catalogKey) {
    return getRecord("recordmodification", catalogKey, RecordModification.class);
  }

  /** Fetches a page of record modifications. */
  public Page<RecordModification> getRecordModifications(RecordModificationFilter filter) {
    return getCollection("recordmodification", "recordModifications", filter, RecordModification.class);
  }

  /** Fetches a list of statistics. */
  public List<Statistics> getStatistics(StatisticsFilter filter) throws DacapoClientException {
    // Only the data from the first page is returned. Any next link on the statistics page is not
    // followed.
    return getCollection("statistics", "statistics", filter, Statistics.class).getData();
  }

  /** Fetches a transaction by the transaction id. */
  public Transaction getTransaction(String transactionId) {
    return getRecord("transaction", transactionId, Transaction.class);
  }

  /** Fetches a page of transactions. */
  public Page<Transaction> getTransactions(TransactionFilter filter) {
    return getCollection("transaction", "transactions", filter, Transaction.class);
  }

  /**
   * Fetches an object record from the REST api.
   *
   * @param <T> The object type.
   * @param resourceType The path of the resource type without a slash.
   * @param id The id of the record to fetch.
   * @param target The class of the object.
   * @return The object record.
   * @throws DacapoClientException When the client fails to make the request or the server responds
   *     with an error response code. The exceptions underlying cause will be the original
   *     exception.
   */
  private <T> T getRecord(String resourceType, String id, Class<T> target) {

    // The id is expanded as a template variable after encode(), so reserved characters inside it
    // are escaped. For example, id "a/b" becomes /item/a%2Fb rather than two path segments.
    URI uri =
        UriComponentsBuilder.fromUri(baseUri)
            .path("/" + resourceType + "/{id}")
            .uriVariables(Map.of("id", id))
            .encode()
            .build()
            .toUri();

    try {

      // The headers are built once per client, on first use, and shared by all later requests.
      RequestEntity<Void> request = RequestEntity.get(uri).headers(getHeaders()).build();

      return restTemplate.exchange(request, target).getBody();

    } catch (RestClientException e) {
      // Wrapping the error exposes the URI, and for error responses the status and body, to the
      // caller.
      throw new DacapoClientException(uri, e);
    }
  }

  /**
   * Fetches a collection from the REST api.
   *
   * @param <T> The object type.
   * @param resourceType The path of the resource type without a slash.
   * @param collectionName The name of the collection in the response object.
   * @param filter The filter parameters.
   * @param target The class of the object.
   * @return The page of objects.
   * @throws DacapoClientException When the client fails to make the request or the server responds
   *     with an error response code. The exceptions underlying cause will be the original
   *     exception.
   */
  private <T> Page<T> getCollection(
      String resourceType, String collectionName, Object filter, Class<T> target) {

    // The filter is turned into query parameters through its JSON form. List fields become
    // repeated parameters named by @JsonProperty, and empty fields are dropped.
    // ACCEPT_SINGLE_VALUE_AS_ARRAY lets single values such as limit fit the multimap. For example,
    // catalogKeys ["1","2"] with limit 10 gives ?catalogKey=1&catalogKey=2&limit=10.
    URI uri =
        UriComponentsBuilder.fromUri(baseUri)
            .path("/" + resourceType)
            .queryParams(JSON_MAPPER.convertValue(filter, QUERY_PARAM_REF))
            .encode()
            .build()
            .toUri();

    try {

      RequestEntity<Void> request = RequestEntity.get(uri).headers(getHeaders()).build();

      // The body is read as a tree so Page.fromResponse can pull out the array named
      // collectionName.
      ResponseEntity<JsonNode> response = restTemplate.exchange(request, JsonNode.class);

      return Page.fromResponse(response, collectionName, target);

    } catch (RestClientException e) {
      throw new DacapoClientException(uri, e);
    }
  }
}
