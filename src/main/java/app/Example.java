package app;

import app.graph.io.*;
import app.layout.*;
import app.layout.Module;
import app.table.Canvas;
import app.table.ColorBackdrop;
import app.table.ContextStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Starts modules as a host does: <code>IN [MODULE [KEY=VALUE]...]... OUT</code> reads IN, runs
 * the named modules and writes OUT, by the modules of the extensions unless others are named.
 * KEY=VALUE sets an option of the module named before it.
 */
public final class Example {
  private Example() {
  }

  /**
   * Runs a command line; exits with 2 if it is bad and with 1 when a module fails.
   * @param args IN [MODULE [KEY=VALUE]...]... OUT
   * @throws IOException if a file has no URL.
   */
  public static void main(String[] args) throws IOException {
    final String out = args.length < 2 ? fail("Usage: IN [MODULE [KEY=VALUE]...]... OUT")
        : args[args.length - 1];
    final List<Module> run = new ArrayList<>();
    run.add(format(args[0], true));
    GraphFormat output = format(out, false);
    Module current = null;
    for (int i = 1; i < args.length - 1; i++) {
      final String[] option = args[i].split("=", 2);
      if (option.length == 2) {
        try {
          current.getConfig().set(option[0], option[1]);
        } catch (RuntimeException e) {
          fail("Bad option " + args[i] + (current == null ? "" : " for " + current.getName()));
        }
      } else if (!((current = create(args[i], out)) instanceof GraphFormat)) {
        run.add(current);
      } else if (((GraphFormat) current).getMode() == GraphFormat.MODE_INPUT) {
        run.set(0, current);
      } else {
        output = (GraphFormat) current;
      }
    }
    run.add(output);
    if (run.contains(null)) {
      fail("No module for the extension of " + (output == null ? out : args[0]));
    }
    ((GraphFormat) run.get(0)).setUrl(new File(args[0]).toURI().toURL());
    output.setUrl(new File(out).toURI().toURL());

    final ContextStore graph = new ContextStore();
    final Canvas canvas = new Canvas(graph);
    canvas.setBackdrop(new ColorBackdrop(canvas));
    graph.setCanvas(canvas);
    graph.setDefaultUrl(((GraphFormat) run.get(0)).getUrl());
    final Object[] error = new Object[1];
    final Logger log = Logger.getLogger("app");
    log.setUseParentHandlers(false);
    log.addHandler(new StreamHandler() {
      @Override
      public void publish(LogRecord r) {
        error[0] = r.getThrown() != null ? r.getThrown() : r.getMessage();
      }
    });
    for (Module m : run) {
      new ModuleRunner(m, graph, canvas).run();
      System.out.println(m.getName() + (error[0] == null ? " OK" : " FAILED: " + error[0]));
      if (error[0] != null) {
        System.exit(1);
      }
    }
  }

  /** Returns a new module of the given name; IMAGEIO_OUTPUT is the one of OUT's extension. */
  private static Module create(String name, String out) {
    if (name.equals("IMAGEIO_OUTPUT") && format(out, false) instanceof ImageIoOutput) {
      return format(out, false);
    }
    final Module[] modules = {new RandomLayouter(), new ShuffleLayout(),
        new GripLayoutSettings(), new ParallelEdges(), new OrganicEdgeRouter(),
        new ChannelEdgeRouter(), new PolylineEdgeRouterConfigurator(),
        new BalloonLayoutConfigurator(), new RadialLayoutOptions(), new GraphTransformSettings(),
        new PortConstraintsOption(), new EdgeGroupTool(), new TgfInput(), new TgfOutput(),
        new GmlInput(), new GmlOutput(), new GraphMlInput(), new GraphMlOutput(), new JpgOutput(),
        new GifOutput()};
    for (Module m : modules) {
      if (m.getName().equals(name)) {
        return m;
      }
    }
    return fail("Unknown module " + name);
  }

  /** Returns a new input or output module for the extension of a file, or null. */
  private static GraphFormat format(String file, boolean in) {
    switch (file.substring(file.lastIndexOf('.') + 1).toLowerCase()) {
      case "gml": return in ? new GmlInput() : new GmlOutput();
      case "graphml": return in ? new GraphMlInput() : new GraphMlOutput();
      case "tgf": return in ? new TgfInput() : new TgfOutput();
      case "png": return in ? null : new PngImageIoOutput();
      case "bmp": return in ? null : new BmpOutput();
      case "jpg": return in ? null : new JpgImageIoOutput();
      case "gif": return in ? null : new GifImageIoOutput();
      default: return null;
    }
  }

  private static <T> T fail(String message) {
    System.err.println(message);
    System.exit(2);
    return null;
  }
}
