/*
 * Reads and writes TGF line by line. read sorts the lines into node and edge items, switching to
 * edges at the first line that starts with #, and passes them to build, which places the nodes on
 * a grid because TGF has no coordinates. write numbers nodes from 1 so that edge lines can name
 * them. The two ignore flags drop labels in both directions.
 */
package app.convert;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.NodeCursor;
import app.table.ContextStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes graphs in the Trivial Graph Format: nodes (id, label), a # line, then edges
 * (source id, target id, label). Read nodes are placed on a grid.
 */
public class TgfConverter extends Converter {
  /**
   * Group 1 is the id and group 2 is everything after the single whitespace that follows it, so "3
   * a  b" gives the label "a  b" and a lone id gives a null label.
   */
  private static final Pattern NODE = Pattern.compile("\\s*(\\S+)(?:\\s(.*))?");
  /**
   * Edges need two ids, so a one-token edge line fails, including any later # line, because only
   * the first one switches sections.
   */
  private static final Pattern EDGE = Pattern.compile("\\s*(\\S+)\\s+(\\S+)(?:\\s(.*))?");

  private boolean ignoreNodeLabels;
  private boolean ignoreEdgeLabels;

  /** @param ignoreNodeLabels Whether node labels are neither written nor read. */
  public void setIgnoreNodeLabels(boolean ignoreNodeLabels) {
    this.ignoreNodeLabels = ignoreNodeLabels;
  }

  /** @param ignoreEdgeLabels Whether edge labels are neither written nor read. */
  public void setIgnoreEdgeLabels(boolean ignoreEdgeLabels) {
    this.ignoreEdgeLabels = ignoreEdgeLabels;
  }

  @Override
  protected void read(ContextStore graph, InputStream in) throws IOException {
    final BufferedReader reader =
        new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    final List<Item> nodes = new ArrayList<>();
    final List<Item> edges = new ArrayList<>();
    boolean inEdges = false;
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (line.isBlank()) {
        continue;
      }
      if (!inEdges && line.trim().startsWith("#")) {
        inEdges = true;
        continue;
      }
      final Matcher m = (inEdges ? EDGE : NODE).matcher(line);
      if (!m.matches()) {
        throw new IOException("Malformed TGF line: " + line);
      }
      final Item item = new Item();
      if (inEdges) {
        item.source = m.group(1);
        item.target = m.group(2);
        item.label = ignoreEdgeLabels ? null : m.group(3);
        edges.add(item);
      } else {
        item.id = m.group(1);
        item.label = ignoreNodeLabels ? null : m.group(2);
        nodes.add(item);
      }
    }
    build(graph, nodes, edges);
  }

  @Override
  protected void write(ContextStore graph, OutputStream out) throws IOException {
    final Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      // Ids are the index plus one, the same numbers the edge lines below use.
      w.write((nc.node().index() + 1) + text(ignoreNodeLabels ? null : label(graph, nc.node())));
    }
    w.write("#\n");
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeCursor e = ec.current();
      w.write((e.source().index() + 1) + " " + (e.target().index() + 1)
          + text(ignoreEdgeLabels ? null : label(graph, e)));
    }
    // Flushes without closing; Converter.convert closes the stream in its try-with-resources.
    w.flush();
  }

  private static String text(String label) {
    // Line breaks in a label become spaces, so each node or edge stays on one line for the
    // line-based reader.
    return (label == null ? "" : " " + label.replace('\r', ' ').replace('\n', ' ')) + "\n";
  }
}
