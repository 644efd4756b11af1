package edu.byu.hbll.borg.record.green;

import java.util.Comparator;

/** Compares two green record holdings in a particular order. */
public class HoldingComparator implements Comparator<Holding> {
  private Component[] components;

  public static enum Component {
    ONLINE,
    POPULARITY,
    AVAILABILITY,
    CALL_NUMBER,
    INDEX,
    HOLDING_ID
  }

  public HoldingComparator() {
    this(Component.INDEX);
  }

  public HoldingComparator(Component... components) {
    this.components = components;
  }

  /**
   * Compares two holdings.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   */
  @Override
  public int compare(Holding o1, Holding o2) {
    // A null holding sorts after any non-null one.
    if (checkNull(o1, o2)) {
      return compareNull(o1, o2);
    }

    // Components are applied in the order given; the first non-zero result decides.
    for (Component component : components) {
      int comparison = 0;

      switch (component) {
        case ONLINE:
          comparison = compareOnline(o1, o2);
          break;
        case POPULARITY:
          comparison = comparePopularity(o1, o2);
          break;
        case AVAILABILITY:
          comparison = compareAvailability(o1, o2);
          break;
        case CALL_NUMBER:
          comparison = compareCallNumber(o1, o2);
          break;
        case INDEX:
          comparison = compareIndex(o1, o2);
          break;
        case HOLDING_ID:
          comparison = compareHoldingId(o1, o2);
          break;
        default:
          break;
      }

      if (comparison != 0) {
        return comparison;
      }
    }

    return 0;
  }

  /**
   * Compares if the holding is online.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, negative if only holding1 is online, positive if only holding2 is
   *     online
   */
  public int compareOnline(Holding o1, Holding o2) {
    // Arguments are swapped so online holdings sort first.
    return Boolean.compare(o2.isOnline(), o1.isOnline());
  }

  /**
   * Compares the popularity.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, negative if holding1 has more popularity, positive if holding2 has
   *     more popularity
   */
  public int comparePopularity(Holding o1, Holding o2) {
    double p1 = o1.doc().path("popularity").path("value").asDouble(0.0);
    double p2 = o2.doc().path("popularity").path("value").asDouble(0.0);
    // Arguments are swapped so higher popularity sorts first; a missing value counts as 0.
    return Double.compare(p2, p1);
  }

  /**
   * Compares the availability.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, positive if holding1 is less available, negative if holding2 is
   *     less available.
   */
  public int compareAvailability(Holding o1, Holding o2) {
    Location l1 = o1.getMostAvailableLocation();
    Location l2 = o2.getMostAvailableLocation();

    if (checkNull(l1, l2)) {
      return compareNull(l1, l2);
    }

    double r1 = l1.doc().path("ranking").asDouble(Float.MAX_VALUE);
    double r2 = l2.doc().path("ranking").asDouble(Float.MAX_VALUE);

    return Double.compare(r1, r2);
  }

  /**
   * Compares the call numbers.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, positive if call number 1 is greater, negative if call number 2 is
   *     greater
   */
  public int compareCallNumber(Holding o1, Holding o2) {
    String c1 = o1.getCallNumber();
    String c2 = o2.getCallNumber();

    // A blank call number is treated as missing, so it sorts last. The comparison ignores case.
    c1 = c1 != null && c1.trim().isEmpty() ? null : c1;
    c2 = c2 != null && c2.trim().isEmpty() ? null : c2;

    if (checkNull(c1, c2)) {
      return compareNull(c1, c2);
    }

    return c1.compareToIgnoreCase(c2);
  }

  /**
   * Compares the index.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, positive if index 1 is greater, negative if index 2 is greater
   */
  public int compareIndex(Holding o1, Holding o2) {
    // Ascending by index; a missing index counts as Integer.MAX_VALUE and sorts last.
    int i1 = o1.doc().path("index").asInt(Integer.MAX_VALUE);
    int i2 = o2.doc().path("index").asInt(Integer.MAX_VALUE);
    return Integer.compare(i1, i2);
  }

  /**
   * Compares the holding ID.
   *
   * @param o1 Holding 1
   * @param o2 Holding 2
   * @return 0 if they are equal, positive if holding id 1 is greater, negative if holding id 2 is
   *     greater
   */
  public int compareHoldingId(Holding o1, Holding o2) {
    String c1 = o1.getHoldingId();
    String c2 = o2.getHoldingId();

    c1 = c1 != null && c1.trim().isEmpty() ? null : c1;
    c2 = c2 != null && c2.trim().isEmpty() ? null : c2;

    if (checkNull(c1, c2)) {
      return compareNull(c1, c2);
    }

    return c1.compareToIgnoreCase(c2);
  }

  /**
   * Checks to see if either object is null.
   *
   * @param o1 Object 1
   * @param o2 Object 2
   * @return true if one of the objects is null
   */
  public boolean checkNull(Object o1, Object o2) {
    return o1 == null || o2 == null;
  }

  /**
   * Follows the convention that nulls always sort last.
   *
   * @param o1 Object 1
   * @param o2 Object 2
   * @return 0 if they are equal, positive if object1 is greater, negative if object2 is greater
   */
  public int compareNull(Object o1, Object o2) {
    // Nulls sort last: a non-null first argument returns -1.
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o2 == null) {
      return -1;
    } else {
      return 1;
    }
  }
}
