package edu.byu.hbll.emailutils;

import lombok.Data;

/** The mail server settings of the configuration's {@code email} block. */
@Data
public class EmailUtils {

  /** The SMTP host. */
  private String host;

  /** The SMTP port. */
  private int port;
}
