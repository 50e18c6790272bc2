package app.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

final class NodeTransferable implements Transferable {
  private final NodeData data;
    
  /** Initializes a new transferable for delivering the given data.
   * @param data the data to deliver.
   */
  NodeTransferable(final NodeData data) {
    super();
    this.data = data;
  }
    
  /**
   * @see Transferable#getTransferData(DataFlavor)
   */
  public Object getTransferData(final DataFlavor flavor)
  throws UnsupportedFlavorException, IOException {
    // Any flavor equal to Flavors.nodeFlavor() passes here, as in isDataFlavorSupported.
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    // The same NodeData reference given to the constructor is returned on every call.
    return data;
  }

  /**
   * @see Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{Flavors.nodeFlavor()};
  }
	
  /**
   * @see Transferable#isDataFlavorSupported(DataFlavor)
   */
  public boolean isDataFlavorSupported(final DataFlavor flavor) {
    return Flavors.nodeFlavor().equals(flavor);
  }
}
