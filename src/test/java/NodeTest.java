/*
 * Runs the two command-line entry points end to end. Node.main turns a three-line word list into a
 * lattice file, which is checked first as raw text and then by loading it into Graph and testing
 * which word sequences it accepts. SEUtils.main is checked by capturing standard output and
 * matching its memory report.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * The command-line tools: Node builds a lattice from a word list, SEUtils prints memory figures.
 */
public class NodeTest {

  @Test
  public void nodeWritesALatticeWhosePathsAreTheLines() throws Exception {
    Files.write(Path.of("words.txt"), List.of("call home", "call the office", "stop"));
    Node.main(new String[] {"words.txt", "words.lat"});
    List<String> lat = Files.readAllLines(Path.of("words.lat"));
    // The lines are compared as exact text, so the spacing matters, including the two spaces after
    // I=0.
    assertTrue(lat.contains("N=9 L=10"));
    assertTrue(lat.contains("I=0  W=!NULL"));
    assertTrue(lat.contains("J=0 S=0 E=1"));

    Graph g = new Graph("words.lat");
    // Each sequence is bracketed by pau, so a line is accepted only as a whole. A prefix such as
    // call alone, or a later word such as home on its own, must be rejected.
    assertTrue(g.entryInNet("pau call home pau".split(" ")));
    assertTrue(g.entryInNet("pau call the office pau".split(" ")));
    assertTrue(g.entryInNet("pau stop pau".split(" ")));
    assertFalse(g.entryInNet("pau call pau".split(" ")));
    assertFalse(g.entryInNet("pau home pau".split(" ")));
  }

  @Test
  public void seUtilsPrintsTheMemoryFigures() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The redirect is undone in finally, so a failing SEUtils.main can't leave System.out captured
    // for later tests.
    System.setOut(new PrintStream(buf));
    try {
      SEUtils.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(buf.toString().matches("total mem: \\d+K free mem: \\d+K\\s*"));
  }
}
