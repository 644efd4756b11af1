package edu.byu.hbll.falkor.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The data structure used to store job execution information.
 */
@XmlRootElement(name = "job")
@XmlAccessorType(XmlAccessType.NONE)
public class JobTree {

	/**
	 * Used for serializing compact form to json.
	 */
	private static ObjectMapper mapper;

	/**
	 * Used for serializing to xml.
	 */
	private static JAXBContext context;

	/**
	 * Only annotated fields are marshalled to XML, because the class uses XmlAccessType.NONE; the
	 * getters below do not add XML content.
	 */
	@XmlAttribute
	private String jobId;

	@XmlAttribute
	private String name;

	@XmlElement
	private Object param;

	@XmlElement
	private String paramString;

	@XmlAttribute
	private Long creation;

	@XmlAttribute
	private Long start;

	@XmlAttribute
	private Long duration;

	@XmlAttribute
	private Boolean cached;

	@XmlAttribute
	private Boolean timedOut;

	@XmlAttribute
	private Boolean intercepted;

	@XmlElement
	private Object result;

	@XmlElement
	private String resultString;

	@XmlElement
	private String error;

	/**
	 * Starts at 0; the task constructor recomputes it, and the JobTree copy constructor copies it.
	 */
	@XmlAttribute
	private Integer level = 0;

	/**
	 * Latest DONE time found anywhere in this job's subtree; see getTreeTime.
	 */
	@XmlAttribute
	private Long treeTime;

	@XmlElement
	private Set<String> dependencies = new HashSet<>();

	@XmlElement
	private List<JobTree> children = new ArrayList<>();

	public JobTree() {

	}

	/**
	 * Constructs a JobTree instance.
	 * 
	 * @param job task instance to gather data from
	 */
	public JobTree(Task job) {
		this(job, true);
	}

	/**
	 * Constructs a JobTree instance.
	 * 
	 * @param job task instance to gather data from
	 */
	public JobTree(Task job, boolean setResult) {
		this.jobId = job.getTaskId();
		this.name = job.getName();
		// The text form is kept even when setResult is false, so compact output still shows the
		// parameter.
		this.paramString = job.getParam() == null ? null : job.getParam().toString();
		this.creation = job.getCreated();
		this.start = job.getStatusTime(TaskStatus.RUNNING);
		// A task that failed never reaches DONE; its duration runs to the time it failed.
		long end = job.getStatusTime(TaskStatus.DONE);
		this.duration = (end == 0 ? job.getStatusTime(TaskStatus.ERROR) : end) - this.start;
		this.cached = job.isCached();
		this.timedOut = job.isTimedOut();
		this.intercepted = job.getStatus() == TaskStatus.INTERCEPTED;
		// With setResult false, param and result stay null, and the NON_EMPTY mapper then leaves
		// them out of JSON.
		if (setResult) {
			this.param = job.getParam();
			this.result = job.getResult();
		}
		// Like paramString, the result text is filled whether or not the result object is kept.
		if (job.getResult() != null) this.resultString = job.getResult().toString();
		this.error = job.getException() != null ? job.getException().toString() : null;

		// Only task ids are stored, so the dependency tasks themselves are not serialized.
		for (Task dependency : job.getDependencies()) {
			this.dependencies.add(dependency.getTaskId());
		}

		for (Task child : job.getChildren()) {
			// Children are built with the single-argument constructor, so each child copies its
			// result.
			this.children.add(new JobTree(child));
		}

		this.level = getLevel(job);
		this.treeTime = getTreeTime(job);
	}

	/**
	 * Constructs a JobTree instance.
	 * 
	 * @param jobTree the instance to copy from
	 */
	public JobTree(JobTree jobTree, boolean setResult) {
		this.jobId = jobTree.jobId;
		this.name = jobTree.name;
		this.paramString = jobTree.paramString;
		this.creation = jobTree.creation;
		this.start = jobTree.start;
		this.duration = jobTree.duration;
		this.cached = jobTree.cached;
		this.timedOut = jobTree.timedOut;
		this.intercepted = jobTree.intercepted;
		if (setResult) {
			this.param = jobTree.param;
			this.result = jobTree.result;
		}
		this.resultString = jobTree.resultString;
		this.error = jobTree.error;

		// The copy gets its own set, so changes to it do not reach the source tree's dependencies.
		this.dependencies.addAll(jobTree.getDependencies());

		// Copies the subtree deeply, applying setResult at every level.
		for (JobTree childJobResult : jobTree.children) {
			this.children.add(new JobTree(childJobResult, setResult));
		}

		this.level = jobTree.level;
		this.treeTime = jobTree.treeTime;
	}

	/**
	 * Get the level in the tree structure of this job.
	 * 
	 * @param job the job
	 * @return the level
	 */
	private int getLevel(Task job) {
		if (job == null) return 0;
		int level = getLevel(job.getParent());
		for (Task dependency : job.getDependencies()) {
			level = Math.max(level, getLevel(dependency));
		}
		return level + 1;
	}

	/**
	 * Get the latest completion time within the tree of this job.
	 * 
	 * @param job the job
	 * @return the latest completion time
	 */
	private long getTreeTime(Task job) {
		if (job == null) return 0;
		// Worked example: own DONE time 100, children finishing at 150 and 120, gives 150.
		long treeTime = job.getStatusTime(TaskStatus.DONE);
		for (Task child : job.getChildren()) {
			treeTime = Math.max(treeTime, getTreeTime(child));
		}
		return treeTime;
	}

	/**
	 * Get the result.
	 * 
	 * @return the result
	 */
	public <T> T getResult(Class<T> c) {
		// The class argument only fixes T. Because of erasure, a wrong type fails where the caller
		// assigns the value, not here.
		return (T) result;
	}

	/**
	 * Get all the proper children of the supplied name.
	 * 
	 * @param name the name to match
	 * @return the properly named children
	 */
	public List<JobTree> getChildren(String name) {
		// Looks only at immediate children. Returns an empty list when none match, never null.
		List<JobTree> results = new ArrayList<>();
		for (JobTree jobResult : this.children) {
			if (jobResult.name.equals(name)) {
				results.add(jobResult);
			}
		}
		return results;
	}

	/**
	 * Get the first immediate child that matches this name.
	 * 
	 * @param name the name to match
	 * @return the matching child
	 */
	public JobTree getChild(String name) {
		for (JobTree child : this.children) {
			// Returns the first match in insertion order, or null when there is none.
			if (child.name.equals(name)) return child;
		}
		return null;
	}

	/**
	 * Generate a JSON string representation.
	 * 
	 * @return the JSON string
	 * @throws JsonProcessingException if errors processing
	 */
	public String toJson() throws JsonProcessingException {
		return getMapper().writeValueAsString(this);
	}

	/**
	 * Generate an XML string representation.
	 * 
	 * @return the XML string
	 * @throws JAXBException if errors processing
	 */
	public String toXml() throws JAXBException {
		Marshaller m = getContext().createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter xmlWriter = new StringWriter();
		m.marshal(this, xmlWriter);
		String xml = xmlWriter.toString();
		return xml;
	}

	/**
	 * Generate a JavaScript string representation.
	 * 
	 * @return the JavaScript string
	 * @throws JsonProcessingException if errors processing
	 */
	public String toJavascript() throws JsonProcessingException {
		StringBuilder builder = new StringBuilder();
		builder.append("var jobResult = ");
		// noResults drops the param and result objects, so only their string forms appear. Output
		// looks like "var jobResult = {...};".
		builder.append(this.noResults().toJson());
		builder.append(";");
		String javascript = builder.toString();
		return javascript;
	}

	/**
	 * Get the json mapper.
	 * 
	 * @return the mapper
	 */
	private static ObjectMapper getMapper() {
		// The mapper is created on first use and then reused for every instance.
		if (mapper == null) {
			mapper = new ObjectMapper();
			// Null values, empty strings and empty collections are omitted from the JSON.
			mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return mapper;
	}

	/**
	 * Get the jaxb context.
	 * 
	 * @return the context
	 * @throws JAXBException if errors processing
	 */
	private static JAXBContext getContext() throws JAXBException {
		// Built on first use and reused, since creating a JAXBContext is costly.
		if (context == null) context = JAXBContext.newInstance(JobTree.class);
		return context;
	}

	/**
	 * Process this object with no result information.
	 * 
	 * @return the processed object
	 */
	public JobTree noResults() {
		// Returns a deep copy; this tree is left unchanged.
		return new JobTree(this, false);
	}	

	@Override
	public String toString() {
		// Only the id is shown, so child and dependency listings stay short.
		return this.jobId;
	}

	//-------------------------------------------------------------------------------------------------
	// Getters / Setters
	//-------------------------------------------------------------------------------------------------

	public String getJobId() {
		return jobId;
	}

	public String getName() {
		return name;
	}

	public Object getParam() {
		return param;
	}

	public String getParamString() {
		return paramString;
	}

	public Long getCreation() {
		return creation;
	}

	public Long getStart() {
		return start;
	}

	public Long getDuration() {
		return duration;
	}

	public Boolean getCached() {
		return cached;
	}

	public Boolean getTimedOut() {
		return timedOut;
	}

	public Boolean getIntercepted() {
		return intercepted;
	}

	public Object getResult() {
		return result;
	}

	public String getResultString() {
		return resultString;
	}

	public String getError() {
		return error;
	}

	public Integer getLevel() {
		return level;
	}

	public Long getTreeTime() {
		return treeTime;
	}

	public Set<String> getDependencies() {
		return dependencies;
	}

	public List<JobTree> getChildren() {
		return children;
	}

	//-------------------------------------------------------------------------------------------------
	// Setters only 
	//-------------------------------------------------------------------------------------------------

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public void setParamString(String paramString) {
		this.paramString = paramString;
	}

	public void setCreation(Long creation) {
		this.creation = creation;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setCached(Boolean cached) {
		this.cached = cached;
	}

	public void setTimedOut(Boolean timedOut) {
		this.timedOut = timedOut;
	}

	public void setIntercepted(Boolean intercepted) {
		this.intercepted = intercepted;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setTreeTime(Long treeTime) {
		this.treeTime = treeTime;
	}

	public void setDependencies(Set<String> dependencies) {
		this.dependencies = dependencies;
	}

	public void setChildren(List<JobTree> children) {
		this.children = children;
	}

}
