package edu.byu.hbll.xslt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.saxfunc.Functions;
import edu.byu.hbll.xml.XmlUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class XslTransformerTest {

  @Test
  void stylesheetCallsEachExtensionFunction(@TempDir Path dir) throws Exception {
    Path table = dir.resolve("codes.tsv");
    Files.writeString(table, "fic\tFiction\tF\nbio\tBiography\tB\n");
    try (XslTransformer transformer = XslTransformer.builder().resource("xsl")
        .file(Paths.get("main.xsl")).functions(Functions.newFunctions()).build()) {
      String xml = "<record><title>Élan, Vital!</title><code>bio</code>"
          + "<holdings>v.1-2</holdings></record>";
      // a parameter of an earlier call is not seen by the next one
      transformer.transform(xml, Map.of("table", table.toString(), "label", "run1"));
      Document out = XmlUtils.parse(transformer.transform(xml, Map.of("table", table.toString())));
      assertEquals("none", XmlUtils.xpath("/out/@label", out).get(0).getTextContent());
      assertEquals("79623cb99c9d995bcb8a7872b8173279",
          XmlUtils.xpath("/out/hash", out).get(0).getTextContent());
      assertEquals("elan vital", XmlUtils.xpath("/out/scrub", out).get(0).getTextContent());
      assertEquals("Biography B", XmlUtils.xpath("/out/lookup", out).get(0).getTextContent());
      assertEquals("none", XmlUtils.xpath("/out/missing", out).get(0).getTextContent());
      assertEquals("2", XmlUtils.xpath("/out/holdings/span/end/volume", out).get(0).getTextContent());
    }
  }
}
