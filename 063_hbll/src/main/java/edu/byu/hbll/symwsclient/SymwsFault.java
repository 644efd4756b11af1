/*
 * JAXB-bound form of the Fault element that Symphony Web Services returns in error bodies.
 * SymwsClientException reads it with readEntity and exposes it through getFault. The code and
 * string properties are filled through their public getter and setter pairs, and the constants
 * give code values that callers can compare with getCode.
 */
package edu.byu.hbll.symwsclient;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Fault",namespace="http://schemas.sirsidynix.com/rest")
public class SymwsFault {
        /**
         * Each constant is a complete code value, not a prefix, so compare it with equals against
         * the whole of getCode.
         */
        public static final String    UNABLE_TO_ACQUIRE_SESSION                                          = "com.sirsidynix.hatapi.exceptions.HatSessionException.unableToAcquireSession";
        public static final String    USER_ALREADY_HAS_A_HOLD_ON_THIS_MATERIAL                           = "com.sirsidynix.symws.service.exceptions.ErrorResponseException.$(722)";
        public static final String    ACCESS_DENIED                                                      = "com.sirsidynix.ilsws.util.exceptions.SecurityServiceException.accessDenied";
        public static final String    ITEM_NOT_FOUND_IN_CATALOG                                          = "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.$(7)";
        public static final String    UNABLE_TO_LOGIN                                                    = "com.sirsidynix.ilsws.util.exceptions.SecurityServiceException.unableToLogin";
        public static final String    REQUIRED_FIELD_MISSING                                             = "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.#UA$(22)";
        public static final String    USER_NOT_FOUND                                                     = "com.sirsidynix.ilsws.util.exceptions.ErrorResponseException.$(2)";

        /**
         * Stays null when the Fault element has no code child.
         */
        protected String              code;
        protected String              string;

        public String getCode() {
            return code;
        }

        public void setCode(final String code) {
            this.code = code;
        }

        public String getString() {
            return string;
        }

        public void setString(final String string) {
            this.string = string;
        }
    }
