/*
 * Draws a line in the given color with a filled triangular head at (x2,y2), then restores the
 * previous Graphics2D color. It keeps the line so that contains() can hit-test points near the
 * segment.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Line2D;

/**
 * An arrow from (x1,y1) to (x2,y2), drawn when it is made.
 */
class Arrow2D {
  static int headLength = 8;
  static double nearDistance = 4.0; // contains() is true this close to the line

  Line2D.Double line;

  Arrow2D(Graphics2D g2, Color color, int x1, int y1, int x2, int y2) {
    line = new Line2D.Double(x1, y1, x2, y2);
    Color old = g2.getColor();
    g2.setColor(color);
    g2.draw(line);
    // phi is the line's direction, and the two head corners lie headLength back from the tip at
    // 0.4 radians on either side. For a horizontal arrow to (100,50) they truncate to (92,53) and
    // (92,46).
    double phi = Math.atan2(y2 - y1, x2 - x1);
    Polygon head = new Polygon();
    head.addPoint(x2, y2);
    head.addPoint((int) (x2 - headLength * Math.cos(phi - 0.4)), (int) (y2 - headLength * Math.sin(phi - 0.4)));
    head.addPoint((int) (x2 - headLength * Math.cos(phi + 0.4)), (int) (y2 - headLength * Math.sin(phi + 0.4)));
    g2.fill(head);
    g2.setColor(old);
  }

  boolean contains(int x, int y) {
    return line.ptSegDist(x, y) <= nearDistance;
  }
}
