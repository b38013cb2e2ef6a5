/*
 * Tests the results window ResDisplay: sorting with the Word and Score buttons, the Top 10 cut,
 * and the window geometry read from a settings file. Text rows are counted by painting the results
 * panel into an off-screen image, so the checks see what the panel really draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The results display (ResDisplay) with its sort buttons, Top 10 and window geometry.
 */
public class ControlsTest {

  /**
   * Depth-first search through nested containers for the first button whose text matches exactly;
   * returns null when none matches.
   */
  static AbstractButton button(Container c, String text) {
    for (Component x : c.getComponents()) {
      if (x instanceof AbstractButton && ((AbstractButton) x).getText().equals(text)) return (AbstractButton) x;
      if (x instanceof Container && button((Container) x, text) != null) return button((Container) x, text);
    }
    return null;
  }

  /** Text rows drawn in black and in red (no match) by the results panel. */
  static int[] rows(ResDisplay rd) {
    rd.rdp.setSize(300, 600);
    BufferedImage img = new BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setBackground(rd.rdp.getBackground()); // as on the screen, clearRect paints the background
    rd.rdp.paint(g);
    int[] rows = new int[2];
    boolean[] inRow = new boolean[2];
    // A run of consecutive pixel rows that holds a pure black (or pure red) pixel in the left 100
    // columns counts as one text line; each colour is counted on its own.
    for (int y = 0; y < 600; y++) {
      boolean[] seen = new boolean[2];
      for (int x = 0; x < 100; x++) {
        int rgb = img.getRGB(x, y) & 0xffffff;
        seen[0] |= rgb == 0;
        seen[1] |= rgb == (Color.red.getRGB() & 0xffffff);
      }
      for (int k = 0; k < 2; k++) {
        if (seen[k] && !inRow[k]) rows[k]++;
        inRow[k] = seen[k];
      }
    }
    return rows;
  }

  @Test
  public void resultsAreSortedAndCutToTheTopTen() throws Exception {
    ResDisplay rd = new ResDisplay();
    ArrayList<RecResult> list = new ArrayList<RecResult>();
    // Eleven results alternate between bert (even i) and anna (odd i), with words w20 down to w10
    // and scores 0.5 to 10.5; "zzz" scores 1000.0.
    for (int i = 0; i < 11; i++) list.add(new RecResult(i % 2 == 0 ? "bert" : "anna", "w" + (20 - i), i + 0.5));
    list.add(new RecResult("anna", "zzz", 1000.0));
    rd.update(list, true);
    assertEquals("anna", rd.resultList[0].user);
    button(rd.getContentPane(), "Word").doClick();
    // String order puts "w10" first and "zzz" last.
    assertEquals(List.of("w10", "zzz"), List.of(rd.resultList[0].word, rd.resultList[11].word));
    button(rd.getContentPane(), "Score").doClick();
    assertEquals(List.of(0.5, 1000.0), List.of(rd.resultList[0].score, rd.resultList[11].score));
    // Before Top 10 the panel draws eleven black rows and one red row; after it, ten black rows
    // and no red.
    assertEquals(11, rows(rd)[0]);
    assertEquals(1, rows(rd)[1]);
    button(rd.getContentPane(), "Top 10").doClick();
    assertEquals(10, rows(rd)[0]);
    assertEquals(0, rows(rd)[1]);
    rd.update(new ArrayList<RecResult>(), true);
    assertEquals(1, rows(rd)[1]); // "No words"
  }

  @Test
  public void windowGeometryComesFromTheSettingsFile() throws Exception {
    Files.writeString(Path.of("windows.ini"), "# x y width height\nResult=30 40 330 440\n");
    ResDisplay rd = new ResDisplay(new GlobalParams("windows.ini"));
    assertEquals(new Point(30, 40), rd.getLocation());
    assertEquals(new Dimension(330, 440), rd.getSize());
  }
}
