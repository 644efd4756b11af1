package edu.byu.hbll.ilsws.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** One patron address: its lines keyed by address code (e.g. STREET, CITY/STATE, EMAIL). */
public final class IlswsAddress {

  private final Map<String, String> entries = new LinkedHashMap<>();

  /** @return the lines keyed by code, in order */
  public Map<String, String> getEntries() {
    return entries;
  }
}
