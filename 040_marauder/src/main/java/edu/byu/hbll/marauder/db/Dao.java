/*
 * Stores Wi-Fi survey data in a MySQL-style database through Commons DbUtils: named maps, pins at
 * x/y on a map, instances (one recording at a pin, tagged with this host's name), devices keyed by
 * address, and signal strengths that link an instance to a device. Both constructors build the
 * QueryRunner and then call init, which creates the six tables if they are absent, so the other
 * methods can assume they exist. getMapId and getDeviceId look up ids and insert a row the first
 * time a name or address is seen. getDataSet flattens all signals into a matrix with a header row
 * and a pin label column, and dataSetToCsv renders that matrix as CSV text.
 */
package edu.byu.hbll.marauder.db;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * Data access object to persist location data
 */
public class Dao {

	/**
	 * Resolved once when the class loads and written into every Instance row; falls back to
	 * "unknown" when the local host cannot be resolved.
	 */
	private static final String hostName;
	static {
		// A temporary is needed because a static final field cannot be assigned in both the try
		// and the catch branch.
		String hostNameTmp;
		try {
			hostNameTmp = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostNameTmp = "unknown";
		}
		hostName = hostNameTmp;
	}

	private QueryRunner db;

	public Dao(String url, String username, String password) throws SQLException {
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl(url);
		ds.setUsername(username);
		ds.setPassword(password);

		db = new QueryRunner(ds);

		init();
	}

	public Dao(DataSource ds) throws SQLException {
		db = new QueryRunner(ds);

		init();
	}

	/**
	 * Every statement uses IF NOT EXISTS, so running this on each construction leaves an existing
	 * schema and its data alone. Neighbor and Signal have no primary key, so duplicate rows are
	 * not rejected.
	 */
	private void init() throws SQLException {
		String device = " CREATE TABLE IF NOT EXISTS `Device` (" +
				"    `deviceId` int(11) NOT NULL AUTO_INCREMENT," +
				"    `address` varchar(255) CHARACTER SET utf8 NOT NULL," +
				"    PRIMARY KEY (`deviceId`)," +
				"    UNIQUE KEY `address` (`address`)" +
				"  ) ENGINE=InnoDB  DEFAULT CHARSET=utf16 AUTO_INCREMENT=1 ";

		db.update(device);

		String instance = " CREATE TABLE IF NOT EXISTS `Instance` (" +
				"    `instanceId` int(11) NOT NULL AUTO_INCREMENT," +
				"    `pinId` int(11) NOT NULL," +
				"    `hostname` varchar(255) NOT NULL," +
				"    `timestamp` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP," +
				"    PRIMARY KEY (`instanceId`)," +
				"    KEY `pinId` (`pinId`)" +
				"  ) ENGINE=InnoDB DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ";

		db.update(instance);

		String map = " CREATE TABLE IF NOT EXISTS `Map` (" +
				"    `mapId` int(11) NOT NULL AUTO_INCREMENT," +
				"    `name` varchar(255) CHARACTER SET utf8 NOT NULL," +
				"    PRIMARY KEY (`mapId`)," +
				"    UNIQUE KEY `name` (`name`)" +
				"  ) ENGINE=InnoDB DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ";

		db.update(map);

		String neighbor = " CREATE TABLE IF NOT EXISTS `Neighbor` (" +
				"    `pinId` int(11) NOT NULL," +
				"    `neighborId` int(11) NOT NULL" +
				"  ) ENGINE=InnoDB DEFAULT CHARSET=utf8 ";

		db.update(neighbor);

		String pin = " CREATE TABLE IF NOT EXISTS `Pin` (" +
				"    `pinId` int(11) NOT NULL AUTO_INCREMENT," +
				"    `mapId` int(11) NOT NULL," +
				"    `x` double NOT NULL," +
				"    `y` double NOT NULL," +
				"    PRIMARY KEY (`pinId`)," +
				"    KEY `mapId` (`mapId`)" +
				"  ) ENGINE=InnoDB  DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ";

		db.update(pin);

		// The Signal table name is wrapped in backticks here and in every query, because SIGNAL is
		// a reserved word in MySQL.
		String signal = " CREATE TABLE IF NOT EXISTS `Signal` (" +
				"    `instanceId` int(11) NOT NULL," +
				"    `deviceId` int(11) NOT NULL," +
				"    `strength` double NOT NULL," +
				"    KEY `instanceId` (`instanceId`)," +
				"    KEY `deviceId` (`deviceId`)" +
				"  ) ENGINE=InnoDB DEFAULT CHARSET=utf8; ";

		db.update(signal);

	}

	public void movePin(int pinId, double x, double y) throws SQLException {
		db.update("UPDATE Pin SET x = ?, y = ? WHERE pinId = ?", x, y, pinId);
	}

	/**
	 * Dependents go first: signals are deleted while their Instance rows still exist for the
	 * subquery, then the instances, then neighbor links in either direction, and finally the pin.
	 */
	public void removePin(int pinId) throws SQLException {
		db.update("DELETE FROM `Signal` WHERE instanceId IN ("
				+ "SELECT instanceID FROM Instance WHERE pinId = ?)", pinId);

		db.update("DELETE FROM Instance WHERE pinId = ?", pinId);

		db.update("DELETE FROM Neighbor WHERE pinId = ? OR neighborId = ?", pinId, pinId);

		db.update("DELETE FROM Pin WHERE pinId = ?", pinId);
	}

	public Pin addPin(String mapName, double x, double y) throws SQLException {
		int mapId = getMapId(mapName);

		// The generated key comes back through ScalarHandler as a BigInteger and is narrowed to
		// int. The pin is then re-read so the caller gets its count and neighbors.
		BigInteger pinId = db.insert("INSERT Pin (mapId, x, y) VALUES (?, ?, ?)", new ScalarHandler<BigInteger>(), mapId, x, y);

		Pin pin = getPin(pinId.intValue());
		return pin;
	}

	public Pin getPin(int pinId) throws SQLException {
		// The correlated subquery fills instanceCount. BeanHandler maps columns to Pin properties
		// by name and yields null when no row matches.
		Pin pin = db.query("SELECT *, (SELECT COUNT(*) FROM `Instance` i WHERE p.pinId = i.pinId) AS instanceCount FROM Pin p WHERE p.pinId = ?", new BeanHandler<Pin>(Pin.class), pinId);

		// HashSet drops duplicate neighbor rows. When the pin is missing, this list is simply
		// discarded.
		List<Integer> neighbors = db.query("SELECT neighborId FROM Neighbor WHERE pinId = ?", new ColumnListHandler<Integer>("neighborId"), pinId);

		if(pin != null) {
			pin.setNeighbors(new HashSet<Integer>(neighbors));
		}

		return pin;
	}

	/**
	 * Runs the same update as movePin but wraps SQLException in an unchecked exception, for
	 * callers that cannot declare checked ones.
	 */
	public void updatePinPosition(int pinId, double x, double y) {
		try {
			db.update("UPDATE Pin SET x = ?, y = ? WHERE pinId = ?", x, y, pinId);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike getPins(), this uses a plain SELECT, so instanceCount and neighbors stay unset. An
	 * unknown map name creates a Map row and returns an empty list.
	 */
	public List<Pin> getPins(String mapName) throws SQLException {
		int mapId = getMapId(mapName);
		List<Pin> pins = db.query("SELECT * FROM Pin WHERE mapId = ?", new BeanListHandler<Pin>(Pin.class), mapId);
		return pins;
	}

	public List<Integer> getPinIds(String mapName) throws SQLException {
		int mapId = getMapId(mapName);
		List<Integer> pinIds = db.query("SELECT pinId FROM Pin WHERE mapId = ?", new ColumnListHandler<Integer>("pinid"), mapId);
		return pinIds;
	}

	/**
	 * Issues one getPin call per id, so each pin comes back with its count and neighbors at the
	 * cost of a query pair per pin.
	 */
	public List<Pin> getPins() throws SQLException {
		List<Integer> pinIds = db.query("SELECT pinId FROM Pin", new ColumnListHandler<Integer>("pinId"));

		List<Pin> pins = new ArrayList<Pin>();


		for (int pinId : pinIds) {
			Pin pin = getPin(pinId);
			if(pin != null) {
				pins.add(pin);
			}
		}

		return pins;
	}


	/**
	 * INSERT IGNORE lets the insert pass silently if the unique address already exists, and the
	 * recursive call then re-reads the id.
	 */
	public int getDeviceId(String address) throws SQLException {
		Integer deviceId = db.query("SELECT deviceId FROM Device WHERE address = ?", new ScalarHandler<Integer>(), address);
		if(deviceId == null) {
			db.insert("INSERT IGNORE Device (address) VALUES (?)", new ScalarHandler<Integer>(), address);
			deviceId = getDeviceId(address);
		}

		return deviceId;
	}

	public int getMapId(String name) throws SQLException {
		Integer mapId = db.query("SELECT mapId FROM Map WHERE name = ?", new ScalarHandler<Integer>(), name);
		if(mapId == null) {
			db.insert("INSERT IGNORE Map (name) VALUES (?)", new ScalarHandler<Integer>(), name);
			mapId = getMapId(name);
		}

		return mapId;
	}

	/**
	 * The timestamp column takes its database default.
	 */
	public int addInstance(int pinId) throws SQLException {
		BigInteger instanceId = db.insert("INSERT Instance (pinId, hostName) VALUES (?, ?)", new ScalarHandler<BigInteger>(), pinId, hostName);
		return instanceId.intValue();
	}

	public void addSignal(int instanceId, String address, double strength) throws SQLException {
		// The device row is created on first use of an address.
		int deviceId = getDeviceId(address);

		db.update("INSERT `Signal` (instanceId, deviceId, strength) VALUES (?, ?, ?)", instanceId, deviceId, strength);
	}

	/**
	 * For example, instance 5 with devices 1 and 3 and instance 7 with device 2 give instanceCount
	 * 2 and maxDeviceId 3. That makes a 3x4 array, where row 1 holds strengths in columns 0 and 2
	 * and "pin"+pinId in column 3. With no signals, the result is a 1x1 array holding "pin".
	 */
	public Object[][] getDataSet() throws SQLException {
		List<Map<String, Object>> results = db.query("SELECT i.instanceId, i.pinId, s.deviceId, s.strength"
				+ " FROM Instance i, `Signal` s"
				+ " WHERE i.instanceId = s.instanceId"
				+ " ORDER BY s.instanceId, s.deviceId",
				new MapListHandler());

		// Distinct instances are counted by changes between consecutive ids, which is correct only
		// because the query orders by instanceId.
		int instanceCount = 0;
		int maxDeviceId = 0;
		int prevInstanceId = -1;

		// Determine the size of the data set to create
		for (Map<String, Object> result : results) {
			int instanceId = (int) result.get("instanceId");
			int deviceId = (int) result.get("deviceId");

			if(instanceId != prevInstanceId) {
				instanceCount++;
				prevInstanceId = instanceId;
			}

			maxDeviceId = Math.max(maxDeviceId, deviceId);
		}

		// Column deviceId-1 holds each device because AUTO_INCREMENT ids start at 1. The extra
		// last column holds the pin label.
		Object[][] dataSet = new Object[instanceCount + 1][maxDeviceId + 1];

		// Populate the top row
		populateTopRow(dataSet);

		prevInstanceId = -1;
		// instanceIndex is incremented before the first write, so the first instance lands in row
		// 1, below the header.
		int instanceIndex = 0;

		// Populate the data set
		for (Map<String, Object> result : results) {
			int instanceId = (int) result.get("instanceId");
			int pinId = (int) result.get("pinId");
			int deviceId = (int) result.get("deviceId");
			double strength = (double) result.get("strength");

			if(instanceId != prevInstanceId) {
				instanceIndex++;
				prevInstanceId = instanceId;
			}

			dataSet[instanceIndex][deviceId - 1] = strength;
			// The label is rewritten for every signal of the same instance, always with that
			// instance's pinId.
			dataSet[instanceIndex][maxDeviceId] = "pin" + pinId;
		}

		return dataSet;
	}

	/**
	 * Writes device1..deviceN, then "pin" in the last column. It requires at least one row.
	 */
	public void populateTopRow(Object[][] dataSet) {
		int width = dataSet[0].length;

		for (int i = 0; i < width - 1; i++) {
			dataSet[0][i] = "device" + (i + 1);
		}

		dataSet[0][width - 1] = "pin";
	}

	public String getDataSetCsv() throws SQLException {
		return dataSetToCsv(getDataSet());
	}

	public String dataSetToCsv(Object[][] dataSet) throws SQLException {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < dataSet.length; i++) {
			for (int j = 0; j < dataSet[i].length; j++) {
				if(dataSet[i][j] != null) {
					builder.append(dataSet[i][j]);
				} else {
					// A device not heard in an instance has a null cell, which is written as 0.01.
					builder.append(0.01f);
				}

				builder.append(",");
			}
			// Every row has at least one column, so a trailing comma is always present to remove.
			builder.deleteCharAt(builder.length() - 1); // Delete extra comma
			builder.append("\n");
		}

		String csv = builder.toString();

		return csv;
	}
}
