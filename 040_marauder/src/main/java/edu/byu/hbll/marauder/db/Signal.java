package edu.byu.hbll.marauder.db;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The strength of one network device's signal in a scan.
 */
@Data
@AllArgsConstructor
public class Signal {

	private String address;
	private double strength;
}
