package edu.byu.hbll.misc;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.experimental.UtilityClass;

/** Makes streams of things that are only iterable. */
@UtilityClass
public class Streams {

  /**
   * Streams the elements of an iterable, e.g. the elements of a JSON array node.
   *
   * @param <T> the element type
   * @param iterable the iterable
   * @return a sequential stream of its elements
   */
  public static <T> Stream<T> of(Iterable<T> iterable) {
    return StreamSupport.stream(
        Spliterators.spliteratorUnknownSize(iterable.iterator(), Spliterator.ORDERED), false);
  }
}
