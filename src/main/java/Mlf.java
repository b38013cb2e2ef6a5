/*
 * Parses a master label file into MlfEntry objects, one per quoted name line. Each following label
 * line is added to that entry until a "." closes it. Lookup by wave file compares base names,
 * without folder or extension.
 */
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A master label file as HVite writes it: "#!MLF!#", then per utterance a quoted label file name,
 * lines "start end label [score]" (or just "label") and a line ".".
 */
class Mlf {
  ArrayList<MlfEntry> entries = new ArrayList<MlfEntry>();

  /**
   * skipWords: labels left out of the entries (such as silence), null keeps all.
   */
  public Mlf(String fileName, Vector<String> skipWords) throws Exception {
    LineNumberReader in = new LineNumberReader(new FileReader(fileName));
    MlfEntry e = null;
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.length() == 0 || line.equals("#!MLF!#")) continue;
      if (line.startsWith("\"")) {
        // All quote characters are removed, leaving the label file name.
        e = new MlfEntry(line.replaceAll("\"", ""));
        entries.add(e);
      }
      else if (line.equals(".")) e = null;
      else if (e != null) {
        String[] t = line.split("\\s+");
        // The third field is the label only when the first two are integers: "0 500000 hello
        // -12.3" gives hello, and a line that is just "hello" gives hello too.
        String label = (t.length >= 3 && t[0].matches("-?\\d+") && t[1].matches("-?\\d+")) ? t[2] : t[0];
        if (skipWords == null || !skipWords.contains(label)) e.addLabel(label);
      }
    }
    in.close();
  }

  static String baseName(String file) {
    String n = new File(file.replace('\\', '/')).getName();
    int p = n.lastIndexOf('.');
    return p > 0 ? n.substring(0, p) : n;
  }

  /** The entry whose label name matches the wave file's name, or null. */
  public MlfEntry getEntry(String waveFile) {
    // When names repeat, the first matching entry wins.
    for (MlfEntry e : entries) {
      if (baseName(e.labelName).equals(baseName(waveFile))) return e;
    }
    return null;
  }
}
