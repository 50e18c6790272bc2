package app.table;

import app.algorithms.EdgeLabelOwner;

/**
 * A text label of an edge, placed by a label model with a model parameter.
 */
public class EdgeLabel {
  private String text;
  private EdgeLabelOwner model;
  private Object parameter;

  /**
   * Creates a label without a model.
   * @param text The text.
   */
  public EdgeLabel(String text) {
    this.text = text;
  }

  /** @return The text. */
  public String getText() {
    return text;
  }

  /** @return The label model or <code>null</code>. */
  public EdgeLabelOwner getLabelModel() {
    return model;
  }

  /** @return The model parameter or <code>null</code>. */
  public Object getModelParameter() {
    return parameter;
  }

  /**
   * Sets the label model and the parameter that places the label in it.
   * @param model The label model.
   * @param parameter The model parameter.
   */
  public void setLabelModel(EdgeLabelOwner model, Object parameter) {
    this.model = model;
    this.parameter = parameter;
  }
}
