/*
 * Panel that repaints a vertical bar each time setLevel gets a new rms value, mapping -60..0 dB
 * onto the panel height.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Level meter: a bar showing the input level WGD feeds it, on a 60 dB scale.
 */
public class JMeter extends JPanel {
  double level = 0; // rms, 1 = full scale

  public JMeter() {
    setBackground(Color.black);
  }

  public void setLevel(double level) {
    this.level = level;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // A level of 0.1 gives -20 dB, a green bar two thirds high. Levels above about 0.5 (over -6
    // dB) draw red, and zero or negative levels draw nothing.
    double db = level > 0 ? 20 * Math.log10(level) : -60;
    int h = (int) (getHeight() * Math.max(0, Math.min(1, (db + 60) / 60)));
    g.setColor(db > -6 ? Color.red : Color.green);
    g.fillRect(getWidth() / 4, getHeight() - h, getWidth() / 2, h);
  }
}
