package edu.byu.hbll.config;

/**
 * A basic interface implemented by all config loaders.
 */
public interface Loader {

  /**
   * Loads and returns the Config object.
   *
   * @param config
   *          The Config object to add the loaded values to (a new one is created if null).
   * @param prefix
   *          The string prefix to add to all keys
   */
  public Config load(Config config, String prefix);


  public Config load();


  public Config load(String prefix);

  public Config load(Config config);
}
