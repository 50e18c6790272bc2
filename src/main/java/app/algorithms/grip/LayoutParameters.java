package app.algorithms.grip;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * A force-directed layout.
 */
public class LayoutParameters implements Layouter {
  private int preferredEdgeLength = 80;
  private int initialRounds = 20;
  private int finalRounds = 30;
  private int initialTemperature = 20;
  private boolean smartInitialPlacement = true;
  private boolean useNodeSizes;
  private boolean deterministic;
  private boolean allowMultiThreading;

  private final LayoutGraphAdapter adapter = new LayoutGraphAdapter();

  /** @return The component arranger. */
  public Object getAdapter() {
    return adapter;
  }

  /** @return The preferred edge length. */
  public int getPreferredEdgeLength() {
    return preferredEdgeLength;
  }

  /** @param preferredEdgeLength The preferred edge length. */
  public void setPreferredEdgeLength(int preferredEdgeLength) {
    this.preferredEdgeLength = preferredEdgeLength;
  }

  /** @return The number of initial rounds. */
  public int getInitialRounds() {
    return initialRounds;
  }

  /** @param initialRounds The number of initial rounds. */
  public void setInitialRounds(int initialRounds) {
    this.initialRounds = initialRounds;
  }

  /** @return The number of final rounds. */
  public int getFinalRounds() {
    return finalRounds;
  }

  /** @param finalRounds The number of final rounds. */
  public void setFinalRounds(int finalRounds) {
    this.finalRounds = finalRounds;
  }

  /** @return The initial temperature. */
  public int getInitialTemperature() {
    return initialTemperature;
  }

  /** @param initialTemperature The initial temperature. */
  public void setInitialTemperature(int initialTemperature) {
    this.initialTemperature = initialTemperature;
  }

  /** @return Whether nodes start near their placed neighbours. */
  public boolean isSmartInitialPlacement() {
    return smartInitialPlacement;
  }

  /** @param smartInitialPlacement Whether nodes start near their placed neighbours. */
  public void setSmartInitialPlacement(boolean smartInitialPlacement) {
    this.smartInitialPlacement = smartInitialPlacement;
  }

  /** @return Whether node sizes count in the distances. */
  public boolean isUseNodeSizes() {
    return useNodeSizes;
  }

  /** @param useNodeSizes Whether node sizes count in the distances. */
  public void setUseNodeSizes(boolean useNodeSizes) {
    this.useNodeSizes = useNodeSizes;
  }

  /** @return Whether two runs give the same layout. */
  public boolean isDeterministic() {
    return deterministic;
  }

  /** @param deterministic Whether two runs give the same layout. */
  public void setDeterministic(boolean deterministic) {
    this.deterministic = deterministic;
  }

  /** @return Whether several threads may be used. */
  public boolean isAllowMultiThreading() {
    return allowMultiThreading;
  }

  /** @param allowMultiThreading Whether several threads may be used. */
  public void setAllowMultiThreading(boolean allowMultiThreading) {
    this.allowMultiThreading = allowMultiThreading;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
