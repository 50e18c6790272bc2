/*
 * Tests image export modules on a three-node graph drawn on a canvas with a yellow ColorBackdrop.
 * run() sets a module's URL and its key/value settings, calls start(), and reads the file back
 * with ImageIO, or returns null when nothing was written under that name. The tests check image
 * sizes, background and drawn pixels, selection painting, transparency, margin, scaling, custom
 * width and view clipping, JPEG quality, other formats, and tiling with an HTML table.
 */
package app.graph.io;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.table.Canvas;
import app.table.ColorBackdrop;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageExportTest {
  @TempDir Path dir;
  ContextStore g = new ContextStore();
  Canvas view = new Canvas(g);
  EdgeList a;

  @BeforeEach
  void graph() {
    a = node(0, 0);
    final EdgeList b = node(100, 0);
    final EdgeList c = node(50, 80);
    g.getNodeLabels(c).add(new NodeLabel("C"));
    g.getEdgeLabels(g.createEdge(a, b)).add(new EdgeLabel("ab"));
    // The bend at (115, 95) on edge b->c lies outside the nodes, so the image bounds must include
    // edge bends as well as nodes.
    g.getLayout(g.createEdge(b, c)).addPoint(115, 95);
    final ColorBackdrop backdrop = new ColorBackdrop(view);
    backdrop.setColor(Color.YELLOW);
    view.setBackdrop(backdrop);
    g.setCanvas(view);
  }

  EdgeList node(double x, double y) {
    final EdgeList n = g.createNode();
    g.getLayout(n).setLocation(x, y);
    return n;
  }

  BufferedImage run(GraphFormat m, String file, String... kv) throws Exception {
    final File f = dir.resolve(file).toFile();
    m.setUrl(f.toURI().toURL());
    for (int i = 0; i < kv.length; i += 2) {
      m.getConfig().set(kv[i], kv[i + 1]);
    }
    m.start(g, view);
    // Returning null lets the tiling test show that no single image is written under the given
    // name.
    return f.exists() ? ImageIO.read(f) : null;
  }

  static void size(BufferedImage i, int w, int h) {
    assertEquals(w + "x" + h, i.getWidth() + "x" + i.getHeight());
  }

  @Test
  void pngSizeBackgroundAndSelection() throws Exception {
    final PngImageIoOutput m = new PngImageIoOutput();
    BufferedImage i = run(m, "a.png");
    // 134 x 114 is the default size of this graph, and later sizes are checked against it: margin
    // 10 gives 154 x 134 and scale 2 gives 308 x 268.
    size(i, 134, 114);
    // Pixel (0, 109) shows the background and (10, 10) lies on the drawing, and later checks use
    // these two points.
    assertEquals(Color.YELLOW.getRGB(), i.getRGB(0, 109));
    final int plain = i.getRGB(10, 10);
    assertNotEquals(Color.YELLOW.getRGB(), plain);
    g.setSelected(a, true);
    // Selecting node a changes the output only when SELECTION_PAINTING is set.
    assertEquals(plain, run(m, "a.png").getRGB(10, 10));
    assertNotEquals(plain, run(m, "a.png", "SELECTION_PAINTING", "true").getRGB(10, 10));
    i = run(m, "a.png", "TRANSPARENT_BACKGROUND", "true");
    // Shifting right by 24 bits leaves the alpha: 0 for the transparent background and 255 for the
    // drawn pixel.
    assertEquals(0, i.getRGB(0, 109) >>> 24);
    assertEquals(255, i.getRGB(10, 10) >>> 24);
    size(run(m, "a.png", "MARGIN", "10"), 154, 134);
    size(run(m, "a.png", "SCALING_FACTOR", "2"), 308, 268);
    size(run(m, "a.png", "SIZE", "USE_CUSTOM_WIDTH", "CUSTOM_WIDTH", "75"), 75, 65);
    view.setSize(200, 100);
    view.setZoom(2);
    // The original size with view clipping follows the canvas: 200 x 100 at zoom 2 gives 400 x
    // 200.
    i = run(m, "a.png", "SIZE", "USE_ORIGINAL_SIZE", "CLIP_REGION", "CLIP_VIEW");
    size(i, 400, 200);
    assertEquals(i.getRGB(38, 38), i.getRGB(80, 80));
    assertNotEquals(i.getRGB(38, 38), i.getRGB(130, 130));
  }

  @Test
  void otherFormatsReadBack() throws Exception {
    final JpgOutput jpg = new JpgOutput();
    size(run(jpg, "q.jpg", "QUALITY", "100"), 134, 114);
    final long high = Files.size(dir.resolve("q.jpg"));
    run(jpg, "q.jpg", "QUALITY", "5");
    // Lower JPEG quality must produce a smaller file than quality 100.
    assertTrue(Files.size(dir.resolve("q.jpg")) < high);
    final GraphFormat[] ms = {new BmpOutput(), new JpgImageIoOutput(), new GifImageIoOutput(),
        new GifOutput()};
    final String[] ext = {"bmp", "jpg", "gif", "gif"};
    for (int k = 0; k < ms.length; k++) {
      final BufferedImage i = run(ms[k], "o" + k + "." + ext[k]);
      size(i, 134, 114);
      // For every format the background pixel must differ from the drawn one, so the drawing
      // survives each encoder.
      assertNotEquals(i.getRGB(0, 109), i.getRGB(10, 10));
    }
  }

  @Test
  void transparentGifKeepsItsLines() throws Exception {
    g.createEdge(a, node(60, 100));
    final BufferedImage i = run(new GifImageIoOutput(), "t.gif", "TRANSPARENT_BACKGROUND", "true");
    int opaque = 0;
    // Scans column x = 40 from y = 30 down; at least one opaque pixel shows that lines stay
    // visible with a transparent GIF background.
    for (int y = 30; y < i.getHeight(); y++) {
      opaque += i.getRGB(40, y) >>> 24 == 255 ? 1 : 0;
    }
    assertTrue(opaque > 0);
  }

  @Test
  void gifOutputWithoutColorBackdropOrWithTransparentBackground() throws Exception {
    BufferedImage i = run(new GifOutput(), "t.gif", "TRANSPARENT_BACKGROUND", "true");
    assertEquals(0, i.getRGB(0, 109) >>> 24);
    assertEquals(255, i.getRGB(10, 10) >>> 24);
    // Without any backdrop GifOutput must still write an opaque image whose background is not the
    // former yellow.
    view.setBackdrop(null);
    i = run(new GifOutput(), "p.gif");
    size(i, 134, 114);
    assertEquals(255, i.getRGB(10, 10) >>> 24);
    assertNotEquals(Color.YELLOW.getRGB(), i.getRGB(0, 109));
  }

  @Test
  void tilesAddUpToTheImage() throws Exception {
    final BufferedImage full = run(new PngImageIoOutput(), "full.png");
    // With tiling on, nothing is written as t.png; the tiles are t_row_column.png and the table
    // goes to t.html.
    assertNull(run(new PngImageIoOutput(), "t.png", "TILING_ACTIVE", "true", "TILE_COLUMN_COUNT",
        "3", "GENERATE_HTML_TABLE", "true"));
    int y0 = 0;
    // Two rows of three tiles are walked with running offsets x0 and y0; each tile pixel must
    // match the full image at that offset, each row's widths must add up to 134 and the row
    // heights to 114.
    for (int r = 0; r < 2; r++) {
      int x0 = 0;
      BufferedImage t = null;
      for (int c = 0; c < 3; c++) {
        t = ImageIO.read(dir.resolve("t_" + r + "_" + c + ".png").toFile());
        for (int x = 0; x < t.getWidth(); x++) {
          for (int y = 0; y < t.getHeight(); y++) {
            assertEquals(full.getRGB(x0 + x, y0 + y), t.getRGB(x, y));
          }
        }
        x0 += t.getWidth();
      }
      assertEquals(134, x0);
      y0 += t.getHeight();
    }
    assertEquals(114, y0);
    final String html = Files.readString(dir.resolve("t.html"));
    // Splitting on "<img" yields one more piece than there are tags, so this checks for six
    // images.
    assertEquals(6, html.split("<img").length - 1);
    assertTrue(html.contains("src=\"t_1_2.png\""));
  }
}
