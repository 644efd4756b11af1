package edu.byu.hbll.stats.time;

/**
 * A class that can aggregate data (add) and return snapshots (snapshot) of data. Aggregated data is
 * only retained in memory, meaning that the id associated with an added statistic may remain
 * separate from the id associated with a snapshot.
 *
 * <p>In general, implementations should try to place performance above accuracy. Each implemented
 * subclass should provide clear documentation as to whether the implementation is thread-safe or
 * not and what the expected accuracy would be.
 *
 * <p>Implementations of this interface cannot properly aggregate interval values. They are to be
 * used in aggregation dimensions where the only limiting dimension is time. For example, suppose
 * that <code>A</code> and <code>B</code> are free variables that range over finite domains <code>HA
 * </code> and <code>HB</code> respectively. Also assume that events only occur from time <code>
 * t=0</code> to <code>t=T</code>. To properly compute stats on all data points, it is necessary to
 * have sub elements (<code>r_t</code>) of the aggregation a smaller unit <code>Z</code> as
 * defined below. If the Cartesian product was over more free variables, then the lower granularity
 * <code>Z</code> would need be a set comprised of a tuple of each free variables up to that time.
 *
 * <p>For example, if the free variables were the random variables <code>A</code> and <code>B</code>
 * at intervals (<code>t</code>), then the granularity would nest (<code>Z</code>) as follows:
 *
 * <ul>
 *   <li><code>Z = \({D_{t=[0,T] }\) where \(D = \left&#123;(a, b) \mid a \in A \newline, b \in B
 *       &#125;\right\)</code>
 * </ul>
 */
public interface Statistic<T> {

  /**
   * Adds this value ({@code sample}) to be aggregated in this statistics collection object.
   *
   * <p>Implementations should do everything possible to ensure that samples added will not be lost.
   * This implies that it is acceptable to lock the add and snapshot methods to guarantee successful
   * thread-safe updates of internal data.
   *
   * <p>The following values are not guaranteed to be available at any point after an add operation:
   *
   * <ul>
   *   <li>raw samples,
   *   <li>responses
   *   <li>unaggregated counts
   * </ul>
   *
   * <p>Classes may have additional conditions under which an add would throw an exception.
   *
   * @param sample the sample to add
   */
  void add(long sample);

  /**
   * Copies the state of this object; used for automatic rolling when doing periodic updating.
   *
   * <p>This call is done without a lock on the object, so the new object may not have attributes
   * within the constraints specified for this class. Upon the next call to add, these statistics
   * will be recalculated
   *
   * @return the copied statistic object
   */
  Statistic<T> copy();

  /**
   * Gets a snapshot of the current object. This can be a new object or the same object, depending
   * on implementation needs. The intent of this method is that the returned object is a snapshot of
   * aggregated data up to the point of the call, which may or may not include aggregation from
   * adding the object, depending on the point at which the {@code add} method was called.
   *
   * <p>This method may return a reference to the object in the request object so conversion to JSON
   * uses identical cached values. For this reason, it is recommended that providers call a
   * read-only lock at the start, release all read-only locks at the end, then re-acquire all of
   * them. This guarantees that if separate properties are used from the snapshot, they all
   * represent the same moment-in-time, whilst still allowing for regular writing.
   *
   * @return a snapshot of the data contained in this object at the point of the call
   */
  T snapshot();
}
