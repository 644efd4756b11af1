package edu.byu.hbll.dacapo.common.adapter;

import java.time.Instant;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/** Binds an instant to its ISO-8601 text; reading accepts any form {@link FlexibleDateTimeParser} reads. */
public class InstantAdapter extends XmlAdapter<String, Instant> {

  @Override
  public Instant unmarshal(String text) {
    return text == null ? null : FlexibleDateTimeParser.parse(text);
  }

  @Override
  public String marshal(Instant instant) {
    return instant == null ? null : instant.toString();
  }
}
