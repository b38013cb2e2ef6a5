/*
 * Holds a word lattice as a list of Nodes joined by successor Links, loads and saves it as
 * key=value lines, and tests whether a word sequence is a path through it. Only the top graph owns
 * sub-graphs. During findPath and getRandomSentence a sub-graph node is expanded into the start of
 * the sub-graph with the same name. A stack of the entered sub-graph nodes lets the walk resume
 * after each one when its sub-graph ends. newChange reports edits to changeListener.
 */
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * A word lattice of Nodes, read from and saved to HTK's lattice format (SLF). Sub-graphs are kept
 * by the top graph; a node marked as sub-graph stands for the paths of the sub-graph of its name.
 */
class Graph {
  static int maxDepth = 20; // sub-graphs nested deeper are not entered
  static Random random = new Random();

  ArrayList<Node> nodes = new ArrayList<Node>();
  ArrayList<Graph> subGraphs = new ArrayList<Graph>();
  Graph top = null; // the graph holding this sub-graph
  String name = "";
  ArrayList<String> semanticTags = new ArrayList<String>();
  /**
   * Set by whoever shows the top graph; newChange does nothing while it is null.
   */
  Runnable changeListener = null;

  public Graph() {
  }

  public Graph(String name, Graph top) {
    this.name = name;
    this.top = top;
  }

  /**
   * Reads a lattice file: sub-graphs (SUBLAT=name ... .) and the main graph.
   */
  public Graph(String file) throws Exception {
    // Nodes go into this graph until a SUBLAT line switches g to a new sub-graph, and a "." line
    // switches back. index maps I= numbers only within the current block, so it is cleared at
    // every switch.
    name = file;
    LineNumberReader in = new LineNumberReader(new FileReader(file));
    Graph g = this;
    HashMap<String, Node> index = new HashMap<String, Node>();
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.startsWith("#") || line.length() == 0) continue;
      if (line.equals(".")) { // end of a sub-graph
        g = this;
        index.clear();
        continue;
      }
      HashMap<String, String> f = new HashMap<String, String>();
      // Tokens with no '=', or with '=' first, are ignored; a repeated key keeps its last value.
      for (String t : line.split("\\s+")) {
        int p = t.indexOf('=');
        if (p > 0) f.put(t.substring(0, p), t.substring(p + 1));
      }
      if (f.containsKey("SUBLAT")) {
        g = new Graph(f.get("SUBLAT"), this);
        subGraphs.add(g);
        index.clear();
      }
      else if (f.containsKey("I")) {
        // A node with W= is a word. One with only L= takes the L value as its name and is marked
        // as a sub-graph node, so "I=3 L=digits" stands for the sub-graph digits; x and y default
        // to 0, and s and a may be null.
        Node n = new Node(f.containsKey("W") ? f.get("W") : f.get("L"), Integer.parseInt(f.get("I")));
        n.setSubGraph(!f.containsKey("W") && f.containsKey("L"));
        n.setPos(f.containsKey("x") ? Integer.parseInt(f.get("x")) : 0,
                 f.containsKey("y") ? Integer.parseInt(f.get("y")) : 0);
        n.setSemTag(f.get("s"));
        n.setActionClassName(f.get("a"));
        index.put(f.get("I"), n);
        g.nodes.add(n);
      }
      else if (f.containsKey("J")) {
        index.get(f.get("S")).addSuccessor(index.get(f.get("E")));
      }
    }
    in.close();
  }

  public String getName() { return name; }
  public ArrayList<Graph> getSubGraphs() { return subGraphs; }
  /**
   * A sub-graph returns its top graph and the top graph returns itself, so getSubGraph always
   * searches the top graph's list.
   */
  public Graph getTop() { return top == null ? this : top; }

  /** Records a change of the graph and tells the listener (the editor). */
  public void newChange() {
    if (changeListener != null) changeListener.run();
  }

  public void add(Node n) {
    nodes.add(n);
  }

  /** Removes the node and every link to it. */
  public void delete(Node n) {
    // Links from the remaining nodes to n are dropped; n keeps its own successors.
    nodes.remove(n);
    for (Node m : nodes) m.removeSuccessor(n);
  }

  public Node[] getNodes() {
    return nodes.toArray(new Node[nodes.size()]);
  }

  public void removeSemTags() {
    for (Node n : nodes) n.setSemTag(null);
  }

  /** Every node's word (sub-graph nodes give the words of their sub-graph), repeats included. */
  public ArrayList<String> getWords() {
    ArrayList<String> words = new ArrayList<String>();
    for (Node n : nodes) if (!n.isSubGraph()) words.add(n.getName());
    // Only the top graph adds its sub-graphs' words, so each sub-graph's words are counted once.
    if (top == null) for (Graph g : subGraphs) words.addAll(g.getWords());
    return words;
  }

  /** The node no link enters. */
  Node getStart() {
    // Quadratic scan that returns the first node in list order that has no incoming link. If every
    // node is entered, as in a cycle, the first node is returned; an empty graph gives null.
    for (Node n : nodes) {
      boolean entered = false;
      for (Node m : nodes) entered |= m.hasSuccessor(n);
      if (!entered) return n;
    }
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  Graph getSubGraph(String name) {
    for (Graph g : getTop().subGraphs) if (g.getName().equals(name)) return g;
    return null;
  }

  /** The start of the sub-graph that node n stands for, null if n is no sub-graph node to enter. */
  Node enter(Node n, LinkedList<Node> stack) {
    // A node counts as a plain node whose name is matched as a word when no sub-graph has its
    // name, or when maxDepth sub-graph nodes are already on the stack.
    Graph sg = n.isSubGraph() ? getSubGraph(n.getName()) : null;
    return (sg != null && stack.size() < maxDepth) ? sg.getStart() : null;
  }

  /** Writes the sub-graphs (top graph only) and then the graph, numbering the nodes 0..N-1. */
  public void save(String file) {
    try {
      // Sub-graph blocks, each closed by ".", are written before the top graph's lines, the order
      // the reading constructor expects; any failure is only printed.
      PrintWriter out = new PrintWriter(new FileOutputStream(file));
      out.println("# word lattice saved by Graph");
      for (Graph g : subGraphs) {
        out.println("SUBLAT=" + g.getName());
        g.print(out);
        out.println(".");
      }
      print(out);
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every node gets its index before any node is printed, so links can refer to their targets' new
   * numbers. nArcPr is the value returned by each printLinks call, passed on to the next one.
   */
  void print(PrintWriter out) {
    int nLinks = 0;
    for (int i = 0; i < nodes.size(); i++) {
      nodes.get(i).setIndex(i);
      nLinks += nodes.get(i).successorsCount();
    }
    out.println("N=" + nodes.size() + " L=" + nLinks);
    for (Node n : nodes) n.print(out);
    int nArcPr = 0;
    for (Node n : nodes) nArcPr = n.printLinks(out, nArcPr);
  }

  public boolean mlfEntryInNet(MlfEntry e) {
    return entryInNet(e.getStrings());
  }

  /** Is there a path spelling exactly these words? */
  public boolean entryInNet(String[] words) {
    return findPath(words) != null;
  }

  /** As entryInNet; keeps the tag and the word of each tagged node on the path found. */
  public boolean entryInNetS(String[] words) {
    // The list is replaced on every call, so tags from an earlier search never remain. Tags and
    // names alternate: a tagged node named Paris adds its tag and then "Paris".
    semanticTags = new ArrayList<String>();
    LinkedList<Node> path = findPath(words);
    if (path == null) return false;
    for (Node n : path) {
      if (n.getSemTag() != null) {
        semanticTags.add(n.getSemTag());
        semanticTags.add(n.getName());
      }
    }
    return true;
  }

  public ArrayList<String> getSemanticTags() {
    return semanticTags;
  }

  LinkedList<Node> findPath(String[] words) {
    // Depth-first search from the start node; path holds the nodes matched so far and is returned
    // only when walk succeeds.
    LinkedList<Node> path = new LinkedList<Node>();
    Node start = getStart();
    if (start != null && walk(start, new LinkedList<Node>(), words, 0, path, new HashSet<String>()))
      return path;
    return null;
  }

  /** Enters node n (inside the sub-graph nodes on the stack) with words[pos] next. */
  boolean walk(Node n, LinkedList<Node> stack, String[] words, int pos, LinkedList<Node> path,
               HashSet<String> seen) {
    // A sub-graph node consumes no word. It is pushed, the walk goes on at the sub-graph's start
    // with the same pos, and it is popped again so the caller sees the stack unchanged.
    Node sgStart = enter(n, stack);
    if (sgStart != null) {
      stack.push(n);
      boolean ok = walk(sgStart, stack, words, pos, path, seen);
      stack.pop();
      return ok;
    }
    // a state seen before cannot lead further, so loops end here
    if (!seen.add(pos + " " + n + " " + stack)) return false;
    // !NULL nodes consume no word; any other node must equal the next word, so with words
    // {"a","b"} at pos 1 only a node named "b" matches.
    if (!n.getName().equals("!NULL")) {
      if (pos >= words.length || !n.getName().equals(words[pos])) return false;
      pos++;
    }
    // The node stays on path only if a continuation succeeds; otherwise it is removed, so path
    // holds exactly the route found.
    path.add(n);
    if (follow(n, stack, words, pos, path, seen)) return true;
    path.removeLast();
    return false;
  }

  /** Leaves node n; at the end of a sub-graph the walk goes on after its sub-graph node. */
  boolean follow(Node n, LinkedList<Node> stack, String[] words, int pos, LinkedList<Node> path,
                 HashSet<String> seen) {
    Vector succ = n.getSuccessors();
    // A node with no successors ends its graph. At top level the match succeeds only if every word
    // was used. Inside a sub-graph the walk resumes at the sub-graph node's successors, and the
    // node is pushed back afterwards so other branches see the same stack.
    if (succ.isEmpty()) {
      if (stack.isEmpty()) return pos == words.length;
      Node up = stack.pop();
      boolean ok = follow(up, stack, words, pos, path, seen);
      stack.push(up);
      return ok;
    }
    for (int i = 0; i < succ.size(); i++) {
      // Successors are tried in order, and the first full match wins.
      if (walk(((Link) succ.elementAt(i)).getNode(), stack, words, pos, path, seen)) return true;
    }
    return false;
  }

  /** The words of a random path from the start node, at most 1000 nodes long. */
  public String getRandomSentence() {
    // There is no backtracking and no seen set here, so only the 1000-step limit ends a cycle;
    // each entry into a sub-graph also counts as a step.
    String s = "";
    LinkedList<Node> stack = new LinkedList<Node>();
    Node n = getStart();
    for (int steps = 0; n != null && steps < 1000; steps++) {
      Node sgStart = enter(n, stack);
      if (sgStart != null) {
        stack.push(n);
        n = sgStart;
        continue;
      }
      if (!n.getName().equals("!NULL")) s += n.getName() + " ";
      while (n.getSuccessors().isEmpty() && !stack.isEmpty()) n = stack.pop();
      Vector succ = n.getSuccessors();
      n = succ.isEmpty() ? null : ((Link) succ.elementAt(random.nextInt(succ.size()))).getNode();
    }
    return s.trim();
  }
}
