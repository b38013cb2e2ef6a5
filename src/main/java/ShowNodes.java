/*
 * A Swing panel that draws the nodes of a graph and lets the user edit it with the mouse, two
 * popup menus, typed keys and the system clipboard. Each node is drawn as a labelled box, or an
 * ellipse for sub-graph nodes, with one arrow for each successor link. The panel keeps the graph's
 * node array and a parallel array of VNode wrappers, and every change to the node set rereads the
 * graph and rebuilds both. The last plain mouse press sets the node being acted on and the point
 * where new, pasted and inserted nodes go. paintComponent must set the graphics context before
 * drawNode runs, and each paint rebuilds the arrow list that press handling tests against.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * The one instance is the listener for mouse, key and clipboard events and for every menu item it
 * builds.
 */
class ShowNodes extends JPanel implements MouseListener,ActionListener,ClipboardOwner,KeyListener
{
    static final String undoCut = "undo";

    /**
     * These labels are also the action commands, because an item with no explicit command reports
     * its label, so actionPerformed compares against these strings and changing a label changes
     * which branch runs.
     */
    static final String newNode = "new Node";
    static final String newNodes = "new Nodes";

    static final String tester = "Tester";
    //Node operations
    static final String splitNode = "split";
    static final String deleteNode = "delete";
    //multiple node operations

    static final String deleteSelected = "delete selected nodes";
    static final String alignSelectedH = "align selected nodes horizontally";
    static final String alignSelectedV = "align selected nodes vertically";

    static final String tagSelected = "tag selected nodes";

    static final String linkToNodes = "link to selected nodes";
    static final String unlinkNode = "unlink";

    static final String linkFromNodes = "link from selected nodes";
    static final String unselectNodes = "unselect all nodes";
    static final String selectNodes = "select all nodes";

    static final String cut = "cut selection";
    static final String copy = "copy selection";
    static final String paste = "paste here";

    /**
     * At 0 the diagnostic prints guarded by this are off; above 0 it traces events, and above 1
     * maybeShowPopup also dumps popup details.
     */
    static int verbose = 0;

    static int xincrement = 50;
    static int yincrement = 50;

    /**
     * Pixels of padding added around a label in drawNode: with 2, a label 40 wide gets a box 44
     * wide.
     */
    static int xRectBorder = 2;
    static int yRectBorder = 2;

    /**
     * Largest node x and y seen in the current paint. paintComponent resets them, and a node at
     * (300, 120) makes the panel ask for 320 by 140.
     */
    int xmax = 0;
    int ymax = 0;

    Vector displayedNodes = new Vector();
    /**
     * One arrow per successor link, rebuilt on every paint; mousePressed tests clicks against
     * them.
     */
    ArrayList<Arrow2D> arrows = new ArrayList<Arrow2D>();

    /**
     * vnodes[i] wraps nodes[i]. Any code that replaces nodes must rebuild vnodes with the same
     * length, or selectedNode, findVNode and vertical alignment pair the wrong entries.
     */
    Node nodes[];
    VNode vnodes[];

    JPopupMenu popup;
    JPopupMenu popupNode;

    /**
     * Node under the last plain press, or null. The node popup commands act on it, and a release
     * elsewhere moves it.
     */
    Node currNode = null;

    /**
     * Point of the last plain press, used to place new nodes and to tell a click from a drag in
     * mouseReleased.
     */
    int firstX, firstY;
    /**
     * Graphics of the paint in progress; drawNode depends on paintComponent having set it first.
     */
    Graphics2D g2 = null;
    Graph graph = null;

    ShowGraph showGraph = null;

    NodeInput nodeInput;
    GraphTester graphTester;
    JMenu activeSubGraphs;

    /**
     * Wraps the graph's current nodes, registers for mouse and key events, creates the node input
     * and tester dialogs, and fills two popups: popup for empty space and popupNode for when a
     * node was pressed.
     */
    public ShowNodes(ShowGraph showGraph, Graph graph)
    {
	this.graph = graph;
	this.showGraph = showGraph;

	nodes = this.graph.getNodes();
	vnodes = new VNode[nodes.length];
	for (int i = 0 ; i < nodes.length ; i++)
	{
	    vnodes[i] = new VNode(nodes[i]);
    	}

	addMouseListener(this);
	addKeyListener(this);

	nodeInput = new NodeInput(this);
	graphTester = new GraphTester(this);

	popup = new JPopupMenu();

	addMenuItem(popup,newNode,"ctrl I");
	addMenuItem(popup,newNodes);

	// Starts empty; addSubGraph fills it and resetSubGraph clears it.
	activeSubGraphs = new JMenu("insert sub");
	popup.add(activeSubGraphs);

	addMenuItem(popup,selectNodes,"ctrl A");
	addMenuItem(popup,unselectNodes);
	addMenuItem(popup,deleteSelected,"ctrl X");
	addMenuItem(popup,tagSelected);
	addMenuItem(popup,copy, "ctrl C");
	addMenuItem(popup,paste, "ctrl V");
	addMenuItem(popup,alignSelectedH);
	addMenuItem(popup,alignSelectedV);
	addMenuItem(popup,tester);

	popupNode = new JPopupMenu();
	addMenuItem(popupNode,splitNode);
	addMenuItem(popupNode,deleteNode);
	addMenuItem(popupNode,deleteSelected,"ctrl X");
	addMenuItem(popupNode,tagSelected);
	addMenuItem(popupNode,linkToNodes);
	addMenuItem(popupNode,linkFromNodes);
	addMenuItem(popupNode,unlinkNode);

	addMenuItem(popupNode,selectNodes,"ctrl A");
	addMenuItem(popupNode,unselectNodes);
	addMenuItem(popupNode,copy, "ctrl C");
	addMenuItem(popupNode,paste, "ctrl V");

	addMenuItem(popupNode,alignSelectedH);
	addMenuItem(popupNode,alignSelectedV);

    }

    /**
     * Replaces the shown array without touching graph, so the next edit that rereads
     * graph.getNodes() discards it.
     */
    public void changeNodes(Node nodes[])
    {
	this.nodes = nodes;
	vnodes = new VNode[nodes.length];
	for (int i = 0 ; i < nodes.length ; i++)
	{
	    vnodes[i] = new VNode(nodes[i]);
	}
	repaint();
    }

    public Graph getGraph()
    {
	return graph;
    }

    /**
     * currNode is cleared so no node command acts on a node of the previous graph.
     */
    public void setGraph(Graph graph)
    {
	this.graph = graph;
	nodes = this.graph.getNodes();
	currNode = null;

	vnodes = new VNode[nodes.length];
	for (int i = 0 ; i < nodes.length ; i++)
	{
	    vnodes[i] = new VNode(nodes[i]);
	}

	repaint();
    }

    public void addSubGraph(String s)
    {
    	JMenuItem r = new JMenuItem(s);
    	// actionPerformed strips the IS_ prefix to find the sub-graph, so a name verb gives the
    	// command IS_verb.
    	r.setActionCommand("IS_"+s);
    	r.addActionListener(this);

	activeSubGraphs.add(r);
    }

    public void resetSubGraph()
    {
	activeSubGraphs.removeAll();
    }

    /**
     * Shifts the node by the press point rather than placing it there: a node at (10, 5) added
     * after a press at (100, 200) lands at (110, 205). It then becomes the info node.
     */
    public void add(Node newNode)
    {
	newNode.moveXPos(firstX);
	newNode.moveYPos(firstY);

	graph.add(newNode);

	nodes = graph.getNodes();
	vnodes = new VNode[nodes.length];
	for (int i = 0 ; i < nodes.length ; i++)
	{
	    vnodes[i] = new VNode(nodes[i]);
	}

	showGraph.setInfoNode(newNode);
	showGraph.updateInfoLabel();

	repaint();
    }

    /**
     * Both pass straight through to the current graph.
     */
    String getRandomSentence()
    {
	return graph.getRandomSentence();
    }

    boolean entryInNet(String[] sentence)
    {
	return graph.entryInNet(sentence);
    }


    void addMenuItem(JPopupMenu menu, String s)
    {
	JMenuItem r = new JMenuItem(s);
	r.addActionListener(this);
	menu.add(r);
    }
    void addMenuItem(JPopupMenu menu, String s, String c)
    {
	JMenuItem r = new JMenuItem(s);
	// KeyStroke.getKeyStroke returns null for a string it cannot parse, and a null accelerator
	// leaves the item without a shortcut.
	r.setAccelerator(KeyStroke.getKeyStroke(c));
	r.addActionListener(this);
	menu.add(r);
    }

    /**
     * Scans in array order and returns the first node whose rectangle holds the point, so where
     * boxes overlap the earlier node wins; empty space gives null.
     */
    public Node selectedNode(int x,int y)
    {
        for (int i = 0 ; i < vnodes.length ; i++)
        {
            if (vnodes[i].getRectangle().contains(x,y))
            {
                System.out.println("Hit node: "+nodes[i].getName());
                return vnodes[i].getNode();
            }
        }
        return null;
    }

    //ActionListener
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches on the command string. Menu items, keyTyped and the sub-graph submenu all
        // arrive here, and branches that change the node set reread the graph and rebuild vnodes
        // before repainting.
        int i;

        boolean changed;

        try
        {
            // Events from keyTyped have this panel as source, so the cast throws; the catch only
            // skips the log line and dispatch still runs.
            JMenuItem source = (JMenuItem)e.getSource();
            String s =
            "Action event detected: "
            + "   Event source: " + source.getText()
            + " (an instance of " + getClassName(source) + ")";

            if (verbose > 0)
                System.out.println(s);
        }
        catch (Exception ex) {;}


	String cmd = e.getActionCommand();
	if (cmd.equals("Info"))
 	{
	}
        else if (cmd.equals(unselectNodes))
        {
           for (i = 0 ; i < nodes.length ; i++)
            {
                nodes[i].setActive(false);
            }
           repaint();
        }
	else if (cmd.equals(selectNodes))
	{
	    for (i = 0 ; i < nodes.length ; i++)
	    {
		nodes[i].setActive(true);
	    }
	    repaint();
	}
        else if (cmd.equals(linkToNodes))
        {
            changed = false;
            // Links currNode to every other selected node it does not already lead to, with one
            // notification per new link; the label and repaint run only if a link was added.
            for (i = 0 ; i < nodes.length ; i++)
            {
                if ((nodes[i] != currNode) & nodes[i].isActive())
		{
                    if (!currNode.hasSuccessor(nodes[i]))
                    {
                        currNode.addSuccessor(nodes[i]);
                        showGraph.notifyOperation(currNode,1);

                        changed = true;
                    }
                }
            }
            if (changed)
            {
                showGraph.updateInfoLabel();
                repaint();
            }
        }
        else if (cmd.equals(linkFromNodes))
        {
            changed = false;
            // The reverse of the branch above: each other selected node gains a link to currNode.
            for (i = 0 ; i < nodes.length ; i++)
            {
                if ((nodes[i] != currNode) & nodes[i].isActive())
		{
		    if (!nodes[i].hasSuccessor(currNode))
                    {
                        nodes[i].addSuccessor(currNode);
                        showGraph.notifyOperation(nodes[i],1);

                        changed = true;
                    }
                }
            }
            if (changed)
            {
                showGraph.updateInfoLabel();
                repaint();
            }
        }
        else if (cmd.equals(unlinkNode))
        {
            // Only outgoing links of currNode go; links from other nodes into it stay.
            currNode.removeAllSuccessors();
            showGraph.updateInfoLabel();
	    showGraph.notifyOperation(currNode,1);
            repaint();
        }
        else if (cmd.equals(deleteNode))
        {
	    // The name leaves the word list before the node leaves the graph, and the top graph then
	    // records a change.
	    showGraph.getWordList().remove(currNode.getName());
            showGraph.graph.delete(currNode);
	    showGraph.getTopGraph().newChange();

	    // The deleted node no longer belongs to the graph, so it is cleared here and dropped from
	    // both arrays.
	    currNode = null;
            nodes = graph.getNodes();

            vnodes = new VNode[nodes.length];
            for (i = 0 ; i < nodes.length ; i++)
            {
                vnodes[i] = new VNode(nodes[i]);
            }
            showGraph.updateInfoLabel();
            repaint();
        }
        else if (cmd.equals(alignSelectedH))
        {
            // Sets every selected node to the mean of their y positions: y values 10, 20 and 31
            // sum to 61, which gives 20.
            int yacc = 0;
            int numnodes = 0;

            int newypos;

            for (i = 0 ; i < nodes.length ; i++)
            {
                if (nodes[i].isActive())
                {
                    yacc += nodes[i].getYPos();
                    numnodes++;
                }
            }

            // Without a selection there is nothing to align.
            if (numnodes == 0) return;
            // Integer division truncates toward zero.
            newypos = yacc / numnodes;

            for (i = 0 ; i < nodes.length ; i++)
            {
                if (nodes[i].isActive())
                {
                    nodes[i].setYPos(newypos);
                }
            }
            showGraph.getTopGraph().newChange();

            repaint();

        }
        else if (cmd.equals(alignSelectedV))
        {
            // Aligns centres, not left edges. The mean x centre comes from the wrappers, and each
            // left edge becomes that mean minus half its own width: centres 100 and 140 give 120,
            // so a box 30 wide gets x 105.
            double xacc = 0;
            int numnodes = 0;

            double newxpos;

            for (i = 0 ; i < nodes.length ; i++)
            {
                if (nodes[i].isActive())
                {
                    xacc += vnodes[i].getXCenter();
                    System.out.println(""+nodes[i]+": "+vnodes[i].getXCenter());
                    numnodes++;
                }
            }

            if (numnodes == 0) return;
            newxpos = xacc / numnodes;

            for (i = 0 ; i < nodes.length ; i++)
            {
                if (nodes[i].isActive())
                {
                    nodes[i].setXPos((int)(newxpos - vnodes[i].getRectangle().getWidth() * 0.5));
                }
            }
            showGraph.getTopGraph().newChange();

            repaint();

        }

        else if (cmd.equals(deleteSelected))
        {
            // The loop walks the array taken before deleting, which graph.delete does not shorten,
            // so every selected node is reached. newChange runs once per deleted node.
            for (i = 0 ; i < nodes.length ; i++)
            {
                if (nodes[i].isActive())
                {
		    showGraph.getWordList().remove(nodes[i].getName());
		    graph.delete(nodes[i]);
		    showGraph.getTopGraph().newChange();

		    if (nodes[i] == currNode)
		    {
			currNode = null;
		    }
                }
            }

	    nodes = graph.getNodes();

	    vnodes = new VNode[nodes.length];
	    for (i = 0 ; i < nodes.length ; i++)
	    {
		vnodes[i] = new VNode(nodes[i]);
	    }
            showGraph.updateInfoLabel();
            repaint();
        }
	else if (cmd.equals(tagSelected))
	{
	    String newTag = (String) JOptionPane.showInputDialog(
		this,
		"New semantic tag: ($$ for node name)\n",
		"Tag Dialog", JOptionPane.PLAIN_MESSAGE, null, null,"newTag");

	    // A cancelled dialog returns null and an empty answer is ignored, so neither changes any
	    // tag.
	    if ((newTag != null) && (newTag.length() > 0))
	    {
		for (i = 0 ; i < nodes.length ; i++)
		{
		    if (nodes[i].isActive())
		    {
			// "$$" in the tag becomes each node's own name, taken literally.
			String tag = newTag.replace("$$",nodes[i].getName());
			// With the tag word_$$, a selected node named run gets word_run.
			nodes[i].setSemTag(tag);
			showGraph.getTopGraph().newChange();
		    }
		}
		showGraph.updateInfoLabel();
		repaint();
	    }
	}
        else if (cmd.equals(splitNode))
        {
            VNode vnode;
            // The new node takes the old name and the old successor list, and the old node keeps a
            // single link to it, so A to B and A to C becomes A to A2, A2 to B and A2 to C.
            Node newNode = new Node(currNode.getName());
            
	    showGraph.getWordList().add(newNode.getName());
// copy successors
            newNode.setSuccessors(currNode.getSuccessors());
// remove links of old node
            currNode.setSuccessors(new Vector());
            currNode.addSuccessor(newNode);

            vnode = findVNode(currNode);
            // Placed 3 pixels right of the old box: a box at x 50 that is 40 wide puts the new
            // node at 93, on the same y.
            newNode.setPos(currNode.getXPos()+(int)vnode.getRectangle().getWidth()+3,currNode.getYPos());
            newNode.print();
            graph.add(newNode);
            nodes = graph.getNodes();

            vnodes = new VNode[nodes.length];
            for (i = 0 ; i < nodes.length ; i++)
            {
                vnodes[i] = new VNode(nodes[i]);
            }
	    showGraph.setInfoNode(newNode);
	    showGraph.notifyOperation(currNode,1);
            showGraph.updateInfoLabel();
            repaint();
        }
	else if (cmd.equals(newNodes))
        {
	    nodeInput.setVisible(true);
	    // pack sizes the window to its content.
	    nodeInput.pack();
	}
        else if (cmd.equals(tester))
        {
	    graphTester.setVisible(true);
	    graphTester.pack();
	}
	else if (cmd.equals(newNode))
	{
	    Node newNode;

	    System.out.println("x: "+firstX+" y: "+firstY);
	    // Named !NULL and placed at the press point; unlike split and paste, this branch adds
	    // nothing to the word list.
	    newNode = new Node("!NULL");
	    newNode.setPos(firstX,firstY);
	    newNode.print();
	    graph.add(newNode);
	    showGraph.getTopGraph().newChange();
	    nodes = graph.getNodes();

	    vnodes = new VNode[nodes.length];
	    for (i = 0 ; i < nodes.length ; i++)
	    {
		vnodes[i] = new VNode(nodes[i]);
	    }
	    showGraph.setInfoNode(newNode);
	    showGraph.updateInfoLabel();
	    repaint();
	}
        else if (cmd.equals(copy))
        {
            // The selected nodes go on the system clipboard with this panel as owner, so
            // lostOwnership runs once something else replaces them. An empty selection still
            // copies an empty array.
            Clipboard clip = getToolkit().getSystemClipboard();
            ArrayList sn = new ArrayList();
            for (i = 0 ; i < nodes.length ; i++)
            {
		if (nodes[i].isActive())
		{
		    sn.add(nodes[i]);
		}
	    }
            System.out.println("total: "+sn.size());
            Node unsorted[] = new Node[sn.size()];
            sn.toArray(unsorted);
            System.out.println("Copy "+unsorted.length+" Nodes to clipboard");
            
            clip.setContents(new NodeSelection(unsorted), this);
        }
        else if (cmd.equals(paste))
        {
            System.out.println("paste");
	    Transferable contents;
            Clipboard clip = getToolkit().getSystemClipboard();
            // The flavor is built from the Node array class, so only contents that offer it can be
            // read; any failure is printed and the refresh below still runs.
            contents = clip.getContents(this);

            try
            {
                Node newNodes[];

                Point UL;
                int dx,dy;

                Node[] unsortedNodes =
		(Node[])contents.getTransferData(new
							 DataFlavor(nodes.getClass(),"Node"));
//
// Offset pasted nodes relative to their upper/left corner
//
                UL = Node.getUL(unsortedNodes);
                // Moves the group so its upper-left corner lands on the press point: with corner
                // (40, 60) and press (200, 100), every node moves by (160, 40).
                dx = firstX-UL.x;
                dy = firstY-UL.y;

                newNodes = new Node[unsortedNodes.length];

                for(i=0; i<unsortedNodes.length; i++)
                {
                    System.out.println(unsortedNodes[i]+" ");
                    unsortedNodes[i].print();
                    // Fresh nodes are built; only name, sub-graph flag and shifted position carry
                    // over. Sub-graph names stay out of the word list.
                    Node newNode = new Node(unsortedNodes[i].getName());
						    // copy sub-graph attribute
		    newNode.setSubGraph(unsortedNodes[i].isSubGraph());
                    newNode.setPos(unsortedNodes[i].getXPos()+dx,unsortedNodes[i].getYPos()+dy);
                    graph.add(newNode);
                    if (!newNode.isSubGraph()) showGraph.getWordList().add(newNode.getName());
                    showGraph.getTopGraph().newChange();
                    newNodes[i] = newNode;
                }
                // Rebuilds links among the copies by index: a link from copied node i to copied
                // node j becomes one from new node i to new node j. Links to nodes outside the
                // copied set are not recreated.
                for(i=0; i<unsortedNodes.length; i++)
                {
                    int j;
                    for(j=0; j<unsortedNodes.length; j++)
                    {
			if (unsortedNodes[i].hasSuccessor(unsortedNodes[j]))
			{
			    newNodes[i].addSuccessor(newNodes[j]);
			}
                    }
                }

                // If no string flavor is offered, this throws into the catch after the nodes have
                // already been added.
                System.out.println(contents.getTransferData(DataFlavor.stringFlavor));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs whether the paste worked or not.
            nodes = graph.getNodes();

            vnodes = new VNode[nodes.length];
            for (i = 0 ; i < nodes.length ; i++)
            {
                vnodes[i] = new VNode(nodes[i]);
            }
            showGraph.updateInfoLabel();
            repaint();
        }
	else if (cmd.startsWith("IS_"))
	{
	    Node newNode;
	    // IS_ has three characters, so substring(3) leaves the sub-graph name.
	    String name = cmd.substring(3);
	    ArrayList sgl = showGraph.getTopGraph().getSubGraphs();

	    // One node is inserted for each top-level sub-graph with that name: a duplicated name
	    // inserts more than one, and an unknown name inserts none.
	    for (int k = 0; k < sgl.size(); k++)
	    {
		if (name.equals(((Graph)sgl.get(k)).getName()))
		{
		    newNode = new Node(name);
		    newNode.setPos(firstX,firstY);
		    newNode.setSubGraph(true);
		    graph.add(newNode);
		    showGraph.getTopGraph().newChange();
		    nodes = graph.getNodes();

		    vnodes = new VNode[nodes.length];
		    for (i = 0 ; i < nodes.length ; i++)
		    {
			vnodes[i] = new VNode(nodes[i]);
		    }
		    showGraph.setInfoNode(newNode);
		    showGraph.updateInfoLabel();
		    repaint();
		}
	    }
	}
        else
        {
            System.out.println("Unknown command <"+cmd+">");
        }
    }
    


    /**
     * Shows the general popup on the popup trigger. Both press and release are checked because
     * platforms differ in which event carries the trigger; a press that is not a trigger requests
     * focus.
     */
    class WaveMouseListener extends MouseAdapter
    {
	int start,end;

        public void mousePressed(MouseEvent e)
        {
	    if (e.isPopupTrigger())
	    {
		if (verbose > 0)
		{
		    System.out.println("POPUP");
		}
		popup.show(e.getComponent(),e.getX(),e.getY());
	    }
	    else requestFocus();
	}
        public void mouseReleased(MouseEvent e)
        {
	    if (e.isPopupTrigger())
	    {
		if (verbose > 0)
		{
		    System.out.println("POPUP");
		}
		popup.show(e.getComponent(),e.getX(),e.getY());
	    }
	}
    }
    
    /** ClipboardOwner: reports that the clipboard content was replaced. */
    public void lostOwnership( Clipboard aClipboard, Transferable aContents)
    {
	System.out.println("new content in clipboard");
    }

    public void mouseMoved(MouseEvent e){}
    
    // MouseListener
    public void mouseClicked(MouseEvent e)
    {
    }
    public void mouseExited(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}

    /**
     * A popup trigger is handled wholly by maybeShowPopup and leaves firstX, firstY and currNode
     * as they were. Otherwise the press point is kept, focus is requested so keyTyped gets keys,
     * and currNode becomes the node under the pointer or null.
     */
    public void mousePressed(MouseEvent e)
    {
	if (maybeShowPopup(e)) return;
 
	int x = e.getX();
	int y = e.getY();
	firstX = x;
	firstY = y;
	requestFocus();

	if (verbose > 0)
	    System.out.println("Mouse pressed at "+x+", "+y);

	currNode = selectedNode(x,y);

        Arrow2D arrow;

	// Arrow hits are only logged when verbose; they change no state.
	for (int i = 0 ; i < arrows.size(); i++)
	{
	    arrow = arrows.get(i);

	    if (arrow.contains(x,y))
	    {
		if (verbose > 0)
		{
		    System.out.println("Hit arrow: "+i);
		}
	    }
	}
    }

    public void mouseReleased(MouseEvent e)
    {
	int x = e.getX();
	int y = e.getY();

	if (verbose > 0)
	{
	    System.out.println("Mouse released at "+x+", "+y);
	    System.out.println("# of clicks: "+e.getClickCount());
	}

	// Right-button releases return here even when they are not a popup trigger, so a right-button
	// drag never moves a node.
	if (maybeShowPopup(e) || e.getButton() == MouseEvent.BUTTON3) return;
 
	// A release exactly at the press point is a click. A single click toggles selection and
	// repaints only that box; a double click shows the node in the info area; higher counts do
	// nothing.
	if ((x == firstX) && (y == firstY))
	{
	    if (e.getClickCount() == 1)
	    {
		if (currNode != null)
		{
		    if (verbose > 0)
			System.out.println("Toggle Active ");

		    currNode.toggleActive();
		    repaint(findVNode(currNode).getRectangle());
		}
	    }
	    else if (e.getClickCount() == 2)
	    {
		if (currNode != null)
		{
		    showGraph.setInfoNode(currNode);
		}
	    }
	    else return;
	}
	else
	{
	    if (currNode != null)
	    {
		// Moves by the drag distance: press (10, 10) and release (30, 25) move the node by (20,
		// 15).
		currNode.moveXPos(x-firstX);
		currNode.moveYPos(y-firstY);
		showGraph.notifyOperation(currNode,0);

		// Cleared after a drag, so a later popup shows the general menu, not the node menu.
		currNode = null;
		repaint();
	    }
	}
    }

    /**
     * Returns true only for a popup trigger. Without a pressed node it shows the general popup.
     * Pointing at empty space or at the pressed node shows the node popup, and pointing at another
     * node links the pressed node to it once: press A, then right-click B, adds a link from A to
     * B.
     */
    private boolean maybeShowPopup(MouseEvent e)
    {
	if (e.isPopupTrigger())
	{
	    Node node;

	    if (verbose > 1)
	    {
		System.out.println(popup);
		System.out.println(e.getComponent());
	    }

	    if (currNode == null)
		popup.show(e.getComponent(),e.getX(),e.getY());
	    else
	    {
		if (((node = selectedNode(e.getX(),e.getY())) == null)
		    | (node == currNode))
		{
		    popupNode.show(e.getComponent(),e.getX(),e.getY());
		}
		else
		{
		    System.out.println("add link");
		    if (!currNode.hasSuccessor(node))
		    {
			currNode.addSuccessor(node);
			showGraph.notifyOperation(currNode,1);
			showGraph.updateInfoLabel();
			repaint();
		    }
		}
	    }

	    if (verbose > 1)
	    {
		System.out.println("popup visible:"+popup.isVisible());
		System.out.println("x,y: "+e.getX()+" "+e.getY());
		System.out.println("size:"+popup.getSize());
	    }

	    return true;
	}
	return false;
    }

    void drawNode(VNode vnode)
    {
	Shape r;
	Node currnode = vnode.getNode();
	int x = currnode.getXPos();
	int y = currnode.getYPos();

	// SEUtils.noNull is applied to the name before it is measured and drawn.
	String node = SEUtils.noNull(currnode.getName());
	FontMetrics fm;

	// Tracks node positions, which are text baselines, not the far edges of boxes.
	if (x > xmax) xmax = x;
	if (y > ymax) ymax = y;

	fm = g2.getFontMetrics();
		
	int l,t,w,h;
	
	// The label's baseline sits at the node's y. With font height 15 and text width 40, a node at
	// (100, 50) gets box left 98, top 37, width 44 and height 19; sub-graph nodes get an ellipse
	// in the same bounds.
	l = x-xRectBorder;
	t = y-fm.getHeight()+yRectBorder;
	w =  fm.stringWidth(node)+2*xRectBorder;
	h = fm.getHeight()+2*yRectBorder;

	if (currnode.isSubGraph())
	{
	    r = new Ellipse2D.Double(l,t,w,h);
	}
	else
	{

	    r = new Rectangle(l,t,w,h);
	}

	g2.draw(r);

	// Selected nodes fill red, others yellow; black is set again for the label and later shapes.
	if (currnode.isActive())
	    g2.setColor(Color.red);
 	else 
 	    g2.setColor(Color.yellow);

	g2.fill(r);
	g2.setColor(Color.black);

	// The node shown in the info area gets two extra outlines, 2 and 4 pixels outside its bounds.
	if (currnode == showGraph.getInfoNode())
	{
	    Rectangle bounds = r.getBounds();
	    bounds.grow(2,2);
	    g2.draw(bounds);
	    bounds.grow(2,2);
	    g2.draw(bounds);
	}

	g2.drawString(node,x,y);

	// The drawn shape goes back to the wrapper, so it changes with the font.
	vnode.setShape(r);
    }

    /**
     * Draws every node, then one arrow per successor link, then asks for a preferred size 20
     * pixels past the largest node position and revalidates so the layout can react.
     */
    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);
        
	g2 = (Graphics2D)g;

	xmax = 0;
	ymax = 0;

	for(int i = 0; i < vnodes.length; i++)
	{
	    drawNode(vnodes[i]);
	}

	g2.setStroke(new BasicStroke(1.5f));
	// The arrows of this paint replace those of the last one.
	arrows.clear();
	// draw links of nodes
	for(int i = 0; i < vnodes.length; i++)
	{
	    Link cl;
	    VNode currVNode = vnodes[i];

	    Rectangle r,rs;
	    Point2D p;
	    Point2D ps;

	    Vector successors = currVNode.getNode().getSuccessors();
	    
	    for(int j = 0; j < successors.size(); j++)
	    {
		cl = (Link)successors.elementAt(j);
		// The target of each Link is looked up among the wrappers by identity.
		VNode node = findVNode(cl.getNode());

		r = currVNode.getRectangle();
		rs = node.getRectangle();

		// Each end is the side midpoint of one box that lies nearest the other box's centre, so a
		// target to the right makes the arrow leave the right edge.
		p = getClosest(r,rs);
		ps = getClosest(rs,r);

		arrows.add(new Arrow2D(g2,Color.blue,(int)p.getX(),(int)p.getY(),(int)ps.getX(),(int)ps.getY()));
 	    }
	}

	setPreferredSize(new Dimension(xmax+20, ymax+20));
	revalidate();
    }


    
    /**
     * Matches by identity and returns null for a node that has no wrapper.
     */
    VNode findVNode(Node n)
    {
	for(int i = 0; i < vnodes.length; i++)
	{
	    if (vnodes[i].getNode() == n) return vnodes[i];
	}
	return null;
    }

    /**
     * Compares squared distances, which rank the same as distances. On a tie the earlier anchor
     * wins, in the order right, left, bottom, top.
     */
    Point2D.Double getClosest(Rectangle2D r,Rectangle2D destR)
    {
	double d;
	double mind = Double.MAX_VALUE;
	Point2D.Double closest = null;

	// find the anchor of r nearest to the center of destR

	Point2D.Double w = new Point2D.Double(destR.getCenterX(),destR.getCenterY());
	Point2D.Double points[] = getAnchorPoints(r);

	for(int i = 0; i < points.length; i++)
	{
	    if ((d = w.distanceSq(points[i])) < mind)
	    {
		mind = d;
		closest = points[i];
	    }
	}

	return closest;
    }

    /**
     * For bounds at (0, 0) with width 40 and height 20 the anchors are (40, 10), (0, 10), (20, 20)
     * and (20, 0).
     */
    Point2D.Double[] getAnchorPoints(Shape r)
    {
	Point2D.Double p[] =  new Point2D.Double[4];
	Rectangle2D bounds = r.getBounds2D();
	p[0] = new Point2D.Double(bounds.getMaxX(),bounds.getCenterY());
	p[1] = new Point2D.Double(bounds.getMinX(),bounds.getCenterY());
	p[2] = new Point2D.Double(bounds.getCenterX(),bounds.getMaxY());
	p[3] = new Point2D.Double(bounds.getCenterX(),bounds.getMinY());
	return p;
    }

    protected String getClassName(Object o)
    {
        // For a class with no package lastIndexOf gives -1, so substring(0) keeps the whole name;
        // nested classes keep their $ part.
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex+1);
    }

    // Handle the key pressed event.
    public void keyPressed(KeyEvent e)
    {
	char keyChar = e.getKeyChar();
 
	if (verbose > 0)
	    System.out.println("KEYEVENT pressed "+keyChar);
    }
 
    /**
     * Typed characters 3, 0x16, 0x18 and 1 run copy, paste, delete selected and select all, and a
     * tab runs new node. Each is sent to actionPerformed with this panel as source.
     */
    public void keyTyped(KeyEvent e)
    {
 	char c = e.getKeyChar();

	System.out.println("KEYEVENT typed: "+c+" ("+(int)c+")");

	if (c == 3)
	{
	    actionPerformed(new ActionEvent(this,0,copy));
	}
	else if (c == 0x16)
	{
	    actionPerformed(new ActionEvent(this,0,paste));
	}
	else if (c == 0x18)
	{
	    actionPerformed(new ActionEvent(this,0,deleteSelected));
	}
	else if (c == 1)

	{
	    actionPerformed(new ActionEvent(this,0,selectNodes));
	}
	else if (c == '\t')
	{
	    actionPerformed(new ActionEvent(this,0,newNode));
	}

    }

    // Handle key releases.
    public void keyReleased(KeyEvent e)
    {
	if (verbose > 0)
	    System.out.println("KEYEVENT released");
	// Only logs the key code and its text; no command is run on release.
	int keyCode = e.getKeyCode();
	System.out.println("key code = "+keyCode+" ("+KeyEvent.getKeyText(keyCode)+")");
    }
}
