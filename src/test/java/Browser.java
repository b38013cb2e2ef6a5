/*
 * Drives a whole browser from tests. Documents are written to the working folder, runs start
 * through FBSV.startThread, and answers go into the TextInput window's action handler on the Swing
 * thread. Callers poll with waitFor until the prompt text or the end of the run shows up.
 */
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Test helper: the browser as FBSV.main joins it (window, recogniser with text input), run on
 * documents, answered through the TextInput window.
 */
class Browser {
  FBSV fbsv;

  Browser() {
    Recognizer.setTextInput(true);
    fbsv = new FBSV();
  }

  /** Writes a document into the working folder and returns its URI. */
  static String document(String name, String body) throws Exception {
    File f = new File(name);
    Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<vxml version=\"2.0\">\n" + body + "\n</vxml>\n");
    return f.toURI().toString();
  }

  void run(String uri) {
    fbsv.startThread(uri);
  }

  String prompt() {
    return fbsv.gui.prompt.getText();
  }

  /** Presses a button of the TextInput window: "send" with the text typed, or "#NOINPUT#". */
  void press(String text, String command) throws Exception {
    TextInput ni = VxItem.recognizer.ni;
    // invokeAndWait makes the text and the action happen on the Swing thread before press returns.
    SwingUtilities.invokeAndWait(() -> {
      ni.inputArea.setText(text);
      ni.actionPerformed(new ActionEvent(ni, 0, command));
    });
  }

  /** Waits until the prompt area shows the text, then types the answer. */
  void answer(String after, String text) throws Exception {
    waitFor(() -> prompt().contains(after));
    press(text, "send");
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 100 ms for at most 300 tries (30 s), then checks once more so that a late change
    // still counts.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    if (!condition.getAsBoolean()) throw new AssertionError("condition not reached in 30 s");
  }

  boolean finished() {
    return fbsv.currentWorker == null;
  }
}
