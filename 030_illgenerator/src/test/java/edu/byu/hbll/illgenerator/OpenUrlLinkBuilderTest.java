/*
 * Checks OpenUrlLinkBuilder against the shared Configuration: the link App prints, a book link
 * from buildIlliadLink, an article link from buildSfxLink, and the exceptions raised for missing
 * fields, a bad ISBN, a refused ISSN and the "byu" key.
 */
package edu.byu.hbll.illgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.illgenerator.config.Configuration;
import edu.byu.hbll.illgenerator.exception.InsufficientParamsException;
import edu.byu.hbll.illgenerator.exception.InvalidISBNException;
import edu.byu.hbll.illgenerator.exception.InvalidISSNException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.Map;
import org.junit.jupiter.api.Test;

class OpenUrlLinkBuilderTest {

  private final OpenUrlLinkBuilder builder = new OpenUrlLinkBuilder();

  private static Map<String, Object> config() throws Exception {
    return Configuration.getInstance().getConfig();
  }

  @Test
  void appPrintsTheIlliadLink() throws Exception {
    // System.out is swapped for a buffer and restored in finally, so later tests print normally
    // even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      App.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().startsWith("http://127.0.0.1:8080/illiad/illiad.dll/OpenURL?ctx_ver="));
    assertTrue(printed.toString().contains("rft.btitle=Testing"));
  }

  @Test
  void illiadBookAndSfxArticleLinks() throws Exception {
    OpenUrlParams book = new OpenUrlParams();
    book.setType("book");
    book.setTitle("Dune");
    book.setIsbn("9780441013593");
    book.setSourceRecordId("123");
    URI illiad = builder.buildIlliadLink("ldsbc", book, config());
    assertEquals("127.0.0.1", illiad.getHost());
    // For a book the title goes into rft.btitle and sourceRecordId into rft_id, in that order
    // after rft.genre.
    assertTrue(illiad.getQuery().contains("rft.genre=book&rft.btitle=Dune&rft_id=123"));
    assertTrue(illiad.getQuery().contains("rft.isbn=9780441013593"));

    OpenUrlParams article = new OpenUrlParams();
    article.setType("article");
    article.setTitle("Sand");
    article.setIssn("0028-0836");
    article.setCreatorName("Herbert");
    URI sfx = builder.buildSfxLink("ldsbc", article, config());
    // The article link has no explicit port, which URI reports as -1.
    assertEquals(-1, sfx.getPort());
    assertTrue(sfx.getQuery().contains("rft.genre=article&rft.atitle=Sand"));
    assertTrue(sfx.getQuery().contains("rft.issn=0028-0836&rft.au=Herbert"));
    // Together with the contains check above, rft.issn must appear exactly once in the query.
    assertFalse(sfx.getQuery().indexOf("rft.issn") != sfx.getQuery().lastIndexOf("rft.issn"));
  }

  @Test
  void refusesBadParams() {
    OpenUrlParams params = new OpenUrlParams();
    params.setType("book");
    // Only a type is set, which is too little to build a link.
    assertThrows(InsufficientParamsException.class,
        () -> builder.buildIlliadLink("ldsbc", params, config()));
    params.setTitle("T");
    params.setIsbn("123");
    // With a title present, the ISBN "123" fails validation.
    assertThrows(InvalidISBNException.class, () -> builder.buildIlliadLink("ldsbc", params, config()));
    params.setIsbn(null);
    params.setIssn("1234-5678");
    // The ISSN is checked directly through ParamValidator here, and this hyphenated value must be
    // refused.
    assertThrows(InvalidISSNException.class,
        () -> new edu.byu.hbll.illgenerator.validate.ParamValidator().validateISSN(params));
    // The same params sent through buildSfxLink under "byu" end in IllegalArgumentException rather
    // than a validation exception.
    assertThrows(IllegalArgumentException.class, () -> builder.buildSfxLink("byu", params, config()));
  }
}
