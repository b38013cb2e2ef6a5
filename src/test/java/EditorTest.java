/*
 * Tests the lattice editor ShowGraph and its drawing panel ShowNodes on lattice files written
 * during the test. In these files N= and L= give the node and link counts. I= lines give a word
 * (W=), a sub-graph (L=), a position (x=, y=), a semantic tag (s=) or an action class (a=). J=
 * lines link S= to E=, and SUBLAT= opens a named sub-graph that a "." line closes. Every editor
 * call goes through SwingUtilities.invokeAndWait, so its effects are in place when the helper
 * returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The lattice editor as ShowGraph joins it: files with sub-graphs, layouts, TeX export, new nodes,
 * copy and paste, mouse gestures, and Start.
 */
public class EditorTest {

  static ShowGraph open(String... lines) throws Exception {
    Files.write(Path.of("edit.lat"), Arrays.asList(lines));
    // A one-element array, because the lambda can't assign a local variable.
    ShowGraph[] sg = new ShowGraph[1];
    SwingUtilities.invokeAndWait(() -> sg[0] = new ShowGraph("edit.lat"));
    return sg[0];
  }

  static void command(ShowGraph sg, String cmd) throws Exception {
    SwingUtilities.invokeAndWait(() -> sg.actionPerformed(new ActionEvent(sg, 0, cmd)));
  }

  static void popup(ShowNodes sn, String cmd) throws Exception {
    SwingUtilities.invokeAndWait(() -> sn.actionPerformed(new ActionEvent(sn, 0, cmd)));
  }

  /** Draws the nodes once, which gives them the boxes that mouse hits and alignment use. */
  static void paint(ShowNodes sn) throws Exception {
    SwingUtilities.invokeAndWait(() -> sn.paintComponent(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).createGraphics()));
  }

  static void mouse(ShowNodes sn, int id, int x, int y, int button, boolean trigger) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      MouseEvent e = new MouseEvent(sn, id, 0, 0, x, y, 1, trigger, button);
      // Any id other than MOUSE_PRESSED is handled as a release.
      if (id == MouseEvent.MOUSE_PRESSED) sn.mousePressed(e); else sn.mouseReleased(e);
    });
  }

  /**
   * Sub-graph place holds home. The main graph has !NULL at (50,100), call at (150,100) and the
   * sub-graph node place at (250,150). Its only link goes from node 0 to call, so call and place
   * start out unlinked.
   */
  static final String[] PLACE = {"SUBLAT=place", "N=3 L=2", "I=0 W=!NULL", "I=1 W=home", "I=2 W=!NULL",
                                 "J=0 S=0 E=1", "J=1 S=1 E=2", ".", "N=3 L=1", "I=0 W=!NULL x=50 y=100",
                                 "I=1 W=call x=150 y=100", "I=2 L=place x=250 y=150", "J=0 S=0 E=1"};

  /**
   * Four nodes in one chain: !NULL, call, the sub-graph whom, !NULL.
   */
  static final String[] CALL = {"N=4 L=3", "I=0 W=!NULL", "I=1 W=call", "I=2 L=whom", "I=3 W=!NULL",
                                "J=0 S=0 E=1", "J=1 S=1 E=2", "J=2 S=2 E=3"};

  @Test
  public void fileWithSubGraphsRoundTrip() throws Exception {
    Files.write(Path.of("sub.lat"), List.of("SUBLAT=whom", "N=3 L=2", "I=0 W=!NULL", "I=1 W=home s=to:home",
                                             "I=2 W=!NULL", "J=0 S=0 E=1", "J=1 S=1 E=2", ".",
                                             String.join("\n", CALL)));
    ShowGraph sg = new ShowGraph("sub.lat");
    // A freshly loaded file has no unsaved change, so Save is off.
    assertFalse(sg.menue.saveMenuItem.isEnabled());
    assertEquals(1, sg.menue.activeSubGraphs.getItemCount());
    assertTrue(sg.showNodes.entryInNet(new String[] {"call", "home"}));
    // "call" alone doesn't reach the end node; with a single path through the net, the random
    // sentence is always "call home".
    assertFalse(sg.showNodes.entryInNet(new String[] {"call"}));
    assertEquals("call home", sg.showNodes.getRandomSentence());
    assertEquals(1, (int) sg.wordList.map.get("home"));

    command(sg, "SG_whom");
    assertEquals("whom", sg.graph.getName());
    // SG_whom shows the sub-graph; Save turns on only after newChange on the top graph.
    command(sg, "S_UP");
    sg.getTopGraph().newChange();
    assertTrue(sg.menue.saveMenuItem.isEnabled());
    sg.save("sub2.lat");
    assertFalse(sg.menue.saveMenuItem.isEnabled());
    assertEquals(Files.readAllLines(Path.of("sub2.lat")).subList(1, 9),
                 List.of("SUBLAT=whom", "N=3 L=2", "I=0  W=!NULL", "I=1  W=home s=to:home", "I=2  W=!NULL",
                         "J=0 S=0 E=1", "J=1 S=1 E=2", "."));
    Graph g = new Graph("sub2.lat");
    assertTrue(g.entryInNetS(new String[] {"call", "home"}));
    assertEquals(List.of("to:home", "home"), g.getSemanticTags());
  }

  @Test
  public void treeCircleAndZoomLayouts() throws Exception {
    ShowGraph sg = open("N=4 L=4", "I=0 W=!NULL", "I=1 W=yes", "I=2 W=no", "I=3 W=!NULL",
                        "J=0 S=0 E=1", "J=1 S=0 E=2", "J=2 S=1 E=3", "J=3 S=2 E=3");
    Node[] n = sg.graph.getNodes();
    command(sg, "O_Tree");
    int dx = ShowNodes.xincrement, dy = ShowNodes.yincrement;
    // Tree layout puts columns by depth (dx, 2dx, 3dx); no, the second child of node 0, goes one
    // row lower at 2dy.
    assertEquals(List.of(dx, dy, 2 * dx, dy, 2 * dx, 2 * dy, 3 * dx, dy),
                 List.of(n[0].getXPos(), n[0].getYPos(), n[1].getXPos(), n[1].getYPos(),
                         n[2].getXPos(), n[2].getYPos(), n[3].getXPos(), n[3].getYPos()));
    assertTrue(sg.menue.saveMenuItem.isEnabled());
    command(sg, "O_Zoom +");
    // Zoom + scales positions by 5/4, so 2dx becomes 5dx/2.
    assertEquals(5 * dx / 2, n[1].getXPos());
    command(sg, "O_Circle");
    assertEquals(List.of(210, 410, 10, 209), List.of(n[0].getXPos(), n[0].getYPos(), n[1].getXPos(), n[1].getYPos()));
  }

  @Test
  public void texExportHasEveryWordAndArrow() throws Exception {
    ShowGraph sg = open("N=3 L=2", "I=0 W=!NULL x=10 y=20", "I=1 W=my_word x=100 y=20", "I=2 W=!NULL x=200 y=60",
                        "J=0 S=0 E=1", "J=1 S=1 E=2");
    sg.exportTex("edit.tex");
    String tex = Files.readString(Path.of("edit.tex"));
    assertTrue(tex.contains("\\begin{picture}(800,80)"));
    // TeX y runs upward: y=20 becomes 80 - 20 = 60; !NULL is written as \# and my_word escapes its
    // underscore.
    assertTrue(tex.contains("\\put(10,60){\\#}"));
    assertTrue(tex.contains("\\put(100,60){my\\_word}"));
    // Each arrow ends at the target's x and at its flipped y + 4: 18 + 82 = 100, 156 + 44 = 200,
    // and 64 - 40 = 24 = (80 - 60) + 4.
    assertTrue(tex.contains("\\put(18,64){\\vector(82,0){82}}"));
    assertTrue(tex.contains("\\put(156,64){\\vector(44,-40){44}}"));
    assertTrue(tex.trim().endsWith("\\end{document}"));
  }

  @Test
  public void newNodesAreRowsOfLinkedWords() throws Exception {
    ShowGraph sg = open(CALL);
    ShowNodes sn = sg.showNodes;
    sn.firstX = 300;
    sn.firstY = 100;
    JTextArea area = sn.nodeInput.inputArea;
    SwingUtilities.invokeAndWait(() -> {
      // Each line becomes a row of linked words starting at firstX, firstY. The next non-empty
      // line starts a row one yincrement lower, and the blank line adds no node and no row.
      area.setText("good morning\n\ncall");
      sn.nodeInput.actionPerformed(null);
    });
    Node[] n = sg.graph.getNodes();
    // 7 = the 4 nodes of CALL plus good, morning and call; the only new link, good to morning,
    // makes the 4 links in the info label.
    assertEquals(7, n.length);
    assertEquals(List.of("good", "morning", "call"), List.of(n[4].getName(), n[5].getName(), n[6].getName()));
    assertTrue(n[4].hasSuccessor(n[5]) && n[5].successorsCount() == 0 && n[6].successorsCount() == 0);
    assertEquals(List.of(300, 100, 300 + ShowNodes.xincrement, 100, 300, 100 + ShowNodes.yincrement),
                 List.of(n[4].getXPos(), n[4].getYPos(), n[5].getXPos(), n[5].getYPos(), n[6].getXPos(), n[6].getYPos()));
    assertEquals(2, (int) sg.wordList.map.get("call"));
    assertTrue(sg.infoLabel.getText().endsWith("7 nodes, 4 links"));
  }

  @Test
  public void copyAndPasteKeepTheLinksBetweenTheCopiedNodes() throws Exception {
    ShowGraph sg = open("N=3 L=2", "I=0 W=a x=10 y=20", "I=1 W=b x=50 y=40", "I=2 W=c x=90 y=20",
                        "J=0 S=0 E=1", "J=1 S=1 E=2");
    ShowNodes sn = sg.showNodes;
    Node[] n = sg.graph.getNodes();
    n[0].setActive(true);
    n[1].setActive(true);
    popup(sn, ShowNodes.copy);
    // Paste puts the first copied node at firstX, firstY and keeps the offsets between copies, so
    // b lands at (200 + 40, 300 + 20).
    sn.firstX = 200;
    sn.firstY = 300;
    popup(sn, ShowNodes.paste);
    Node[] m = sg.graph.getNodes();
    assertEquals(5, m.length);
    assertEquals(List.of("a", "b", 200, 300, 240, 320),
                 List.of(m[3].getName(), m[4].getName(), m[3].getXPos(), m[3].getYPos(), m[4].getXPos(), m[4].getYPos()));
    assertTrue(m[3].hasSuccessor(m[4]));
    // Only the link from a to b is copied; the link from b to c leads to a node that wasn't
    // selected.
    assertEquals(1, m[3].successorsCount() + m[4].successorsCount());
    assertEquals(2, (int) sg.wordList.map.get("a"));
    assertTrue(sg.menue.saveMenuItem.isEnabled());
  }

  @Test
  public void newNodeAlignAndInsertedSubGraphEnableSave() throws Exception {
    ShowGraph sg = open(PLACE);
    ShowNodes sn = sg.showNodes;
    sg.graph.getNodes()[1].setActive(true);
    // Each command runs on a freshly painted panel with Save turned off and must turn Save on; the
    // command name is the assert message.
    for (String cmd : new String[] {ShowNodes.newNode, ShowNodes.alignSelectedH, ShowNodes.alignSelectedV, "IS_place"}) {
      paint(sn);
      sg.menue.enableSaveMenuItem(false);
      popup(sn, cmd);
      assertTrue(cmd, sg.menue.saveMenuItem.isEnabled());
    }
  }

  @Test
  public void rightClickLinksWithoutMovingAndAnotherGraphHasNoCurrentNode() throws Exception {
    ShowGraph sg = open(PLACE);
    ShowNodes sn = sg.showNodes;
    paint(sn);
    Node call = sg.graph.getNodes()[1], place = sg.graph.getNodes()[2];
    // A left click at (152,97) hits call at (150,100) and must not move it.
    mouse(sn, MouseEvent.MOUSE_PRESSED, 152, 97, MouseEvent.BUTTON1, false);
    mouse(sn, MouseEvent.MOUSE_RELEASED, 152, 97, MouseEvent.BUTTON1, false);
    // as on X11: the press is the popup trigger, the release is not
    mouse(sn, MouseEvent.MOUSE_PRESSED, 252, 147, MouseEvent.BUTTON3, true);
    mouse(sn, MouseEvent.MOUSE_RELEASED, 252, 147, MouseEvent.BUTTON3, false);
    assertTrue(call.hasSuccessor(place));
    paint(sn);
    // Two arrows: node 0 to call, and the new call to place.
    assertEquals(2, sn.arrows.size()); // the arrows of the last paint only
    assertEquals(List.of(150, 100), List.of(call.getXPos(), call.getYPos()));
    assertSame(call, sn.currNode);
    command(sg, "SG_place");
    assertNull(sn.currNode);
  }

  @Test
  public void testerChecksTypedSentencesAndItsAreasGrowWithThem() throws Exception {
    ShowGraph sg = open("N=3 L=2", "I=0 W=!NULL", "I=1 W=call", "I=2 W=!NULL", "J=0 S=0 E=1", "J=1 S=1 E=2");
    GraphTester gt = sg.showNodes.graphTester;
    SwingUtilities.invokeAndWait(() -> {
      // Thirty lines of "call", then one line of twenty "call"s that the one-word net refuses.
      gt.inputArea.setText("call\n".repeat(30) + "call ".repeat(20));
      gt.actionPerformed(new ActionEvent(gt, 0, "check"));
    });
    assertEquals("okay\n".repeat(30) + "FAIL\n", gt.okayArea.getText());
    // The text areas must grow with the 31 lines and the long last line.
    assertTrue(gt.inputArea.getPreferredSize().height > 300 && gt.okayArea.getPreferredSize().height > 300);
    assertTrue(gt.inputArea.getPreferredSize().width > 400);
  }

  @Test
  public void startRunsTheActionClassesWhichMessageTheirSuccessors() throws Exception {
    ShowGraph sg = open("N=2 L=1", "I=0 W=sender a=Host", "I=1 W=receiver a=Host", "J=0 S=0 E=1");
    command(sg, "D_Start");
    Host receiver = (Host) sg.graph.getNodes()[1].getActionClass();
    assertTrue(receiver.isVisible());
    // Start shows the receiver's window, and its text field gets "->sender" from its predecessor.
    Browser.waitFor(() -> receiver.jtf.getText().contains("->sender"));
  }
}
