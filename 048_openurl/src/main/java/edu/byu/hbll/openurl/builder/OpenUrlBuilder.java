package edu.byu.hbll.openurl.builder;

import edu.byu.hbll.openurl.utils.Configuration;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * The OpenUrlBuilder is a fluent API for building OpenURLs instances of the KEV syntax.
 * 
 * <br />This current implementation performs early building. Each Fluent Pattern-style method call
 * sets the parameters (and updates them if they were previously set). The build() at the end
 * simply sets rules for getting the final url out that do the following: 1. verifies the
 * correct required values are set 2. changes the base information URL to direct to one of the
 * required services
 * 
 * <pre>
 * example: OpenUrlBuilder()...titleJournal()...build(institution, service)
 * </pre>
 */
public class OpenUrlBuilder {

  /**
   * getParams() emits every BasicNameValuePair field of this class that is non-null, whatever its
   * Java name. Adding a field of this type adds a URL parameter; the key comes from the pair, not
   * from the field name.
   */
  private BasicNameValuePair rfr_id;
  private BasicNameValuePair rft_dat;
  private BasicNameValuePair rftArtnum;
  private BasicNameValuePair rftAtitle;
  private BasicNameValuePair rftAu;
  private BasicNameValuePair rftAucorp;
  private BasicNameValuePair rftAufirst;
  private BasicNameValuePair rftAuinit;
  private BasicNameValuePair rftAuinit1;
  private BasicNameValuePair rftAuinitm;
  private BasicNameValuePair rftAulast;
  private BasicNameValuePair rftAusuffix;
  private BasicNameValuePair rftBtitle;
  private BasicNameValuePair rftChron;
  private BasicNameValuePair rftCoden;
  private BasicNameValuePair rftDat;
  private BasicNameValuePair rftDate;
  private BasicNameValuePair rftEdition;
  private BasicNameValuePair rftEissn;
  private BasicNameValuePair rftEpage;
  private BasicNameValuePair rftGenre;
  private BasicNameValuePair rftIsbn;
  private BasicNameValuePair rftIssn;
  private BasicNameValuePair rftIssue;
  private BasicNameValuePair rftJtitle;
  private BasicNameValuePair rftObject_id;
  private BasicNameValuePair rftOclcnum;
  private BasicNameValuePair rftPages;
  private BasicNameValuePair rftPart;
  private BasicNameValuePair rftPlace;
  private BasicNameValuePair rftPub;
  private BasicNameValuePair rftQuarter;
  private BasicNameValuePair rftSici;
  private BasicNameValuePair rftSpage;
  private BasicNameValuePair rftSsn;
  private BasicNameValuePair rftStitle;
  private BasicNameValuePair rftTitle;
  private BasicNameValuePair rftVolume;

  /**
   * Overwritten by build() with the section for the requested service. It is passed back as the
   * second argument to CONFIG.get on the next build.
   */
  private Map<String, HashMap<String, Object>> config;

  private Map<String, Object> institutionConfig;

  public OpenUrlBuilder() {
    // Loads and caches Configuration.CONFIG. build() reads that static field directly, so without
    // this call it could still be null there.
    Configuration.getConfiguration();

    config = new HashMap<>();
    institutionConfig = new HashMap<>();
  }

  /**
   * Use this to build. This will return either the SFX or Illiad url, depending on which is called,
   * using the loaded config file.
   *
   * @param institution The institution from which you generate the link via Illiad ('bc' for
   *        example).
   * @param service The service to which to link.
   * @return the final URI
   * @throws URISyntaxException if the string cannot be parsed into a URI
   */
  public final URI build(String institution, String service) throws URISyntaxException {
    // Checked before any config lookup, so a citation without a title or identifier fails before
    // the config is read.
    checkForRequiredParams();

    URIBuilder builder = new URIBuilder();
    builder.addParameters(getDefaultParams());

    // A service without a section gives a new empty map on every build.
    config = Configuration.CONFIG.get(service, new HashMap<>());
    // An institution missing from the service section leaves this null, and the reads below then
    // throw NullPointerException.
    institutionConfig = config.get(institution);

    builder.setScheme((String) institutionConfig.get("protocol"));
    builder.setHost((String) institutionConfig.get("host"));
    builder.setPath((String) institutionConfig.get("path"));
    // The port must be stored as an Integer; a missing one fails on unboxing. Ports 80 and 443 are
    // left out of the URI, while any other port, e.g. 8080, is written as host:8080.
    if ((((Integer) institutionConfig.get("port")) != 80)
        && ((((Integer) institutionConfig.get("port")) != 443))) {
      builder.setPort((Integer) institutionConfig.get("port"));
    }


    // The service name is checked only after the lookups above, so an unknown service can fail
    // there before reaching the default branch.
    switch (service) {
      case "sfx": {
        // Must run before getParams(), because it rewrites fields that getParams() reads. The
        // change stays on the builder, so later builds of this instance keep it.
        sfxModifications();
        builder.addParameters(getParams());
        return builder.build();
      }

      case "illiad": {
        // Must run before getParams() for the same reason; the genre it sets replaces any earlier
        // one for this and later builds.
        illiadModifications();
        builder.addParameters(getParams());
        return builder.build();
      }

      default:
        throw new IllegalArgumentException("service = \"sfx\" or \"illiad\"");
    }
  }

  /**
   * Verify that params needed for building this openurl exist.
   */
  private void checkForRequiredParams() {
    // At least one of these seven must be set. Author, date or eissn alone are rejected.
    if ((rftTitle == null) && (rftJtitle == null) && (rftBtitle == null) && (rftAtitle == null)
        && (rftIsbn == null) && (rftIssn == null) && (rftOclcnum == null)) {
      throw new IllegalArgumentException(
          "title, issn, isbn, or oclcnum is required for a useful openurl link");
    }
  }

  /**
   * Perform modifcations necessary for every Illiad link.
   */
  private void illiadModifications() {
    // The genre is derived only from book title and ISBN. It replaces any value from genre(),
    // isbn() or issn(): an ISSN with a book title still gives "book".
    if ((rftBtitle == null) && (rftIsbn == null)) {
      rftGenre = new BasicNameValuePair("rft.genre", "article");
    } else {
      rftGenre = new BasicNameValuePair("rft.genre", "book");
    }
  }

  /**
   * Perform modifcations necessary for every SFX link.
   */
  private void sfxModifications() {
    // Replaces any referrer set through rfr_id(), but only when an ISSN pair with a non-null value
    // exists. Otherwise the caller's value, if any, is kept.
    if (rftIssn != null && rftIssn.getValue() != null) {
      rfr_id = new BasicNameValuePair("rfr_id", "info:sid/sfxit.com:citation");
    }
  }

  /**
   * Returns a list of default params for both SFX and Illiad.
   */
  private List<NameValuePair> getDefaultParams() {
    List<NameValuePair> defaultParams = new ArrayList<NameValuePair>();
    // These four pairs come first in every URL, ahead of the citation fields. A new URIBuilder per
    // build keeps them from repeating.
    defaultParams.add(new BasicNameValuePair("ctx_ver", "Z39.88-2004"));
    defaultParams.add(new BasicNameValuePair("ctx_enc", "info:ofi/enc:UTF-8"));
    defaultParams.add(new BasicNameValuePair("url_ver", "Z39.88-2004"));
    defaultParams.add(new BasicNameValuePair("url_ctx_fmt", "info:ofi/fmt:kev:mtx:ctx"));

    return defaultParams;
  }



  /**
   * Set the `referrer identifier` to the given value in the current OpenUrlBuilder.
   * 
   * <br />The `referrer identifier` is not used in Illiad, but is part of the SFX openurl.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder rfr_id(String referrerIdentifier) {
    this.rfr_id = new BasicNameValuePair("rfr_id", referrerIdentifier);
    return this;
  }

  /**
   * Set the `data-field` to the given value in the current OpenUrlBuilder.
   * 
   * <p>
   * This should be set to the record ID.
   * </p>
   * 
   * @param institution The code of the institution to which the link points
   * @param sourceRecordId The record's ID within the source to which the link points
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder rft_dat(String institution, String sourceRecordId) {
    // Example: institution "bc" and record "123" give "<bc>123</bc><grp_id/><oa/>". Both values
    // are inserted as given.
    StringBuilder sb = new StringBuilder();
    sb.append("<").append(institution).append(">").append(sourceRecordId).append("</")
        .append(institution).append("><grp_id/><oa/>");
    String rft_dat = sb.toString();
    this.rft_dat = new BasicNameValuePair("rft_dat", rft_dat);
    return this;
  }

  /**
   * Set the `article number` to the given value in the current OpenUrlBuilder (if the metadata item
   * is an article).
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder rftArtnum(String articleNumber) {
    this.rftArtnum = new BasicNameValuePair("rft.artnum", articleNumber);
    return this;
  }

  /**
   * Set the `article title` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder titleArticle(String titleArticle) {
    this.rftAtitle = new BasicNameValuePair("rft.atitle", titleArticle);
    return this;
  }

  /**
   * Set the `Author's full name` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorFullName(String authorFullName) {
    this.rftAu = new BasicNameValuePair("rft.au", authorFullName);
    return this;
  }


  /**
   * Set the `Corporate Author` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder corporateAuthor(String corporateAuthor) {
    this.rftAucorp = new BasicNameValuePair("rft.aucorp", corporateAuthor);
    return this;
  }

  /**
   * Set the `first name` of the author to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorFirstName(String authorFirstName) {
    this.rftAufirst = new BasicNameValuePair("rft.aufirst", authorFirstName);
    return this;
  }

  /**
   * Set the `initials` of the author to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorInitials(String authorInitials) {
    this.rftAuinit = new BasicNameValuePair("rft.auinit", authorInitials);
    return this;
  }

  /**
   * Set the `first initial` of the author to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorFirstInitial(String authorFirstInitial) {
    this.rftAuinit1 = new BasicNameValuePair("rft.auinit1", authorFirstInitial);
    return this;
  }

  /**
   * Set the `middle initial` of the author to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorMiddleInitial(String authorMiddleInitial) {
    this.rftAuinitm = new BasicNameValuePair("rft.auinitm", authorMiddleInitial);
    return this;
  }

  /**
   * Set the `last name` of the author to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorLastName(String authorLastName) {
    this.rftAulast = new BasicNameValuePair("rft.aulast", authorLastName);
    return this;
  }

  /**
   * Set the `author's suffix` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder authorSuffix(String authorSuffix) {
    this.rftAusuffix = new BasicNameValuePair("rft.ausuffix", authorSuffix);
    return this;
  }

  /**
   * Set the `book's title` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder titleBook(String titleBook) {
    this.rftBtitle = new BasicNameValuePair("rft.btitle", titleBook);
    return this;
  }


  /**
   * Set the `chronology` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder chronology(String chronology) {
    this.rftChron = new BasicNameValuePair("rft.chron", chronology);
    return this;
  }

  /**
   * Set the `coden` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder coden(String coden) {
    this.rftCoden = new BasicNameValuePair("rft.coden", coden);
    return this;
  }

  /**
   * Set the publication `date` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder publicationDate(String date) {
    this.rftDate = new BasicNameValuePair("rft.date", date);
    return this;
  }

  /**
   * Set the `edition` of the item to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder edition(String edition) {
    this.rftEdition = new BasicNameValuePair("rft.edition", edition);
    return this;
  }

  /**
   * Set the `eissn` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder eissn(String eissn) {
    this.rftEissn = new BasicNameValuePair("rft.eissn", eissn);
    return this;
  }

  /**
   * Set the `page ending` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder pageEnding(String endPage) {
    this.rftEpage = new BasicNameValuePair("rft.epage", endPage);
    return this;
  }

  /**
   * Set the `genre` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder genre(String genre) {
    // Both isbn() and issn() overwrite this value, and illiadModifications() replaces it at build
    // time for Illiad links.
    this.rftGenre = new BasicNameValuePair("rft.genre", genre);
    return this;
  }

  /**
   * Set the `isbn` to the given value in the given OpenUrlBuilder.
   * 
   * @param isbn The item's ISBN.
   * @return OpenUrlBuilder The OpenUrlBuilder to build.
   */
  public OpenUrlBuilder isbn(String isbn) {
    // The genre is reset to "book", so the last of isbn(), issn() or genre() called decides the
    // genre until build() changes it.
    this.rftIsbn = new BasicNameValuePair("rft.isbn", isbn);

    this.rftGenre = new BasicNameValuePair("rft.genre", "book");
    return this;
  }

  /**
   * Set the `issn` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder issn(String issn) {
    // The genre is reset to "article", replacing the "book" set by an earlier isbn() call.
    this.rftIssn = new BasicNameValuePair("rft.issn", issn);

    this.rftGenre = new BasicNameValuePair("rft.genre", "article");
    return this;
  }

  /**
   * Set the `issue` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder issue(String issue) {
    this.rftIssue = new BasicNameValuePair("rft.issue", issue);
    return this;
  }

  /**
   * Set the `journal title` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder titleJournal(String titleJournal) {
    this.rftJtitle = new BasicNameValuePair("rft.jtitle", titleJournal);
    return this;
  }

  /**
   * Set the `object_id` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder setRftObject_id(String sfxObjectId) {
    this.rftObject_id = new BasicNameValuePair("rft.object_id", sfxObjectId);
    return this;
  }

  /**
   * Set the `OCLC number` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder oclcNum(String oclcNum) {
    this.rftOclcnum = new BasicNameValuePair("rft.oclcnum", oclcNum);
    return this;
  }

  /**
   * Set the `pages` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder pageRange(String pages) {
    this.rftPages = new BasicNameValuePair("rft.pages", pages);
    return this;
  }

  /**
   * Set the `part` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder part(String part) {
    this.rftPart = new BasicNameValuePair("rft.part", part);
    return this;
  }

  /**
   * Set the `publication Place` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder publicationLocation(String place) {
    this.rftPlace = new BasicNameValuePair("rft.place", place);
    return this;
  }

  /**
   * Set the `publisher` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder publisher(String publisher) {
    this.rftPub = new BasicNameValuePair("rft.pub", publisher);
    return this;
  }

  /**
   * Set the `quarter` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder quarter(String quarter) {
    this.rftQuarter = new BasicNameValuePair("rft.quarter", quarter);
    return this;
  }

  /**
   * Set the `SICI` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder sici(String sici) {
    this.rftSici = new BasicNameValuePair("rft.sici", sici);
    return this;
  }

  /**
   * Set the `page starting number` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder pageStart(String firstPage) {
    this.rftSpage = new BasicNameValuePair("rft.spage", firstPage);
    return this;
  }

  /**
   * Set the `season` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder season(String season) {
    this.rftSsn = new BasicNameValuePair("rft.ssn", season);
    return this;
  }

  /**
   * Set the `short title` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder titleShort(String shortTitle) {
    this.rftStitle = new BasicNameValuePair("rft.stitle", shortTitle);
    return this;
  }

  /**
   * Set the `title` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder titleGeneric(String title) {
    this.rftTitle = new BasicNameValuePair("rft.title", title);
    return this;
  }

  /**
   * Set the `volume` to the given value in the current OpenUrlBuilder.
   * 
   * @return The current OpenUrlBuilder instance
   */
  public OpenUrlBuilder volume(String volume) {
    this.rftVolume = new BasicNameValuePair("rft.volume", volume);
    return this;
  }

  /**
   * Collects every NameValuePair field of this builder that has been set.
   *
   * @return the params
   */

  private List<NameValuePair> getParams() {
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    // getDeclaredFields() returns fields in no guaranteed order, so the order of citation
    // parameters in the URL is not fixed. Only fields declared in this class are scanned.
    for (Field pair : this.getClass().getDeclaredFields()) {
      pair.setAccessible(true);
      try {
        // Unset fields are null and fail instanceof, and the two config maps are not
        // NameValuePair, so both are skipped.
        if (pair.get(this) instanceof NameValuePair) {
          NameValuePair nvp = (NameValuePair) pair.get(this);
          if (nvp != null) {
            params.add(nvp);
          }
        }
      } catch (IllegalArgumentException | IllegalAccessException e) {
        // A field that cannot be read is only logged to stderr and left out. The URI is still
        // built without it.
        e.printStackTrace();
      }
    }
    return params;
  }
}
