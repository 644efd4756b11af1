package edu.byu.hbll.green.task;

import edu.byu.hbll.green.record.green.Holding;
import edu.byu.hbll.green.record.green.Links;
import edu.byu.hbll.green.record.green.Location;
import edu.byu.hbll.green.record.green.Popularity;

import java.util.Comparator;

/** A Comparator for Holding records in the Green Schema. */
public class HoldingComparator implements Comparator<Holding> {

    /** Components of this comparator. */
    private Component[] components;

    /**
     * By default, holdings are ordered only by their index.
     */
    public HoldingComparator() {
        this(Component.INDEX);
    }

    public HoldingComparator(Component... components) {
        // The array is used as given and read on every comparison. With no components, every pair
        // of non-null holdings compares equal.
        this.components = components;
    }

    /**
     * Compare the holdings by each configured component in order.
     *
     * <ul>
     *   <li>Null holdings are greater than non-null holdings.
     *   <li>The first component that yields a non-zero comparison decides the result.
     *   <li>If all components are equal, the holdings are equal.
     * </ul>
     */
    @Override
    public int compare(Holding o1, Holding o2) {
        // If there is a null, compare null and return early
        if (checkNull(o1, o2)) {
            // Null holdings sort after all others, and two nulls are equal, before any component
            // is consulted.
            return compareNull(o1, o2);
        }

        int comparison;
        for (Component component : components) {
            // Each component's result is reset so an earlier value cannot carry over.
            comparison = 0;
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
            }

            if (comparison != 0) {
                return comparison;
            }
        }
        return 0;
    }

    public int compareOnline(Holding o1, Holding o2) {
        Links l1 = o1.getLinks();
        Links l2 = o2.getLinks();

        String r1 = l1 == null ? null : l1.getResource();
        String r2 = l2 == null ? null : l2.getResource();

        // A whitespace-only resource counts as no link. Two linked holdings, or two unlinked ones,
        // compare equal, so later components decide between them.
        r1 = r1 == null || r1.trim().isEmpty() ? null : r1;
        r2 = r2 == null || r2.trim().isEmpty() ? null : r2;

        // If there is a null, compare null and return early
        if (checkNull(r1, r2)) {
            return compareNull(r1, r2);
        }

        return 0;
    }

    public int comparePopularity(Holding o1, Holding o2) {
        Popularity p1 = o1.getPopularity();
        Popularity p2 = o2.getPopularity();

        // If there is a null, compare null and return early
        if (checkNull(p1, p2)) {
            return compareNull(p1, p2);
        }

        // Arguments are swapped so higher popularity sorts first, e.g. 0.9 before 0.2. A holding
        // without popularity still sorts after both.
        return Float.compare(p2.getValue(), p1.getValue());
    }

    public int compareAvailability(Holding o1, Holding o2) {
        Location l1 = o1.getMostAvailableLocation();
        Location l2 = o2.getMostAvailableLocation();

        // If there is a null, compare null and return early
        if (checkNull(l1, l2)) {
            return compareNull(l1, l2);
        }

        Float r1 = l1.getRanking();
        Float r2 = l2.getRanking();

        // A missing ranking sorts last. Float.compare puts NaN after every number and orders -0.0
        // before 0.0.
        if (checkNull(r1, r2)) {
            return compareNull(r1, r2);
        }

        // The ranking of the location (less is better)
        return Float.compare(r1, r2);
    }

    public int compareCallNumber(Holding o1, Holding o2) {
        String c1 = o1.getCallNumber();
        String c2 = o2.getCallNumber();

        // A blank call number is treated as null, so it sorts last with the missing ones rather
        // than before letters.
        c1 = c1 != null && c1.trim().isEmpty() ? null : c1;
        c2 = c2 != null && c2.trim().isEmpty() ? null : c2;

        // If there is a null, compare null and return early
        if (checkNull(c1, c2)) {
            return compareNull(c1, c2);
        }

        // Compare case-insensitive alpha
        return c1.compareToIgnoreCase(c2);
    }

    public int compareIndex(Holding o1, Holding o2) {
        // Integer.compare cannot overflow, unlike subtracting indexes of opposite sign.
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }

    public int compareHoldingId(Holding o1, Holding o2) {
        String c1 = o1.getHoldingId();
        String c2 = o2.getHoldingId();

        c1 = c1 != null && c1.trim().isEmpty() ? null : c1;
        c2 = c2 != null && c2.trim().isEmpty() ? null : c2;

        // If there is a null, compare null and return early
        if (checkNull(c1, c2)) {
            return compareNull(c1, c2);
        }

        // Compare case-insensitive alpha
        return c1.compareToIgnoreCase(c2);
    }

    /** Return true if either object is null. */
    public boolean checkNull(Object o1, Object o2) {
        return o1 == null || o2 == null;
    }

    /** Return a comparison between these two objects if one is null; nulls sort last. */
    public int compareNull(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        // Here exactly one side is null. A non-null first argument returns -1, which places nulls
        // after every present value.
        if (o2 == null) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Individual components that can be used in this comparator.
     *
     * <p>ONLINE: Holdings with a link come first.
     *
     * <p>POPULARITY: Greater popularity value.
     *
     * <p>AVAILABILITY: Lesser availability ranking.
     *
     * <p>CALL_NUMBER: Case-insensitive alphabetical call number with nulls last.
     *
     * <p>INDEX: Lesser index value.
     *
     * <p>HOLDING_ID: Case-insensitive alphabetical holding id with nulls last.
     */
    public enum Component {
        ONLINE,
        POPULARITY,
        AVAILABILITY,
        CALL_NUMBER,
        INDEX,
        HOLDING_ID
    }
    ;
}
