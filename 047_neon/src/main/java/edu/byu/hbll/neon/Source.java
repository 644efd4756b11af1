package edu.byu.hbll.neon;

import javax.ejb.ScheduleExpression;

/**
 * Holds the settings for one named source. Either client may be null when its config section is
 * absent. The schedules and the batch size matter only alongside their client.
 */
public class Source {

	private String name;
	/**
	 * This defaults to false here, while set() defaults it to true.
	 */
	private boolean primary;
	private DirectClient directClient;
	private ScheduleExpression directSchedule;
	private int directBatchSize;
	private HarvestClient harvestClient;
	/**
	 * On by default, so addSource registers a harvest client unless this is turned off.
	 */
	private boolean harvestEnabled = true;
	private ScheduleExpression harvestSchedule;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public DirectClient getDirectClient() {
		return directClient;
	}

	public void setDirectClient(DirectClient directClient) {
		this.directClient = directClient;
	}

	public ScheduleExpression getDirectSchedule() {
		return directSchedule;
	}

	public void setDirectSchedule(ScheduleExpression directSchedule) {
		this.directSchedule = directSchedule;
	}

	public int getDirectBatchSize() {
		return directBatchSize;
	}

	public void setDirectBatchSize(int directBatchSize) {
		this.directBatchSize = directBatchSize;
	}

	public HarvestClient getHarvestClient() {
		return harvestClient;
	}

	public void setHarvestClient(HarvestClient harvestClient) {
		this.harvestClient = harvestClient;
	}

	public ScheduleExpression getHarvestSchedule() {
		return harvestSchedule;
	}

	public void setHarvestSchedule(ScheduleExpression harvestSchedule) {
		this.harvestSchedule = harvestSchedule;
	}

	public boolean isHarvestEnabled() {
		return harvestEnabled;
	}

	public void setHarvestEnabled(boolean harvestEnabled) {
		this.harvestEnabled = harvestEnabled;
	}

	@Override
	public String toString() {
		return name;
	}
}
