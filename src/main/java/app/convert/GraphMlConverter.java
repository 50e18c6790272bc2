/*
 * Reads the first graph of a GraphML document into Converter items and writes a graph as GraphML.
 * Keys are matched by attr.name, not by id, so any key ids work on reading; writing declares its
 * own ids d0 to d5. Node and edge ids are written as n or e followed by the index.
 */
package app.convert;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.table.ContextStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes graphs in GraphML: node label, centre x, y, width and height, and edge label
 * as data of keys with those attr.names.
 */
public class GraphMlConverter extends Converter {
  private static final String NS = "http://graphml.graphdrawing.org/xmlns";
  private static final String[] NAMES = {"label", "x", "y", "width", "height"};

  @Override
  protected void read(ContextStore graph, InputStream in) throws IOException {
    final Element root;
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // With DOCTYPE declarations disallowed, a document that contains one fails to parse and is
      // reported as an IOException.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      final DocumentBuilder builder = factory.newDocumentBuilder();
      // A DefaultHandler ignores warnings and recoverable errors; fatal errors still throw a
      // SAXException.
      builder.setErrorHandler(new DefaultHandler());
      root = builder.parse(in).getDocumentElement();
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Malformed GraphML: " + e.getMessage(), e);
    }
    final Map<String, String> names = new HashMap<>();
    final Map<String, String> defaults = new HashMap<>();
    // Maps each key id to its attr.name and stores each default under the key's for value, or all,
    // joined to that name, such as "nodex".
    for (Element key : children(root, "key")) {
      final String name = key.getAttribute("attr.name");
      names.put(key.getAttribute("id"), name);
      for (Element d : children(key, "default")) {
        defaults.put((key.hasAttribute("for") ? key.getAttribute("for") : "all") + name,
            d.getTextContent());
      }
    }
    final List<Element> graphs = children(root, "graph");
    if (graphs.isEmpty()) {
      throw new IOException("No graph in GraphML");
    }
    final List<Item> nodes = new ArrayList<>();
    final List<Item> edges = new ArrayList<>();
    // Only direct node and edge children of the first graph are read; nested graphs and other
    // elements are skipped.
    for (Element e : children(graphs.get(0), null)) {
      final String tag = e.getLocalName();
      if (tag.equals("node") || tag.equals("edge")) {
        final Map<String, String> data = new HashMap<>();
        for (Element d : children(e, "data")) {
          // Data whose key is not declared is stored under a null name, so it never matches an
          // entry of NAMES.
          data.put(names.get(d.getAttribute("key")), d.getTextContent());
        }
        final String[] v = new String[5];
        for (int i = 0; i < 5; i++) {
          // A value comes from the element's own data, else from the default for its tag, else
          // from the default for all; it is null if none exists.
          v[i] = data.getOrDefault(NAMES[i], defaults.getOrDefault(tag + NAMES[i],
              defaults.get("all" + NAMES[i])));
        }
        final Item item = new Item();
        // A node without an id keeps null, so build rejects it; edge ids are not used.
        item.id = e.hasAttribute("id") ? e.getAttribute("id") : null;
        item.source = e.getAttribute("source");
        item.target = e.getAttribute("target");
        item.label = v[0];
        // Only nodes take a box; absent values stay NaN, so build gives a default size or a grid
        // place.
        for (int i = 0; i < 4 && tag.equals("node"); i++) {
          item.box[i] = number(v[i + 1]);
        }
        (tag.equals("node") ? nodes : edges).add(item);
      }
    }
    build(graph, nodes, edges);
  }

  /** Returns the child elements of the GraphML namespace with the given name, or all. */
  private static List<Element> children(Element parent, String name) {
    final List<Element> result = new ArrayList<>();
    // Only elements in the GraphML namespace count, so a file that lacks that namespace finds no
    // graph.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && NS.equals(n.getNamespaceURI())
          && (name == null || name.equals(n.getLocalName()))) {
        result.add((Element) n);
      }
    }
    return result;
  }

  @Override
  protected void write(ContextStore graph, OutputStream out) throws IOException {
    try {
      final XMLStreamWriter w = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
      w.writeStartDocument("UTF-8", "1.0");
      start(w, "\n", "graphml");
      w.writeDefaultNamespace(NS);
      // Declares d0 to d4 as node label, x, y, width and height, and d5 as the edge label; i % 5
      // reuses NAMES for that edge key.
      for (int i = 0; i < 6; i++) {
        start(w, "\n  ", "key", "id", "d" + i, "for", i < 5 ? "node" : "edge",
            "attr.name", NAMES[i % 5], "attr.type", i % 5 == 0 ? "string" : "double");
        w.writeEndElement();
      }
      start(w, "\n  ", "graph", "id", "G", "edgedefault", "directed");
      for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
        final NodeLayout b = graph.getLayout(nc.node());
        start(w, "\n    ", "node", "id", "n" + nc.node().index());
        data(w, 0, label(graph, nc.node()));
        final double[] v = {b.getCenterX(), b.getCenterY(), b.getWidth(), b.getHeight()};
        for (int i = 0; i < 4; i++) {
          data(w, i + 1, Double.toString(v[i]));
        }
        w.writeEndElement();
      }
      for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        final EdgeCursor e = ec.current();
        start(w, "\n    ", "edge", "id", "e" + e.index(), "source", "n" + e.source().index(),
            "target", "n" + e.target().index());
        data(w, 5, label(graph, e));
        w.writeEndElement();
      }
      // The indents are written as characters because the stream writer adds no line breaks of its
      // own.
      w.writeCharacters("\n  ");
      w.writeEndElement();
      w.writeCharacters("\n");
      w.writeEndDocument();
      w.flush();
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** Writes an indent and a start tag with attributes given as name-value pairs. */
  private static void start(XMLStreamWriter w, String indent, String name, String... attributes)
      throws XMLStreamException {
    // The element is left open; each caller writes the matching end element after any children.
    w.writeCharacters(indent);
    w.writeStartElement(name);
    for (int i = 0; i < attributes.length; i += 2) {
      w.writeAttribute(attributes[i], attributes[i + 1]);
    }
  }

  private static void data(XMLStreamWriter w, int key, String value) throws XMLStreamException {
    // A null value, such as a missing label, writes no data element at all.
    if (value != null) {
      start(w, "", "data", "key", "d" + key);
      w.writeCharacters(value);
      w.writeEndElement();
    }
  }
}
