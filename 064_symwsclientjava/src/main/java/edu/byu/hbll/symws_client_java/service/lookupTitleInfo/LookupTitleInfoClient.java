/*
 * Fetches one title record from a REST lookup service, found either by numeric title ID or by item
 * ID string, and returns the TitleInfo from the XML reply. Both public lookups validate their
 * identifier and hand off to one private method, which builds the URI from the configured root,
 * applies the OptionalParams query flags, sends a GET with the client ID header and unwraps the
 * reply. One static JAX-RS Client is shared by all instances, while each instance holds its own
 * configuration. OptionalParams is a fluent builder whose settings are read only when a request is
 * built.
 */
package edu.byu.hbll.symws_client_java.service.lookupTitleInfo;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class LookupTitleInfoClient
{
	/**
	 * Appended as a path segment to the configured root URI on every request.
	 */
	public static final String				SERVICE_PATH						= "/rest/standard/lookupTitleInfo";

	/**
	 * Only one of these two keys is sent per request, chosen by which public lookup method was
	 * called.
	 */
	public static final String				QUERYPARAM_TITLE_ID					= "titleID";
	public static final String				QUERYPARAM_ITEM_ID					= "itemID";

	/**
	 * Created once when the class loads and shared by every instance of this client.
	 */
	private static Client					client								= ClientBuilder
			.newClient();

	/**
	 * Supplies the root URI and the value sent in the x-sirs-clientID header.
	 */
	private SymwsClientConfig				symwsClientConfig;

	public LookupTitleInfoClient(SymwsClientConfig credentials)
	{
		this.symwsClientConfig = credentials;
	}

	/**
	 * Rejects null or negative IDs with IllegalArgumentException before any network call;
	 * otherwise, for example, 42 is sent as titleID=42. A null optionalParams is allowed and means
	 * defaults.
	 */
	public TitleInfo lookupTitleInfoByTitleId(Long titleId, OptionalParams optionalParams)
			throws SymwsClientException, NullPointerException
	{
		if (titleId == null || titleId < 0)
		{
			throw new IllegalArgumentException("titleId must be a positive whole number");
		}

		return lookupTitleInfo(QUERYPARAM_TITLE_ID, Long.toString(titleId), optionalParams);
	}

	/**
	 * Rejects null or empty strings with IllegalArgumentException; any other string, including one
	 * of only spaces, is passed unchanged as itemID.
	 */
	public TitleInfo lookupTitleInfoByItemId(String itemId, OptionalParams optionalParams)
			throws SymwsClientException
	{
		if (itemId == null || itemId.isEmpty())
		{
			throw new IllegalArgumentException("itemId must be a non-empty String");
		}

		return lookupTitleInfo(QUERYPARAM_ITEM_ID, itemId, optionalParams);
	}

	/**
	 * Shared request path: the base URI holds only the root plus the service path, query
	 * parameters are added to the WebTarget, and only a 200 reply is parsed into a TitleInfo.
	 */
	private TitleInfo lookupTitleInfo(String identifierKey, String identifierValue,
			OptionalParams optionalParams) throws SymwsClientException
	{
		URI uri = UriBuilder.fromUri(symwsClientConfig.getRootUri())
				.path(SERVICE_PATH)
				.build();

		// Null means defaults, so the ten boolean flags are still sent, all as false, and the
		// optional filters are left out.
		if (optionalParams == null)
		{
			optionalParams = new OptionalParams();
		}

		// Each queryParam call returns a new target, so the identifier is added to the target that
		// already carries the flags before the GET is sent with the client ID header.
		Response response = optionalParams.applyInclusionParams(client.target(uri))
				.queryParam(identifierKey, identifierValue)
				.request()
				.header("x-sirs-clientID", symwsClientConfig.getClientId())
				.get();

		if (response.getStatus() == 200)
		{
			// The body is unmarshalled as LookupTitleInfoResponse and only its inner TitleInfo is
			// returned, which is null if the reply has no TitleInfo element.
			LookupTitleInfoResponse lookupTitleInfoResponse = response
					.readEntity(LookupTitleInfoResponse.class);
			return lookupTitleInfoResponse.getTitleInfo();
		}
		else
		{
			// Any status other than 200, including other 2xx codes, ends in SymwsClientException;
			// the URI it receives is the one without query parameters.
			throw new SymwsClientException(uri, response);
		}
	}

	/**
	 * Fluent builder for the optional query parameters: each setter stores one value and returns
	 * this so calls can be chained, and applyInclusionParams turns the stored values into query
	 * parameters.
	 */
	public static class OptionalParams
	{
		public static final String	QUERYPARAM_LIBRARY_FILTER				= "libraryFilter";
		public static final String	QUERYPARAM_INCLUDE_AVAILABILITY_INFO	= "includeAvailabilityInfo";
		public static final String	QUERYPARAM_INCLUDE_ITEM_INFO			= "includeItemInfo";
		public static final String	QUERYPARAM_INCLUDE_CATALOGING_INFO		= "includeCatalogingInfo";
		public static final String	QUERYPARAM_INCLUDE_ORDER_INFO			= "includeOrderInfo";
		public static final String	QUERYPARAM_INCLUDE_OPAC_INFO			= "includeOPACInfo";
		public static final String	QUERYPARAM_INCLUDE_BOUND_TOGETHER		= "includeBoundTogether";
		public static final String	QUERYPARAM_INCLUDE_MARC_HOLDINGS		= "includeMarcHoldings";
		public static final String	QUERYPARAM_MARC_ENTRY_FILTER			= "marcEntryFilter";
		public static final String	QUERYPARAM_MARC_ENTRY_ID				= "marcEntryID";
		public static final String	QUERYPARAM_INCLUDE_RELATED_SEARCH_INFO	= "includeRelatedSearchInfo";
		public static final String	QUERYPARAM_INCLUDE_CALL_NUMBER_SUMMARY	= "includeCallNumberSummary";
		public static final String	QUERYPARAM_INCLUDE_ITEM_CATEGORY		= "includeItemCategory";
		public static final String	QUERYPARAM_INCLUDE_SHADOWED				= "includeShadowed";

		/**
		 * Object-typed options default to null and are omitted while null; boolean options default
		 * to false and are always sent.
		 */
		private String				libraryFilter							= null;
		private boolean				includeAvailabilityInfo					= false;
		private boolean				includeItemInfo							= false;
		private boolean				includeCatalogingInfo					= false;
		private boolean				includeOrderInfo						= false;
		private boolean				includeOPACInfo							= false;
		private boolean				includeBoundTogether					= false;
		private boolean				includeMarcHoldings						= false;
		private MarcEntryFilter		marcEntryFilter							= null;
		private String				marcEntryId								= null;
		private boolean				includeRelatedSearchInfo				= false;
		private boolean				includeCallNumberSummary				= false;
		private boolean				includeItemCategory						= false;
		private ShadowFilter		includeShadowed							= null;

		public OptionalParams libraryFilter(String filter)
		{
			this.libraryFilter = filter;
			return this;
		}

		public OptionalParams includeAvailabilityInfo(boolean include)
		{
			this.includeAvailabilityInfo = include;
			return this;
		}

		public OptionalParams includeItemInfo(boolean include)
		{
			this.includeItemInfo = include;
			return this;
		}

		public OptionalParams includeCatalogingInfo(boolean include)
		{
			this.includeCatalogingInfo = include;
			return this;
		}

		public OptionalParams includeOrderInfo(boolean include)
		{
			this.includeOrderInfo = include;
			return this;
		}

		public OptionalParams includeOPACInfo(boolean include)
		{
			this.includeOPACInfo = include;
			return this;
		}

		public OptionalParams includeBoundTogether(boolean include)
		{
			this.includeBoundTogether = include;
			return this;
		}

		public OptionalParams includeMarcHoldings(boolean include)
		{
			this.includeMarcHoldings = include;
			return this;
		}

		public OptionalParams marcEntryFilter(MarcEntryFilter filter)
		{
			this.marcEntryFilter = filter;
			return this;
		}

		public OptionalParams marcEntryId(String entryId)
		{
			this.marcEntryId = entryId;
			return this;
		}

		public OptionalParams includeRelatedSearchInfo(boolean include)
		{
			this.includeRelatedSearchInfo = include;
			return this;
		}

		public OptionalParams includeCallNumberSummary(boolean include)
		{
			this.includeCallNumberSummary = include;
			return this;
		}

		public OptionalParams includeItemCategory(boolean include)
		{
			this.includeItemCategory = include;
			return this;
		}

		public OptionalParams includeShadowed(ShadowFilter shadowedOption)
		{
			this.includeShadowed = shadowedOption;
			return this;
		}

		public WebTarget applyInclusionParams(WebTarget webTarget)
		{
			// boolean flags are always sent; the remaining options only when set
			webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_AVAILABILITY_INFO,
					includeAvailabilityInfo)
					.queryParam(QUERYPARAM_INCLUDE_BOUND_TOGETHER, includeBoundTogether)
					.queryParam(QUERYPARAM_INCLUDE_CALL_NUMBER_SUMMARY, includeCallNumberSummary)
					.queryParam(QUERYPARAM_INCLUDE_CATALOGING_INFO, includeCatalogingInfo)
					.queryParam(QUERYPARAM_INCLUDE_ITEM_CATEGORY, includeItemCategory)
					.queryParam(QUERYPARAM_INCLUDE_ITEM_INFO, includeItemInfo)
					.queryParam(QUERYPARAM_INCLUDE_MARC_HOLDINGS, includeMarcHoldings)
					.queryParam(QUERYPARAM_INCLUDE_OPAC_INFO, includeOPACInfo)
					.queryParam(QUERYPARAM_INCLUDE_ORDER_INFO, includeOrderInfo)
					.queryParam(QUERYPARAM_INCLUDE_RELATED_SEARCH_INFO, includeRelatedSearchInfo);

			// queryParam turns the enum into its name through toString, so ShadowFilter.ONLY
			// becomes includeShadowed=ONLY; the result must be reassigned because WebTarget is
			// immutable.
			if (includeShadowed != null)
			{
				webTarget = webTarget.queryParam(QUERYPARAM_INCLUDE_SHADOWED, includeShadowed);
			}

			if (libraryFilter != null)
			{
				webTarget = webTarget.queryParam(QUERYPARAM_LIBRARY_FILTER, libraryFilter);
			}

			if (marcEntryFilter != null)
			{
				webTarget = webTarget.queryParam(QUERYPARAM_MARC_ENTRY_FILTER, marcEntryFilter);
			}

			if (marcEntryId != null)
			{
				webTarget = webTarget.queryParam(QUERYPARAM_MARC_ENTRY_ID, marcEntryId);
			}

			return webTarget;
		}
	}
}
