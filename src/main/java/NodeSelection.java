/*
 * Wraps a node array for the clipboard, offering it either as the array itself or as the node
 * names joined by single spaces.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content of a copy: the nodes, and their names as text.
 */
class NodeSelection implements Transferable {
  /**
   * Its representation class is Node[], so getTransferData returns the same array it was given.
   */
  static final DataFlavor nodeFlavor = new DataFlavor(Node[].class, "Node");
  Node[] nodes;

  NodeSelection(Node[] nodes) {
    this.nodes = nodes;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {nodeFlavor, DataFlavor.stringFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return nodeFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (nodeFlavor.equals(flavor)) return nodes;
    if (!DataFlavor.stringFlavor.equals(flavor)) throw new UnsupportedFlavorException(flavor);
    String s = "";
    // Nodes named a, b and c give "a b c"; an empty array gives an empty string.
    for (Node n : nodes) s += (s.length() > 0 ? " " : "") + n.getName();
    return s;
  }
}
