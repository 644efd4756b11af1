/*
 * Binds the settings under the byuhbll.box prefix into a tree of plain objects: a map of named
 * sources, each with its own template, process, harvest, db, cursor, other and web settings, plus
 * one top-level db setting. Every field is a wrapper type, String, map or nested object, so an
 * entry absent from configuration stays null rather than taking a primitive default. toJson
 * renders the whole bound tree as a Jackson node, leaving out the nulls so only supplied entries
 * appear.
 */
package edu.byu.hbll.box.internal.spring;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;

/** Object to bind all Box configuration entries to a unified configuration object. */
@ConfigurationProperties("byuhbll.box")
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class BoxProperties {

  /**
   * The class annotation only covers BoxProperties itself, so this default inclusion is what drops
   * null fields from the nested classes too.
   */
  private static final JsonMapper mapper =
      JsonMapper.builder()
          .changeDefaultPropertyInclusion(
              incl -> incl.withValueInclusion(JsonInclude.Include.NON_NULL))
          .build();

  public JsonNode toJson() {
    // Reads through the Lombok getters, so the tree reflects field values at call time, not at
    // binding time.
    return mapper.valueToTree(this);
  }

  /**
   * Keyed by the path segment after sources, so a property such as sources.foo.enabled lands in
   * the entry for foo.
   */
  private Map<String, Source> sources;

  private Other db;

  @NoArgsConstructor
  @Data
  public static class Source {

    private Template template;

    private Boolean principal;

    private Boolean enabled;

    private String removeSchedule;

    private String removeAge;

    private Map<String, List<String>> facetField;

    private Boolean save;

    private Boolean dependencyOnly;

    private Integer defaultLimit;

    private Boolean postEnabled;

    private Process process;

    private Harvest harvest;

    private Other db;

    private Other cursor;

    private Other other;

    private Web web;
  }

  @NoArgsConstructor
  @Data
  public static class Template {

    private String id;

    /**
     * Held as Object so nested maps and lists from configuration pass through without a fixed
     * schema.
     */
    private Map<String, Object> params;
  }

  @NoArgsConstructor
  @Data
  public static class Process {

    private String type;

    private Integer batchCapacity;

    private String batchDelay;

    private Integer threadCount;

    private Integer quota;

    private String quotaReset;

    private String suspend;

    private String on;

    private String off;

    private Boolean enabled;

    private String retryDelay;

    private Double retryJitter;

    private String reprocessAge;

    private String reprocessSchedule;

    private Boolean process;

    private Boolean wait;

    private Map<String, Object> params;
  }

  @NoArgsConstructor
  @Data
  public static class Harvest {

    private String type;

    private Boolean enabled;

    private String schedule;

    private String reharvestSchedule;

    private Boolean saveDeleted;

    private Map<String, Object> params;
  }

  @NoArgsConstructor
  @Data
  public static class Other {

    private String type;

    private Map<String, Object> params;
  }

  @NoArgsConstructor
  @Data
  public static class Web {

    /**
     * Web, Endpoints, Documents and Post only mirror the path
     * web.endpoints.documents.post.enabled.
     */
    private Endpoints endpoints;
  }

  @NoArgsConstructor
  @Data
  public static class Endpoints {

    private Documents documents;
  }

  @NoArgsConstructor
  @Data
  public static class Documents {

    private Post post;
  }

  @NoArgsConstructor
  @Data
  public static class Post {

    private Boolean enabled;
  }
}
