package edu.byu.hbll.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import javax.xml.bind.annotation.XmlRootElement;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlUtilsTest {

  @XmlRootElement
  public static class Book {
    public String title;
  }

  @Test
  void parseMarshalAndXpath() throws Exception {
    Document doc = XmlUtils.parse("<a><b>1</b><b>2</b><c><b>3</b></c></a>");
    assertEquals(2, XmlUtils.xpath("/a/b", doc).size());
    assertEquals("3", XmlUtils.getElement(doc.getDocumentElement(), "c", "b").getTextContent());

    Document plain = XmlUtils.removeNamespaces(XmlUtils.parse("<x:a xmlns:x='urn:x'><x:b/></x:a>"));
    assertEquals("<a><b/></a>", XmlUtils.toString(plain.getDocumentElement()).replaceAll("<\\?xml.*?>", ""));
    assertEquals(true, XmlUtils.toString(doc, true).contains("\n"));

    Book book = new Book();
    book.title = "Dune";
    String xml = XmlUtils.toString(book);
    assertEquals("Dune", XmlUtils.unmarshal(xml, Book.class).title);
  }

  @Test
  void convertsXmlToJsonAndBack() throws Exception {
    ObjectNode json = XmlJsonConverter.toJsonDoc("<record><id>7</id><tag>x</tag><tag>y</tag></record>");
    String back = XmlJsonConverter.toXml(new ObjectMapper().readTree(json.toString()));
    ObjectNode again = XmlJsonConverter.toJsonDoc(back);
    assertEquals(json, again);
    assertEquals("7", json.findValue("id").asText());

    String mixed = XmlJsonConverter.toXml(
        new ObjectMapper().readTree("{\"record\":{\"@n\":5,\"id\":\"7\",\"#text\":\"note\"}}"));
    assertEquals("<document><recordn=\"5\"><id>7</id>note</record></document>",
        mixed.replaceAll("<\\?xml.*?>|\\s", ""));
  }
}
