/*
 * JUnit tests that start the browser on the run folder's index.vxml or on documents from
 * Browser.document. They answer through the TextInput window and check the prompt area, the result
 * label, the validation icon and the error area. Two tests talk to a speech server on localhost
 * port 5555: one to an external speechserver process and one to a socket stub. Both reset TTS
 * afterwards with toggleONOFF.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/**
 * The VoiceXML browser run on the run folder's index.vxml and on small documents, answered in the
 * TextInput window.
 */
public class BrowserTest {

  @Test
  public void typedAnswerFillsFieldAndIsSpokenBack() throws Exception {
    Browser b = new Browser();
    b.run("index.vxml");
    b.answer("Which colour do you like", "green");
    Browser.waitFor(() -> b.prompt().contains("You said\ngreen"));
    // The label shows "Green" although "green" was typed.
    assertEquals("Green", b.fbsv.gui.label.getText());
    Browser.waitFor(b::finished);
  }

  @Test
  public void timeoutRunsNoinputAndReprompts() throws Exception {
    Browser b = new Browser();
    b.run("index.vxml");
    Browser.waitFor(() -> b.prompt().contains("Which colour"));
    // Pressing "#NOINPUT#" with empty text takes the noinput path.
    b.press("", "#NOINPUT#");
    // Both parts must hold: "Please say" appears after the start, and a later "Which colour"
    // follows it, so the field prompt was played again.
    Browser.waitFor(() -> b.prompt().indexOf("Please say") > 0
                    && b.prompt().lastIndexOf("Which colour") > b.prompt().indexOf("Please say"));
    b.press("blue", "send");
    Browser.waitFor(() -> b.prompt().contains("You said\nblue"));
  }

  @Test
  public void speechServerPromptReachesTheDeviceWhole() throws Exception {
    String text = "one two three four five";
    Process server = new ProcessBuilder("speechserver").inheritIO().start();
    try {
      Browser.waitFor(() -> {
        try (Socket s = new Socket("localhost", 5555)) { return true; } catch (Exception e) { return false; }
      });
      TTS.setUp(new Properties());
      File played = new File(System.getenv("SOUND_PLAYBACK"));
      TTS.play(text);
      // Reference audio: the espeak-ng WAV converted by sox into raw 16 kHz signed 16-bit mono;
      // its byte count must equal the size of the played file.
      byte[] sent = new ProcessBuilder("sh", "-c", "espeak-ng --stdout '" + text
        + "' | sox -t wav - -t raw -r 16000 -e signed -b 16 -c 1 -").start().getInputStream().readAllBytes();
      assertEquals(sent.length, played.length());

      // without a sound device the prompts are still fetched, and the next one as well
      ProcessBuilder noDevice = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "BrowserTest", "one", "two");
      // With ALSA_CONFIG_PATH set to /dev/null the child JVM has no sound device, yet main must
      // still exit with 0.
      noDevice.environment().put("ALSA_CONFIG_PATH", "/dev/null");
      assertEquals(0, noDevice.inheritIO().start().waitFor());
    } finally {
      server.destroy();
      TTS.toggleONOFF();
    }
  }

  /** Speaks each argument through the speech server, as the browser does. */
  public static void main(String[] args) {
    // Run by the test above in a child JVM that has no sound device.
    TTS.setUp(new Properties());
    for (String text : args) TTS.play(text);
  }

  @Test(timeout = 20000)
  public void speechServerThatDropsTheConnectionEndsThePrompt() throws Exception {
    ServerSocket server = new ServerSocket();
    // Reuse address lets the stub bind port 5555 even while an earlier connection on that port is
    // in TIME_WAIT.
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress("localhost", 5555));
    new Thread(() -> {
      try (Socket s = server.accept()) {
        s.getOutputStream().write("READY\n".getBytes());
        s.getInputStream().read(new byte[100]);
        // The stub sends the line "1000" but only 100 bytes before the socket closes; TTS.play
        // must still return within the 20 s timeout.
        s.getOutputStream().write("1000\n".getBytes());
        s.getOutputStream().write(new byte[100]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
    try {
      TTS.setUp(new Properties());
      TTS.play("Hello");
    } finally {
      server.close();
      TTS.toggleONOFF();
    }
  }

  @Test
  public void aLogFileThatCannotBeCreatedStopsNoRun() throws Exception {
    Logger.logFile = "no/such/folder/logfile.txt";
    Logger.dout = null;
    // Even with a log path in a folder that doesn't exist, the run must show its prompt and
    // finish.
    try {
      Browser b = new Browser();
      b.run(Browser.document("nolog.vxml", "<form><block><prompt>Unlogged</prompt></block></form>"));
      Browser.waitFor(() -> b.prompt().contains("Unlogged"));
      Browser.waitFor(b::finished);
    } finally {
      // Both static fields are restored so later tests in this JVM don't keep the bad path.
      Logger.logFile = "logfile.txt";
      Logger.dout = null;
    }
  }

  @Test
  public void answerOutsideTheOptionsIsRefused() throws Exception {
    Browser b = new Browser();
    b.run("index.vxml");
    b.answer("Which colour", "yellow");
    Browser.waitFor(() -> b.prompt().contains("You said"));
    // The refused answer still reaches "You said" but leaves "#FAIL#" in the label.
    assertEquals("#FAIL#", b.fbsv.gui.label.getText());
  }

  @Test
  public void stopEndsARunWaitingForInput() throws Exception {
    Browser b = new Browser();
    b.run("index.vxml");
    Browser.waitFor(() -> b.prompt().contains("Which colour"));
    b.fbsv.stopThread();
    // Checked without waiting, so stopThread must have cleared currentWorker by the time it
    // returns.
    assertTrue(b.finished());
    assertFalse(b.prompt().contains("You said"));
  }

  @Test
  public void nochmalRunsTheLastDocumentAgain() throws Exception {
    Browser b = new Browser();
    b.run(Browser.document("again.vxml", "<form><block><prompt>Once more</prompt></block></form>"));
    Browser.waitFor(b::finished);
    b.fbsv.gui.actionPerformed(new java.awt.event.ActionEvent(b, 0, "D_Nochmal"));
    // The first and last index differ only when "Once more" was shown twice, meaning the document
    // ran again.
    Browser.waitFor(() -> b.prompt().indexOf("Once more") < b.prompt().lastIndexOf("Once more"));
  }

  @Test
  public void recentFilesAreKeptAcrossStarts() throws Exception {
    Browser b = new Browser();
    String uri = Browser.document("recent.vxml", "<form><block>Hello</block></form>");
    b.run(uri);
    Browser.waitFor(b::finished);
    b.fbsv.gui.getMenue().addFile(uri);
    // cleanup writes the recent files to VGui.fileFile, and a fresh VGui reads them back.
    b.fbsv.gui.cleanup();
    assertTrue(new File(VGui.fileFile).exists());
    assertTrue(new VGui().getMenue().getRecentFiles().contains(uri));
  }

  @Test
  public void validationIconShowsUnknownTagsAndParseErrors() throws Exception {
    Browser b = new Browser();
    // The unknown <break/> tag must bring up the warning icon validIcons[1].
    b.run(Browser.document("unknown.vxml", "<form><block><prompt>Hello<break/></prompt></block></form>"));
    Browser.waitFor(() -> b.prompt().contains("Hello"));
    assertSame(b.fbsv.gui.validIcons[1], b.fbsv.gui.validButton.getIcon());

    // The missing </block> makes parsing fail, which must bring the error icon validIcons[2] and
    // exception text in fehlerMeldungen.
    b.run(Browser.document("broken.vxml", "<form><block><prompt>Hello</prompt></form>"));
    Browser.waitFor(() -> b.fbsv.gui.validButton.getIcon() == b.fbsv.gui.validIcons[2]);
    assertTrue(b.fbsv.gui.fehlerMeldungen.getText().contains("Exception"));
  }
}
