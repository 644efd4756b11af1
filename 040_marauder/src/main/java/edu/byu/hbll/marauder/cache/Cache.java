package edu.byu.hbll.marauder.cache;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache {

    /**
     * @TODO
     * hash MacId with index number
     * contains mapping of index and position (includes list of signals)
     * add new locate position to list
     */

    private List<Position> positions = new ArrayList<Position>();
    private int index = 0;
    private Map<String, Integer> macToPositionMap = new HashMap<String, Integer>();

    /*
    * at the end of collection startup, we'll map all mac addresses provided
    * by the wifi device to an index
     */
    public int addAddressToMap (String macAddress) {
        // A repeated address is overwritten with a new index and the counter still advances, so
        // its old index is left unused.
        macToPositionMap.put(macAddress, index);
        index++;
        // Returns the count after the increment, not the index just assigned: the first address
        // gets 0 and the call returns 1.
        return index;
    }

    /*
    * will return index for map only if it exists in map
    * otherwise, -1 if it does not exist
     */
    public int getIndexByMacAddress (String macAddress) {
        if(macToPositionMap.containsKey(macAddress)) {
            return macToPositionMap.get(macAddress);
        }
        return -1;
    }

    /*
    *   Takes array and returns the point of the position
    *   with the smallest euclidian distance to it.
     */
    public Point getPosition (ArrayList<Double> compareArray) {
        Point point = null;
        float minDistance = Float.MAX_VALUE;

        for (Position position: positions) {
            float euclidianDistance = position.euclidianDistance(compareArray);

            // Strict comparison keeps the first of equally close positions; with no positions the
            // result is null.
            if (euclidianDistance < minDistance) {
                minDistance = euclidianDistance;
                point = position.getPoint();
            }
        }
        return point;
    }
}
