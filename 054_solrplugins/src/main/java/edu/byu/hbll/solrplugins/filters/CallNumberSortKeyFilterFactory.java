package edu.byu.hbll.solrplugins.filters;

import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.util.TokenFilterFactory;

public class CallNumberSortKeyFilterFactory extends TokenFilterFactory {

  /** Initialize this factory via a set of key-value pairs. */
  public CallNumberSortKeyFilterFactory(Map<String, String> args) {
    super(args);
  }

  public TokenStream create(TokenStream ts) {
    return new CallNumberSortKeyFilter(ts);
  }
}
