package edu.byu.hbll.healthcheck.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.ejb.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class UtilitiesClassAsSingleton {
  Logger logger = LoggerFactory.getLogger(this.getClass().getName());
  private String REVISION = "-1";

  // Looks up the host name for the given address, or "N/A" if it can't be resolved.
  public static String resolveIP(String host) {
    try {
      // N/A comes only from a failed forward lookup; if the reverse lookup fails, getHostName
      // returns the address text.
      InetAddress inetAddress = InetAddress.getByName(host);
      return inetAddress.getHostName();
    } catch (UnknownHostException e) {
      return "N/A";
    }
  }

  public String getRevision() {
    return REVISION;
  }
}
