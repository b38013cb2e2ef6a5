/*
 * Main editor frame. It keeps the loaded top graph and the graph now shown, and routes every menu
 * command through actionPerformed by its prefixed command string. load and show reset the shown
 * graph, the sub-graph menus, the word list and the info node. Edits call notifyOperation or
 * newChange on the top graph, whose listener enables the save item. Recent file names are read
 * from latticefiles.txt at start and written back only on the Exit command.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Main window of the lattice editor: the drawing (ShowNodes), the info node (NodeViewPanel), the
 * word list and the menu bar (NMenue), whose commands it carries out.
 */
public class ShowGraph extends JFrame implements ActionListener {
  static String fileFile = "latticefiles.txt"; // recent files, kept across starts

  Graph topGraph;
  Graph graph; // the graph shown: the top graph or one of its sub-graphs
  String fileName = null;
  Node infoNode;
  ShowNodes showNodes;
  NodeViewPanel nodeView;
  JWordListPanel wordList = new JWordListPanel();
  JLabel infoLabel = new JLabel();
  NMenue menue = new NMenue(this);
  Random random = new Random();

  public ShowGraph(String file) {
    super("ShowGraph");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setJMenuBar(menue.getMenuBar());
    // A blank graph and a !NULL info node exist before load, so ShowNodes and NodeViewPanel have
    // something to show even when load fails.
    topGraph = graph = new Graph();
    infoNode = new Node("!NULL");
    showNodes = new ShowNodes(this, graph);
    nodeView = new NodeViewPanel(this, showNodes, infoNode);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(showNodes), BorderLayout.CENTER);
    getContentPane().add(nodeView, BorderLayout.EAST);
    getContentPane().add(wordList, BorderLayout.WEST);
    getContentPane().add(infoLabel, BorderLayout.SOUTH);
    try {
      LineNumberReader in = new LineNumberReader(new FileReader(fileFile));
      String line;
      while ((line = in.readLine()) != null) menue.addFile(line);
      in.close();
    } catch (Exception ex) {
      System.out.println("Can not open file <" + fileFile + ">");
    }
    load(file);
    setSize(900, 600);
  }

  /** Opens a lattice file, or a new graph for null. */
  void load(String file) {
    // On a read error the message is shown and the current graph stays, because no field changes
    // until the Graph is built.
    Graph g = new Graph();
    if (file != null) {
      try {
        g = new Graph(file);
        menue.addFile(file);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "Can not read " + file + ": " + ex);
        return;
      }
    }
    topGraph = g;
    fileName = file;
    // Each loaded graph gets a new listener so that any later newChange enables Save. The last
    // step disables it again, because loading is not a change.
    topGraph.changeListener = new Runnable() {
      public void run() { menue.enableSaveMenuItem(true); }
    };
    // Sub-graph menus are emptied and rebuilt from the new graph, so entries from an earlier file
    // do not remain.
    menue.resetSubGraph();
    showNodes.resetSubGraph();
    for (Graph sg : topGraph.getSubGraphs()) addSubGraphMenus(sg.getName());
    wordList.clear();
    wordList.add(topGraph.getWords());
    show(topGraph);
    menue.enableSaveMenuItem(false);
  }

  void addSubGraphMenus(String name) {
    menue.addSubGraph(name);
    showNodes.addSubGraph(name);
  }

  /** Shows the top graph or one of its sub-graphs. */
  void show(Graph g) {
    graph = g;
    showNodes.setGraph(g);
    Node[] nodes = g.getNodes();
    // An empty graph gets a fresh !NULL node, so the info panel always has a node.
    setInfoNode(nodes.length > 0 ? nodes[0] : new Node("!NULL"));
    updateInfoLabel();
  }

  void save(String file) {
    topGraph.save(file);
    // The name is kept so that later Save commands skip the chooser.
    fileName = file;
    menue.addFile(file);
    menue.enableSaveMenuItem(false);
    updateInfoLabel();
  }

  public void setInfoNode(Node n) {
    infoNode = n;
    nodeView.setNode(n);
    showNodes.repaint();
  }

  public Node getInfoNode() {
    return infoNode;
  }

  public void updateInfoLabel() {
    int links = 0;
    for (Node n : graph.getNodes()) links += n.successorsCount();
    // A sub-graph's name is shown in brackets, as in "a.slf [digits]: 5 nodes, 4 links".
    String shown = (graph == topGraph) ? "" : " [" + graph.getName() + "]";
    infoLabel.setText((fileName == null ? "new graph" : fileName) + shown + ": "
                      + graph.getNodes().length + " nodes, " + links + " links");
    setTitle("ShowGraph " + (fileName == null ? "" : fileName));
  }

  /** op 0: the node was moved, 1: its links changed. */
  public void notifyOperation(Node n, int op) {
    // Only the node open in the info panel needs refreshing; the change is recorded in every case.
    if (n == nodeView.getNode()) {
      if (op == 0) nodeView.updatePos();
      else nodeView.updateNodes();
    }
    topGraph.newChange();
  }

  public JWordListPanel getWordList() {
    return wordList;
  }

  public Graph getTopGraph() {
    return topGraph;
  }

  /** Levels from the start node, rows within a level. */
  void layoutTree() {
    // Breadth-first levels from the start node give each node the length of its shortest path, and
    // nodes that are not reached share one extra last level. Rows within a level follow node
    // order: a start a linked to b and c puts a at level 0 row 0 and b, c at level 1 rows 0 and 1.
    // Each position is one increment right and down from its level and row.
    Node[] nodes = graph.getNodes();
    for (Node n : nodes) n.setLevel(-1);
    LinkedList<Node> queue = new LinkedList<Node>();
    Node start = graph.getStart();
    int maxLevel = 0;
    if (start != null) {
      start.setLevel(0);
      queue.add(start);
    }
    while (!queue.isEmpty()) {
      Node n = queue.removeFirst();
      maxLevel = Math.max(maxLevel, n.getLevel());
      for (Object o : n.getSuccessors()) {
        Node m = ((Link) o).getNode();
        if (m.getLevel() < 0) {
          m.setLevel(n.getLevel() + 1);
          queue.add(m);
        }
      }
    }
    // One row counter per level plus one for unreached nodes, hence maxLevel + 2.
    int[] rows = new int[maxLevel + 2];
    for (Node n : nodes) {
      if (n.getLevel() < 0) n.setLevel(maxLevel + 1); // not reached from the start
      n.setRow(rows[n.getLevel()]++);
      n.setPos(ShowNodes.xincrement * (n.getLevel() + 1), ShowNodes.yincrement * (n.getRow() + 1));
    }
  }

  /** The circle Node's -p option places the nodes on. */
  void layoutCircle() {
    Node[] nodes = graph.getNodes();
    double r = 200;
    for (int i = 0; i < nodes.length; i++) {
      // Angles are evenly spaced. The first node sits at the bottom centre, (r+10, 2r+10) = (210,
      // 410), and the others follow clockwise on screen.
      double phi = i * 2 * 3.1416 / nodes.length;
      nodes[i].setPos((int) (r - r * Math.sin(phi) + 10), (int) (r + r * Math.cos(phi) + 10));
    }
  }

  void layoutRandom() {
    for (Node n : graph.getNodes()) n.setPos(10 + random.nextInt(400), 20 + random.nextInt(400));
  }

  void zoom(double f) {
    // Positions scale about (0,0) and are truncated, so zooming in and then out may not restore
    // them: x 10 becomes 12, then 9.
    for (Node n : graph.getNodes()) n.setPos((int) (n.getXPos() * f), (int) (n.getYPos() * f));
  }

  static String tex(String s) {
    // Puts a backslash before each LaTeX special character # $ % & _ { }, so a_b becomes a\_b.
    return SEUtils.noNull(s).replaceAll("([#$%&_{}])", "\\\\$1");
  }

  /** The graph as a LaTeX picture: each word at its position, each link an arrow. */
  void exportTex(String file) throws Exception {
    Node[] nodes = graph.getNodes();
    // LaTeX's y axis points up, so the height is the lowest node's y plus 20 (at least 20), and
    // every y is written as h minus the screen y.
    int h = 20;
    for (Node n : nodes) h = Math.max(h, n.getYPos() + 20);
    PrintWriter out = new PrintWriter(new FileOutputStream(file));
    out.println("\\documentclass{article}\n\\usepackage{pict2e}\n\\begin{document}");
    out.println("\\setlength{\\unitlength}{0.5pt}\n\\begin{picture}(800," + h + ")");
    for (Node n : nodes) {
      out.println("\\put(" + n.getXPos() + "," + (h - n.getYPos()) + "){" + tex(n.getName()) + "}");
      for (Object o : n.getSuccessors()) {
        Node m = ((Link) o).getNode();
        // from about the end of the word (8 units a letter) to the start of the successor's
        int x1 = n.getXPos() + 8 * SEUtils.noNull(n.getName()).length(), y1 = h - n.getYPos() + 4;
        int dx = m.getXPos() - x1, dy = (h - m.getYPos() + 4) - y1;
        // The vector length is the horizontal extent, or the vertical one for an upright arrow;
        // links with zero length are left out.
        int len = (dx != 0) ? Math.abs(dx) : Math.abs(dy);
        if (len > 0) out.println("\\put(" + x1 + "," + y1 + "){\\vector(" + dx + "," + dy + "){" + len + "}}");
      }
    }
    out.println("\\end{picture}\n\\end{document}");
    out.close();
  }

  String chooseFile(boolean open) {
    // The chooser opens in the current file's folder, or in its default folder for a new graph.
    JFileChooser fc = new JFileChooser(fileName == null ? null : new File(fileName).getParentFile());
    int r = open ? fc.showOpenDialog(this) : fc.showSaveDialog(this);
    return (r == JFileChooser.APPROVE_OPTION) ? fc.getSelectedFile().getPath() : null;
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    System.out.println("command: " + cmd);
    try {
      String f;
      // Order matters: D_Save is a direct save only when a file name exists; otherwise it falls
      // through to the Save as branch, where a chooser asks for one.
      if (cmd.equals("D_Open")) { if ((f = chooseFile(true)) != null) load(f); }
      else if (cmd.equals("D_New")) load(null);
      else if (cmd.equals("D_Save") && fileName != null) save(fileName);
      else if (cmd.equals("D_Save as") || cmd.equals("D_Save")) { if ((f = chooseFile(false)) != null) save(f); }
      else if (cmd.equals("D_Export Tex")) { if ((f = chooseFile(false)) != null) exportTex(f); }
      else if (cmd.equals("D_Start")) { for (Node n : graph.getNodes()) n.startAction(); }
      else if (cmd.startsWith("RF_")) load(cmd.substring(3));
      else if (cmd.equals("D_Exit")) {
        // Recent files are written only by this command; closing the window ends the program
        // through EXIT_ON_CLOSE without writing them.
        PrintWriter out = new PrintWriter(new FileOutputStream(fileFile));
        for (String s : menue.getRecentFiles()) out.println(s);
        out.close();
        System.exit(0);
      }
      else if (cmd.equals("W_Sort")) wordList.sort();
      else if (cmd.equals("W_Save as")) { if ((f = chooseFile(false)) != null) wordList.save(f); }
      else if (cmd.equals("W_Show/Hide")) { wordList.setVisible(menue.wlONOFF.isSelected()); validate(); }
      else if (cmd.startsWith("O_")) {
        if (cmd.equals("O_Tree")) layoutTree();
        else if (cmd.equals("O_Circle")) layoutCircle();
        else if (cmd.equals("O_Random")) layoutRandom();
        else zoom(cmd.equals("O_Zoom +") ? 1.25 : 0.8);
        // Every layout and zoom counts as a change and refreshes the info node's position fields.
        topGraph.newChange();
        nodeView.updatePos();
        showNodes.repaint();
      }
      else if (cmd.equals("S_NEW")) {
        String name = JOptionPane.showInputDialog(this, "Name of the new sub-graph");
        // A cancelled dialog or a blank name adds nothing; the name is trimmed.
        if (name != null && name.trim().length() > 0) addSubGraph(new Graph(name.trim(), topGraph));
      }
      else if (cmd.equals("S_UP")) show(topGraph);
      else if (cmd.equals("S_IMPORT")) {
        if ((f = chooseFile(true)) != null) {
          // The file's nodes become a sub-graph named after its base name, so /x/digits.slf gives
          // digits; sub-graphs inside that file are not taken over.
          Graph sg = new Graph(Mlf.baseName(f), topGraph);
          sg.nodes = new Graph(f).nodes;
          wordList.add(sg.getWords());
          addSubGraph(sg);
        }
      }
      else if (cmd.startsWith("SG_")) {
        // The name is looked up among the top graph's sub-graphs, whatever graph is shown; an
        // unknown name does nothing.
        Graph sg = graph.getSubGraph(cmd.substring(3));
        if (sg != null) show(sg);
      }
      else if (cmd.equals("H_Help")) {
        JOptionPane.showMessageDialog(this, "Left click selects a node, double click shows it, drag moves it.\n"
          + "Right click: menu, or a link from the shown node to the node under the mouse.");
      }
      else if (cmd.equals("H_About")) JOptionPane.showMessageDialog(this, "ShowGraph, a word lattice editor");
    } catch (Exception ex) {
      // A failing command, such as an unwritable export path, is printed and shown in a dialog,
      // and the frame keeps running.
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, "Exception " + ex);
    }
  }

  void addSubGraph(Graph sg) {
    // The sub-graph joins the top graph's list and the menus before show, so both already know it
    // when it is displayed.
    topGraph.getSubGraphs().add(sg);
    addSubGraphMenus(sg.getName());
    topGraph.newChange();
    show(sg);
  }

  public static void main(String[] args) {
    // An optional first argument names a lattice file to open; without one a new graph is shown.
    ShowGraph sg = new ShowGraph(args.length > 0 ? args[0] : null);
    sg.setVisible(true);
  }
}
