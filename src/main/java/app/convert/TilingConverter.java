package app.convert;

import app.table.ContextStore;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes the image of a viewport renderer as a grid of tiles named
 * <code>&lt;stem&gt;_&lt;row&gt;_&lt;column&gt;.&lt;ext&gt;</code>, and optionally an HTML table
 * of them named <code>&lt;stem&gt;.html</code>. Other converters are delegated to.
 */
public class TilingConverter extends Converter {
  private int columnCount = 1;
  private int rowCount = 1;
  private boolean generateHtmlTable;

  private final Converter inner;

  /**
   * Creates a tiling wrapper.
   * @param inner The converter that draws the image.
   */
  public TilingConverter(Converter inner) {
    this.inner = inner;
  }

  /** @param columnCount The number of tile columns. */
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  /** @param rowCount The number of tile rows. */
  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }

  /** @param generateHtmlTable Whether an HTML table of the tiles is written. */
  public void setGenerateHtmlTable(boolean generateHtmlTable) {
    this.generateHtmlTable = generateHtmlTable;
  }

  /**
   * Delegates to the inner converter.
   * @param graph The graph.
   * @param url The URL.
   * @throws IOException if the inner converter fails.
   */
  @Override
  public void convert(ContextStore graph, URL url) throws IOException {
    inner.convert(graph, url);
  }

  /**
   * Writes the tiles beside the given path, or delegates if the inner converter is no renderer.
   * @param graph The graph.
   * @param path The path whose stem and extension name the tiles.
   * @throws IOException if writing fails.
   */
  @Override
  public void convert(ContextStore graph, String path) throws IOException {
    if (!(inner instanceof ViewportRenderer)) {
      inner.convert(graph, path);
      return;
    }
    final ViewportRenderer renderer = (ViewportRenderer) inner;
    final Dimension size = new Dimension();
    final AffineTransform t = renderer.imageTransform(graph, size);
    final int cols = Math.max(1, columnCount);
    final int rows = Math.max(1, rowCount);
    int dot = path.lastIndexOf('.');
    if (dot <= path.lastIndexOf(File.separatorChar)) {
      dot = path.length();
    }
    final String stem = path.substring(0, dot);
    final StringBuilder html = new StringBuilder(
        "<html><body>\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
    for (int i = 0; i < rows; i++) {
      final int y0 = (int) ((long) i * size.height / rows);
      final int y1 = (int) ((long) (i + 1) * size.height / rows);
      html.append("<tr>");
      for (int j = 0; j < cols; j++) {
        final int x0 = (int) ((long) j * size.width / cols);
        final int x1 = (int) ((long) (j + 1) * size.width / cols);
        final String name = stem + "_" + i + "_" + j + path.substring(dot);
        final AffineTransform tile = AffineTransform.getTranslateInstance(-x0, -y0);
        tile.concatenate(t);
        renderer.render(graph, tile, x1 - x0, y1 - y0, name);
        html.append("<td><img src=\"").append(new File(name).getName()).append("\" width=\"")
            .append(x1 - x0).append("\" height=\"").append(y1 - y0).append("\"></td>");
      }
      html.append("</tr>\n");
    }
    if (generateHtmlTable) {
      Files.writeString(Paths.get(stem + ".html"), html.append("</table>\n</body></html>\n"),
          StandardCharsets.UTF_8);
    }
  }
}
