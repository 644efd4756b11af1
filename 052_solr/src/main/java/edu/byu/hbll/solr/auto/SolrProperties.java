/*
 * Holds Spring Boot settings bound under the byuhbll.solr prefix, with Lombok generating the
 * accessors; the defaults reuse SolrCollectionInitializer's constants.
 */
package edu.byu.hbll.solr.auto;

import edu.byu.hbll.solr.SolrCollectionInitializer;

import java.nio.file.Path;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("byuhbll.solr")
@Getter
@Setter
@SuppressWarnings("PMD.ImmutableField")
public class SolrProperties {
  private boolean enabled = true;
  private boolean initialize = true;
  private List<String> zkHosts = SolrCollectionInitializer.DEFAULT_ZK_HOSTS;
  private String chroot = SolrCollectionInitializer.DEFAULT_CHROOT;
  /**
   * Empty by default; in the initializer, a non-empty list makes the cloud client connect through
   * these URIs instead of ZooKeeper.
   */
  private List<String> baseUris = List.of();
  private String collectionName;
  private String configsetName;
  private Path configsetPath;
  private String configsetResourceName;
  /**
   * A boxed Integer can hold null, unlike the initializer's int, whose setter rejects values below
   * 1.
   */
  private Integer shardCount = SolrCollectionInitializer.DEFAULT_SHARD_COUNT;
  private Integer replicaCount = SolrCollectionInitializer.DEFAULT_REPLICA_COUNT;
  private boolean http;
}
