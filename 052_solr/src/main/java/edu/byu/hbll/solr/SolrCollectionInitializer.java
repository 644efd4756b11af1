package edu.byu.hbll.solr;

import edu.byu.hbll.misc.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudHttp2SolrClient;
import org.apache.solr.client.solrj.impl.CloudSolrClient;
import org.apache.solr.client.solrj.impl.Http2SolrClient;
import org.apache.solr.client.solrj.impl.LBHttp2SolrClient;
import org.apache.solr.client.solrj.impl.LBSolrClient;
import org.apache.solr.client.solrj.request.CollectionAdminRequest;
import org.apache.solr.client.solrj.request.ConfigSetAdminRequest;

/**
 * This class will initialize a solr collection with the configured parameters of a configset and
 * collection.
 */
@SuppressWarnings("PMD.GodClass")
public class SolrCollectionInitializer {

  public static final List<String> DEFAULT_ZK_HOSTS = List.of("localhost");
  public static final String DEFAULT_CHROOT = "/solr";
  public static final int DEFAULT_SHARD_COUNT = 1;
  public static final int DEFAULT_REPLICA_COUNT = 1;

  private List<String> zkHosts;
  private String chroot;
  private List<String> baseUris;
  private String collectionName;
  private String configsetName;
  private Path configsetPath;
  private String configsetResourceName;
  private int shardCount;
  private int replicaCount;

  /** Construct a collection Initializer with default settings. */
  public SolrCollectionInitializer() {
    zkHosts = DEFAULT_ZK_HOSTS;
    chroot = DEFAULT_CHROOT;
    baseUris = List.of();
    shardCount = DEFAULT_SHARD_COUNT;
    replicaCount = DEFAULT_REPLICA_COUNT;
  }

  /**
   * Set the ZooKeeper hosts for setting up a CloudSolrClient. Defaults to <code>localhost</code>.
   *
   * @param zkHosts the ZooKeeper hosts
   * @return this
   */
  public SolrCollectionInitializer zkHosts(List<String> zkHosts) {
    // Null and empty host lists are both rejected.
    this.zkHosts = Objects.requireNonNull(zkHosts);
    if (zkHosts.isEmpty()) {
      throw new IllegalArgumentException("Zookeeper Hosts cannot be empty!");
    }
    return this;
  }

  /**
   * Set the chroot for interacting with zookeeper to setup the CloudSolrClient. Will default to
   * <code>/solr</code> if none is specified.
   *
   * @param chroot The chroot to interact with zookeeper
   * @return this
   */
  public SolrCollectionInitializer chroot(String chroot) {
    this.chroot = Objects.requireNonNull(chroot);
    return this;
  }

  /**
   * Set base URIs. These are used by the HTTP client, and when set, the CloudSolrClient connects
   * through them instead of through ZooKeeper.
   *
   * @param baseUris base URIs
   * @return this
   */
  public SolrCollectionInitializer baseUris(List<String> baseUris) {
    this.baseUris = Objects.requireNonNull(baseUris);
    return this;
  }

  /**
   * Set the collection name. If not set, no collection will be created or reloaded.
   *
   * @param collectionName the name of the collection to create
   * @return this
   */
  public SolrCollectionInitializer collectionName(String collectionName) {
    this.collectionName = Objects.requireNonNull(collectionName);
    return this;
  }

  /**
   * Set the name of the configset. Can be provided with <code>configsetPath</code> to set the name
   * of a configset uploaded by this library or <code>configsetResourceName</code> or can be set to
   * the name of an existing configset within Solr set with Zookeeper.
   *
   * <p>Will default to <code>collectionName</code>
   *
   * @param configsetName the name for the configset
   * @return this
   */
  public SolrCollectionInitializer configsetName(String configsetName) {
    this.configsetName = configsetName;
    return this;
  }

  /**
   * Set the path of your configset. Either it needs to set with <code>configsetPath</code> or
   * <code>configsetResourceName</code> if one is not set.
   *
   * @param configsetPath the path for your configset
   * @return this
   */
  public SolrCollectionInitializer configsetPath(Path configsetPath) {
    this.configsetPath = configsetPath;
    return this;
  }

  /**
   * Set the configset directory name within your resources directory. Can be used instead of
   * <code>configsetPath</code>.
   *
   * @param configsetResourceName the name of the directory in your resources folder that contains
   *     your configset
   * @return this
   */
  public SolrCollectionInitializer configsetResourceName(String configsetResourceName) {
    this.configsetResourceName = configsetResourceName;
    return this;
  }

  /**
   * Set the number of shards.
   *
   * @param shardCount the number of shards
   * @return this
   */
  public SolrCollectionInitializer shardCount(int shardCount) {
    // Only counts of 1 or more are accepted.
    this.shardCount = shardCount;
    if (shardCount < 1) {
      throw new IllegalArgumentException("Shard Count must be greater than 0.");
    }
    return this;
  }

  /**
   * Set the number of replicas.
   *
   * @param replicaCount the number of replicas
   * @return this
   */
  public SolrCollectionInitializer replicaCount(int replicaCount) {
    this.replicaCount = replicaCount;
    if (replicaCount < 1) {
      throw new IllegalArgumentException("Replica Count must be greater than 0.");
    }
    return this;
  }

  /** Create a CloudSolrClient using the base URIs if set, otherwise the ZooKeeper hosts. */
  public CloudSolrClient createCloudClient() {
    CloudHttp2SolrClient.Builder builder;
    // Base URIs take precedence, so zkHosts and chroot are ignored whenever any base URI is set.
    if (!baseUris.isEmpty()) {
      builder = new CloudHttp2SolrClient.Builder(baseUris);
    } else {
      // The chroot setter rejects null and the default is non-null, so this Optional is normally
      // present.
      builder = new CloudHttp2SolrClient.Builder(zkHosts, Optional.ofNullable(chroot));
    }
    return builder.withDefaultCollection(collectionName).build();
  }

  /** Create an HTTP client configured for this instance. */
  public SolrClient createHttpClient() {
    Http2SolrClient httpSolrClient = new Http2SolrClient.Builder().build();

    // One load-balancer endpoint per base URI, in list order.
    var endpoints =
        baseUris.stream().map(LBSolrClient.Endpoint::new).toArray(LBSolrClient.Endpoint[]::new);

    var solrClient = new LBHttp2SolrClient.Builder(httpSolrClient, endpoints).build();

    // Pairs the load-balanced client with collectionName, which may still be null here.
    return new CollectionSolrClient(solrClient, collectionName);
  }

  /**
   * Initialize and return an HTTP Solr Client. Use {@link #createHttpClient()} if you do not want
   * to initialize Solr.
   */
  public SolrClient initializeHttp() throws IOException, SolrServerException {
    SolrClient client = createHttpClient();
    try {
      initialize(client);
    } catch (IOException | SolrServerException | RuntimeException e) {
      client.close();
      throw e;
    }
    return client;
  }

  /**
   * Initialize and return a CloudSolrClient. Use {@link #createCloudClient()} if you do not want to
   * initialize Solr.
   */
  public CloudSolrClient initialize() throws IOException, SolrServerException {
    CloudSolrClient client = createCloudClient();
    initialize(client);
    return client;
  }

  /**
   * Uploads the configset first, then reloads or creates the collection, so either step sees the
   * new configuration.
   */
  private void initialize(SolrClient client) throws IOException, SolrServerException {
    // Writes the field, so the collection-name default persists for later calls on this instance.
    if (configsetName == null) {
      configsetName = collectionName;
    }

    // An explicit configsetPath wins, and the resource is extracted only when no path is set. This
    // local shadows the field.
    Path configsetPath =
        this.configsetPath == null && configsetResourceName != null
            ? Resources.extract(configsetResourceName)
            : this.configsetPath;

    // With neither a path nor a resource name, nothing is uploaded and configsetName must name a
    // configset already in Solr.
    if (configsetPath != null) {
      ConfigSetAdminRequest.Upload uploadRequest = new ConfigSetAdminRequest.Upload();
      uploadRequest.setConfigSetName(configsetName);
      // The upload request takes a zip archive, so the directory is zipped into a temporary file
      // first.
      Path zipFile = zipDirectory(configsetPath);
      try {
        uploadRequest.setUploadFile(zipFile.toFile(), "application/zip");
        // Overwrite replaces an existing configset of the same name. Cleanup removes files that
        // are not in the new upload.
        uploadRequest.setOverwrite(true);
        uploadRequest.setCleanup(true);
        client.request(uploadRequest);
      } finally {
        Files.deleteIfExists(zipFile);
      }
    }

    // Without a collection name, only the configset upload happens.
    if (collectionName != null) {
      List<String> existingCollectionNames = CollectionAdminRequest.listCollections(client);
      // Shard and replica counts apply only on creation. An existing collection is just reloaded
      // to pick up the uploaded configset.
      if (existingCollectionNames.contains(collectionName)) {
        client.request(CollectionAdminRequest.reloadCollection(collectionName));
      } else {
        client.request(
            CollectionAdminRequest.createCollection(
                collectionName, configsetName, shardCount, replicaCount));
      }
    }
  }

  /**
   * Zips the contents of the directory into a temporary file, with entry names relative to the
   * directory. For example, conf/schema.xml becomes "schema.xml".
   */
  private Path zipDirectory(Path directory) {
    try {
      Path zipFile = Files.createTempFile("dir.", ".zip");
      try (var archive = new ZipOutputStream(Files.newOutputStream(zipFile));
          var paths = Files.walk(directory)) {
        paths
            .filter(p -> !p.equals(directory))
            .forEach(
                p -> {
                  // Subdirectories get folder entries (ending in /); only regular files get content.
                  try {
                    archive.putNextEntry(new ZipEntry(
                        directory.relativize(p) + (Files.isDirectory(p) ? "/" : "")));
                    if (!Files.isDirectory(p)) {
                      try (InputStream fis = Files.newInputStream(p)) {
                        fis.transferTo(archive);
                      }
                    }
                    archive.closeEntry();
                  } catch (IOException e1) {
                    // The forEach lambda cannot throw checked exceptions, so the exception is
                    // wrapped and propagates past the outer catch unchanged.
                    throw new UncheckedIOException(e1);
                  }
                });
      }
      return zipFile;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
