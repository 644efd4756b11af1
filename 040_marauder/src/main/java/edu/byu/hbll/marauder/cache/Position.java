package edu.byu.hbll.marauder.cache;

import java.awt.Point;
import java.util.ArrayList;

public class Position {
    private Point point;

    /*
    *   Holds signal information corelated to point above.
     */
    private ArrayList<Double> signals = new ArrayList<Double>();

    /**
     * Inserts rather than replaces: later signals shift up by one, and an index above the current
     * size throws IndexOutOfBoundsException.
     */
    public void putValueAtPositon (Double value, int index) {
        this.signals.add(index, value);
    }

    //Euclidian distance between the given signals and this position's signals; currently always 0
    public float euclidianDistance (ArrayList<Double> compareArray) {

        return 0l;
    }

    //Euclidian vector projection of the given signals onto this position; currently always 0
    public float euclidianVectorProjection (ArrayList<Double> compareArray) {

        return 0l;
    }

    //Returns point
    public Point getPoint () {
        return this.point;
    }

    public void setPoint (Point point) {
        this.point = point;
    }
}
