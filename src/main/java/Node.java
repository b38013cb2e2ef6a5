/*
 * Builds a word lattice from a text list, one entry per line, and writes it out as numbered node
 * lines followed by numbered link lines. The same Node type also carries the position, level, tag
 * and action data used elsewhere for editing and display. main splits each line into words or
 * single characters and walks them from a shared "pau" start node. It reuses an existing child
 * with the same name unless direct insertion is on, and links each path end to one shared exit
 * node. Static counters are shared by all nodes: count hands out indices and nArc tracks arcs.
 */
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  creates a sytnhetic word-lattice from a sorted list of words
 */
class Node implements Serializable {
  /**
   * Shared by every Node: each construction takes the current value as the new node's index, so
   * after main it equals the number of nodes made and sizes the output array.
   */
  static int count = 0;
  /**
   * Incremented by each addSuccessor overload and decremented once per link in removeSuccessor, so
   * it equals links created minus links removed.
   */
  static int nArc = 0;
  /**
   * Running link number used by printRecursiveLinks; nothing resets it, so a second print
   * continues numbering where the first stopped.
   */
  static int nArcPrinted = 0;
  static int verbose = 0;
  /**
   * Word position from which new nodes also link to the exit; the test needs a value above zero,
   * so both -1 and 0 turn early exit off.
   */
  static int exitLevel = -1;  // -1: all exit
  static boolean printPosition = false;
  /**
   * Read only by whichSuccessor; nothing in main sets it.
   */
  static boolean ignoreCase = false;
  /**
   * False (option -l) makes main split each line into single characters, spaces included, instead
   * of whitespace-separated words.
   */
  static boolean wholeWordNodes = true;
  /**
   * True (option -d) makes main skip the lookup for an existing child, so every word of every line
   * becomes a new node and no prefixes are shared.
   */
  static boolean directInsert = false; 
  int xpos = 0;
  int ypos = 0;
  String name = null;
  String semTag = null;
  String actionClassName = null;
  ActionClass actionClass = null;
  Vector successors = new Vector();
  /**
   * One-shot flags: once a node's label or links are printed they stay false, so the recursive
   * printers emit each node and its outgoing links once.
   */
  private boolean notPrinted = true;
  private boolean linksNotPrinted = true;
  /**
   * Taken from the shared counter at construction, so the first node gets 0 and indices follow
   * creation order; Node(String, int) overwrites it but the counter still advances.
   */
  int index = count++;
  int level = 0;
  int row = 0; 
  /**
   * Null until initVisited; hasVisited(int), setVisited, orVisited and printVisited all index into
   * it and need it set first.
   */
  boolean[] hasVisited = null;
  boolean active = false;
  boolean isSubGraph = false;

  public boolean isSubGraph() {return isSubGraph;}
  public void setSubGraph(boolean isSubGraph) {this.isSubGraph = isSubGraph;}

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getSemTag() {
    return semTag;
  }
  public void setSemTag(String tag) {
    this.semTag = tag;
  }
  public ActionClass getActionClass() {
    return actionClass;
  }
  public int successorsCount() {
    return successors.size();
  }
  public void removeAllSuccessors() {
    successors.clear();
  }
  public void setLevel(int l) { level = l ; }
  public int getLevel() { return level; }
  public void setRow(int r) { row = r ; }
  public int getRow() { return row; }
  public void setPos(int x, int y) { xpos = x; ypos = y; }
  public void setXPos(int x) { xpos = x; }
  public void moveXPos(int dx) { xpos += dx; }
  public void setYPos(int y) { ypos = y; }
  public void moveYPos(int dy) { ypos += dy; }
  public int getXPos() { return xpos; }
  public int getYPos() { return ypos; }
  public int getIndex() { return index; }
  public void setIndex(int i) { index = i ; }
  public Vector getSuccessors() { return successors; }
  public void setSuccessors(Vector sv) { successors = sv; }
  public boolean isActive() {
    return active;
  }
  public void setActive() {
    active = true;
  }
  public void toggleActive() {
    active = !active;
  }
  public void setActive(boolean flag) {
    active = flag;
  }
  public void initVisited(int nNodes) {
    hasVisited = new boolean[nNodes];
  }
  public boolean[] getVisited() {
    return hasVisited;
  }
  public boolean hasVisited(int node) {
    return hasVisited[node];
  }
  public void setVisited(int node) {
    hasVisited[node] = true;
  }
  /**
   * Merges another visit array into this one; v must be at least as long as this node's array.
   */
  public void orVisited(boolean[] v) {
    for( int i = 0 ; i < hasVisited.length ; i++ ) {
      hasVisited[i] |= v[i];
    }
  }
  public void printVisited() {
    System.out.print( "index: " + index ); 
    for( int i = 0 ; i < hasVisited.length ; i++ ) {
      System.out.print( " " + hasVisited[i] );
    }
    System.out.println();
  }
  /**
   * With a class name set, loads that class through Node's class loader, creates it with its
   * no-argument constructor, binds this node and starts it. Any failure (missing class, wrong
   * type, constructor error) is only printed, leaving actionClass as it was.
   */
  void startAction() {
    if( actionClassName == null ) {
      return;
    }
    try {
      actionClass = (ActionClass)Node.class.getClassLoader().loadClass(actionClassName).newInstance();
      actionClass.setNode( this );
      actionClass.start();
    }
    catch(  Exception e ) {
      e.printStackTrace();
    }
  }
  public static void printHelp() {
    System.out.println("USAGE:  [ arg1 arg2 ... ] input output");
    System.out.println("  -e        :  exit level                   D=" + exitLevel );
    System.out.println("  -p        :  print position               D=" + printPosition );
    System.out.println("  -d        :  direct insertion (no tree)   D=" + directInsert );
    System.out.println("  -l        :  letter mode (split words in letters)" );
    System.out.println("  -v        :  verbose mode ");
  }
  /**
   * main
   * args:  list dest
   *
   */
  public static void main(String args[]) throws Exception {
    PrintWriter dataOut = null;
    System.out.println("Node class, Version 1.5");
    // The last two arguments are always taken as the input and output files, so at least two are
    // needed.
    if( args.length < 2 ) {
      System.out.println("please specify list file and destination file" );
      printHelp();
      System.exit( 0 );
    }
    String fNameIn= args[args.length-2 ];
    String fNameOut= args[args.length-1 ];
    // Scans every argument, file names included; -e reads the following argument as its number and
    // skips over it.
    for( int i = 0 ; i < args.length ; i++ ) {
      if( args[i].equals( "-h" ) ) {
        printHelp();
        System.exit( 0 );
      }
      else if( args[i].equals( "-v" ) ) {
        verbose = 1;
      }
      else if( args[i].equals( "-e" ) ) {
        // A non-numeric value throws NumberFormatException, which propagates out of main.
        exitLevel = (new Integer( args[++i] )).intValue();
      }
      else if( args[i].equals( "-d" ) ) {
        directInsert = true;
      }
      else if( args[i].equals( "-p" ) ) {
        printPosition = true;
      }
      else if( args[i].equals( "-l" ) ) {
        wholeWordNodes = false;
      }
    }

    LineNumberReader in = null;
    try {
      in = new LineNumberReader( new FileReader( fNameIn ) );
    }
    catch( Exception e ) {
      System.out.println( "Can not open vocabulary list file <" + fNameIn + ">" );
      System.exit( 1 );
    }

    File dataFile = new File( fNameOut );
    FileOutputStream dataOutFile = new FileOutputStream( dataFile );
    dataOut = new PrintWriter( dataOutFile );
    dataOut.println("# word lattice generate by NODE" );
    dataOut.print("# Command line arguments: " );
    for( int i = 0 ; i < args.length ; i++ ) dataOut.print( " " + args[i] );
    dataOut.println("" );

    // Every path starts root -> pau; each line then grows below pau.
    Node root = new Node( "!NULL" );
    Node pau = new Node( "pau" );
    Node child = null;
    root.addSuccessor( pau );
    // Created on first need and shared by all lines, so every path ends in the same exit node.
    Node exitNode = null;
    int exit;
    int nLines = 0;

    // process a file with one trial per line
    String line;
    String tk;
    StringTokenizer tokenizer;
    Vector words = new Vector();
    while( (line = in.readLine() ) != null) {
      // Set to 1 once the exit-level rule has linked some node of this line to the exit, which
      // suppresses the final exit link below.
      exit = 0;
      nLines++;
      // get individual words or letters per line (depending on mode)
      if( line.length() < 1 ) continue;
      // Blank lines were skipped above after being counted; each remaining line starts its path at
      // the shared pau node.
      Node parent = pau;
      int i = 0; 
      if( wholeWordNodes ) {
        tokenizer = new StringTokenizer( line );
        while( tokenizer.hasMoreTokens() ) {
          tk = tokenizer.nextToken();
          words.addElement( tk );
        }
      }
      else {
        int p = 0;
        while( p < line.length() ) {
          words.addElement( line.substring( p, p + 1 ) );
          p++;
        }
      }

      // build add words or letters to the corresponding nodes
      for( int k = 0 ; k < words.size() ; k++ ) {
        // Example with lines "a b" then "a c": the second line finds the existing "a" under pau
        // and reuses it, then creates "c" beside "b", so both lines share the prefix node.
        tk = (String) words.elementAt( k );
        if( directInsert ) {
          child = null;
        }
        else {
          child = parent.whichSuccessor( tk );
        }
        if( child == null ) {
          child = parent.addSuccessor( tk );
          // Only a newly created node can trigger early exit. Example with -e 1 and an all-new
          // line "x y z": "x" at k=0 stays inside, "y" at k=1 and "z" at k=2 both link to the
          // exit, and the final exit link is skipped.
          if( exitLevel > 0 && k >= exitLevel ) {
            if( verbose > 0 ) {
              System.out.println( "exit at " + tk );
            }
            if( exitNode == null ) exitNode = new Node( "pau" );
            child.addSuccessor( exitNode );
            exit = 1;
          }
        }
        parent = child;
      }
      // The buffer is reused for the next line, so it must be emptied here.
      words.removeAllElements();
      // If a line only repeats an existing path, no node is created and the last node gets one
      // more link to the exit, even if it already has one.
      if( exit == 0 ) {
        if( verbose > 0 ) {
          System.out.println( "final exit " );
        }
        if( exitNode == null ) exitNode = new Node( "pau" );
        parent.addSuccessor( exitNode );
      }
    } 
    // Without any non-empty input line the first pau is the exit.
    if( exitNode == null ) exitNode = pau;
    // Ends the exit with a final !NULL node that has no successors.
    exitNode.addSuccessor( new Node( "!NULL" ) );
    System.out.println( "# of lines: "+ nLines );
    System.out.println( "# of nodes: "+ count );
    System.out.println( "# of arcs:  "+ nArc );


    // Arcs per node; for example 10 arcs over 8 nodes gives 1.25.
    double avgBranch = (double)nArc / (double) count;
    System.out.println( "average branching:  "+ SEUtils.pretty( avgBranch ) );
    in.close();
    // Header record: node count then link count, written ahead of the node and link records.
    dataOut.println( "N=" + count + " L=" + nArc );
    System.out.println("saving nodes");
    // Slot i receives the label of the node with index i, so labels come out sorted by index
    // whatever order the traversal reaches them in; this relies on indices running 0..count-1 as
    // assigned at construction.
    String[] lines = new String[count]; 
    root.printRecursiveIndex( lines );
    for( int i = 0 ; i < count ; i++ ) {
      dataOut.println( lines[i] );
    }
    System.out.println("saving links");
    // print links
    root.printRecursiveLinks( dataOut );
    dataOut.close();
  }


  public Node() {
  }

  public Node(String n) {
    name = n;
    if( verbose > 0 ) {
      System.out.println("generated new node " + n + "  " + index );
    }
  }

  /**
   * Sets the index explicitly; the shared counter still advances through the field initializer.
   */
  public Node(String n, int i) {
    name = n;
    index = i;
    if( verbose > 0 ) {
      System.out.println("generated new node " + n + "  " + index );
    }
  }

  public void print() {
    System.out.print("Node: " + name + "  " + index );
    if( isSubGraph() ) {
      System.out.print("  SUBGRAPH" );
    }
    System.out.println();
    if( semTag != null ) {
      System.out.println( "Semantic tag: " + semTag );
    }
    System.out.println("#successors: " + successors.size());
    printSuccessors();
    System.out.print( "pos = (" + xpos + "," + ypos + ")" );
    System.out.println( "   level = " + level );
  }

  public void printSuccessors() {
    System.out.print("successors: ");
    for (int i = 0; i < successors.size(); i++) {
      Node n = ((Link) successors.elementAt(i)).getNode();
      System.out.print( n.index + " " );

    }
    System.out.println();
  }

  /**
   * Euclidean distance from (x, y); a node at (3, 4) and the point (0, 0) give 5.
   */
  public double dist( int x, int y ) {
    double res = 0;
    res += (xpos - x ) * (xpos - x);
    res += (ypos - y ) * (ypos - y);
    return Math.sqrt( res );
  }

  /**
   * print ordered word list
   */
  void printRecursiveIndex( String[] index2String ) {
     // Labels this node on first visit, then always recurses into every successor; a node reached
     // along several paths is labelled once, but its subtree is walked again each time.
     String label;
     if( notPrinted ) {
       label =  "I=" + index + "  W=" + name;
       if( printPosition ) {
         double r = 200;
         // Spreads nodes evenly by index on a circle of radius 200 offset by 10: index 0 gives phi
         // 0, x 210, y 410; an index of a quarter of count gives phi near pi/2, x near 10, y near
         // 210.
         double phi = index * 2 * 3.1416 / count;
         double x = r - r * Math.sin( phi ) +  10;
         double y = r + r * Math.cos( phi ) + 10;
         label += "  x=" + (int)x +  "  y=" + (int)y;
       }
       index2String[index] = label;
       notPrinted = false;
     }
     for( int i = 0 ; i < successors.size() ; i++ ) {
        Node n = ((Link) successors.elementAt(i)).getNode();
        n.printRecursiveIndex( index2String );
     }
  }
  /**
   * Writes one node record: L= marks a subgraph and W= a word, "#" is written as !NULL, the
   * position only when either coordinate is nonzero, and s= and a= only when set.
   */
  void print( PrintWriter out ) {
    out.print( "I=" + index );
    if( isSubGraph ) {
      out.print( "  L=" );
    }
    else {
      out.print( "  W=" );
    }
    if( name.equals( "#" ) ) {
      out.print( "!NULL" );
    }
    else {
      out.print( name );
    }
    if( xpos !=0 | ypos != 0 ) {
      out.print( "  x=" + xpos +  "  y=" + ypos );
    }
    if( semTag != null ) {
      out.print( " s=" + semTag  );
    }
    if( actionClassName != null ) {
      out.print( " a=" + actionClassName  );
    }
    out.println( "" );
  }

  /**
   * print the links of this node, numbered from nArcPr on
   */
  int printLinks( PrintWriter out, int nArcPr ) {
     // Numbers this node's links from nArcPr and returns the next free number, so calls can be
     // chained; nArcPr 5 with three successors writes J=5, 6, 7 and returns 8.
     for( int i = 0 ; i < successors.size() ; i++ ) {
        Node n = ((Link) successors.elementAt(i)).getNode();
        out.println( 
          "J=" + nArcPr + " S=" + index + " E=" + n.index );
        nArcPr++;
     }
     return nArcPr;
  }

  /**
   * Streams labels straight to the writer in traversal order rather than by index, using the same
   * once-per-node flag as the array version.
   */
  void printRecursiveIndex( PrintWriter out ) {
     if( notPrinted ) {
       out.print( "I=" + index + "  W=" + name );
       if( printPosition ) {
         double r = 200;
         double phi = index * 2 * 3.1416 / count;
         double x = r - r * Math.sin( phi ) +  10;
         double y = r + r * Math.cos( phi ) + 10;
         out.println( "  x=" + (int)x +  "  y=" + (int)y );
       }
       else {
         out.println( "" );
       }
       notPrinted = false;
     }
     for( int i = 0 ; i < successors.size() ; i++ ) {
        Node n = ((Link) successors.elementAt(i)).getNode();
        n.printRecursiveIndex( out );
     }
  }

  /**
   * print ordered link list
   */
  void printRecursiveLinks( PrintWriter out ) {
     // Depth-first: each link is written just before its target's own links and numbered from the
     // shared nArcPrinted; the flag is cleared after the loop, so each node's outgoing links
     // appear once.
     if( linksNotPrinted ) {
       // print successors
       for( int i = 0 ; i < successors.size() ; i++ ) {
          Node n = ((Link) successors.elementAt(i)).getNode();
          out.println( 
            "J=" + nArcPrinted + " S=" + index + " E=" + n.index );
          nArcPrinted++;
          n.printRecursiveLinks( out );
       }
       linksNotPrinted = false;
     }
  }

  public void addSuccessor(Node n) {
    successors.addElement(new Link( n ) );
    nArc++;
  }

  public void addSuccessor( Link n) {
    successors.addElement(n);
    nArc++;
  }

  public void removeSuccessor(Node n) {
    for( int i = 0 ; i < successors.size() ; i++ ) {
      Link l = (Link) successors.elementAt(i);
      if( l.getNode() == n ) {
        successors.removeElement( l );
        nArc--;
        // Stepping back re-checks the slot the next link shifted into, so every link to n is
        // removed and nArc drops once per link.
        i--;
      }
    }
  }

  /**
   * Always creates a fresh node, even if a successor with that name exists; main calls
   * whichSuccessor first unless direct insertion is on.
   */
  public Node addSuccessor(String n) {
    Node newNode = new Node( n );
    successors.addElement( new Link (newNode) );
    nArc++;
    return  newNode;
  }

  public boolean hasSuccessor(Node n) {
    for( int i = 0 ; i < successors.size() ; i++ ) {
      if( ((Link) successors.elementAt(i)).getNode() == n ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first successor whose name matches, ignoring case when ignoreCase is set, or null
   * if none does.
   */
  public Node whichSuccessor(String n) {
    for( int i = 0 ; i < successors.size() ; i++ ) {
      Node successor = ((Link) successors.elementAt(i)).getNode();
      if( ignoreCase ) {
        if( successor.name.equalsIgnoreCase(n)  ) {
          return successor;
        }
      } 
      else {
        if( successor.name.equals(n)  ) {
          return successor;
        }
      }
    }
    return null;
  }

  /**
   * Minimum x and minimum y are taken independently, so they may come from different nodes: (5,
   * 20) and (10, 3) give (5, 3); an empty array gives Integer.MAX_VALUE for both.
   */
  public static Point getUL( Node[] list ) {
    int x = Integer.MAX_VALUE;
    int y = Integer.MAX_VALUE;
    for( Node n : list ) {
      if( n.getXPos() < x ) x = n.getXPos();
      if( n.getYPos() < y ) y = n.getYPos();
    }
    return new Point( x, y );
  }
  public String getActionClassName() {
    return actionClassName;
  }
  public void setActionClassName(String string) {
    actionClassName = string;
  }
}
