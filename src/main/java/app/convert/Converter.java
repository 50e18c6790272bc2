package app.convert;

import app.table.ContextStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads a graph from a URL or writes it to a file. Subclasses implement the directions they
 * support; the others throw an IOException.
 */
public abstract class Converter {
  /**
   * Reads the graph from a URL, replacing its contents.
   * @param graph The graph.
   * @param url The URL to read.
   * @throws IOException if reading fails or the content is malformed.
   */
  public void convert(ContextStore graph, URL url) throws IOException {
    try (InputStream in = url.openStream()) {
      read(graph, in);
    }
  }

  /**
   * Writes the graph to a file, replacing its contents.
   * @param graph The graph.
   * @param path The file path.
   * @throws IOException if writing fails.
   */
  public void convert(ContextStore graph, String path) throws IOException {
    try (OutputStream out = new FileOutputStream(path)) {
      write(graph, out);
    }
  }

  /**
   * Reads a graph from a stream.
   * @param graph The graph whose contents are replaced.
   * @param in The stream.
   * @throws IOException if this converter cannot read or the content is malformed.
   */
  protected void read(ContextStore graph, InputStream in) throws IOException {
    throw new IOException(getClass().getSimpleName() + " cannot read");
  }

  /**
   * Writes a graph to a stream.
   * @param graph The graph.
   * @param out The stream.
   * @throws IOException if this converter cannot write or writing fails.
   */
  protected void write(ContextStore graph, OutputStream out) throws IOException {
    throw new IOException(getClass().getSimpleName() + " cannot write");
  }
}
