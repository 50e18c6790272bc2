package app.convert;

/**
 * Writes the image of a viewport renderer as a grid of tiles.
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

  /** @return The number of tile columns. */
  public int getColumnCount() {
    return columnCount;
  }

  /** @param columnCount The number of tile columns. */
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  /** @return The number of tile rows. */
  public int getRowCount() {
    return rowCount;
  }

  /** @param rowCount The number of tile rows. */
  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }

  /** @return Whether an HTML table of the tiles is written. */
  public boolean isGenerateHtmlTable() {
    return generateHtmlTable;
  }

  /** @param generateHtmlTable Whether an HTML table of the tiles is written. */
  public void setGenerateHtmlTable(boolean generateHtmlTable) {
    this.generateHtmlTable = generateHtmlTable;
  }
}
