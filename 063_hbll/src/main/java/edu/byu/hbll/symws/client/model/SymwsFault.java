package edu.byu.hbll.symws.client.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The root element name "Fault" is what binds a fault response body to this class.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@XmlRootElement(name = "Fault")
public class SymwsFault {

  public static final String ACCESS_DENIED =
      "com.sirsidynix.symws.service.exceptions.SecurityServiceException.accessDenied";

  /**
   * This code is in DEAD_SESSION_CODES, so checks against that set will treat it as a dead
   * session.
   */
  public static final String UNABLE_TO_ACQUIRE_SESSION =
      "com.sirsidynix.hatapi.exceptions.HatSessionException.unableToAcquireSession";

  /**
   * This code and the SYMWS login code differ only in their package prefix. Both are in
   * DEAD_SESSION_CODES.
   */
  public static final String UNABLE_TO_LOGIN_ILSWS =
      "com.sirsidynix.ilsws.util.exceptions.SecurityServiceException.unableToLogin";

  public static final String UNABLE_TO_LOGIN_SYMWS =
      "com.sirsidynix.symws.service.exceptions.SecurityServiceException.unableToLogin";

  public static final String SESSION_TIMED_OUT =
      "com.sirsidynix.symws.service.exceptions.SecurityServiceException.sessionTimedOut";

  /**
   * Codes are compared as exact strings. The "$(2)" here is literal text and not a pattern.
   */
  public static final String USER_NOT_FOUND = "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.$(2)";

  public static final String ITEM_NOT_FOUND_IN_CATALOG = "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.$(7)";

  /** Thrown if a required field of a data structure was not provided */
  public static final String REQUIRED_FIELD_MISSING =
      "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.#UA$(22)";

  /** Thrown if the user already has a hold on an item. */
  public static final String USER_ALREADY_HAS_A_HOLD_ON_THIS_MATERIAL =
      "com.sirsidynix.symws.service.exceptions.ErrorResponseException.$(722)";

  /** These session fault codes all mean that a new session needs to be acquired */
  public static final Set<String> DEAD_SESSION_CODES =
      Set.of(
          SESSION_TIMED_OUT, UNABLE_TO_LOGIN_ILSWS, UNABLE_TO_LOGIN_SYMWS,
          UNABLE_TO_ACQUIRE_SESSION);

  /**
   * Holds the full fault identifier, which is compared against the constants above.
   */
  @XmlElement private String code;

  @XmlElement private String string;
}
