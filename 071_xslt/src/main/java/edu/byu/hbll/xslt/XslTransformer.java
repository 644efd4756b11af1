package edu.byu.hbll.xslt;

import edu.byu.hbll.misc.Resources;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.Builder;
import lombok.Singular;
import lombok.extern.slf4j.Slf4j;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.lib.ExtensionFunctionDefinition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * XSL transformations.
 *
 * <p>This class is thread-safe and can be used across multiple threads.
 *
 * <p>If an xsl file is provided, it will be automatically reloaded if the watched directories
 * change. Provide watch directories to enable the watcher. You can alternatively provide a source
 * or a templates object.
 *
 * <p>Transformers are stored in a pool so that they can be reused across transformations.
 */
@Slf4j
public class XslTransformer implements AutoCloseable {

  /**
   * This is the pool of idle transformers. A transformer is in it only while no thread is using
   * it, and it grows to the peak number of concurrent transformations.
   */
  private final BlockingQueue<Transformer> transformers = new LinkedBlockingQueue<>();

  private final Path resourceDir;
  private final List<ExtensionFunctionDefinition> functions;
  private final Path xslFile;
  private final Templates templates;
  private final TransformerFactory factory;
  private final boolean identity;
  private final WatchService watcher;

  /**
   * Construct the transformer.
   *
   * @param resources Load xsl files from class path resources
   * @param file the XSL file
   * @param watchDirs recursively watch directories for changes
   * @param source the source XSL file
   * @param factory the transformer factory
   * @param functions the extension functions that will run on each transformer
   * @param templates the compile XSL files
   * @param transformers existing transformers to reuse
   */
  @Builder
  private XslTransformer(
      @Singular Collection<String> resources,
      Path file,
      @Singular Collection<? extends Path> watchDirs,
      Source source,
      TransformerFactory factory,
      @Singular Collection<? extends ExtensionFunctionDefinition> functions,
      Templates templates,
      @Singular Collection<? extends Transformer> transformers) {
    // This is a copy so the resource directory can be appended without touching the builder's
    // collection.
    Collection<Path> watchDirsPlus = new ArrayList<>(watchDirs);

    if (!resources.isEmpty()) {
      try {
        this.resourceDir = Files.createTempDirectory("xsl.");
        this.resourceDir.toFile().deleteOnExit();
        for (String resource : resources) {
          Resources.extract(resource, this.resourceDir, true);
        }
        // The file is taken relative to the extracted resources, e.g. "main.xsl" becomes the temp
        // dir plus "/main.xsl". A file is therefore required whenever resources are given.
        this.xslFile = this.resourceDir.resolve(file.toString());
        // The extracted copies are watched too, so changes to them also trigger a reload.
        watchDirsPlus.add(this.resourceDir);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    } else {
      this.xslFile = file;
      this.resourceDir = null;
    }

    // A watcher exists only for file-based stylesheets. Source, templates and supplied
    // transformers never reload.
    if (file != null && !watchDirsPlus.isEmpty()) {
      try {
        // Set up directory watcher
        WatchService ws = FileSystems.getDefault().newWatchService();
        this.watcher = ws;
        // Directories are registered only here, walking the whole tree once. A subdirectory
        // created later is not watched itself, though creating it is an event in its parent.
        try {
          watchDirsPlus.forEach(d -> registerWatchDir(ws, d));
        } catch (RuntimeException e) {
          try {
            ws.close();
          } catch (IOException x) {
            e.addSuppressed(x);
          }
          throw e;
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    } else {
      this.watcher = null;
    }

    // Extension functions are registered and kept only when the factory is created here. Functions
    // passed with a caller's factory are neither registered nor closed by this class.
    if (factory == null) {
      this.factory = TransformerFactory.newInstance();
      this.factory.setErrorListener(new XslTransformerErrorListener());
      // Create cache for functions and register them on each
      // transformer that is created
      this.functions = List.copyOf(functions);
      registerFunctions(this.factory, this.functions);
    } else {
      this.factory = factory;
      this.functions = List.of();
    }

    // If a source is provided but no xsl file is,
    // then compile the templates using the source.
    // Otherwise, use the templates.
    if (source != null && file == null) {
      try {
        this.templates = this.factory.newTemplates(source);
      } catch (TransformerConfigurationException e) {
        throw new RuntimeException(e);
      }
    } else {
      this.templates = templates;
    }

    // Only use the transformers if no templates or xsl file are available.
    if (this.xslFile == null && this.templates == null) {
      this.transformers.addAll(transformers);
    }

    // If no transformers, xsl file or templates, then use an identity transformer
    // to get the source to the output
    this.identity = this.transformers.isEmpty() && this.xslFile == null && this.templates == null;
  }

  @Deprecated
  public XslTransformer() {
    // The cast selects the factory constructor; a bare null would be ambiguous among the
    // one-argument overloads.
    this((TransformerFactory) null);
  }

  @Deprecated
  public XslTransformer(TransformerFactory factory) {
    this(
        Collections.emptyList(),
        (Path) null,
        Collections.emptyList(),
        (Source) null,
        factory,
        Collections.emptyList(),
        null,
        Collections.emptyList());
  }

  @Deprecated
  public XslTransformer(File xslFile, File watchDir) throws IOException {
    this(null, xslFile, watchDir);
  }

  @Deprecated
  public XslTransformer(
      File xslFile, File watchDir, Collection<? extends ExtensionFunctionDefinition> functions)
      throws IOException {
    this(null, xslFile, watchDir, functions);
  }

  @Deprecated
  public XslTransformer(TransformerFactory factory, File xslFile, File watchDir)
      throws IOException {
    this(factory, xslFile, watchDir, null);
  }

  /**
   * @param xslFile the XSL file
   * @param watchDir this directory and its subdirectories will be watched
   */
  @Deprecated
  private XslTransformer(
      TransformerFactory factory,
      File xslFile,
      File watchDir,
      Collection<? extends ExtensionFunctionDefinition> functions)
      throws IOException {

    // Both xslFile and watchDir must be non-null here, since toPath is called on each.
    this(
        Collections.emptyList(),
        xslFile.toPath(),
        Collections.singletonList(watchDir.toPath()),
        null,
        factory,
        ifNull(functions),
        null,
        Collections.emptyList());
  }

  /** @param xslSource The XSL source */
  @Deprecated
  public XslTransformer(Source xslSource) throws TransformerConfigurationException {
    this(xslSource, null);
  }

  /**
   * @param xslSource The XSL source
   * @param functions the extension functions that will run on each transformer
   */
  @Deprecated
  public XslTransformer(
      Source xslSource, Collection<? extends ExtensionFunctionDefinition> functions)
      throws TransformerConfigurationException {

    this(
        Collections.emptyList(),
        (Path) null,
        Collections.emptyList(),
        xslSource,
        (TransformerFactory) null,
        ifNull(functions),
        null,
        Collections.emptyList());
  }

  /**
   * Get the transformer from the XSLT.
   *
   * @param templates the compiled XSLT files
   */
  @Deprecated
  public XslTransformer(Templates templates) throws TransformerConfigurationException {

    this(
        Collections.emptyList(),
        (Path) null,
        Collections.emptyList(),
        (Source) null,
        (TransformerFactory) null,
        Collections.emptyList(),
        templates,
        Collections.emptyList());
  }

  /**
   * Generates a transformer from a set of existing transformers. These transformers won't watch
   * the directory or reload any xsl files.
   *
   * @param transformers existing transformers to reuse
   */
  @Deprecated
  public XslTransformer(Collection<Transformer> transformers)
      throws TransformerConfigurationException {

    this(
        Collections.emptyList(),
        (Path) null,
        Collections.emptyList(),
        (Source) null,
        (TransformerFactory) null,
        Collections.emptyList(),
        (Templates) null,
        ifNull(transformers));
  }

  /** @return the resourcePath the XSLT classpath resource directory */
  public Optional<Path> getResourceDir() {
    return Optional.ofNullable(resourceDir);
  }

  /**
   * Do a transformation.
   *
   * @param node the xml
   * @return the transformation
   * @throws TransformerException if unable to complete
   */
  public String transformToString(Node node) throws TransformerException {
    return transformToString(node, null);
  }

  /**
   * Do a transformation.
   *
   * @param node the xml
   * @param params the transformation parameters
   * @return the transformation
   * @throws TransformerException if unable to complete
   */
  public String transformToString(Node node, Map<String, ? extends Object> params)
      throws TransformerException {
    DOMSource source = new DOMSource(node);
    StringWriter writer = new StringWriter();
    transform(source, new StreamResult(writer), params);
    return writer.toString();
  }

  /**
   * Apply the stylesheet.
   *
   * @param xml The XML
   * @return the transformed document
   * @throws TransformerException if there is an error during transformation
   */
  public Document transformToDocument(String xml) throws TransformerException {
    return transformToDocument(xml, null);
  }

  /**
   * Apply the stylesheet.
   *
   * @param xml The XML
   * @param params Parameters passed to the stylesheet
   * @return the transformed document
   * @throws TransformerException if there is an error during transformation
   */
  public Document transformToDocument(String xml, Map<String, ? extends Object> params)
      throws TransformerException {
    Source source = new StreamSource(new StringReader(xml));
    DOMResult result = new DOMResult();
    transform(source, result, params);
    // A DOMResult given no node receives a Document created by the transformer, which is why this
    // cast holds.
    return (Document) result.getNode();
  }

  /**
   * Apply the stylesheet.
   *
   * @param xml The XML
   * @return the serialized resulting XML
   * @throws TransformerException if there is an error during transformation
   */
  public String transform(String xml) throws TransformerException {
    return transform(xml, (Map) null);
  }

  /**
   * Apply the stylesheet.
   *
   * @param xml The XML
   * @param params Parameters passed to the stylesheet
   * @return the serialized resulting XML
   * @throws TransformerException if there is an error during transform
   */
  public String transform(String xml, Map<String, ? extends Object> params)
      throws TransformerException {
    Source source = new StreamSource(new StringReader(xml));
    StringWriter writer = new StringWriter();
    Result result = new StreamResult(writer);
    transform(source, result, params);
    String transformation = writer.toString();
    return transformation;
  }

  /**
   * Apply the stylesheet.
   *
   * @param node The XML node
   * @return the transformed node
   * @throws TransformerException if there is an error transforming
   */
  public Document transform(Node node) throws TransformerException {
    return transform(node, null);
  }

  /**
   * Apply the stylesheet.
   *
   * @param node The XML node
   * @param params Parameters passed to the stylesheet
   * @return the transformed document
   * @throws TransformerException if there is an error transforming
   */
  public Document transform(Node node, Map<String, ? extends Object> params)
      throws TransformerException {
    DOMSource source = new DOMSource(node);
    DOMResult result = new DOMResult();
    transform(source, result, params);
    return (Document) result.getNode();
  }

  /**
   * Applies the stylesheet.
   *
   * @param source the xml
   * @param result this method puts its output here
   * @throws TransformerException if there is an error transforming
   */
  public void transform(Source source, Result result) throws TransformerException {
    transform(source, result, (Map<String, ? extends Object>) null);
  }

  /**
   * Applies the stylesheet.
   *
   * @param source the xml
   * @param result this method puts its output here
   * @param params the saxon parameter map
   * @throws TransformerException if there is an error transforming
   */
  public void transform(Source source, Result result, Map<String, ? extends Object> params)
      throws TransformerException {
    // The watcher is checked before a transformer is taken, so a reload flushes stale transformers
    // before one can be handed out.
    BlockingQueue<Transformer> transformers = getTransformers();
    Transformer transformer = getTransformer(transformers);
    try {
      // Add in the parameters if they are provided
      if (params != null) {
        for (String key : params.keySet()) {
          Object value = params.get(key);
          transformer.setParameter(key, value);
        }
      }
      transformer.transform(source, result);
    } finally {
      if (transformer != null) {
        // The transformer goes back to the pool, without this call's parameters, even when the
        // transformation threw, so a failure never shrinks the pool. The queue is unbounded, so
        // offer always succeeds.
        transformer.clearParameters();
        transformers.offer(transformer);
      }
    }
  }

  /**
   * This returns the pool after flushing it if any watched directory changed since the last check.
   */
  private BlockingQueue<Transformer> getTransformers() {
    if (watcher != null) {
      // poll does not block, so a transformation never waits on file events. A change is only
      // acted on by the next transform call after it happens.
      WatchKey key = watcher.poll();
      if (key != null) {
        // This block is synchronized so that this.transformers will only be
        // cleared by the first caller that sees the key.
        synchronized (this) {
          // Runs while the queue is not empty. This will flush out any excess keys.
          // If keys still remained, the transformers would be cleared every time
          // in the transform method because the key would still be in the queue.
          while (key != null) {
            // pollEvents drains the key. reset re-arms it; without the reset the key is never
            // queued again and later edits in that directory would go unnoticed.
            key.pollEvents();
            key.reset();
            key = watcher.poll();
          }
          // Regardless of how many keys were cleared out,
          // a watched directory changed so all transformers need to be
          // cleared so that a changed xsl file and its imports can be reparsed.
          transformers.clear();
        }
      }
    }
    return transformers;
  }

  /**
   * Get an existing transformer or creates one.
   *
   * @param transformers The transformers to take from
   * @return the transformer
   * @throws TransformerConfigurationException if the XSL file is not recognized
   */
  private Transformer getTransformer(BlockingQueue<Transformer> transformers)
      throws TransformerConfigurationException {
    // This poll does not block. It returns null when the pool is empty and a new transformer is
    // needed.
    Transformer transformer = transformers.poll();

    if (transformer != null) {
      return transformer;
    }
    // If xslFile was provided, use it to create a transformer
    else if (xslFile != null) {
      // Each new transformer parses the xsl file from disk. A changed stylesheet therefore takes
      // effect as soon as the pool has been cleared.
      transformer =
          (factory == null ? getFactory() : factory).newTransformer(new StreamSource(xslFile.toFile()));
    }
    // If templates were provided then use those to create a transformer
    else if (templates != null) {
      // Creating transformers from the templates is serialized
      synchronized (this) {
        transformer = templates.newTransformer();
      }
    }
    // If no other transformers were found and an identity transformer
    // can be used, then use that to just return the source as output.
    // The reason we cannot simply pass the source to the output is because
    // the result may be a String. The transformer writes to the string.
    else if (identity) {
      // newTransformer with no stylesheet yields a transformer that copies its source to the
      // result.
      transformer = (factory == null ? TransformerFactory.newInstance() : factory).newTransformer();
    }
    // If an xslt file could not be found, wait for an existing transformer
    else {
      try {
        // This is reached only for a pool built from supplied transformers that are all in use. It
        // blocks until another thread offers one back, so concurrency is capped at the number of
        // supplied transformers.
        transformer = transformers.take();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new TransformerConfigurationException(e);
      }
    }

    return transformer;
  }

  /**
   * Add files to be watched.
   *
   * @throws UncheckedIOException if an error occurs while adding the watchDir to the watcher
   */
  private void registerWatchDir(WatchService watcher, Path watchDir) throws UncheckedIOException {
    // Add the watchDir directory to the watch manager
    try {
      watchDir.register(
          watcher,
          StandardWatchEventKinds.ENTRY_CREATE,
          StandardWatchEventKinds.ENTRY_DELETE,
          StandardWatchEventKinds.ENTRY_MODIFY);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    // Register subdirectories
    for (File file : watchDir.toFile().listFiles()) {
      if (file.isDirectory()) {
        registerWatchDir(watcher, file.toPath());
      }
    }
  }

  /**
   * Creates a new transformer factory with the extension functions registered.
   *
   * @return the factory
   */
  private TransformerFactory getFactory() {
    TransformerFactory factory = TransformerFactory.newInstance();
    factory.setErrorListener(new XslTransformerErrorListener());
    if (functions != null) {
      registerFunctions(factory, functions);
    }
    return factory;
  }

  @Override
  public void close() {
    if (watcher != null) {
      try {
        watcher.close();
      } catch (IOException e) {
        log.warn(e.toString());
      }
    }
    // Only functions registered by this instance are closed. Closing leaves the pool and the
    // resource directory as they are.
    for (ExtensionFunctionDefinition function : functions) {
      if (function instanceof AutoCloseable) {
        try {
          ((AutoCloseable) function).close();
        } catch (Exception e) {
          log.warn(e.toString());
        }
      }
    }
  }

  /**
   * Register extension functions to a transformer factory.
   *
   * @param factory the factory
   * @param functions the functions being registered
   */
  public static TransformerFactory registerFunctions(
      TransformerFactory factory, ExtensionFunctionDefinition... functions) {
    return registerFunctions(factory, Arrays.asList(functions));
  }

  /**
   * Register extension functions to a transformer factory.
   *
   * @param factory the factory
   * @param functions the functions being registered
   */
  public static TransformerFactory registerFunctions(
      TransformerFactory factory, Collection<? extends ExtensionFunctionDefinition> functions) {
    for (ExtensionFunctionDefinition function : functions) {
      // The cast runs only inside the loop, so an empty collection works with any factory. A
      // non-empty one requires Saxon's factory or it throws ClassCastException.
      TransformerFactoryImpl facimpl = (TransformerFactoryImpl) factory;
      facimpl.getConfiguration().registerExtensionFunction(function);
    }
    return factory;
  }

  public static class XslTransformerErrorListener implements ErrorListener {

    @Override
    public void warning(TransformerException e) throws TransformerException {
      log.warn(e.toString());
      // Rethrowing makes a warning fail the compile or transformation just like an error.
      throw e;
    }

    @Override
    public void error(TransformerException e) throws TransformerException {
      log.error(e.toString());
      throw e;
    }

    @Override
    public void fatalError(TransformerException e) throws TransformerException {
      log.error(e.toString());
      throw e;
    }
  }

  /**
   * This lets the deprecated constructors accept a null collection as empty.
   */
  private static <T> Collection<T> ifNull(Collection<T> c) {
    return c == null ? Collections.emptyList() : c;
  }
}
