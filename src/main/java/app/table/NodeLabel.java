package app.table;

import app.algorithms.LabelOwner;

/**
 * A text label of a node, placed by a label model with a model parameter.
 */
public class NodeLabel {
  private String text;
  private LabelOwner model;
  private Object parameter;

  /**
   * Creates a label without a model.
   * @param text The text.
   */
  public NodeLabel(String text) {
    this.text = text;
  }

  /** @return The text. */
  public String getText() {
    return text;
  }

  /** @return The label model or <code>null</code>. */
  public LabelOwner getLabelModel() {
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
  public void setLabelModel(LabelOwner model, Object parameter) {
    this.model = model;
    this.parameter = parameter;
  }
}
