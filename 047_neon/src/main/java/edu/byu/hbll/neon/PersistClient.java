package edu.byu.hbll.neon;

/**
 * The persist client receives processed result documents and persists them to a downstream database
 * or other processes.
 */
@SuppressWarnings("rawtypes")
public interface PersistClient extends NeonConfigurable {

  /**
   * Persists a single document.
   * 
   * @param resultDocument the document to persist
   */
  public void persist(ResultDocument resultDocument);
}
