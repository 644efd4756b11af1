package edu.byu.hbll.neon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
	private ScheduleExpression directSchedule;
	private int directBatchSize;
	private HarvestProcessor harvestClient;
	/**
	 * On by default, so addSource registers a harvest client unless this is turned off.
	 */
	private boolean harvestEnabled = true;
	private ScheduleExpression harvestSchedule;
	/**
	 * False leaves the source out of the registry.
	 */
	private boolean enabled = true;
	/**
	 * The source answered when a request names none.
	 */
	private boolean principal = false;
	/**
	 * Sources whose documents of the same id this source depends on.
	 */
	private List<String> follows = new ArrayList<>();
	/**
	 * Processes queued and requested ids.
	 */
	private DirectProcessor processor;
	/**
	 * False keeps the queue runner from reading the database queue.
	 */
	private boolean directEnabled = true;
	/**
	 * When processing turns on.
	 */
	private ScheduleExpression on;
	/**
	 * When processing turns off.
	 */
	private ScheduleExpression off;
	/**
	 * Batches allowed between quota resets.
	 */
	private int quota = Integer.MAX_VALUE;
	/**
	 * When the quota is restored.
	 */
	private ScheduleExpression quotaReset;
	/**
	 * Threads processing queued ids.
	 */
	private int threadCount = 1;
	/**
	 * Most ids processed in one call of the processor.
	 */
	private int batchCapacity = 10;
	/**
	 * Pause after each processed batch.
	 */
	private Duration throttlePause = Duration.ZERO;
	/**
	 * Documents processed longer ago are queued again.
	 */
	private Duration reprocessAge;
	/**
	 * When old documents are queued again.
	 */
	private ScheduleExpression reprocessSchedule;
	/**
	 * Deleted documents older than this are removed.
	 */
	private Duration removeAge;
	/**
	 * When old deleted documents are removed.
	 */
	private ScheduleExpression removeSchedule;
	/**
	 * Told of every document that changes.
	 */
	private List<Listener> listeners = new ArrayList<>();
	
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

	public HarvestProcessor getHarvestClient() {
		return harvestClient;
	}

	public void setHarvestClient(HarvestProcessor harvestClient) {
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public List<String> getFollows() {
		return follows;
	}

	public DirectProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(DirectProcessor processor) {
		this.processor = processor;
	}

	public boolean isDirectEnabled() {
		return directEnabled;
	}

	public void setDirectEnabled(boolean directEnabled) {
		this.directEnabled = directEnabled;
	}

	public ScheduleExpression getOn() {
		return on;
	}

	public void setOn(ScheduleExpression on) {
		this.on = on;
	}

	public ScheduleExpression getOff() {
		return off;
	}

	public void setOff(ScheduleExpression off) {
		this.off = off;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public ScheduleExpression getQuotaReset() {
		return quotaReset;
	}

	public void setQuotaReset(ScheduleExpression quotaReset) {
		this.quotaReset = quotaReset;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getBatchCapacity() {
		return batchCapacity;
	}

	public void setBatchCapacity(int batchCapacity) {
		this.batchCapacity = batchCapacity;
	}

	public Duration getThrottlePause() {
		return throttlePause;
	}

	public void setThrottlePause(Duration throttlePause) {
		this.throttlePause = throttlePause;
	}

	public Duration getReprocessAge() {
		return reprocessAge;
	}

	public void setReprocessAge(Duration reprocessAge) {
		this.reprocessAge = reprocessAge;
	}

	public ScheduleExpression getReprocessSchedule() {
		return reprocessSchedule;
	}

	public void setReprocessSchedule(ScheduleExpression reprocessSchedule) {
		this.reprocessSchedule = reprocessSchedule;
	}

	public Duration getRemoveAge() {
		return removeAge;
	}

	public void setRemoveAge(Duration removeAge) {
		this.removeAge = removeAge;
	}

	public ScheduleExpression getRemoveSchedule() {
		return removeSchedule;
	}

	public void setRemoveSchedule(ScheduleExpression removeSchedule) {
		this.removeSchedule = removeSchedule;
	}

	public List<Listener> getListeners() {
		return listeners;
	}

	@Override
	public String toString() {
		return name;
	}
}
