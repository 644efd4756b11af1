package edu.byu.hbll.marcholdings;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Holdings class representing a parsed holdings string. The string can be parsed by using the
 * {@link Holdings#parse(String)} method. The {@link Holdings#toString()} method will normalize the
 * holdings string.
 *
 * <pre>
 * String holdings = "v.1-5,7-9,12(1-3,5-6),2003:2005";
 * Holdings parsed = Holdings.parse(holdings);
 * System.out.println(parsed);
 * </pre>
 */
@lombok.Data
@lombok.experimental.Accessors(chain = true)
@XmlRootElement(name = "holdings")
@XmlAccessorType(XmlAccessType.NONE)
public class Holdings implements Serializable {

  private static final long serialVersionUID = 1L;

  @XmlElement(name = "span")
  private List<Span> spans = new ArrayList<>();

  /**
   * Parse the given holdings string and returns a Holdings object.
   *
   * @param holdingsText text to parse
   * @return The Holdings object
   */
  public static Holdings parse(String holdingsText) {
    Holdings holdings = new Holdings();

    try {
      // Any lexer or parser error aborts the whole parse: the listener rethrows, and
      // BailErrorStrategy throws on the first syntax error instead of recovering.
      HoldingsLexer lexer = new HoldingsLexer(CharStreams.fromString(holdingsText));
      lexer.addErrorListener(
          new BaseErrorListener() {
            @Override
            public void syntaxError(
                Recognizer<?, ?> recognizer,
                Object offendingSymbol,
                int line,
                int charPositionInLine,
                String msg,
                RecognitionException e) {
              throw e;
            }
          });

      HoldingsParser parser = new HoldingsParser(new CommonTokenStream(lexer));
      parser.setErrorHandler(new BailErrorStrategy());

      ParseTree tree = parser.holdings();

      HoldingsBuilder builder = new HoldingsBuilder();
      // Assigned only after the visit completes, so on failure holdings holds nothing but the
      // fallback span.
      holdings = builder.visit(tree);
    } catch (Exception e) {
      // Unparseable text is kept verbatim as a single message span rather than dropped or thrown.
      holdings.getSpans().add(new Span().setMessage(holdingsText));
    }

    return holdings;
  }

  /**
   * Parse the given holdings and add to this Holdings object.
   *
   * @param holdingsText text to be parsed
   * @return this object for chaining
   */
  public Holdings add(String holdingsText) {
    // Failed parses are appended too, as their message span.
    spans.addAll(parse(holdingsText).getSpans());
    return this;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return spans.stream().map(s -> s.toString()).collect(Collectors.joining(", "));
  }
}
