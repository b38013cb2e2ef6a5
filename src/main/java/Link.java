/*
 * Holds the successor node that a Node's successor list refers to.
 */
import java.io.Serializable;

/**
 * A link of the lattice: it leads to the successor node.
 */
class Link implements Serializable {
  Node node;

  public Link(Node node) {
    this.node = node;
  }

  public Node getNode() {
    return node;
  }
}
