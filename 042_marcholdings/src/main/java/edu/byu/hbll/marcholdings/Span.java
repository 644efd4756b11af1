package edu.byu.hbll.marcholdings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Represents a span of holdings using a start and end holding allowing for a string representation of the span. If the
 * start is null, then no holding is represented. If the end is null then the span is just a holding given in the start
 * variable. A message may also be provided with the span so as to describe it; when set, it is used as the string
 * representation.
 */
@XmlRootElement(name = "span")
@XmlAccessorType(XmlAccessType.NONE)
public class Span implements Serializable, Cloneable {
  private static final long serialVersionUID = 6462832695288536777L;

  /**
   * The starting holding of this span.
   */
  @XmlElement
  private Holding start;

  /**
   * The end holding in this span.
   */
  @XmlElement
  private Holding end;

  /**
   * A message describing the span.
   */
  @XmlElement
  private String message;

  /**
   * Create a span will have all values be null.
   */
  public Span() {

  }

  /**
   * Create a span with the given holding being the start.
   */
  public Span(Holding holding) {
    start = holding;
  }

  /**
   * Create a span with the given holdings being the start and end.
   */
  public Span(Holding start, Holding end) {
    this.start = start;
    this.end = end;
  }

  /**
   * Returns the start of this span.
   */
  public Holding getStart() {
    return start;
  }

  /**
   * Returns the end of this span.
   */
  public Holding getEnd() {
    return end;
  }

  /**
   * Returns the message describing this span.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Replaces the start of this span with the given holding.
   */
  public Span setStart(Holding start) {
    this.start = start;

    return this;
  }

  /**
   * Replaces the end of this span with the given holding.
   */
  public Span setEnd(Holding end) {
    this.end = end;

    return this;
  }

  /**
   * Replaces the message with the given message.
   */
  public Span setMessage(String message) {
    this.message = message;

    return this;
  }

  /**
   * Merges the given span into this span. It does this by taking the non-null values in the given span and updating the
   * span it is merging with. The algorithm works on what is known to the given span and can't be run in a double
   * directional way. In other words, a.merge(b) will not always be the same as b.merge(a).
   */
  public void merge(Span span) {
    // No Start No End -> Multiple Values
    if (start == null && end == null && span.start != null && span.end == null) {
      // The clone keeps later merges into this span from changing the given span. When the given
      // span has no start, no branch applies and this span stays as it is. Padding empty spans
      // pass through this way.
      start = span.start.clone();
      // No Start No End -> Holding
    } else if (start == null && end == null && span.start != null && span.end != null) {
      start = span.start.clone();
      end = span.end.clone();
      // Multiple Values -> Multiple Values
    } else if (start != null && end == null && span.start != null && span.end == null) {
      start.merge(span.start);
      // Multiple Values -> Holding
    } else if (start != null && end == null && span.start != null && span.end != null) {
      start.merge(span.start);
      // The end is built from the merged start and then refined. For example, a start of volume 12
      // issue 1 with a given end of issue 4 gives an end of volume 12 issue 4.
      end = start.clone().merge(span.end);
      // Holding -> Multiple Values
    } else if (start != null && end != null && span.start != null && span.end == null) {
      start.merge(span.start);
      // A single holding applies to both ends of the range, for example a year shared by the start
      // and the end.
      end.merge(span.start);
      // Holding -> Holding
    } else if (start != null && end != null && span.start != null && span.end != null) {
      start.merge(span.start);
      end.merge(span.end);
    }
  }

  /**
   * Merges the given spans into a new span. It does this by cloning the span1 and calling merge on the clone with the
   * given span2. The result of this merge is returned. The order of the spans being merged matters since merging is
   * not bidirectional.
   */
  public static Span merge(Span span1, Span span2) {
    // span1 is cloned because a shorter list reuses its last span at several positions. Merging
    // into it directly would build up changes across those positions.
    Span span = span1.clone();

    span.merge(span2);

    return span;
  }

  /**
   * Merges the given list of spans into a list of spans. It does this by iterating through the given lists and merging
   * each span at location i with each other. The order of the lists matters. A null or empty list is treated as a list
   * holding one empty span. If one list is shorter, then its last span is used once the index is out of range for it.
   *
   * @throws IllegalArgumentException if the sizes of the two lists are not the same size unless the size of one of the
   *         lists is 1.
   */
  public static List<Span> merge(List<Span> spans1, List<Span> spans2) {
    List<Span> spans = new ArrayList<>();

    // An empty list stands for one empty span. The first merge in merge(List<List<Span>>)
    // therefore copies the first list as is.
    if (spans1 == null || spans1.isEmpty()) {
      spans1 = new ArrayList<Span>();
      spans1.add(new Span());
    }

    if (spans2 == null || spans2.isEmpty()) {
      spans2 = new ArrayList<Span>();
      spans2.add(new Span());
    }

    // Sizes 3 and 1 are allowed, and the single span applies to all three positions. Sizes 3 and 2
    // throw.
    if (spans1.size() != spans2.size() && spans1.size() != 1 && spans2.size() != 1) {
      throw new IllegalArgumentException(
          "Span lists cannot be of different sizes unless one of those sizes is one. "
              + "spans1.size()=" + spans1.size() + ", spans2.size()=" + spans2.size());
    }

    int total = Math.max(spans1.size(), spans2.size());

    for (int i = 0; i < total; i++) {

      Span span1 = spans1.size() > i ? spans1.get(i) : spans1.get(spans1.size() - 1);
      Span span2 = spans2.size() > i ? spans2.get(i) : spans2.get(spans2.size() - 1);

      Span mergedSpan = merge(span1, span2);
      spans.add(mergedSpan);
    }

    return spans;
  }

  /**
   * Creates one span list from a list of span lists. Each list in the list of span lists are merged one after another
   * and the last resulting merge is the returned list.
   */
  public static List<Span> merge(List<List<Span>> spans) {
    // An empty outer list returns an empty list.
    List<Span> mergedSpans = new ArrayList<>();

    for (List<Span> spanList : spans) {
      mergedSpans = merge(mergedSpans, spanList);
    }

    return mergedSpans;
  }

  /**
   * Combines the two given lists by looking at the first value in each list and combining them together. The combining
   * of the two lists consists of creating a new span list with a span with the start holding being a clone of the
   * start holding of the first span in spans1 and the end holding being the start holding of the first span in spans2
   * cloned.
   */
  public static List<Span> combine(List<Span> spans1, List<Span> spans2) {
    List<Span> spans = new ArrayList<>();

    Span span = new Span();
    // Both lists must be non-empty and their first spans must have a start. Otherwise the get or
    // clone call throws.
    span.start = spans1.get(0).start.clone();
    span.end = spans2.get(0).start.clone();

    spans.add(span);

    return spans;
  }

  /**
   * Creates the string representation of this span. If a message has been given, then that will be used. If start is
   * null, then an empty string is returned.
   */
  @Override
  public String toString() {
    if (message != null) {
      return message;
    }

    if (start == null) {
      return "";
    }

    if (end == null) {
      return start.toString();
    }

    return start + " - " + end;
  }

  /**
   * Clones this span along with its start and end holdings.
   */
  @Override
  public Span clone() {
    try {
      // The message String is shared, which is fine because Strings are immutable. The holdings
      // are copied below so the clone can be merged on its own.
      Span clone = (Span) super.clone();
      if (start != null) {
        clone.start = start.clone();
      }
      if (end != null) {
        clone.end = end.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
