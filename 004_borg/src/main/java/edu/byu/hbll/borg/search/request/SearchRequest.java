package edu.byu.hbll.borg.search.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.byu.hbll.borg.record.JsonResponse;
import edu.byu.hbll.borg.search.response.SearchResponse;
import edu.byu.hbll.borg.util.Cloner;
import edu.byu.hbll.borg.util.CollUtil;
import edu.byu.hbll.borg.util.NullUtil;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * A search request.
 */
@XmlRootElement(name = "searchRequest")
@EqualsAndHashCode
public class SearchRequest implements Cloneable, Serializable, JsonResponse {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6255444638537720786L;

    /**
     * The starting search id for a new search request.
     */
    public static final long STARTING_SEARCH_ID = 1_000_000;

    /**
     * The search id for the request.
     */
    protected transient int searchId;

    /**
     * The institution that the search is for.
     */
    protected String institution;

    /**
     * The view that the search is for.
     */
    protected String view;

    /**
     * Whether the search should have access to restricted records.
     */
    protected boolean accessToRestricted;

    /**
     * Whether promoted results should be included.
     */
    protected Boolean promotedResults;

    /**
     * The record ids to search.
     */
    protected List<String> recordIds;

    /**
     * The unparsed and unprocessed query.
     */
    private String q;

    /**
     * A list of queries to do.
     */
    protected List<Query> queries;

    /**
     * A list of local scopes to do.
     */
    protected List<String> localScopes;

    /**
     * A list of slot groups to target.
     */
    private List<String> groups;

    /**
     * The remote scope to do.
     */
    protected String remoteScope;

    /**
     * A list of adapters to target.
     */
    protected List<Adapter> adapters;

    /**
     * The sort field to use.
     */
    protected String sortField;

    /**
     * The start index of the search results to return.
     */
    protected Integer startIndex;

    /**
     * The number of results to return.
     */
    protected Integer pageSize;

    /**
     * The debug level of the search.
     */
    protected Integer debug;

    /**
     * Whether to expand the search results.
     */
    protected Boolean expand;

    /**
     * Whether to only return peer reviewed results.
     */
    protected Boolean peerReviewed;

    /**
     * Fields to include in the search results.
     */
    protected List<String> include;

    /**
     * Fields to exclude in the search results.
     */
    protected List<String> exclude;

    /**
     * The user id to use for the search.
     */
    protected String userId;

    /**
     * Whether the dym query should be followed.
     */
    protected Boolean followDym = false;

    /**
     * Whether to refresh during search.
     */
    protected Boolean refresh = false;

    /**
     * The API key for the search request.
     */
    protected transient String apiKey;

    /**
     * The boost to use for the search request.
     */
    protected String boost;

    /**
     * The number of holdings that are returned.
     */
    private int holdingsLimit;

    /**
     * Whether the search is for browse results.
     */
    private Boolean browse = false;

    /**
     * The total number of results to return from local and all remote searches.
     */
    private int totalBlendSize;

    /**
     * The rerank setting for the search results.
     */
    private int rerank;

    /**
     * Whether to zipper the search results.
     */
    private boolean zipper;

    /**
     * The response for the search request.
     */
    private SearchResponse response;

    /**
     * Constructor.
     */
    public SearchRequest() {
        // Only these four lists start non-null. include, exclude and adapters stay null until they
        // are set; validate() replaces null include and exclude with empty lists.
        recordIds = new ArrayList<>();
        queries = new ArrayList<>();
        localScopes = new ArrayList<>();
        groups = new ArrayList<>();
    }

    /**
     * Returns a copy of this object.
     *
     * @return a copy of this object
     */
    @Override
    public SearchRequest clone() {
        try {
            // super.clone() makes a shallow copy. Each list reassigned below gets its own copy so
            // that changes to the clone's list leave this request alone. Every other reference
            // field, including the response, still points at the same object as the original.
            SearchRequest clone = (SearchRequest) super.clone();
            if (recordIds != null) {
                clone.recordIds = new ArrayList<>(recordIds);
            }
            if (localScopes != null) {
                clone.localScopes = new ArrayList<>(localScopes);
            }
            if (queries != null) {
                clone.queries = new ArrayList<>();
                for (Query query : queries) {
                    // Null entries are kept as null, so the copy has the same size and order as
                    // the original queries.
                    clone.queries.add(query == null ? null : query.clone());
                }
            }
            clone.include = Cloner.clone(include);
            clone.exclude = Cloner.clone(exclude);
            clone.adapters = Cloner.clone(adapters);
            return clone;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached because the class implements Cloneable, and Object.clone()
            // throws only for classes that do not.
            throw new InternalError();
        }
    }

    /**
     * Validate the search request.
     *
     * @return a validated clone of this search request
     */
    public SearchRequest validate() {
        // Validation fills in defaults on a copy and leaves this request unchanged. Reading
        // startIndex, pageSize and the other values from this object gives the same result,
        // because the clone holds the same values at this point.
        SearchRequest rebuild = clone();

        // validate and set the simple values
        rebuild.institution = NullUtil.ifEmpty(rebuild.institution, "byu").trim();
        rebuild.view = NullUtil.ifEmpty(rebuild.view, "byu").trim();
        // Record ids are taken from this request's list and run through CollUtil.trim. The clone's
        // copy of the list is replaced here.
        rebuild.recordIds = CollUtil.trim(recordIds);

        List<String> updatedRecordIds = new ArrayList<>();
        // Each id is read from the result of CollUtil.trim, so the prefix rewrite works on the
        // trimmed list.
        for (String recordId : rebuild.recordIds) {
            // Only a leading prefix is rewritten. For example, "byu_unicorn123" becomes "byu123",
            // "byuh_unicorn9" becomes "byuh9" and "byulaw_unicorn5" becomes "law5". The first
            // pattern never matches "byulaw_unicorn", because "byu" must be followed directly by
            // "_unicorn".
            updatedRecordIds.add(
                    recordId
                            .replaceAll("^(byu|ldsbc|byuh)_unicorn", "$1")
                            .replaceAll("^byulaw_unicorn", "law"));
        }
        rebuild.recordIds = updatedRecordIds;

        // validate queries
        List<Query> queries = new ArrayList<>();
        // Null queries are skipped. A query whose validate() returns null is also dropped, so the
        // rebuilt list may be shorter than the original.
        for (Query query : rebuild.queries) {
            if (query == null) {
                continue;
            }
            Query queryClone = query.validate();
            if (queryClone != null) {
                queries.add(queryClone);
            }
        }
        rebuild.queries = queries;

        // validate remoteScope
        rebuild.remoteScope = NullUtil.ifEmpty(rebuild.remoteScope, "");

        // validate sortField
        rebuild.sortField = NullUtil.ifEmpty(rebuild.sortField, "");

        // validate start index
        rebuild.startIndex = startIndex == null || startIndex < 1 ? 1 : startIndex;

        // validate size
        rebuild.pageSize = pageSize == null || pageSize < 1 ? 10 : pageSize;

        // adapters is copied from this request's list again, so the rebuilt request gets its own
        // list object.
        rebuild.adapters = Cloner.clone(adapters);

        // validate expand
        rebuild.expand = expand == null ? false : expand;

        // reset debug
        rebuild.debug = debug == null ? 0 : debug;

        // include and exclude
        rebuild.include = include == null ? new ArrayList<>() : new ArrayList<>(include);
        // When set, include and exclude are copies of this request's lists, not the same objects.
        // When null, they become new empty lists.
        rebuild.exclude = exclude == null ? new ArrayList<>() : new ArrayList<>(exclude);

        // userId
        rebuild.userId = NullUtil.ifEmpty(rebuild.userId, "");

        // After validation, followDym, promotedResults, refresh, peerReviewed and expand are never
        // null, so callers can unbox them directly.
        rebuild.followDym = followDym == null ? false : followDym;

        rebuild.promotedResults = promotedResults == null ? false : promotedResults;

        rebuild.refresh = refresh == null ? false : refresh;

        rebuild.peerReviewed = peerReviewed == null ? false : peerReviewed;

        return rebuild;
    }

    /**
     * Check to see if this query is one that should be sent to FRBR.
     *
     * @return whether this query is one that should be sent to FRBR
     */
    public boolean isFrbrQuery() {
        // Always returns false.
        boolean isFrbrQuery = false;
        return isFrbrQuery;
    }

    /**
     * Check to see if this query is using any record ids.
     *
     * @return whether this query is using any record ids.
     */
    public boolean isRecordSearch() {
        // True only when the record id list is non-null and has at least one entry.
        return recordIds != null && !recordIds.isEmpty();
    }

    /**
     * Gets the search id.
     *
     * @return the search id
     */
    public int getSearchId() {
        return searchId;
    }

    /**
     * Gets the institution.
     *
     * @return the institution
     */
    public String getInstitution() {
        return institution;
    }

    /**
     * Gets the target view.
     *
     * @return the target view
     */
    public String getView() {
        return view;
    }

    /**
     * Gets whether the search should have access to restricted records.
     *
     * @return whether the search should have access to restricted records
     */
    public boolean isAccessToRestricted() {
        return accessToRestricted;
    }

    /**
     * Gets the record ids.
     *
     * @return the record ids
     */
    public List<String> getRecordIds() {
        return recordIds;
    }

    /**
     * Gets the queries.
     *
     * @return the queries
     */
    public List<Query> getQueries() {
        return queries;
    }

    /**
     * Gets the local scopes.
     *
     * @return the local scopes
     */
    public List<String> getLocalScopes() {
        return localScopes;
    }

    /**
     * Gets the remote scope.
     *
     * @return the remote scope
     */
    public String getRemoteScope() {
        return remoteScope;
    }

    /**
     * Gets the sort field.
     *
     * @return the sort field
     */
    public String getSortField() {
        return sortField;
    }

    /**
     * Gets the start index.
     *
     * @return the start index
     */
    public Integer getStartIndex() {
        return startIndex;
    }

    /**
     * Gets the size.
     *
     * @return the size
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Gets the debug level of the search.
     *
     * @return the debug level of the search
     */
    public Integer getDebug() {
        return debug;
    }

    /**
     * Gets whether to expand the search results.
     *
     * @return whether to expand the search results
     */
    public Boolean isExpand() {
        return expand;
    }

    /**
     * Gets the fields to include in the search results.
     *
     * @return the fields to include in the search results
     */
    public List<String> getInclude() {
        return include;
    }

    /**
     * Gets the fields to exclude from the search results.
     *
     * @return the fields to exclude from the search results
     */
    public List<String> getExclude() {
        return exclude;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets whether the dym query should be followed.
     *
     * @return whether the dym query should be followed
     */
    public Boolean isFollowDym() {
        return followDym;
    }

    /**
     * Gets whether promoted results should be included.
     *
     * @return whether promoted results should be included
     */
    public Boolean isPromotedResults() {
        return promotedResults;
    }

    /**
     * Gets whether to refresh during search.
     *
     * @return whether to refresh during search
     */
    public Boolean getRefresh() {
        return refresh;
    }

    /**
     * Gets the API key for the search request.
     *
     * @return the API key for the search request
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Sets the search id.
     *
     * @param searchId the search id
     */
    @XmlTransient
    @JsonIgnore
    public void setSearchId(int searchId) {
        // searchId is transient, so it is skipped by Java serialization and by Lombok's equals and
        // hashCode. The @XmlTransient and @JsonIgnore annotations also keep it out of XML and JSON
        // binding through this setter.
        this.searchId = searchId;
    }

    /**
     * Sets the institution.
     *
     * @param institution the institution to set
     */
    public void setInstitution(String institution) {
        this.institution = institution;
    }

    /**
     * Sets the target view.
     *
     * @param view the target view to set
     */
    public void setView(String view) {
        this.view = view;
    }

    /**
     * Sets whether the search should have access to restricted records.
     *
     * @param accessToRestricted whether the search should have access to restricted records
     */
    public void setAccessToRestricted(boolean accessToRestricted) {
        this.accessToRestricted = accessToRestricted;
    }

    /**
     * Sets the record ids.
     *
     * @param recordIds the record ids to set
     */
    public void setRecordIds(List<String> recordIds) {
        this.recordIds = recordIds;
    }

    /**
     * Sets the queries.
     *
     * @param queries the queries to set
     */
    public void setQueries(List<Query> queries) {
        this.queries = queries;
    }

    /**
     * Sets the local scopes.
     *
     * @param localScopes the local scopes to set
     */
    public void setLocalScopes(List<String> localScopes) {
        this.localScopes = localScopes;
    }

    /**
     * Sets the remote scope.
     *
     * @param remoteScope the remote scope to set
     */
    public void setRemoteScope(String remoteScope) {
        this.remoteScope = remoteScope;
    }

    /**
     * Sets the sort field.
     *
     * @param sortField the sort field to set
     */
    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Sets the start index.
     *
     * @param startIndex the start index to set
     */
    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Sets the size. Negative sizes become zero.
     *
     * @param pageSize the size to set
     */
    public void setPageSize(Integer pageSize) {
        // Negative sizes are clamped to 0, and null is stored as null. validate() later turns both
        // 0 and null into 10.
        if (pageSize != null && pageSize < 0) {
            this.pageSize = 0;
        } else {
            this.pageSize = pageSize;
        }
    }

    /**
     * Sets the debug level of the search.
     *
     * @param debug the debug level of the search
     */
    public void setDebug(Integer debug) {
        this.debug = debug;
    }

    /**
     * Sets whether to expand the search results.
     *
     * @param expand whether to expand the search results
     */
    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    /**
     * Sets the fields to include in the search results.
     *
     * @param include the fields to include in the search results
     */
    public void setInclude(List<String> include) {
        this.include = include;
    }

    /**
     * Sets the fields to exclude from the search results.
     *
     * @param exclude the fields to exclude from the search results
     */
    public void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

    /**
     * Sets the user id.
     *
     * @param userId the user id to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets whether the dym query should be followed.
     *
     * @param followDym whether the dym query should be followed
     */
    public void setFollowDym(boolean followDym) {
        // The parameter is a primitive, so a null value cannot be set through this setter.
        this.followDym = followDym;
    }

    /**
     * Sets whether promoted results should be included.
     *
     * @param promotedResults whether promoted results should be included
     */
    public void setPromotedResults(boolean promotedResults) {
        // The parameter is a primitive, so a null value cannot be set through this setter.
        this.promotedResults = promotedResults;
    }

    /**
     * Sets whether to refresh during search.
     *
     * @param refresh whether to refresh during search
     */
    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Sets the API key for the search request.
     *
     * @param apiKey the API key for the search request
     */
    public void setApiKey(String apiKey) {
        // apiKey is transient, so it is not part of Java serialization or of equals and hashCode.
        this.apiKey = apiKey;
    }

    /**
     * Gets whether to only return peer reviewed results.
     *
     * @return whether to only return peer reviewed results
     */
    public Boolean isPeerReviewed() {
        return peerReviewed;
    }

    /**
     * Sets whether to only return peer reviewed results.
     *
     * @param peerReviewed whether to only return peer reviewed results
     */
    public void setPeerReviewed(Boolean peerReviewed) {
        this.peerReviewed = peerReviewed;
    }

    /**
     * Gets the number of holdings that are returned.
     *
     * @return the number of holdings that are returned.
     */
    public int getHoldingsLimit() {
        return holdingsLimit;
    }

    /**
     * Sets the number of holdings that are returned.
     *
     * @param holdingsLimit the number of holdings that are returned.
     */
    public void setHoldingsLimit(int holdingsLimit) {
        this.holdingsLimit = holdingsLimit;
    }

    /**
     * Gets the boost to use for the search request.
     *
     * @return the boost to use for the search request
     */
    public String getBoost() {
        return boost;
    }

    /**
     * Sets the boost to use for the search request.
     *
     * @param boost the boost to use for the search request
     */
    public void setBoost(String boost) {
        this.boost = boost;
    }

    /**
     * Gets whether the search is for browse results.
     *
     * @return whether the search is for browse results
     */
    public Boolean isBrowse() {
        return browse;
    }

    /**
     * Sets whether the search is for browse results.
     *
     * @param browse whether the search is for browse results
     */
    public void setBrowse(Boolean browse) {
        this.browse = browse;
    }

    /**
     * Gets the total number of results to return from local and all remote searches.
     *
     * @return the total number of results to return from local and all remote searches
     */
    public int getTotalBlendSize() {
        return totalBlendSize;
    }

    /**
     * Sets the total number of results to return from local and all remote searches.
     *
     * @param totalBlendSize the total number of results to return from local and all remote
     *     searches
     */
    public void setTotalBlendSize(int totalBlendSize) {
        this.totalBlendSize = totalBlendSize;
    }

    /**
     * Returns the adapters.
     *
     * @return the adapters
     */
    public List<Adapter> getAdapters() {
        return adapters;
    }

    /**
     * Sets the adapters.
     *
     * @param adapters the adapters to set
     */
    public void setAdapters(List<Adapter> adapters) {
        this.adapters = adapters;
    }

    /**
     * Sets the adapters by name, indexed in list order.
     *
     * @param adapters the adapter names to set
     */
    public void setAdaptersByName(List<String> adapters) {
        this.adapters = new ArrayList<>();
        int index = 0;
        // Indexes start at 0 and follow list order. For example, ["a", "b"] gives ("a", 0) and
        // ("b", 1). A null list throws NullPointerException, and any adapters set earlier are
        // replaced.
        for (String name : adapters) {
            this.adapters.add(new Adapter(name, index++));
        }
    }

    /**
     * Removes any adapters that do not match the given name.
     *
     * @param name the name to retain
     */
    public void retainAdapter(String name) {
        if (adapters != null) {
            // The loop walks a copy so that removing from adapters during iteration does not throw
            // ConcurrentModificationException. Comparison is by exact, case-sensitive name
            // equality.
            for (Adapter adapter : new ArrayList<>(adapters)) {
                if (!adapter.getName().equals(name)) {
                    adapters.remove(adapter);
                }
            }
        }
    }

    /**
     * Gets the end index calculated from the start index and page size.
     *
     * @return the end index calculated from the start index and page size
     */
    @XmlTransient
    @JsonIgnore
    public int getEndIndex() {
        // The end index is inclusive. For example, startIndex 11 and pageSize 10 give 20. Both
        // values are unboxed, so this throws NullPointerException if either is null; calling it on
        // the result of validate() avoids that.
        return startIndex + pageSize - 1;
    }

    /**
     * Sets the end index and adjusts the page size accordingly. If the end index is less than the
     * start index the page size will be zero.
     *
     * @param endIndex the end index to set
     */
    public void setEndIndex(int endIndex) {
        // This is the inverse of getEndIndex. For example, startIndex 11 and endIndex 20 give
        // pageSize 10. startIndex must be non-null.
        pageSize = endIndex - startIndex + 1;
        // A negative size, for example endIndex 5 with startIndex 11, which gives -5, is clamped
        // to 0.
        pageSize = pageSize < 0 ? 0 : pageSize;
    }

    /**
     * Gets the response for the search request.
     *
     * @return the response for the search request
     */
    @XmlTransient
    @JsonIgnore
    public SearchResponse getResponse() {
        return response;
    }

    /**
     * Sets the response for the search request.
     *
     * @param response the response for the search request
     */
    public void setResponse(SearchResponse response) {
        this.response = response;
    }

    /**
     * Gets the rerank setting for the search results.
     *
     * @return the rerank setting for the search results
     */
    public int getRerank() {
        return rerank;
    }

    /**
     * Sets the rerank setting for the search results.
     *
     * @param rerank the rerank setting for the search results
     */
    public void setRerank(int rerank) {
        this.rerank = rerank;
    }

    /**
     * Gets whether to zipper the search results.
     *
     * @return whether to zipper the search results
     */
    public boolean isZipper() {
        return zipper;
    }

    /**
     * Sets whether to zipper the search results.
     *
     * @param zipper whether to zipper the search results
     */
    public void setZipper(boolean zipper) {
        this.zipper = zipper;
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    public String getQ() {
        return q;
    }

    /**
     * Sets the query.
     *
     * @param q the query
     */
    public void setQ(String q) {
        this.q = q;
    }

    /**
     * Gets the list of slot groups to target.
     *
     * @return the list of slot groups to target.
     */
    public List<String> getGroups() {
        return groups;
    }

    /**
     * Sets the list of slot groups to target.
     *
     * @param groups the list of slot groups to target.
     */
    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
