/*
 * Runs one object's reflective task methods in stages and links the resulting tasks into a tree.
 * The stages are: intercept decides whether the task is intercepted; call produces a result from
 * the cache, the call method or the parameter; enrich hands values down from the parent's enrich
 * result; finish runs last. Each task is mirrored as a DOM element in the job's tree. addChild
 * files a child under a result index, and deactivate removes it again, releasing the parent's
 * iteratingSemaphore when the last child for that index leaves. When a result is Iterable or an
 * Iterator, prepareForIterating sets up an iterator, and each later call() steps to the next item
 * and blocks on the semaphore until that item's children are deactivated.
 */
package edu.byu.hbll.falkor.core;

import edu.byu.hbll.falkor.Cache;
import edu.byu.hbll.falkor.ResultHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicMarkableReference;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Everything needed to operate on a method and its results.
 *
 */
public class Task implements Callable<Task> {

	/** Uses SLF4J as a logger. */
	static final Logger logger = LoggerFactory.getLogger(Task.class);

	/**
	 * Attribute name under which addChild writes each child's taskId on the child's DOM element.
	 */
	public static final String TASK_ID_FIELD = "taskId";

	private String taskId;

	/**
	 * Object whose methods the TaskMethods invoke; its class also names the DOM element and keys
	 * the job's tasks map in removeTask.
	 */
	private Object task;

	private String name;

	private Job job;

	private Task parent;

	/**
	 * Element mirroring this task in the job's tree; it is created and attached by the parent's
	 * addChild.
	 */
	private Element node;

	private Object param;

	/**
	 * The mark records that a result was set: a non-forced setResult only succeeds while the
	 * reference is null and unmarked, so the first non-forced set wins, even if it set null.
	 */
	private AtomicMarkableReference<Object> result = new AtomicMarkableReference<>(null, false);

	/**
	 * Fallback result; call() loads it from a Cache.DefaultElement and applies it through
	 * useDefaultResult when the call fails.
	 */
	private Object defaultResult;

	/**
	 * Copied from the parent's enrichResult at the start of enrich, and taken as this task's
	 * enrichResult when there is no enrich method or it returns void.
	 */
	private Object enrichParam;

	private Object enrichResult;

	/**
	 * Index of the parent's result this task was created for; deactivate uses it to find this
	 * task's set in the parent's activeChildren.
	 */
	private int paramIndex = 0;

	/**
	 * Stays 0 until call() iterates; each iterating call adds one, so nextResult returns the whole
	 * result at 0 and the current item afterwards.
	 */
	private int resultIndex = 0;

	/**
	 * Checked by isReady, which requires the tasks it selects to reach DONE.
	 */
	private Expression dependsOnExpression;

	private TaskMethod interceptMethod;

	private TaskMethod cacheKeyMethod;

	private TaskMethod callMethod;

	private TaskMethod enrichMethod;

	private TaskMethod finishMethod;

	private volatile TaskStatus status;

	/**
	 * When set, call() steps through resultIterator instead of computing a result, and the
	 * readiness checks pass at once.
	 */
	private volatile boolean iterating;

	/**
	 * call() blocks on this before moving to the next item; deactivate releases it when the last
	 * child for an index leaves.
	 */
	private Semaphore iteratingSemaphore;

	private Object iteratingResult;

	/**
	 * When true, call() skips reading the cache but still writes the new result to it.
	 */
	private boolean refresh;

	/**
	 * Last failure from intercept, call or enrich, kept for callers after the status turns ERROR.
	 */
	private Exception exception;

	private Cache cache;

	private long timeout;

	/**
	 * When true, deactivate also detaches this task from the parent's node and children and from
	 * the job's maps.
	 */
	private boolean releases;

	/**
	 * Every child added, in order; unlike activeChildren, entries stay until the child is
	 * released.
	 */
	private List<Task> children = new ArrayList<>();

	/**
	 * Children still at work, grouped by the result index they were added under; deactivate
	 * removes members and drops sets that become empty.
	 */
	private Map<Integer, Set<Task>> activeChildren = new HashMap<>();

	private Set<Task> dependencies = new HashSet<>();

	private ResultHandler resultHandler;

	private long created = System.currentTimeMillis();

	private long deactivated;

	private long interceptStarted;

	private long interceptFinished;

	private long cacheKeyStarted;

	private long cacheKeyFinished;

	private long callStarted;

	private long callFinished;

	private long enrichStarted;

	private long enrichFinished;

	private long finishStarted;

	private long finishFinished;

	/**
	 * Latest time each status was set; setStatus overwrites, so a repeated status keeps only its
	 * last time.
	 */
	private Map<TaskStatus, Long> statusStats = new HashMap<>();

	private boolean timedOut;

	private boolean cached;

	private boolean defaultCached;

	private Iterator<?> resultIterator;

	/**
	 * Marks the root made by initTask: its call() returns at once, it tracks no active children
	 * and its children's nodes go straight into the tree.
	 */
	private boolean initial;

	/**
	 * Compared by EnrichOrderComparator to order children during enrich.
	 */
	private TaskFactory factory;

	private Executor executor;

	private int twinIndex;

	/**
	 * Create a new task.
	 */
	public Task() {
		// Goes through setStatus so the CREATED time lands in statusStats.
		this.setStatus(TaskStatus.CREATED);
	}

	/**
	 * Runs the intercept method, if there is one, and interprets its result.
	 *
	 * @return false if there is no intercept method; true if the intercept method returns null,
	 *         true or the string "true"; false otherwise.
	 * @throws Exception if the intercept method fails
	 */
	public boolean intercept() throws Exception {
		// Without an intercept method the task is never intercepted.
		if (interceptMethod == null) {
			return false;
		}

		try {
			// Both timestamps are only set when the method returns; on failure interceptFinished
			// keeps its old value.
			interceptStarted = System.currentTimeMillis();
			Object result = invoke(interceptMethod);
			interceptFinished = System.currentTimeMillis();

			// A null result counts as intercepted.
			if (result == null) {
				return true;
			}

			if (result instanceof Boolean) {
				return ((Boolean) result).booleanValue();
			}

			// Any other type, such as an Integer 1, means not intercepted.
			if (!(result instanceof String)) {
				return false;
			}

			// parseBoolean ignores case, so "TRUE" gives true while "yes" gives false.
			return Boolean.parseBoolean((String) result);
		} catch (Exception e) {
			// Status and exception are recorded before rethrowing, so the caller sees the failure
			// both ways.
			logger.error(taskId + " - " + e.toString(), e);
			this.setStatus(TaskStatus.ERROR);
			exception = e;
			throw e;
		}
	}

	/**
	 * While iterating, advances to the next result and waits until the children of that result
	 * are done. Otherwise looks the result up in the cache, if there is one, and when it is not
	 * cached invokes the call method, or uses the parameter as result when there is none.
	 */
	@Override
	public Task call() {
		// The root's result was already set by initTask.
		if (initial) {
			return this;
		}

		if (iterating) {
			// The index grows before hasNext is checked: for two items the calls yield indexes 1
			// and 2, a third raises it to 3 and clears the iterator, after which nextResult throws
			// NoSuchElementException.
			resultIndex++;

			if (!resultIterator.hasNext()) {
				resultIterator = null;
				return this;
			}

			// A fresh set exists for this index before the item is exposed, so children added for
			// it have somewhere to go.
			activeChildren.put(Integer.valueOf(resultIndex), new HashSet<>());

			iteratingResult = resultIterator.next();

			// Counts 10-second waits; each timeout logs and retries, so the call blocks until
			// deactivate releases a permit.
			int j = 0;
			try {
				while (true) {
					if (iteratingSemaphore.tryAcquire(10, TimeUnit.SECONDS)) {
						break;
					}

					j++;
					logger.debug("Falkor hung for " + j + " iterations: " + taskId);
				}
			} catch (InterruptedException e) {
				logger.warn(taskId + " - interrupted while waiting for children");
				// Restores the interrupt flag and returns without waiting further.
				Thread.currentThread().interrupt();
			}

			return this;
		}

		try {
			this.setStatus(TaskStatus.RUNNING);

			long start = System.currentTimeMillis();

			logger.info(taskId);
			logger.debug(taskId + " - Start");

			// Empty key used when the cache exists but neither a cache key method nor a call
			// method does.
			Object cacheKey = "";
			Object result = null;
			if (cache != null) {
				if (cacheKeyMethod == null && callMethod != null) {
					// Without a cache key method, the array of the call method's parameters is the
					// key.
					cacheKey = callMethod.getParams(this).toArray();
				} else if (cacheKeyMethod != null) {
					cacheKeyStarted = System.currentTimeMillis();
					cacheKey = invoke(cacheKeyMethod);
					cacheKeyFinished = System.currentTimeMillis();
				}

				if (!refresh) {
					Object element = null;

					try {
						// A cache read failure is only logged and treated as a miss.
						element = cache.get(cacheKey);
					} catch (Exception e) {
						logger.error(
								taskId + " - unable to get \"" + cacheKey + "\" from cache: " + e,
								e);
					}

					// A Cache.Element is unwrapped as the result; a DefaultElement only supplies
					// the fallback and leaves cached false, so the call still runs; any other
					// object is the result itself.
					if (element != null) {
						if (element instanceof Cache.Element) {
							result = ((Cache.Element) element).get();
							cached = true;
						} else if (element instanceof Cache.DefaultElement) {
							defaultResult = ((Cache.DefaultElement) element).get();
							defaultCached = true;
						} else {
							result = element;
							cached = true;
						}
					}
				}
			}

			if (!cached) {
				if (callMethod == null) {
					// With no call method the parameter passes through as the result.
					result = param;
				} else {
					callStarted = System.currentTimeMillis();
					result = callMethod.invoke(this);
					callFinished = System.currentTimeMillis();
				}

				// A non-forced set, so a result set earlier is not replaced.
				setResult(result);
				if (cache != null) {
					// The raw result is stored, null included.
					cache.put(cacheKey, result);
				}
			} else {
				cached = true;
				setResult(result);

				logger.debug(taskId + " - Cached");
			}

			long complete = System.currentTimeMillis();
			long duration = complete - start;

			logger.debug(taskId + " - Complete (" + duration + "ms)");
			this.setStatus(TaskStatus.DONE);
		} catch (Exception e) {
			// On failure, a cached default is applied only if no result was set yet, since
			// useDefaultResult does a non-forced set.
			this.setStatus(TaskStatus.ERROR);

			logger.error(taskId + " - " + e.toString(), e);

			if (defaultCached) {
				logger.warn(taskId + " - Using default result");
				useDefaultResult();
			}

			exception = e;
		}

		return this;
	}

	/**
	 * Does not enrich task if status is not done. If enrich is not ready it sets status to enrich
	 * pending and adds the task to the pending tasks. If there is no enrich method or it returns
	 * void, the enrich result is the enrich param. Then enriches the children sorted by factory
	 * order and calls finish.
	 *
	 * @param pendingEnrichTasks tasks whose enrichment has to wait
	 * @throws XPathExpressionException
	 */
	public void enrich(List<Task> pendingEnrichTasks) throws XPathExpressionException {
		// Only DONE tasks enrich; others, ERROR included, return silently.
		if (!status.is(TaskStatus.DONE)) {
			return;
		}

		if (parent != null) {
			// The parent's enrich result flows down as this task's parameter.
			enrichParam = parent.enrichResult;
		}

		// Waits while the parent is neither the root nor ENRICHED, or while the enrich or finish
		// method's dependencies are unmet; the caller retries from pendingEnrichTasks.
		if (!isEnrichReady()) {
			this.setStatus(TaskStatus.ENRICH_PENDING);
			pendingEnrichTasks.add(this);
			return;
		}

		logger.debug(taskId + " - Enriching");
		try {
			enrichStarted = System.currentTimeMillis();
			// invoke returns null when there is no enrich method.
			enrichResult = invoke(enrichMethod);
			enrichFinished = System.currentTimeMillis();
		} catch (Exception e) {
			logger.error(taskId + " - " + e.toString(), e);
			this.setStatus(TaskStatus.ERROR);
			// Returning here skips the children and finish.
			exception = e;
			return;
		}

		if (enrichMethod == null || enrichMethod.getMethod().getReturnType().equals(void.class)) {
			enrichResult = enrichParam;
		}
		// Set before the children run so their isEnrichReady sees an ENRICHED parent.
		this.setStatus(TaskStatus.ENRICHED);

		if (!children.isEmpty()) {
			List<Task> sortedChildren = new ArrayList<>(children);

			// Sorts a copy by the position of each child's factory in the job's list, leaving
			// children in insertion order.
			Collections.sort(sortedChildren, new EnrichOrderComparator());

			for (Task child : sortedChildren) {
				child.enrich(pendingEnrichTasks);
			}
		}

		// Runs after every child has been asked to enrich, even if some of them went pending.
		this.finish();
	}

	/**
	 * The finish method is run after the enrich method is complete and all children have been
	 * asked to enrich.
	 */
	public void finish() {
		logger.debug(taskId + " - Finishing");
		// A failing finish method is only logged; the status still becomes FINISHED.
		try {
			finishStarted = System.currentTimeMillis();
			invoke(finishMethod);
			finishFinished = System.currentTimeMillis();
		} catch (Exception e) {
			logger.error(taskId + " - " + e.toString(), e);
		}

		this.setStatus(TaskStatus.FINISHED);
	}

	/**
	 * Removes this task from the parent's active children; does nothing if it is not among them.
	 * If the parent has no active children left, the parent is deactivated. If releases == true it
	 * removes the task from the job and hierarchy.
	 */
	public void deactivate() {
		// The root keeps no active children, so there is nothing to remove.
		if (parent.initial) {
			return;
		}
		logger.trace(taskId + " - deactivating");

		// The set for the result index this task was created under.
		Set<Task> activeChildren = parent.activeChildren.get(paramIndex);
		if (activeChildren == null) {
			return;
		}
		activeChildren.remove(this);

		if (activeChildren.isEmpty()) {
			// Last child for this index: the release lets the parent's blocked call() move to its
			// next item.
			if (parent.iteratingSemaphore != null) {
				parent.iteratingSemaphore.release();
			}

			parent.activeChildren.remove(Integer.valueOf(paramIndex));

		}

		if (releases) {
			// Release detaches the DOM node, the child list entry and, through removeTask, the job
			// map entries of this task and its descendants.
			parent.getNode().removeChild(node);
			parent.getChildren().remove(this);
			removeTask(this);
		}

		// When no index of the parent has active children left, deactivation cascades upward.
		if (parent.activeChildren.isEmpty()) {
			parent.deactivate();
		}

		try {
			if (resultHandler != null) {
				// The handler runs after the cascade; its failure is logged without the stack
				// trace.
				resultHandler.handle(this);
			}
		} catch (Exception e) {
			logger.error(taskId + " - Not able to run result handler: " + e);
		}

		deactivated = System.currentTimeMillis();

		logger.trace(taskId + " - deactivated");
	}

	// #######################################################################
	// Helper methods
	// #######################################################################

	/**
	 * Check for null and call method.invoke
	 */
	private Object invoke(TaskMethod method) throws IllegalAccessException,
			InvocationTargetException, XPathExpressionException, MissingDependencyException {
		// A missing method yields null, which the stages treat as no result.
		if (method == null) {
			return null;
		}

		return method.invoke(this);
	}

	/**
	 * Set result of this task to default result.
	 */
	public void useDefaultResult() {
		setResult(defaultResult);
	}

	// #################################################################################################
	// Getters and setters
	// #################################################################################################

	public Object getResult() {
		return result.getReference();
	}

	public void setResult(Object result) {
		setResult(result, false);
	}

	public void setResult(Object result, boolean force) {
		// Forcing overwrites and marks whatever was there before.
		if (force) {
			this.result.set(result, true);
		} else {
			this.result.compareAndSet(null, result, false, true);
		}
	}

	public boolean isAncestorOrSelf(Task subject) {
		// Walks the parent chain by identity up to the root.
		for (Task ancestor = this; ancestor != null; ancestor = ancestor.parent) {
			if (subject == ancestor) {
				return true;
			}
		}

		return false;
	}

	public boolean isReady() throws XPathExpressionException {
		// Iterating tasks skip the dependency check.
		if (dependsOnExpression == null || iterating) {
			return true;
		}

		return TaskFactory.isReady(this, Arrays.asList(dependsOnExpression), TaskStatus.DONE);
	}

	/**
	 * Iterating tasks pass at once; otherwise the intercept method's own readiness decides.
	 */
	public boolean isInterceptReady() throws XPathExpressionException {
		return iterating || isReady(interceptMethod);
	}

	public boolean isCacheKeyReady() throws XPathExpressionException {
		return iterating || isReady(cacheKeyMethod);
	}

	public boolean isCallReady() throws XPathExpressionException {
		return iterating || isReady(callMethod);
	}

	/**
	 * Needs a root or ENRICHED parent plus the enrich and finish methods' dependencies.
	 */
	public boolean isEnrichReady() throws XPathExpressionException {
		return (parent.isInitial()
				|| (parent != null && parent.getStatus().is(TaskStatus.ENRICHED)))
				&& isReady(enrichMethod) && isReady(finishMethod);
	}

	private boolean isReady(TaskMethod method) throws XPathExpressionException {
		return method == null || method.isReady(this);
	}

	/**
	 * Recursively removes the task and its descendants from the job's id map and from its set in
	 * the by-class map.
	 */
	public void removeTask(Task task) {
		job.getTaskMap().remove(task.taskId);
		job.getTasksMap().get(task.task.getClass()).remove(task);

		for (Task child : task.getChildren()) {
			removeTask(child);
		}
	}

	/**
	 * Before iteration the whole result; afterwards the current item, or NoSuchElementException
	 * once the iterator is used up.
	 */
	public Object nextResult() {
		if (resultIndex == 0) {
			return getResult();
		}

		if (resultIterator == null) {
			throw new NoSuchElementException();
		}

		return iteratingResult;
	}

	/**
	 * Idempotent through the status check; results that are neither Iterable nor Iterator leave
	 * the task untouched.
	 */
	public void prepareForIterating() {
		if (status == TaskStatus.PREPARED_FOR_ITERATING) {
			return;
		}

		if (!(getResult() instanceof Iterable) && !(getResult() instanceof Iterator)) {
			return;
		}

		this.setStatus(TaskStatus.PREPARED_FOR_ITERATING);

		if (getResult() instanceof Iterable) {
			resultIterator = ((Iterable<?>) getResult()).iterator();
		} else {
			// An Iterator result is used directly, so it can be walked only once.
			resultIterator = (Iterator<?>) getResult();
		}
	}

	/**
	 * Non-root parents file the child under resultIndex and in children; every child gets an
	 * element named by its task's class carrying its taskId.
	 */
	public void addChild(int resultIndex, Task child) {
		logger.trace(taskId + " - 1 adding " + child.getTaskId());
		if (!isInitial()) {
			Set<Task> activeChildren = this.activeChildren.get(resultIndex);
			if (activeChildren == null) {
				activeChildren = new HashSet<>();
				this.activeChildren.put(resultIndex, activeChildren);
			}
			activeChildren.add(child);

			children.add(child);
		}

		logger.trace(taskId + " - 2 adding " + child.getTaskId());

		child.node = job.getTree().createElement(child.getTask().getClass().getName());
		child.node.setAttribute(TASK_ID_FIELD, child.getTaskId());
		if (isInitial()) {
			job.getTree().appendChild(child.node);
		} else {
			node.appendChild(child.node);
		}

		logger.trace(taskId + " - 3 adding " + child.getTaskId());
	}

	// ---------------------------------------------------------------

	public void setStatus(TaskStatus status) {
		// The time is recorded before the volatile status is written.
		statusStats.put(status, System.currentTimeMillis());

		this.status = status;
	}

	/**
	 * Returns 0 for a status never set.
	 */
	public long getStatusTime(TaskStatus status) {
		Long statusTime = statusStats.get(status);

		return statusTime == null ? 0L : statusTime.longValue();
	}

	// -------------------------------------------------------------------

	@Override
	public String toString() {
		return taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Object getTask() {
		return task;
	}

	public void setTask(Object task) {
		this.task = task;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public Task getParent() {
		return parent;
	}

	public void setParent(Task parent) {
		this.parent = parent;
	}

	public Element getNode() {
		return node;
	}

	public void setNode(Element node) {
		this.node = node;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public Object getDefaultResult() {
		return defaultResult;
	}

	public void setDefaultResult(Object defaultResult) {
		this.defaultResult = defaultResult;
	}

	public Object getEnrichParam() {
		return enrichParam;
	}

	public void setEnrichParam(Object enrichParam) {
		this.enrichParam = enrichParam;
	}

	public Object getEnrichResult() {
		return enrichResult;
	}

	public void setEnrichResult(Object enrichResult) {
		this.enrichResult = enrichResult;
	}

	public int getParamIndex() {
		return paramIndex;
	}

	public void setParamIndex(int paramIndex) {
		this.paramIndex = paramIndex;
	}

	public int getResultIndex() {
		return resultIndex;
	}

	public void setResultIndex(int resultIndex) {
		this.resultIndex = resultIndex;
	}

	public Expression getDependencyExpression() {
		return dependsOnExpression;
	}

	public void setDependencyExpression(Expression dependencyExpression) {
		this.dependsOnExpression = dependencyExpression;
	}

	public TaskMethod getInterceptMethod() {
		return interceptMethod;
	}

	public void setInterceptMethod(TaskMethod interceptMethod) {
		this.interceptMethod = interceptMethod;
	}

	public TaskMethod getCacheKeyMethod() {
		return cacheKeyMethod;
	}

	public void setCacheKeyMethod(TaskMethod cacheKeyMethod) {
		this.cacheKeyMethod = cacheKeyMethod;
	}

	public TaskMethod getCallMethod() {
		return callMethod;
	}

	public void setCallMethod(TaskMethod callMethod) {
		this.callMethod = callMethod;
	}

	public TaskMethod getEnrichMethod() {
		return enrichMethod;
	}

	public void setEnrichMethod(TaskMethod enrichMethod) {
		this.enrichMethod = enrichMethod;
	}

	public TaskMethod getFinishMethod() {
		return finishMethod;
	}

	public void setFinishMethod(TaskMethod finishMethod) {
		this.finishMethod = finishMethod;
	}

	public boolean isIterating() {
		return iterating;
	}

	public void setIterating(boolean iterating) {
		this.iterating = iterating;
	}

	public Semaphore getIteratingSemaphore() {
		return iteratingSemaphore;
	}

	public void setIteratingSemaphore(Semaphore iteratingSemaphore) {
		this.iteratingSemaphore = iteratingSemaphore;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Cache getCache() {
		return cache;
	}

	public void setCache(Cache cache) {
		this.cache = cache;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public boolean isReleases() {
		return releases;
	}

	public void setReleases(boolean releases) {
		this.releases = releases;
	}

	public List<Task> getChildren() {
		return children;
	}

	public void setChildren(List<Task> children) {
		this.children = children;
	}

	public Map<Integer, Set<Task>> getActiveChildren() {
		return activeChildren;
	}

	public void setActiveChildren(Map<Integer, Set<Task>> activeChildren) {
		this.activeChildren = activeChildren;
	}

	public Set<Task> getDependencies() {
		return dependencies;
	}

	public void setDependencies(Set<Task> dependencies) {
		this.dependencies = dependencies;
	}

	public ResultHandler getResultHandler() {
		return resultHandler;
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getDeactivated() {
		return deactivated;
	}

	public void setDeactivated(long deactivated) {
		this.deactivated = deactivated;
	}

	public long getInterceptStarted() {
		return interceptStarted;
	}

	public void setInterceptStarted(long interceptStarted) {
		this.interceptStarted = interceptStarted;
	}

	public long getInterceptFinished() {
		return interceptFinished;
	}

	public void setInterceptFinished(long interceptFinished) {
		this.interceptFinished = interceptFinished;
	}

	public long getCacheKeyStarted() {
		return cacheKeyStarted;
	}

	public void setCacheKeyStarted(long cacheKeyStarted) {
		this.cacheKeyStarted = cacheKeyStarted;
	}

	public long getCacheKeyFinished() {
		return cacheKeyFinished;
	}

	public void setCacheKeyFinished(long cacheKeyFinished) {
		this.cacheKeyFinished = cacheKeyFinished;
	}

	public long getCallStarted() {
		return callStarted;
	}

	public void setCallStarted(long callStarted) {
		this.callStarted = callStarted;
	}

	public long getCallFinished() {
		return callFinished;
	}

	public void setCallFinished(long callFinished) {
		this.callFinished = callFinished;
	}

	public long getEnrichStarted() {
		return enrichStarted;
	}

	public void setEnrichStarted(long enrichStarted) {
		this.enrichStarted = enrichStarted;
	}

	public long getEnrichFinished() {
		return enrichFinished;
	}

	public void setEnrichFinished(long enrichFinished) {
		this.enrichFinished = enrichFinished;
	}

	public long getFinishStarted() {
		return finishStarted;
	}

	public void setFinishStarted(long finishStarted) {
		this.finishStarted = finishStarted;
	}

	public long getFinishFinished() {
		return finishFinished;
	}

	public void setFinishFinished(long finishFinished) {
		this.finishFinished = finishFinished;
	}

	public Map<TaskStatus, Long> getStatusStats() {
		return statusStats;
	}

	public void setStatusStats(Map<TaskStatus, Long> statusStats) {
		this.statusStats = statusStats;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isDefaultCached() {
		return defaultCached;
	}

	public void setDefaultCached(boolean defaultCached) {
		this.defaultCached = defaultCached;
	}

	public Iterator<?> getResultIterator() {
		return resultIterator;
	}

	public void setResultIterator(Iterator<?> resultIterator) {
		this.resultIterator = resultIterator;
	}

	public boolean isInitial() {
		return initial;
	}

	public void setInitial(boolean initial) {
		this.initial = initial;
	}

	public TaskFactory getFactory() {
		return factory;
	}

	public void setFactory(TaskFactory factory) {
		this.factory = factory;
	}

	public Executor getExecutor() {
		return executor;
	}

	public void setExecutor(Executor executor) {
		this.executor = executor;
	}

	public TaskStatus getStatus() {
		return status;
	}

	/**
	 * Replaces the whole holder, mark included.
	 */
	public void setResult(AtomicMarkableReference<Object> result) {
		this.result = result;
	}

	public int getTwinIndex() {
		return twinIndex;
	}

	public void setTwinIndex(int twinIndex) {
		this.twinIndex = twinIndex;
	}

	/**
	 * Builds the root: its result is param, set and marked, and its enrichResult becomes the
	 * enrichParam of its children.
	 */
	public static Task initTask(Job job, Object param, Object enrichParam) {
		Task task = new Task();

		task.setJob(job);
		task.setTaskId(job.getJobId());
		task.setResult(param);
		task.setEnrichResult(enrichParam);
		task.initial = true;

		return task;
	}

	// ---------------------------------------------------------------

	public class EnrichOrderComparator implements Comparator<Task> {

		/**
		 * Factories missing from the job's list give -1 and sort first; Collections.sort is
		 * stable, so ties keep insertion order.
		 */
		@Override
		public int compare(Task o1, Task o2) {
			int i1 = job.getTaskFactories().indexOf(o1.factory);
			int i2 = job.getTaskFactories().indexOf(o2.factory);

			return Integer.compare(i1, i2);
		}

	}

}
