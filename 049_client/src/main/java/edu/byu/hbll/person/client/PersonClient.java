package edu.byu.hbll.person.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.BatchIterable;
import edu.byu.hbll.person.client.model.ContactSummary;
import edu.byu.hbll.person.client.model.EmploymentPositionDescendentNode;
import edu.byu.hbll.person.client.model.EmploymentSummary;
import edu.byu.hbll.person.client.model.GroupsResponse;
import edu.byu.hbll.person.client.model.IDPair;
import edu.byu.hbll.person.client.model.Identity;
import edu.byu.hbll.person.client.model.IndependentStudyResponse;
import edu.byu.hbll.person.client.model.PaginatedResponse;
import edu.byu.hbll.person.client.model.Person;
import edu.byu.hbll.person.client.model.PersonSummary;
import edu.byu.hbll.person.client.model.RolesResponse;
import edu.byu.hbll.person.client.model.queries.EmploymentSummariesQueryOptions;
import edu.byu.hbll.person.client.model.queries.IdentitiesQueryOptions;
import edu.byu.hbll.person.client.model.queries.PositionDescendantsQueryOptions;
import edu.byu.hbll.person.client.model.queries.QueryOptions;

import java.net.URI;
import java.util.List;
import java.util.Objects;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.ResolvableType;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.lang.NonNull;
import org.springframework.security.oauth2.client.AuthorizedClientServiceReactiveOAuth2AuthorizedClientManager;
import org.springframework.security.oauth2.client.InMemoryReactiveOAuth2AuthorizedClientService;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.InMemoryReactiveClientRegistrationRepository;
import org.springframework.security.oauth2.client.registration.ReactiveClientRegistrationRepository;
import org.springframework.security.oauth2.client.web.reactive.function.client.ServerOAuth2AuthorizedClientExchangeFilterFunction;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientResponseException;
import org.springframework.web.util.UriComponentsBuilder;

import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxSink;
import reactor.core.publisher.Mono;

/**
 * Client for person microservice.
 *
 */
public class PersonClient {

  protected static final int MAX_URI_LENGTH = 2048;

  private static final int LIBRARY_ID_PARAM_OVERHEAD = "&library_id=".length();

    private static final String DEFAULT_REGISTRATION_ID = "default";

    @NonNull
    private final String baseUri;

    private WebClient client;

    /**
     * Constructs an authenticated WebClient.
     * @param baseUri Base URI to use
     * @param tokenUri Token URI to use
     * @param clientId Client ID to use
     * @param clientSecret Client Secret to use
     */
    public PersonClient(String baseUri, String tokenUri, String clientId, String clientSecret) {
        Objects.requireNonNull(baseUri, "`base-uri` setting for PersonClient cannot be null");
        this.baseUri = baseUri;
        ClientRegistration clientRegistration =
            ClientRegistration.withRegistrationId(DEFAULT_REGISTRATION_ID)
                .clientId(clientId)
                .clientSecret(clientSecret)
                .tokenUri(tokenUri)
                .authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
                .build();
        ReactiveClientRegistrationRepository clientRegistrations =
            new InMemoryReactiveClientRegistrationRepository(clientRegistration);
        ServerOAuth2AuthorizedClientExchangeFilterFunction oauth2 =
            new ServerOAuth2AuthorizedClientExchangeFilterFunction(
                new AuthorizedClientServiceReactiveOAuth2AuthorizedClientManager(
                    clientRegistrations,
                    new InMemoryReactiveOAuth2AuthorizedClientService(clientRegistrations)));
        oauth2.setDefaultClientRegistrationId(DEFAULT_REGISTRATION_ID);

        UncheckedObjectMapper objectMapper =
            ObjectMapperFactory.newUnchecked();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

        Jackson2JsonDecoder jacksonDecoder = new Jackson2JsonDecoder(objectMapper);
        Jackson2JsonEncoder jacksonEncoder = new Jackson2JsonEncoder(objectMapper);
        this.client =
            WebClient.builder()
                .filter(oauth2)
                .exchangeStrategies(
                    ExchangeStrategies.builder()
                        .codecs(
                            consumer -> {
                              consumer.defaultCodecs().jackson2JsonDecoder(jacksonDecoder);
                              consumer.defaultCodecs().jackson2JsonEncoder(jacksonEncoder);
                            })
                        .build())
                .build();
    }

    /**
     * Get summary.
     *
     * @param libraryId id
     * @return summary
     */
    public Mono<PersonSummary> getSummary(String libraryId) {
        return get("/summary/", libraryId, PersonSummary.class);
    }

    /**
     * Get summaries.
     *
     * @param libraryIds ids
     * @return summaries
     */
    public Flux<PersonSummary> getSummaries(String... libraryIds) {
        return getSummaries(List.of(libraryIds));
    }

    /**
     * Get summaries.
     *
     * @param libraryIds ids
     * @return summaries
     */
    public Flux<PersonSummary> getSummaries(Iterable<String> libraryIds) {
        return get("/summary/", libraryIds, PersonSummary.class);
    }

    /**
     * Get roles.
     *
     * @param libraryId id
     * @return roles
     */
    public Mono<RolesResponse> getRoles(String libraryId) {
        return get("/roles/", libraryId, RolesResponse.class);
    }

    /**
     * Get roles.
     *
     * @param libraryIds ids
     * @return roles
     */
    public Flux<RolesResponse> getRolesMany(String... libraryIds) {
        return getRolesMany(List.of(libraryIds));
    }

    /**
     * Get roles.
     *
     * @param libraryIds ids
     * @return roles
     */
    public Flux<RolesResponse> getRolesMany(Iterable<String> libraryIds) {
        return get("/roles/", libraryIds, RolesResponse.class);
    }

    /**
     * Get groups.
     *
     * @param libraryId id
     * @return groups
     */
    public Mono<GroupsResponse> getGroups(String libraryId) {
        return get("/groups/", libraryId, GroupsResponse.class);
    }

    /**
     * Get groups.
     *
     * @param libraryIds ids
     * @return groups
     */
    public Flux<GroupsResponse> getGroupsMany(String... libraryIds) {
        return getGroupsMany(List.of(libraryIds));
    }

    /**
     * Get groups.
     *
     * @param libraryIds ids
     * @return groups
     */
    public Flux<GroupsResponse> getGroupsMany(Iterable<String> libraryIds) {
        return get("/groups/", libraryIds, GroupsResponse.class);
    }

    /**
     * Get employment summary.
     *
     * @param libraryId id
     * @return employment
     */
    public Mono<EmploymentSummary> getEmploymentSummary(String libraryId) {
        return get("/employment-summary/", libraryId, EmploymentSummary.class);
    }

    /**
     * Get employment summaries.
     *
     * @param libraryIds ids
     * @return employment
     */
    public Flux<EmploymentSummary> getEmploymentSummaries(String... libraryIds) {
        return getEmploymentSummaries(List.of(libraryIds));
    }

    /**
     * Get employment summaries.
     *
     * @param libraryIds ids
     * @return employment
     */
    public Flux<EmploymentSummary> getEmploymentSummaries(Iterable<String> libraryIds) {
        return getEmploymentSummaries(libraryIds, null);
    }

    /**
     * Get employment summaries.
     *
     * @param libraryIds ids
     * @param queryOptions options
     * @return employment
     */
    public Flux<EmploymentSummary> getEmploymentSummaries(
        Iterable<String> libraryIds, EmploymentSummariesQueryOptions queryOptions) {
        return get("/employment-summary/", libraryIds, EmploymentSummary.class, queryOptions);
    }

    /**
     * Get contact summary.
     *
     * @param libraryId id
     * @return contact
     */
    public Mono<ContactSummary> getContactSummary(String libraryId) {
        return get("/contact-summary/", libraryId, ContactSummary.class);
    }

    /**
     * Get contact summaries.
     *
     * @param libraryIds ids
     * @return contact
     */
    public Flux<ContactSummary> getContactSummaries(String... libraryIds) {
        return getContactSummaries(List.of(libraryIds));
    }

    /**
     * Get contact summaries.
     *
     * @param libraryIds ids
     * @return contact
     */
    public Flux<ContactSummary> getContactSummaries(Iterable<String> libraryIds) {
        return get("/contact-summary/", libraryIds, ContactSummary.class);
    }

    /**
     * Get independent study.
     *
     * @param libraryId id
     * @return independent study
     */
    public Mono<IndependentStudyResponse> getIndependentStudy(String libraryId) {
        return get("/independent-study/", libraryId, IndependentStudyResponse.class);
    }

    /**
     * Get position node.
     *
     * @param positionNumber number
     * @return node
     */
    public Flux<EmploymentPositionDescendentNode> getPositionDescendants(String positionNumber) {
        return getPositionDescendants(positionNumber, null);
    }

    /**
     * Get position node.
     *
     * @param positionNumber number
     * @param queryOptions options
     * @return node
     */
    public Flux<EmploymentPositionDescendentNode> getPositionDescendants(
        String positionNumber, PositionDescendantsQueryOptions queryOptions) {
        if (queryOptions == null) {
            queryOptions = PositionDescendantsQueryOptions.builder().build();
        }
        URI uri =
            UriComponentsBuilder.fromUriString(baseUri)
                .path("/position-descendants/")
                .pathSegment("{positionNumber}")
                .path("/")
                .queryParams(queryOptions.toQueryParams())
                .build(positionNumber);
        return client
            .get()
            .uri(uri)
            .accept(MediaType.APPLICATION_NDJSON)
            .retrieve()
            .bodyToFlux(EmploymentPositionDescendentNode.class);
    }

    /**
     * Get identity.
     *
     * @param libraryId the library id
     * @return the identity
     */
    public Mono<Person> getIdentity(String libraryId) {
        return get("/identities/", libraryId, Person.class);
    }

    /**
     * Get identity by alternate id.
     *
     * @param alternateId the alternate id for returning an identity
     * @param type the alternate id type
     * @return the identity
     */
    public Mono<Person> getIdentity(String alternateId, Identity.Type type) {
        return getIdentities(IdentitiesQueryOptions.builder()
                .alternateIds(type, List.of(alternateId))
                .build())
                .next();
    }

    /**
     * Get identities.
     *
     * @return the flux
     */
    public Flux<Person> getIdentities() {
        return getIdentities(null);
    }

    /**
     * Get identities.
     *
     * @param queryOptions the query options
     * @return the flux
     */
    public Flux<Person> getIdentities(IdentitiesQueryOptions queryOptions) {
        if (queryOptions == null) {
            queryOptions = IdentitiesQueryOptions.builder().build();
        }
        URI uri = UriComponentsBuilder.fromUriString(baseUri)
                .path("/identities/")
                .queryParams(queryOptions.toQueryParams())
                .build()
                .toUri();

        return new PaginatedFlux().get(uri, Person.class);
    }

    /**
     * Search identities flux.
     *
     * @param searchTerm the search term
     * @return the flux
     */
    public Flux<Person> searchIdentities(String searchTerm) {
        return getIdentities(IdentitiesQueryOptions.builder()
                .search(searchTerm)
                .build()
        );
    }


    /**
     * Get the library id for the given alternate id.
     *
     * @param alternateId the alternate id to get the library id for
     * @param type the alternate id type
     * @return the library id associated with the alternate id
     */
    public Mono<String> getLibraryId(String alternateId, Identity.Type type) {
        return getIdentity(alternateId, type)
            .map(Person::getLibraryId);
    }

    public Flux<IDPair> getLibraryIds(List<String> alternateIds, Identity.Type type) {
        return getIdentities(IdentitiesQueryOptions.builder()
                .alternateIds(type, alternateIds)
                .build())
            .map(p -> new IDPair(p.getAlternateId(type).orElse(""), p.getLibraryId()));
    }

    /**
     * Maps an alternate id to another alternate id.
     *
     * @param fromId the id to convert
     * @param fromType the id type to convert
     * @param toType the id type to map to
     * @return the mono
     */
    public Mono<String> mapAlternateId(String fromId, Identity.Type fromType, Identity.Type toType) {
        return getIdentity(fromId, fromType)
            .mapNotNull(p -> p.getAlternateId(toType).orElse(null));
    }

    /**
     * Get.
     *
     * @param <T> type
     * @param path path
     * @param libraryId id
     * @param resourceClass class
     * @return result
     */
    private <T> Mono<T> get(String path, String libraryId, Class<T> resourceClass) {
        Objects.requireNonNull(path, "`path` cannot be null");
        Objects.requireNonNull(libraryId, "`libraryId` cannot be null");
        Objects.requireNonNull(resourceClass, "`resourceClass` cannot be null");

        URI uri =
            UriComponentsBuilder.fromUriString(baseUri)
                .path(path)
                .pathSegment("{libraryId}")
                .path("/")
                .build(libraryId);

        return client
            .get()
            .uri(uri)
            .retrieve()
            .bodyToMono(resourceClass)
            .onErrorResume(
                WebClientResponseException.class,
                ex -> ex.getStatusCode().equals(HttpStatus.NOT_FOUND) ? Mono.empty() : Mono.error(ex));
    }

    /**
     * Get.
     *
     * @param <T> type
     * @param path path
     * @param libraryIds ids
     * @param resourceClass class
     * @return results
     */
    private <T> Flux<T> get(String path, Iterable<String> libraryIds, Class<T> resourceClass) {
        return get(path, libraryIds, resourceClass, null);
    }

    /**
     * Get.
     *
     * @param <T> type
     * @param path path
     * @param libraryIds ids
     * @param resourceClass class
     * @param queryOptions options
     * @return result
     */
    private <T> Flux<T> get(
        String path, Iterable<String> libraryIds, Class<T> resourceClass, QueryOptions queryOptions) {
        Objects.requireNonNull(path, "`path` cannot be null");
        Objects.requireNonNull(libraryIds, "`libraryIds` cannot be null");
        Objects.requireNonNull(resourceClass, "`resourceClass` cannot be null");

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        if (queryOptions != null) {
            params = queryOptions.toQueryParams();
        }

        final MultiValueMap<String, String> queryParams = params;

        ParameterizedTypeReference<List<T>> typeRef =
            ParameterizedTypeReference.forType(
                ResolvableType.forClassWithGenerics(List.class, resourceClass).getType());

        // Split the ids into batches so that each request URI stays within MAX_URI_LENGTH.
        final BatchIterable<String> batchedLibraryIds =
                BatchIterable.Batch.of(libraryIds)
                        .capacity(MAX_URI_LENGTH - getBaseUriLength(path, params))
                        .scale(id -> id.length() + LIBRARY_ID_PARAM_OVERHEAD);

        Iterable<Flux<T>> requests =
                () ->
                        batchedLibraryIds.stream()
                                .map(
                                        batch -> {
                                            URI uri =
                                                    UriComponentsBuilder.fromUriString(baseUri)
                                                            .path(path)
                                                            .queryParams(queryParams)
                                                            .queryParam("library_id", batch)
                                                            .build()
                                                            .toUri();
                                            return client
                                                    .get()
                                                    .uri(uri)
                                                    .retrieve()
                                                    .bodyToFlux(typeRef)
                                                    .flatMapIterable(r -> r);
                                        })
                                .iterator();

        return Flux.concat(requests);
        }

    private int getBaseUriLength(String path, MultiValueMap<String, String> params) {
        Objects.requireNonNull(path, "`path` cannot be null");
        return UriComponentsBuilder.fromUriString(baseUri)
                .path(path)
                .queryParams(params)
                .build()
                .toString()
                .length();
    }

  /**
   * Returns a person client builder for creating a person client.
   * @return the builder
   */
  public static PersonClientBuilder builder() {
    return new PersonClientBuilder();
  }

  private class PaginatedFlux {
    private URI nextPage = null;
    private Class<?> resourceClass;

    public <ResourceT> Flux<ResourceT> get(URI uri, Class<ResourceT> resourceClass) {
      this.resourceClass = resourceClass;
      return Flux.create(emitter -> recursiveGet(emitter, uri));
    }

    private <ResourceT> void recursiveGet(FluxSink<? super ResourceT> emitter, URI uri) {
      if (uri == null) {
        emitter.complete();
        return;
      }
      ParameterizedTypeReference<PaginatedResponse<ResourceT>> typeRef =
          ParameterizedTypeReference.forType(
              ResolvableType.forClassWithGenerics(PaginatedResponse.class, resourceClass).getType());
      client
          .get()
          .uri(uri)
          .retrieve()
          .bodyToFlux(typeRef)
          .doOnNext(p -> nextPage = p.getNext().orElse(null))
          .onErrorResume(
              e -> {
                emitter.error(e);
                return Flux.empty();
              })
          .subscribe(
              response -> {
                for (ResourceT resource : response.getResults()) {
                  emitter.next(resource);
                }

                recursiveGet(emitter, nextPage);
              });
    }

  }

  /**
   * Builder for creating a person client.
   */
  public static class PersonClientBuilder {

    private String baseUri;

    private String tokenUri;

    private String clientId;

    private String clientSecret;

    PersonClientBuilder() {}

    public PersonClientBuilder baseUri(String baseUri) {
      this.baseUri = baseUri;
      return this;
    }

    public PersonClientBuilder tokenUri(String tokenUri) {
      this.tokenUri = tokenUri;
      return this;
    }

    public PersonClientBuilder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public PersonClientBuilder clientSecret(String clientSecret) {
      this.clientSecret = clientSecret;
      return this;
    }

    /**
     * Builds a Person Client from the configured settings.
     * @return the person client
     */
    public PersonClient build() {
      return new PersonClient(baseUri, tokenUri, clientId, clientSecret);
    }

    @Override
    public String toString() {
      return "PersonClient.PersonClientBuilder(baseUri=" + baseUri + ", tokenUri=" + tokenUri
          + ", clientId=" + clientId + ", clientSecret=" + clientSecret + ")";
    }
  }

}
