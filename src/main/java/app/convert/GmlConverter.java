/*
 * Parses GML into Converter items and writes a graph back as GML. Reading takes two passes: the
 * TOKEN pattern splits the whole text into quoted strings, brackets and bare words, and a walk
 * over those tokens tracks the path of open lists, so a key's full place, such as "graph node
 * graphics x", picks the Item field it fills. build then checks the ids and replaces the graph.
 * Writing uses node indexes as ids, so edges refer to the same numbers.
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
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes graphs in GML: nodes with id, label, centre and size, edges with source,
 * target and label. Unknown keys are skipped.
 */
public class GmlConverter extends Converter {
  /**
   * Each match is whitespace, a # comment up to the end of the line, or a token in group 1; a
   * character none of these can start, such as an unclosed quote, leaves a gap.
   */
  private static final Pattern TOKEN =
      Pattern.compile("\\s+|#[^\\n]*|(\"[^\"]*\"|\\[|\\]|[^\\s\\[\\]\"#]+)");
  private static final Pattern ENTITY = Pattern.compile("&(quot|amp|lt|gt);|&#(\\d+);");
  private static final List<String> ENTITIES = List.of("quot", "amp", "lt", "gt");

  @Override
  protected void read(ContextStore graph, InputStream in) throws IOException {
    final String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    final Matcher m = TOKEN.matcher(content);
    final List<String> tokens = new ArrayList<>();
    for (int end = 0; end < content.length(); end = m.end()) {
      // Requiring each match to begin where the last one ended turns such a gap into an error
      // instead of silently skipping it.
      if (!m.find() || m.start() != end) {
        throw new IOException("Malformed GML at character " + end);
      }
      if (m.group(1) != null) {
        tokens.add(m.group(1));
      }
    }
    final List<Item> nodes = new ArrayList<>();
    final List<Item> edges = new ArrayList<>();
    final List<String> path = new ArrayList<>();
    Item item = null;
    for (int i = 0; i < tokens.size(); i++) {
      final String key = tokens.get(i);
      // A ] closes the innermost list; with no list open it falls through and fails as a key.
      if (key.equals("]") && !path.isEmpty()) {
        path.remove(path.size() - 1);
        continue;
      }
      // Each entry is a key followed by a value or [; the pre-increment moves i onto that value,
      // so a key at the end or followed by ] is malformed.
      if (!key.matches("[A-Za-z_]\\w*") || ++i == tokens.size() || tokens.get(i).equals("]")) {
        throw new IOException("Malformed GML near " + key);
      }
      final String where = String.join(" ", path) + " " + key;
      if (tokens.get(i).equals("[")) {
        path.add(key);
        // Only lists directly inside the top-level graph list start a new item.
        if (where.equals("graph node") || where.equals("graph edge")) {
          item = new Item();
          (key.equals("node") ? nodes : edges).add(item);
        }
      } else if (where.startsWith("graph node ") || where.startsWith("graph edge ")) {
        final String v = text(tokens.get(i));
        // Both prefixes are 11 characters long, so this leaves the key path inside the item, such
        // as "graphics x".
        final String field = where.substring(11);
        switch (field) {
          case "id":
            item.id = v;
            break;
          case "source":
            item.source = v;
            break;
          case "target":
            item.target = v;
            break;
          case "label":
            item.label = v;
            break;
          case "graphics x":
          case "graphics y":
          case "graphics w":
          case "graphics h":
            // Character 9 of "graphics x" is the axis letter, and its place in "xywh" picks the
            // box slot: x goes to 0 and h goes to 3.
            item.box["xywh".indexOf(field.charAt(9))] = number(v);
            break;
          default:
            break;
        }
      }
    }
    if (!path.isEmpty()) {
      throw new IOException("Missing ] in GML");
    }
    build(graph, nodes, edges);
  }

  /** Returns a scalar as text: a string without its quotes and with its entities decoded. */
  private static String text(String s) {
    if (!s.startsWith("\"")) {
      return s;
    }
    final Matcher m = ENTITY.matcher(s.substring(1, s.length() - 1));
    final StringBuffer b = new StringBuffer();
    while (m.find()) {
      // A numeric entity becomes the character with that code. A named entity picks the character
      // at the same index in the four-character string, so "amp" at index 1 gives "&".
      m.appendReplacement(b, Matcher.quoteReplacement(m.group(2) != null
          ? Character.toString(Integer.parseInt(m.group(2)))
          : "\"&<>".substring(ENTITIES.indexOf(m.group(1)), ENTITIES.indexOf(m.group(1)) + 1)));
    }
    m.appendTail(b);
    return b.toString();
  }

  @Override
  protected void write(ContextStore graph, OutputStream out) throws IOException {
    final Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    w.write("Creator \"app\"\ngraph [\n  directed 1\n");
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout b = graph.getLayout(nc.node());
      w.write("  node [ id " + nc.node().index() + quote(label(graph, nc.node()))
          + " graphics [ x " + b.getCenterX() + " y " + b.getCenterY() + " w " + b.getWidth()
          + " h " + b.getHeight() + " ] ]\n");
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeCursor e = ec.current();
      w.write("  edge [ source " + e.source().index() + " target " + e.target().index()
          + quote(label(graph, e)) + " ]\n");
    }
    w.write("]\n");
    w.flush();
  }

  private static String quote(String label) {
    // The ampersand is escaped first so that the & characters added by the later replacements are
    // not escaped again.
    return label == null ? "" : " label \"" + label.replace("&", "&amp;").replace("\"", "&quot;")
        .replace("<", "&lt;").replace(">", "&gt;") + "\"";
  }
}
