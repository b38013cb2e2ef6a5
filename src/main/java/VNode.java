/*
 * Holds a Node together with the shape drawn for it and that shape's bounding rectangle, and
 * reports the shape's centre, width and height. setShape must precede those getters, since they
 * read the shape directly.
 */
import java.awt.Rectangle;
import java.awt.Shape;

class VNode {
	Rectangle rect;
	Shape shape;
	Node node;

	/**
  * The rect property.
  * @param r the rectangle
  */
	public void setRectangle(Rectangle r) {
		rect = r;
	}
	public Rectangle getRectangle() {
		return rect;
	}
	public void setShape(Shape s) {
		shape = s;
		rect = shape.getBounds();
	}
	public Shape getShape() {
		return shape;
	}

	public VNode(Node n) {
		node = n;
	}

	public Node getNode() {
		return node;
	}
	public double getXCenter() {
		// Overwrites rect with the shape's bounds, replacing any value from setRectangle; e.g. x
		// 10 and width 40 give centre 30.
		rect = shape.getBounds();
		return rect.getX()+0.5*rect.getWidth();
	}
	public double getWidth() {
    return shape.getBounds().getWidth();
  }
	public double getHeight() {
    rect = shape.getBounds();
    return shape.getBounds().getHeight();
  }
}
