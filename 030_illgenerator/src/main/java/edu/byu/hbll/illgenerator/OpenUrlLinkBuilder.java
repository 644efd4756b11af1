package edu.byu.hbll.illgenerator;

import edu.byu.hbll.illgenerator.exception.InsufficientParamsException;
import edu.byu.hbll.illgenerator.exception.InvalidISBNException;
import edu.byu.hbll.illgenerator.exception.InvalidISSNException;
import edu.byu.hbll.illgenerator.validate.ParamValidator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * This class is for the generation of OpenURLs.
 */
public class OpenUrlLinkBuilder {

    /**
     * One validator per builder; every link this builder makes is checked by it.
     */
    private ParamValidator validator = new ParamValidator();

    /**
     * Builds the Illiad link.
     * 
     * @throws URISyntaxException
     * @throws InsufficientParamsException
     * @throws InvalidISBNException
     * @throws InvalidISSNException
     */
    public URI buildIlliadLink(final String institution, final OpenUrlParams params,
            final Map<String, Object> config)
            throws URISyntaxException, InsufficientParamsException, InvalidISBNException, InvalidISSNException {
        // Set before building the query because rft_dat embeds the institution; this changes the
        // caller's params object.
        params.setInstitution(institution);
        // Params are validated and encoded before the config is read, so bad params fail first,
        // even for an unknown institution.
        final URIBuilder builder = openURLParamBuilder(params);

        // look up the institution's settings in the config
        @SuppressWarnings("unchecked")
        final Map<String, Object> illiad = (Map<String, Object>) config.get("illiad");
        // Config must hold an "illiad" map; if it is missing, get returns null and this line
        // throws NullPointerException.
        if (!illiad.containsKey(institution)) {
            throw new IllegalArgumentException("Institution " + institution + " not found in config.yml");
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> conf = (Map<String, Object>) illiad.get(institution);

        // build top part of the URI
        builder.setScheme((String) conf.get("protocol"));
        builder.setHost((String) conf.get("host"));
        // Port is required here: a missing value unboxes null into setPort(int) and throws
        // NullPointerException.
        builder.setPort((Integer) conf.get("port"));
        builder.setPath((String) conf.get("path"));

        // Scheme, host and path may be set after the query parameters because URIBuilder combines
        // them only at build time.
        return builder.build();
    }

    /**
     * This builds the sfx links.
     * 
     * @throws URISyntaxException
     * @throws InsufficientParamsException
     * @throws InvalidISBNException
     * @throws InvalidISSNException
     */
    public URI buildSfxLink(final String institution, final OpenUrlParams params, final Map<String, Object> config)
            throws URISyntaxException, InsufficientParamsException, InvalidISBNException, InvalidISSNException {
        params.setInstitution(institution);
        final URIBuilder builder = openURLParamBuilder(params);

        // generate beginning of the link
        @SuppressWarnings("unchecked")
        final Map<String, Object> sfx = (Map<String, Object>) config.get("sfx");
        if (!sfx.containsKey(institution)) {
            throw new IllegalArgumentException("Institution " + institution + " not found in config.yml");
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> conf = (Map<String, Object>) sfx.get(institution);
        builder.setScheme((String) conf.get("protocol"));
        builder.setHost((String) conf.get("host"));
        // Port is optional for SFX; if it is left unset, URIBuilder omits it and the scheme's
        // default port applies.
        if (conf.get("port") != null) {
            builder.setPort((Integer) conf.get("port"));
        }
        builder.setPath((String) conf.get("path"));

        return builder.build();
    }

    /**
     * Builds the params and feeds in the properly denoted value for each param name.
     * 
     * @throws InsufficientParamsException
     * @throws InvalidISSNException
     * @throws InvalidISBNException
     */
    private URIBuilder openURLParamBuilder(final OpenUrlParams params)
            throws InsufficientParamsException, InvalidISBNException, InvalidISSNException {
        final URIBuilder builder = new URIBuilder();

        // perform some validation
        validator.ensureTitleParams(params);
        // Must run before the switch, which would throw NullPointerException on a null type.
        validator.ensureTypeParams(params);

        // put generic params to start the URL
        addGenericParams(builder);

        // add specific condition specific params
        switch (params.getType()) {
        // journal and periodical both map to genre "article" with rft.jtitle; unknown types get
        // only rft.title and no genre.
        case "book":
            builder.addParameter("rft.genre", "book");
            builder.addParameter("rft.btitle", params.getTitle());
            break;
        case "article":
            builder.addParameter("rft.genre", "article");
            builder.addParameter("rft.atitle", params.getTitle());
            break;
        case "journal":
        case "periodical":
            builder.addParameter("rft.genre", "article");
            builder.addParameter("rft.jtitle", params.getTitle());
            break;
        default:
            builder.addParameter("rft.title", params.getTitle());
            break;
        }

        // permute the link based on the type of selection
        if (!params.getType().equals("periodical")) {
            if (params.getOclcId() != null) {
                builder.addParameter("rft.coden", params.getOclcId());
            }

            if (params.getSourceRecordId() != null) {
                builder.addParameter("rft_id", params.getSourceRecordId());
                // The entity text is literal and is percent-encoded again by URIBuilder. For
                // example, id "123" and institution "ldsbc" give
                // "123&lt;ldsbc&lt;grp_id/&gt;&lt;oa/&gt;" before encoding.
                builder.addParameter("rft_dat",
                        params.getSourceRecordId() + "&lt;" + params.getInstitution() + "&lt;grp_id/&gt;&lt;oa/&gt;");
            }

            if (params.getPublicationDate() != null) {
                builder.addParameter("rft.date", params.getPublicationDate());
            }

            if (params.getEdition() != null) {
                builder.addParameter("rft.edition", params.getEdition());
            }
        }

        if (params.getPubisher() != null) {
            builder.addParameter("rft.pub", params.getPubisher());
        }

        if (params.getPublisherLocation() != null) {
            builder.addParameter("rft.place", params.getPublisherLocation());
        }

        // validate the ISBNs
        if (params.getIsbn() != null) {
            // Throws before rft.isbn is added, so no link is produced with an invalid ISBN.
            validator.validateISBN(params);
            builder.addParameter("rft.isbn", params.getIsbn());
        }

        if (params.getIssn() != null) {
            builder.addParameter("rft.issn", params.getIssn());
        }

        if (params.getCreatorName() != null) {
            builder.addParameter("rft.au", params.getCreatorName());
        }

        if (params.getCreatorLastName() != null) {
            // Only the last name is sent, as rft.au.
            builder.addParameter("rft.au", params.getCreatorLastName());
        }

        return builder;
    }

    /**
     * Adds the generic parameters to the OpenURL.
     */
    private void addGenericParams(final URIBuilder builder) {
        // Fixed context values; addParameter keeps insertion order, so these always lead the query
        // string.
        builder.addParameter("ctx_ver", "Z39.88-2004");
        builder.addParameter("ctx_enc", "info:ofi/enc:UTF-8");
        builder.addParameter("url_ver", "Z39.88-2004");
        builder.addParameter("url_ctx_fmt", "info:ofi/fmt:kev:mtx:ctx");
    }

}
