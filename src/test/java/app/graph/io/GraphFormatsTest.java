/*
 * Round-trip tests for the GML, GraphML and TGF readers and writers, which run through
 * ModuleRunner on files in a JUnit temporary directory. sample() builds a small labelled graph,
 * and describe() renders node labels, optional centres and sizes, edge ends and edge labels as
 * text, so comparing two strings compares two graphs. roundTrip() writes with one module and reads
 * with another into a graph that already holds a node. Further tests check options for ignoring
 * labels, exact GML coordinates, and that a malformed file is logged once and leaves the target
 * graph unchanged.
 */
package app.graph.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.layout.ModuleRunner;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphFormatsTest {
  @TempDir
  Path dir;

  /** A to B "ab", B to C "b&c", C to A; a label with markup and non-ASCII; C is 60 x 40. */
  private static ContextStore sample() {
    final ContextStore g = new ContextStore();
    final EdgeList[] n = {g.createNode(), g.createNode(), g.createNode()};
    for (int i = 0; i < 3; i++) {
      // The centres are x = 50.25, 150.25 and 250.25 and y = 50, 100 and 150; the fractional x
      // checks that decimals survive writing and reading.
      g.getLayout(n[i]).setCenter(50.25 + 100 * i, 50 + 50 * i);
    }
    g.getLayout(n[2]).setSize(60, 40);
    // Quotes, angle brackets, an ampersand and a non-ASCII letter check each format's escaping and
    // encoding.
    g.getNodeLabels(n[0]).add(new NodeLabel("A \"<x>\" & ü"));
    g.getNodeLabels(n[1]).add(new NodeLabel("B"));
    g.getEdgeLabels(g.createEdge(n[0], n[1])).add(new EdgeLabel("ab"));
    g.getEdgeLabels(g.createEdge(n[1], n[2])).add(new EdgeLabel("b&c"));
    g.createEdge(n[2], n[0]);
    return g;
  }

  /** Lists nodes (first label, optionally centre and size) and edges (ends, first label). */
  private static String describe(ContextStore g, boolean geometry) {
    String s = "";
    for (EdgeCursor2 nc = g.nodes(); nc.valid(); nc.next()) {
      final NodeLayout l = g.getLayout(nc.node());
      // A node without a label still contributes a line, with an empty label, so node counts are
      // compared as well.
      s += (g.getNodeLabels(nc.node()).isEmpty() ? "" : g.getNodeLabels(nc.node()).get(0).getText())
          + (geometry ? " " + l.getCenterX() + "," + l.getCenterY() + " " + l.getWidth() + "x"
          + l.getHeight() : "") + "\n";
    }
    for (NodeCursor ec = g.edges(); ec.valid(); ec.next()) {
      final EdgeCursor e = ec.current();
      s += e.source().index() + "->" + e.target().index() + " "
          + (g.getEdgeLabels(e).isEmpty() ? "" : g.getEdgeLabels(e).get(0).getText()) + "\n";
    }
    return s;
  }

  /** Writes the graph with the output module, then reads it into a non-empty graph. */
  private ContextStore roundTrip(ContextStore g, GraphFormat out, GraphFormat in, String file)
      throws Exception {
    final URL url = dir.resolve(file).toUri().toURL();
    out.setUrl(url);
    new ModuleRunner(out, g, new Canvas(g)).run();
    final ContextStore read = new ContextStore();
    // The extra node must be gone after reading; otherwise describe() would show one more line, so
    // equal descriptions prove the reader replaces the graph's content.
    read.createNode();
    in.setUrl(url);
    new ModuleRunner(in, read, new Canvas(read)).run();
    return read;
  }

  @Test
  void gmlAndGraphMlKeepNodesEdgesLabelsAndGeometry() throws Exception {
    final ContextStore g = sample();
    assertEquals(describe(g, true),
        describe(roundTrip(g, new GmlOutput(), new GmlInput(), "a.gml"), true));
    assertEquals(describe(g, true),
        describe(roundTrip(g, new GraphMlOutput(), new GraphMlInput(), "a.graphml"), true));
  }

  @Test
  void gmlWritesCentresBackAsTheyWereRead() throws Exception {
    final ContextStore g = new ContextStore();
    final GmlInput in = new GmlInput();
    // Negative and fractional coordinates must be written back in the same text they were read in.
    // No canvas is passed.
    in.setUrl(Files.writeString(dir.resolve("e.gml"),
        "graph [ node [ id 0 graphics [ x -30.3 y 0.7 w 30.0 h 20.0 ] ] ]").toUri().toURL());
    new ModuleRunner(in, g, null).run();
    final GmlOutput out = new GmlOutput();
    out.setUrl(dir.resolve("f.gml").toUri().toURL());
    new ModuleRunner(out, g, null).run();
    assertTrue(Files.readString(dir.resolve("f.gml")).contains("x -30.3 y 0.7 w 30.0 h 20.0"));
  }

  @Test
  void tgfKeepsLabelsPlacesNodesApartAndIgnoresLabelsBothWays() throws Exception {
    final ContextStore g = sample();
    final ContextStore read = roundTrip(g, new TgfOutput(), new TgfInput(), "a.tgf");
    assertEquals(describe(g, false), describe(read, false));
    // TGF holds no geometry, so the reader must place the nodes itself; node 0 and node 1, the
    // target of the first edge 0->1, must not share a centre x.
    assertNotEquals(read.getLayout(read.nodes().node()).getCenterX(),
        read.getLayout(read.edges().current().target()).getCenterX());

    final TgfOutput out = new TgfOutput();
    out.getConfig().set("IGNORE_NODE_LABELS", "true");
    // With node labels ignored on writing, each of the three nodes gives an empty line, while edge
    // labels survive; the unlabelled edge 2->0 ends in a space.
    assertEquals("\n\n\n0->1 ab\n1->2 b&c\n2->0 \n",
        describe(roundTrip(g, out, new TgfInput(), "b.tgf"), false));
    final TgfInput in = new TgfInput();
    in.getConfig().set("IGNORE_EDGE_LABELS", "true");
    // Ignoring edge labels on reading blanks only those labels and keeps the node labels.
    assertEquals(describe(g, false).replace(" ab", " ").replace(" b&c", " "),
        describe(roundTrip(g, new TgfOutput(), in, "c.tgf"), false));
  }

  @Test
  void malformedFileIsLoggedAndLeavesTheGraphAsItWasAndNoUrlThrows() throws Exception {
    final int[] logged = {0};
    final StreamHandler handler = new StreamHandler() {
      @Override
      public void publish(LogRecord r) {
        logged[0]++;
      }
    };
    // A logger held by nothing may be collected and made anew without the handler.
    final Logger logger = Logger.getLogger("app");
    logger.addHandler(handler);
    try {
      // Pairs of file name and content: a TGF file whose edge names the id 9, which no node line
      // declares, and a GML file with an unclosed bracket.
      final String[] files = {"d.tgf", "1 A\n#\n1 9\n", "d.gml", "graph [ node [ id 0 ]"};
      final GraphFormat[] inputs = {new TgfInput(), new GmlInput()};
      for (int i = 0; i < 2; i++) {
        final ContextStore g = sample();
        final Path p = Files.writeString(dir.resolve(files[2 * i]), files[2 * i + 1]);
        inputs[i].setUrl(p.toUri().toURL());
        new ModuleRunner(inputs[i], g, null).run();
        // The counter accumulates over both files, so each malformed read must log exactly one
        // record.
        assertEquals(i + 1, logged[0]);
        // A fresh sample is compared, geometry included, to show that the failed read changed
        // nothing in the graph.
        assertEquals(describe(sample(), true), describe(g, true));
      }
    } finally {
      logger.removeHandler(handler);
    }
    // Starting GmlOutput without a URL must throw IllegalStateException rather than write
    // anywhere.
    assertThrows(IllegalStateException.class, () -> new GmlOutput().start(sample(), null));
  }
}
