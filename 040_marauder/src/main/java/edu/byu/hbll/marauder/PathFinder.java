/*
 * Finds the shortest route between two pins by A* search over the graph formed by each pin's
 * neighbor ids. Straight-line distance between pin coordinates serves as both edge cost and
 * heuristic. The constructor loads every pin once, so searches see that snapshot. A route comes
 * back as a start-to-goal list, or as an empty list when either end is unknown or no route exists.
 */
package edu.byu.hbll.marauder;

import edu.byu.hbll.marauder.db.Pin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class PathFinder {

	private Map<Integer, Pin> pins = new HashMap<>();
	
	public static void main(String[] args) throws Exception {
		Configuration config = new Configuration(args);
		PathFinder finder = new PathFinder(config);
		// Runs one search from pin 1 to pin 5 and discards the result.
		finder.findPath(1, 5);
	}
	
	public PathFinder(Configuration config) throws SQLException {
		for (Pin pin : config.getDb().getPins()) {
			pins.put(pin.getPinId(), pin);	
		}
	}

	public List<Pin> findPath(int startPinId, int goalPinId) {
		return findPath(pins.get(startPinId), pins.get(goalPinId));
	}
	
	public List<Pin> findPath(Pin start, Pin goal) {
		if (start == null || goal == null) {
			return new ArrayList<>();
		}
		// The goal node never enters the search's node map; it matches a polled node by pin
		// equality.
		List<Node> nodePath = findPath(new Node(start), new Node(goal));
		List<Pin> path = nodePath.stream()
				.map(n->n.pin)
				.collect(Collectors.toList());
		return path;
	}

	// A* search over the pin graph
	private List<Node> findPath(Node start, Node goal) {
		Set<Node> closedSet = new HashSet<>();
		TreeSet<Node> openSet = new TreeSet<>();
		// one node per pin within this search, so a pin keeps its scores whichever way it is reached
		Map<Integer, Node> nodes = new HashMap<>();
		nodes.put(start.pin.getPinId(), start);

		openSet.add(start);
		start.gScore = 0;
		start.fScore = distBetween(start, goal);

		while (!openSet.isEmpty()) {
			// Lowest fScore first, with ties going to the lower pin id.
			Node current = openSet.pollFirst();
			if (current.equals(goal)) {
				return reconstructPath(current);
			}

			closedSet.add(current);
			for (Node neighbor : current.getNeighbors(nodes)) {
				if (closedSet.contains(neighbor)) {
					continue;
				}
				double tentativeGScore = current.gScore + distBetween(current, neighbor);
				// A neighbor that is not yet open is added with its old fScore, then re-placed
				// below with the new one.
				if (!openSet.contains(neighbor)) {
					openSet.add(neighbor);
				} else if (tentativeGScore >= neighbor.gScore) {
					continue;
				}
				neighbor.cameFrom = current;
				neighbor.gScore = tentativeGScore;
				// The TreeSet finds nodes by fScore, so a node must be removed before its fScore
				// changes and added back after, or it could no longer be found.
				openSet.remove(neighbor);
				neighbor.fScore = neighbor.gScore + distBetween(neighbor, goal);
				openSet.add(neighbor);
			}
		}

		// The open set ran out without reaching the goal, so there is no route.
		return new ArrayList<>();
	}

	/**
	 * Follows cameFrom links back to the start, whose link is null, prepending each node so the
	 * list runs from start to goal.
	 */
	public List<Node> reconstructPath(Node current) {
		LinkedList<Node> totalPath = new LinkedList<>();
		while (current != null) {
			totalPath.addFirst(current);
			current = current.cameFrom;
		}
		return totalPath;
	}

	public double distBetween(Node start, Node goal) {
		// Euclidean distance: pins at (0, 0) and (3, 4) are 5 apart. Since each edge costs its own
		// straight-line length, the heuristic never exceeds the true route length.
		double distance = Math.sqrt(Math.pow(start.pin.getX() - goal.pin.getX(), 2)
				+ Math.pow(start.pin.getY() - goal.pin.getY(), 2));
		return distance;
	}

	private class Node implements Comparable<Node> {
		Pin pin;
		Node cameFrom;
		double gScore;
		double fScore;

		Node(Pin pin) {
			this.pin = pin;
		}

		List<Node> getNeighbors(Map<Integer, Node> nodes) {
			List<Node> neighbors = pin.getNeighbors().stream()
					.map(n->nodes.computeIfAbsent(n, id -> new Node(pins.get(id))))
					.collect(Collectors.toList());
			return neighbors;
		}

		@Override
		public int hashCode() {
			return pin.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Node other = (Node) obj;
			// Nodes from different PathFinder instances are never equal.
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (pin == null) {
				if (other.pin != null)
					return false;
			} else if (!pin.equals(other.pin))
				return false;
			return true;
		}

		/**
		 * Nodes for the same pin compare as 0. All others are ordered by fScore, then by pin id, so
		 * that two pins with the same score both stay in the open set.
		 */
		@Override
		public int compareTo(Node o) {
			if (equals(o)) {
				return 0;
			}
			int fScoreComparison = Double.compare(fScore, o.fScore);
			return fScoreComparison != 0 ? fScoreComparison : Integer.compare(pin.getPinId(), o.pin.getPinId());
		}

		@Override
		public String toString() {
			return pin.getPinId() + ":" + (float) fScore;
		}

		private PathFinder getOuterType() {
			return PathFinder.this;
		}

	}
}
