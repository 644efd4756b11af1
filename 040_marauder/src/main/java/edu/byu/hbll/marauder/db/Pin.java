package edu.byu.hbll.marauder.db;

import java.util.Objects;
import java.util.Set;

import lombok.Data;

/**
 * A pin on a map, as read from the Pin table; instanceCount and neighbors are filled by
 * {@link Dao#getPin(int)}.
 */
@Data
public class Pin {

	private int pinId;
	private int mapId;
	private double x;
	private double y;
	private long instanceCount;
	private Set<Integer> neighbors;

	/**
	 * Whether two readings of a pin are the same; either may be null.
	 */
	public static boolean areSame(Pin a, Pin b) {
		return Objects.equals(a, b);
	}
}
