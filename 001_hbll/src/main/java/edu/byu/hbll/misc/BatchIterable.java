package edu.byu.hbll.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Spliterators;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.AllArgsConstructor;
import lombok.experimental.UtilityClass;

/**
 * Easily creates batches from any iterable. For example:
 * 
 * <pre>
 * Stream&lt;String&gt; stream;
 * Map&lt;String, String&gt; map;
 * 
 * BatchIterable.Batch.of(stream).stream().forEach((batch) -&gt; {
 *   System.out.println(batch.size());
 * });
 * 
 * for (List&lt;Entry&lt;String, String&gt;&gt; batch : BatchIterable.Batch.of(map.entrySet())) {
 *   System.out.println(batch.size());
 * }
 * </pre>
 * 
 * @param <T> batch type
 */
public class BatchIterable<T> implements Iterable<List<T>> {
  /**
   * Utility methods.
   */
  @UtilityClass
  public class Batch {
    /**
     * Used as shortcut for obtaining an iterable.
     * 
     * @param <T> batch type
     * @param iterable to be batched
     * @return new batch iterable.
     */
    public static <T> BatchIterable<T> of(Iterable<T> iterable) {
      return new BatchIterable<>(iterable);
    }

    /**
     * Used as shortcut for obtaining an iterable.
     * 
     * @param <T> batch type
     * @param iterator to be batched
     * @return new batch iterable.
     */
    public static <T> BatchIterable<T> of(Iterator<T> iterator) {
      // The lambda returns the same iterator every time, so the result can be iterated only once.
      // A second iteration resumes where the first stopped.
      return of(() -> iterator);
    }

    /**
     * Used as shortcut for obtaining an iterable.
     * 
     * @param <T> batch type
     * @param stream to be batched
     * @return new batch iterable.
     */
    public static <T> BatchIterable<T> of(Stream<T> stream) {
      // This consumes the stream, so it cannot be used afterward.
      return of(stream.iterator());
    }
  }

  @AllArgsConstructor
  private static class BatchIterator<T> implements Iterator<List<T>> {
    private final Iterator<T> iterator;
    private final double capacity;
    private final Function<T, Number> scale;
    private T next;

    @Override
    public boolean hasNext() {
      // A held-back element counts as remaining even when the source is exhausted.
      return this.next != null || this.iterator.hasNext();
    }

    @Override
    public List<T> next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }

      List<T> batch = new ArrayList<>();
      double size = 0;

      // A held-back element is always taken first. The size cap keeps the list within ArrayList's
      // limit when capacity is huge or the scale is zero.
      while ((size < this.capacity && this.iterator.hasNext() && batch.size() < Integer.MAX_VALUE)
          || this.next != null) {
        T next = this.next != null ? this.next : this.iterator.next();
        batch.add(next);
        size += this.scale.apply(next).doubleValue();
        this.next = null;
      }

      /*
       * Hold the last element back for the next batch if it pushed the size over the capacity,
       * unless it is the only element in the batch.
       */
      if (size > this.capacity && batch.size() > 1) {
        // With capacity 10 and weights 4, 4, 4 the total reaches 12, so the batch is [4, 4] and
        // the third element opens the next batch. A single element weighing 15 is still returned
        // alone.
        this.next = batch.remove(batch.size() - 1);
      }

      return Collections.unmodifiableList(batch);
    }
  }

  /**
   * The iterable to be batched.
   */
  private Iterable<T> iterable;

  /**
   * The target capacity for each batch.
   */
  private double capacity = 10;
  /**
   * The default weight is 1 per element, so capacity counts elements. The default capacity of 10
   * gives batches of 10.
   */
  private Function<T, Number> scale = (t) -> 1L;

  /**
   * Creates a new batch iterable over the given iterable.
   * 
   * @param iterable to be batched
   */
  public BatchIterable(Iterable<T> iterable) {
    this.iterable = iterable;
  }

  @Override
  public Iterator<List<T>> iterator() {
    // Capacity and scale are read at this point, so later setter calls do not affect iterators
    // already created.
    return new BatchIterator<>(this.iterable.iterator(), this.capacity, this.scale, null);
  }

  /**
   * Sets a new target capacity
   * 
   * @param capacity of the batch
   * @return this
   */
  public BatchIterable<T> capacity(double capacity) {
    this.capacity = capacity;
    return this;
  }

  /**
   * Sets the scale. The scale is a function that maps the element in the iterable to a number that
   * will be used to help determine when the batch has reach the capacity.
   * 
   * @param scale mapping function from element to number
   * @return this;
   */
  public BatchIterable<T> scale(Function<T, Number> scale) {
    this.scale = scale;
    return this;
  }

  /**
   * shortcut to turn the iterable into a stream.
   * 
   * @return stream of batches.
   */
  public Stream<List<T>> stream() {
    // 16 is Spliterator.ORDERED, so the stream is sequential, ordered, and has unknown size.
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator(), 16), false);
  }
}
