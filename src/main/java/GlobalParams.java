/*
 * Loads a properties file once at construction and turns a window's entry of four
 * whitespace-separated integers into a WinInfo. If the file cannot be read, it prints a message
 * and keeps the set empty.
 */
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Settings read from a properties file; a window's geometry is kept as "name=x y width height".
 */
public class GlobalParams {
  Properties prop = new Properties();

  public GlobalParams(String file) {
    try {
      FileInputStream in = new FileInputStream(file);
      prop.load(in);
      in.close();
    } catch (Exception e) {
      System.out.println("Can not read settings <" + file + ">: " + e);
    }
  }

  /** The geometry kept for the window, or 0 0 300 400. */
  WinInfo getWinInfo(String window) {
    // A missing entry falls back to the default; an entry with fewer than four fields, or with
    // non-integer fields, throws.
    String[] v = prop.getProperty(window, "0 0 300 400").trim().split("\\s+");
    return new WinInfo(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
  }
}
