/*
 * Exercises the recognition side. Lattice files are loaded, saved and path-checked by Graph, MLF
 * results are looked up by wave file name, recording indices come from UserDB, and FGenerator
 * writes feature files. It then drives Browser through VoiceXML forms, first with typed answers
 * and then with audio written into the capture file named by SOUND_CAPTURE. The spoken test needs
 * external speech, audio and recognizer tools on the path, and its steps depend on each other's
 * recordings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Recognition: lattices, MLF results, recordings, features, and spoken input through the stand-ins.
 */
public class RecognitionTest {

  /**
   * Overwrites the file with the given lines, one per line.
   */
  static void write(String file, String... lines) throws Exception {
    Files.write(Path.of(file), Arrays.asList(lines));
  }

  @Test
  public void latticeFileRoundTrip() throws Exception {
    write("in.lat", "# a comment", "VERSION=1.0", "N=3 L=2", "I=0 W=!NULL x=5 y=7 tmp=1",
          "I=1 W=yes s=answer:yes a=Test", "I=2 W=!NULL", "J=0 S=0 E=1 l=0.5", "J=1 S=1 E=2");
    // Loads, saves and reloads the lattice, so the asserts show which node attributes (positions,
    // s, a) survive a save. tmp is left unchecked.
    new Graph("in.lat").save("out.lat");
    Graph g = new Graph("out.lat");
    Node[] n = g.getNodes();
    assertEquals(3, n.length);
    assertEquals(5, n[0].getXPos());
    assertEquals(7, n[0].getYPos());
    assertEquals("answer:yes", n[1].getSemTag());
    assertEquals("Test", n[1].getActionClassName());
    assertTrue(n[0].hasSuccessor(n[1]) && n[1].hasSuccessor(n[2]));
    assertTrue(Files.readAllLines(Path.of("out.lat")).contains("J=1 S=1 E=2"));
  }

  @Test
  public void pathCheckSkipsNullNodesAndEndsLoops() throws Exception {
    // !NULL -> one -> !NULL (loops back to one) -> two -> end
    write("loop.lat", "N=5 L=5", "I=0 W=!NULL", "I=1 W=one", "I=2 W=!NULL", "I=3 W=two", "I=4 W=!NULL",
          "J=0 S=0 E=1", "J=1 S=1 E=2", "J=2 S=2 E=1", "J=3 S=2 E=3", "J=4 S=3 E=4");
    Graph g = new Graph("loop.lat");
    // !NULL nodes consume no word. The arc from node 2 back to node 1 allows one to repeat any
    // number of times, but a path must still reach node 4 through two.
    assertTrue(g.entryInNet(new String[] {"one", "two"}));
    assertTrue(g.entryInNet(new String[] {"one", "one", "one", "two"}));
    assertFalse(g.entryInNet(new String[] {"one"}));
    assertFalse(g.entryInNet(new String[] {"two"}));
    assertFalse(g.entryInNet(new String[] {"one", "two", "two"}));
    // Every random sentence follows the same loop, so it is one or more "one" followed by a single
    // "two".
    assertTrue(g.getRandomSentence().matches("(one )+two"));
  }

  @Test
  public void semanticTagsComeInPairsOfTagAndWord() throws Exception {
    write("tags.lat", "N=4 L=3", "I=0 W=!NULL", "I=1 W=large s=size", "I=2 W=red s=colour:dark_red",
          "I=3 W=!NULL", "J=0 S=0 E=1", "J=1 S=1 E=2", "J=2 S=2 E=3");
    Graph g = new Graph("tags.lat");
    assertTrue(g.entryInNetS(new String[] {"large", "red"}));
    // getSemanticTags gives the result of the last check as tag then word for each tagged node.
    // Both the bare tag size and the tag with a value come out verbatim.
    assertEquals(List.of("size", "large", "colour:dark_red", "red"), g.getSemanticTags());
    assertFalse(g.entryInNetS(new String[] {"red"}));
    // A failed check leaves no tags, not the ones from the earlier match.
    assertTrue(g.getSemanticTags().isEmpty());
  }

  @Test
  public void mlfEntryIsFoundByTheWaveFileName() throws Exception {
    write("rec.mlf", "#!MLF!#", "\"*/in#0.rec\"", "0 100 call -12.5", "100 200 home", ".",
          "\"/x/y/in#1.lab\"", "go", "city:paris", ".");
    Mlf mlf = new Mlf("rec.mlf", null);
    // Both entries are found from a wave path by file name alone. The *-prefixed pattern and the
    // full /x/y path both match, with .wav set against .rec or .lab.
    MlfEntry e = mlf.getEntry("/data/autosave/unknown/in#0.wav");
    // Only the word column of timed lines is kept, so the start, end and score fields are dropped.
    assertEquals("call home", e.text());
    assertNull(e.getSemanticTags());
    MlfEntry e1 = mlf.getEntry("in#1.wav");
    assertArrayEquals(new String[] {"go"}, e1.getStrings());
    assertEquals(List.of("city:paris"), e1.getSemanticTags());
    assertNull(mlf.getEntry("in#2.wav"));
  }

  @Test
  public void nextFreeRecordingIndex() throws Exception {
    String rec = Files.createTempDirectory("rec").toString() + "/db";
    // The user directory doesn't exist yet, so -1 is returned. Once it exists and is empty the
    // first free index is 0, and after in#0 and in#1 exist it is 2.
    assertEquals(-1, UserDB.freeIndexUserWord("in", rec, "anna"));
    UserDB.makeDir(rec);
    UserDB.makeUser(rec, "anna");
    assertEquals(0, UserDB.freeIndexUserWord("in", rec, "anna"));
    new File(rec + "/anna/in#0.wav").createNewFile();
    new File(rec + "/anna/in#1.wav").createNewFile();
    assertEquals(2, UserDB.freeIndexUserWord("in", rec, "anna"));
  }

  @Test
  public void fGeneratorWritesAsciiAndHtkFeatures() throws Exception {
    // Asks for 50 frames with means 1 and 3, written under the base name f as f.dat and f.htk.
    FGenerator.main(new String[] {"-n", "50", "-m", "1", "3", "-o", "f"});
    List<String> lines = Files.readAllLines(Path.of("f.dat"));
    assertEquals(50, lines.size());
    double m0 = 0;
    for (String l : lines) m0 += Double.parseDouble(l.split(" ")[0]) / 50;
    // The values are random, so the first column's mean is only checked to lie within 0.6 of 1.
    assertEquals(1.0, m0, 0.6);
    DataInputStream in = new DataInputStream(new FileInputStream("f.htk"));
    assertEquals(50, in.readInt());
    assertEquals(100000, in.readInt());
    assertEquals(8, in.readShort());
    assertEquals(9, in.readShort());
    assertEquals(Double.parseDouble(lines.get(0).split(" ")[0]), in.readFloat(), 1e-5);
    // The header is 4+4+2+2 = 12 bytes, and 50 frames of 8 bytes (two floats) add 400.
    assertEquals(12 + 400, new File("f.htk").length());
    in.close();
  }

  @Test
  public void anAnswerTaggedForAnotherFieldFillsItAndTheFormSkipsIt() throws Exception {
    write("order.lat", "N=5 L=4", "I=0 W=!NULL", "I=1 W=Large s=size:large", "I=2 W=Red s=colour:red",
          "I=3 W=Pizza", "I=4 W=!NULL", "J=0 S=0 E=1", "J=1 S=1 E=2", "J=2 S=2 E=3", "J=3 S=3 E=4");
    Browser b = new Browser();
    b.run(Browser.document("order.vxml", "<form><grammar src=\"order.slat\"/>"
      + "<field name=\"size\"><prompt>Size?</prompt></field><field name=\"colour\"><prompt>Colour?</prompt></field>"
      + "<block><prompt>Order <value expr=\"size\"/> <value expr=\"colour\"/></prompt></block></form>"));
    // order.slat is written after run has returned, so the grammar is expected to be read later
    // than that.
    Files.copy(Path.of("order.lat"), Path.of("order.slat"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    // The answer's lattice path carries both size:large and colour:red, so one answer fills both
    // fields.
    b.answer("Size?", "large red pizza");
    Browser.waitFor(() -> b.prompt().contains("Order\nlarge\nred"));
    assertFalse(b.prompt().contains("Colour?"));
  }

  /** Puts the word, spoken with half a second of silence around it, into the capture file. */
  static void say(String word) throws Exception {
    // Writes the spoken word as raw 16 kHz signed 16-bit little-endian mono, with 0.5 s of silence
    // before and after.
    new ProcessBuilder("sh", "-c", "espeak-ng -w said.wav " + word + " && sox said.wav -r 16000 said16.wav"
      + " && sox -n -r 16000 -c 1 -b 16 pad.wav trim 0 0.5 && sox pad.wav said16.wav pad.wav -t raw -r 16000 -e signed -b 16 -c 1 -L " + System.getenv("SOUND_CAPTURE"))
      .inheritIO().start().waitFor();
  }

  @Test
  public void spokenAnswerIsRecordedRecognisedAndFillsTheField() throws Exception {
    say("green");
    // The directory is emptied so the first recording of this test is in#0.
    File[] old = new File("autosave/unknown").listFiles();
    if (old != null) for (File f : old) f.delete();
    Browser b = new Browser();
    Recognizer.setTextInput(false);
    double[] loudest = new double[1];
    // The meter keeps the highest level it sees, which shows the captured audio reached it.
    VxItem.recognizer.addJMeter(new JMeter() {
      public void setLevel(double level) { loudest[0] = Math.max(loudest[0], level); }
    });
    b.run("index.vxml");
    Browser.waitFor(() -> b.prompt().contains("You said\ngreen"));
    assertTrue(loudest[0] > 0.05);
    // The padding alone is 1 s, 32000 bytes at 2 bytes a sample, so more than 16000 shows the
    // recording holds the audio.
    assertTrue(new File("autosave/unknown/in#0.wav").length() > 16000);
    assertTrue(Files.readString(Path.of("autosave/unknown/in#0.mlf")).contains("Green"));

    // A second of zero samples. After it the next run's field hears nothing and repeats its
    // prompt.
    Files.write(Path.of(System.getenv("SOUND_CAPTURE")), new byte[32000]); // silence
    Browser.waitFor(b::finished);
    b.run("index.vxml");
    Browser.waitFor(() -> b.prompt().contains("Please say red, green or blue."));
    // Listening stops before the tone is written, so the next run starts on the tone.
    b.fbsv.stopThread();

    // a tone is recorded but holds no word: the noinput runs and the field listens again
    new ProcessBuilder("sox", "-n", "-r", "16000", "-e", "signed", "-b", "16", "-c", "1", "-L", "-t", "raw",
                       System.getenv("SOUND_CAPTURE"), "synth", "1", "sine", "300", "pad", "0.5", "1").start().waitFor();
    // The prompt is cleared so the "You said" check sees only this run's text.
    b.fbsv.gui.prompt.setText("");
    b.run("index.vxml");
    // Indices 0 and 1 were used by the earlier recordings, so this one becomes in#2.
    Browser.waitFor(() -> new File("autosave/unknown/in#2.wav").exists());
    assertFalse(b.prompt().contains("You said"));
    b.fbsv.stopThread();

    // a recognizer that writes much to stderr before its result
    write("noisyHVite", "#!/bin/sh", "head -c 200000 /dev/zero | tr '\\0' w >&2", "exec HVite \"$@\"");
    new File("noisyHVite").setExecutable(true);
    VxItem.recognizer.recognizer = new File("noisyHVite").getAbsolutePath();
    say("blue");
    b.run("index.vxml");
    Browser.waitFor(() -> b.prompt().contains("You said\nblue"));
    Browser.waitFor(b::finished);

    // a recognizer that can't be started is an error, not a crash
    VxItem.recognizer.recognizer = "noSuchRecognizer";
    b.run("index.vxml");
    Browser.waitFor(() -> b.fbsv.gui.fehlerMeldungen.getText().contains("RecognitionException"));
    Browser.waitFor(b::finished);
    VxItem.recognizer.recognizer = "HVite";
  }

  @Test
  public void withoutTheIniFileTheDefaultDictionaryIsRead() throws Exception {
    // The ini file is moved aside and always moved back in finally. Without it, the dictionary
    // path a fresh Recognizer reports is where the one-entry dictionary is written and then read.
    Files.move(Path.of("fbsv.ini"), Path.of("fbsv.ini.away"));
    try {
      write(new Recognizer().dictionary, "green g r iy n");
      assertTrue(new Recognizer().dictWords.contains("green"));
    } finally {
      Files.move(Path.of("fbsv.ini.away"), Path.of("fbsv.ini"));
    }
  }
}
