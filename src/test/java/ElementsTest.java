/*
 * Runs small VoiceXML documents through the Browser helper to test audio, grammar, goto, submit,
 * help, initial and menu. Each test writes its documents to the working folder, drives the run
 * with typed answers, and waits for prompt text or the end of the run. A local HTTP server answers
 * the submit test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The VoiceXML elements audio, grammar, goto, submit, help and menu choices, run through the browser.
 */
public class ElementsTest {
  /**
   * Target document for goto and menu choices, recognised by its prompt "In B".
   */
  static final String B = "<form><block><prompt>In B</prompt></block></form>";

  @Test
  public void audioPlaysTheFileOfSrcAndOfExpr() throws Exception {
    Utterance tone = new Utterance();
    short[] s = new short[3200];
    // 3200 samples of a sine wave at amplitude 8000, written out as tone.wav.
    for (int i = 0; i < s.length; i++) s[i] = (short) (8000 * Math.sin(i * 0.3));
    tone.InsertWave(s);
    tone.WriteWave("tone.wav");
    File played = new File(System.getenv("SOUND_PLAYBACK"));
    Browser b = new Browser();
    for (String audio : new String[] {"<audio src=\"tone.wav\"/>", "<audio expr=\"f\"/>"}) {
      // Deleting the playback file first makes its length count only this run's audio.
      played.delete();
      b.run(Browser.document("audio.vxml", "<script>var f = 'tone' + '.wav';</script>"
        + "<form><block><prompt>Tone " + audio + "</prompt></block></form>"));
      Browser.waitFor(b::finished);
      // The error area may hold nothing but the "Working on" line for the document.
      assertEquals("", b.fbsv.gui.fehlerMeldungen.getText().replace("Working on " + new File("audio.vxml").toURI(), ""));
      // Each 16-bit sample takes 2 bytes, so 2 * 3200 = 6400 bytes must reach the device.
      assertEquals(2 * s.length, played.length());
    }
  }

  @Test
  public void grammarSrcRecognisesOnThatLattice() throws Exception {
    Graph g = new Graph();
    Node start = new Node("!NULL"), call = new Node("Call"), home = new Node("Home"), end = new Node("!NULL");
    start.addSuccessor(call);
    call.addSuccessor(home);
    home.addSuccessor(end);
    // The lattice !NULL, Call, Home, !NULL in one chain, saved as call.lat.
    for (Node n : new Node[] {start, call, home, end}) g.add(n);
    g.save("call.lat");
    Browser b = new Browser();
    String doc = Browser.document("grammar.vxml", "<form><grammar src=\"call.lat\"/>"
      + "<field name=\"cmd\"><prompt>Command?</prompt></field>"
      + "<block><prompt>Got <value expr=\"cmd\"/></prompt></block></form>");
    b.run(doc);
    b.answer("Command?", "call home");
    // The value takes the lattice's spelling, so "call home" gives "Call Home".
    Browser.waitFor(() -> b.prompt().contains("Got\nCall Home"));
    Browser.waitFor(b::finished);
    b.run(doc);
    // The prompt area keeps the previous run's text, so a "Command?" after "Got" is the new run's
    // prompt.
    Browser.waitFor(() -> b.prompt().lastIndexOf("Command?") > b.prompt().indexOf("Got"));
    b.press("call office", "send");
    // "call office" has no path in the lattice, so the field gets "#FAIL#".
    Browser.waitFor(() -> b.prompt().contains("Got\n#FAIL#"));
  }

  @Test
  public void gotoNextNextitemAndExpr() throws Exception {
    Browser.document("b.vxml", B);
    Browser b = new Browser();
    b.run(Browser.document("next.vxml", "<form><block><goto next=\"b.vxml\"/></block></form>"));
    Browser.waitFor(() -> b.prompt().contains("In B"));
    Browser.waitFor(b::finished);

    b.run(Browser.document("item.vxml", "<form><block><goto nextitem=\"second\"/></block>"
      + "<field name=\"first\"><prompt>First?</prompt></field>"
      + "<block name=\"second\"><prompt>Second</prompt></block></form>"));
    Browser.waitFor(() -> b.prompt().contains("Second"));
    Browser.waitFor(b::finished);
    // nextitem jumped over the field named first, so its prompt never showed.
    assertFalse(b.prompt().contains("First?"));

    Browser.document("c.vxml", "<form><block><prompt>In C</prompt></block></form>");
    b.run(Browser.document("expr.vxml", "<form><field name=\"dest\"><prompt>Where?</prompt>"
      + "<option value=\"b.vxml\">Bee</option><option value=\"c.vxml\">Sea</option></field>"
      + "<block><goto expr=\"dest\"/></block></form>"));
    // "sea" matches the option Sea, whose value c.vxml becomes the target of the goto expr.
    b.answer("Where?", "sea");
    Browser.waitFor(() -> b.prompt().contains("In C"));
  }

  @Test
  public void submitSendsTheNamelistAndRunsTheAnswer() throws Exception {
    // Port 0 lets the system pick a free port, which is read back through getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    String[] query = new String[1];
    server.createContext("/next", ex -> {
      // Records the query that the submit sent; the handler then answers with a page whose prompt
      // is "Thanks".
      query[0] = ex.getRequestURI().getQuery();
      byte[] page = "<?xml version=\"1.0\"?><vxml version=\"2.0\"><form><block><prompt>Thanks</prompt></block></form></vxml>".getBytes();
      ex.sendResponseHeaders(200, page.length);
      ex.getResponseBody().write(page);
      ex.close();
    });
    server.start();
    try {
      Browser b = new Browser();
      b.run(Browser.document("submit.vxml", "<form>"
        + "<field name=\"a\"><prompt>A?</prompt><option>One</option><option>Two</option></field>"
        + "<field name=\"b\"><prompt>B?</prompt><option>Three</option><option>Four</option></field>"
        + "<block><submit next=\"http://localhost:" + server.getAddress().getPort() + "/next\" namelist=\"a b\"/></block></form>"));
      b.answer("A?", "two");
      b.answer("B?", "three");
      Browser.waitFor(() -> b.prompt().contains("Thanks"));
      // The values keep the options' own spelling and are joined in namelist order.
      assertEquals("a=Two&b=Three", query[0]);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void helpOfAFieldAndOfAMenu() throws Exception {
    Browser.document("b.vxml", B);
    Browser b = new Browser();
    b.run(Browser.document("help.vxml", "<form><field name=\"f\"><prompt>Pick?</prompt>"
      + "<option>Red</option><option>Hilfe</option><help>Say red.<reprompt/></help></field>"
      + "<block><prompt>Picked <value expr=\"f\"/></prompt></block></form>"));
    b.answer("Pick?", "hilfe");
    // Answering "hilfe" plays the help text, and then the field prompt again because of
    // <reprompt/>.
    Browser.waitFor(() -> b.prompt().contains("Say red.\n\nPick?"));
    b.press("red", "send");
    Browser.waitFor(() -> b.prompt().contains("Picked\nRed"));
    Browser.waitFor(b::finished);

    b.run(Browser.document("menuhelp.vxml", "<menu><prompt>Menu?</prompt><choice next=\"b.vxml\">Bee</choice>"
      + "<choice next=\"b.vxml\">Hilfe</choice><help>Say bee.</help></menu>"));
    b.answer("Menu?", "hilfe");
    Browser.waitFor(() -> b.prompt().contains("Say bee."));
    b.press("bee", "send"); // the menu listens again after its help
    Browser.waitFor(() -> b.prompt().contains("In B"));
  }

  @Test
  public void initialFieldAndMenuListenWithoutAPromptAndABlockPlaysAllItsPrompts() throws Exception {
    Browser.document("b.vxml", B);
    Browser b = new Browser();
    b.run(Browser.document("bare.vxml", "<form><block><prompt>Say</prompt><prompt>a colour</prompt></block>"
      + "<initial name=\"i\"/><field name=\"f\"><option>Red</option><option>Blue</option></field>"
      + "<block><prompt>Got <value expr=\"f\"/></prompt></block></form>"
      + "<menu><choice next=\"b.vxml\">Bee</choice><choice next=\"b.vxml\">Sea</choice></menu>"));
    // The block's two prompts appear as "Say" and "a colour" on separate lines; the initial then
    // listens without a prompt of its own.
    b.answer("Say\na colour", "hello");
    Browser.waitFor(() -> !b.fbsv.gui.label.getText().startsWith("-")); // the initial is answered
    b.press("blue", "send");
    Browser.waitFor(() -> b.prompt().contains("Got\nBlue"));
    // The menu has no prompt either and listens at once; both of its choices lead to b.vxml.
    b.press("sea", "send");
    Browser.waitFor(() -> b.prompt().contains("In B"));
  }

  @Test
  public void menuChoiceRunsItsDocument() throws Exception {
    Browser.document("b.vxml", B);
    Browser b = new Browser();
    b.run(Browser.document("menu.vxml", "<menu><prompt>Menu?</prompt>"
      + "<choice next=\"b.vxml\">Bee</choice><choice next=\"#x\">Sea</choice></menu>"));
    // The choice Bee has next set to b.vxml, so answering "bee" ends in that document.
    b.answer("Menu?", "bee");
    Browser.waitFor(() -> b.prompt().contains("In B"));
  }
}
