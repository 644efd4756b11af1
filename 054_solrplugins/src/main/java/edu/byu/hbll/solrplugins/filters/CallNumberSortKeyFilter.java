package edu.byu.hbll.solrplugins.filters;

import edu.byu.hbll.callnumber.CallNumberParser;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/*
 * This filter uses the symphony nonstrict CallNumberParser to parse each token and replace it with a
 * sort key that matches Symphony sort order.
 */
public class CallNumberSortKeyFilter extends TokenFilter {

  private static final CallNumberParser callNumberParser = CallNumberParser.SYMPHONY_NONSTRICT;

  private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);

  public CallNumberSortKeyFilter(TokenStream input) {
    super(input);
  }

  @Override
  public final boolean incrementToken() throws IOException {
    if (!input.incrementToken()) {
      return false;
    }

    String sortKey = callNumberParser.parse(termAtt.toString()).sortKey();
    termAtt.setEmpty().append(sortKey);

    return true;
  }
}
