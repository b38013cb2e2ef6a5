/*
 * Shows one graph node in a Swing panel, with fields for its name, tag, action class and x/y
 * position and one checkbox per outgoing link. Pressing Enter in a field sends that field's key as
 * the action command. actionPerformed writes the value into the node, calls newChange on the top
 * graph and repaints the ShowNodes view. Unticking a checkbox removes that link and keeps its
 * target in removedNodes; ticking it again restores it. setNode swaps in another node, refills the
 * fields and forgets removed links.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

//panel for viewing and editing a single node
public class NodeViewPanel extends JPanel implements ActionListener {
  //some constants
  private static final String xPosString = "X";
  private static final String yPosString = "Y";
  private static final String nameString = "name";
  private static final String tagString = "tag";
  private static final String actionString = "actionClass";
  private static final String nodeString = "Links to";
  /**
   * Panel log level: 1 lets the document listener print, while event tracing in actionPerformed
   * needs more than 1.
   */
  int verbose = 1; 
  ShowNodes sn = null;
  ShowGraph showGraph = null;
  Node node = null;
  MyDocumentListener myDocumentListener;
  WholeNumberField xField;
  WholeNumberField yField;
  JTextField nameField;
  JTextField tagField;
  JTextField actionField;
  JPanel nodeList;
  /**
   * Targets whose links were removed through a checkbox while this node is shown, so the same
   * checkbox can put them back; cleared by setNode.
   */
  ArrayList<Node> removedNodes = new ArrayList<Node>();
  
  /**
   * createComponents reads from node, so node must be assigned before that call and must not be
   * null.
   */
  public NodeViewPanel(ShowGraph showGraph, ShowNodes sn, Node node) {
	  super();
	  this.showGraph = showGraph;
	  this.sn = sn;
	  this.node = node;
	  add(createComponents(), BorderLayout.CENTER);
  }
    
  private NodeViewPanel() {
  }
  
  Node getNode() {
  	return node;
  }
  /**
   * Refills every field from the new node and rebuilds the checkboxes; clearing removedNodes means
   * links removed from the previous node can no longer be restored here.
   */
  void setNode( Node node ) {
	this.node = node;
	nameField.setText( this.node.getName() );
	nameField.selectAll();
	tagField.setText( this.node.getSemTag() );
	actionField.setText( this.node.getActionClassName() );
	updatePos();
	updateNodes();
	removedNodes.clear();
  }
  
  void updatePos() {
	xField.setValue( node.getXPos() );
	yField.setValue( node.getYPos() );
  }
  /**
   * Rebuilds the checkbox list from the current successors, all ticked; each action command is the
   * target's Object.toString(), "Node@" plus a hash, which actionPerformed matches to find the
   * link.
   */
  void updateNodes() {
 	//show checkbox for every Node which is always selected at beginning
	nodeList.removeAll();
	Vector v = this.node.getSuccessors();
    	for (int i = 0; i < v.size(); i++) {
    	    	Node nodesuc = ((Link) v.elementAt(i)).getNode();
		JCheckBox cb = new JCheckBox(nodesuc.getName() , true);
		cb.addActionListener(this);
		cb.setActionCommand(nodesuc.toString() );
		System.out.println("adding checkbox for " + nodesuc.getName() );
		nodeList.add(cb);
	}
	this.revalidate();
	this.repaint(); 
  }

  //create the Panel
  public Component createComponents() {
	//create the content	
	JPanel p = new JPanel();
	p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	p.setLayout(new BorderLayout());
 
	myDocumentListener = new MyDocumentListener();
	
	JLabel namelabel = new JLabel(nameString);
	JLabel taglabel = new JLabel(tagString);
	JLabel Xlabel = new JLabel(xPosString);
	JLabel Ylabel = new JLabel(yPosString);
	JLabel actionLabel = new JLabel(actionString);
	JLabel nodeLabel = new JLabel(nodeString);
	
	int width = 6;
	nameField = new JTextField(node.getName());
	tagField = new JTextField(node.getSemTag());
	actionField = new JTextField(node.getActionClassName());
	// Both coordinate fields are built with width / 2, which is 3.
	xField = new WholeNumberField( node.getXPos(), width / 2);
	yField = new WholeNumberField( node.getYPos(), width / 2);

	prepareLabelField( nameField, namelabel, nameString );
	prepareLabelField( tagField, taglabel, tagString );
	prepareLabelField( actionField, actionLabel, actionString );
	prepareLabelField( xField, Xlabel, xPosString);
	prepareLabelField( yField, Ylabel, yPosString);

	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new GridLayout(0,1));
	mainPanel.add(namelabel);
  	mainPanel.add(nameField);
 	mainPanel.add(taglabel);
  	mainPanel.add(tagField);
	JPanel coordLabelPanel = new JPanel();
	coordLabelPanel.setLayout(new GridLayout(1,0));
	coordLabelPanel.add(Xlabel);
	coordLabelPanel.add(Ylabel);
	mainPanel.add(coordLabelPanel);
	JPanel coordFieldPanel = new JPanel();
	coordFieldPanel.setLayout(new GridLayout(1,0));
	coordFieldPanel.add(xField);
	coordFieldPanel.add(yField);
	mainPanel.add(coordFieldPanel);
  	mainPanel.add(actionLabel);
  	mainPanel.add(actionField);

	//Panel for having checkboxes
	JPanel lowerPanel = new JPanel();
	lowerPanel.setLayout(new BorderLayout());
	lowerPanel.add(nodeLabel, BorderLayout.NORTH);
    	nodeList = new JPanel();
    	nodeList.setLayout(new GridLayout(0, 1));
	JScrollPane scrollPane = new JScrollPane(nodeList);
	scrollPane.setPreferredSize(new Dimension(90, 170));	
    	lowerPanel.add(scrollPane, BorderLayout.CENTER);

	//put the labels and fields above the checkboxes
	p.add(mainPanel, BorderLayout.CENTER);
	p.add(lowerPanel, BorderLayout.SOUTH);
	return p;
  }
	/**
	 * Registers the panel for Enter presses and tags the field with its key, which actionPerformed
	 * uses to tell the fields apart.
	 */
	void prepareLabelField( JTextField textfield, JLabel label, String key ) {
		textfield.addActionListener( this );
		textfield.setActionCommand( key );
	} 
/**
 * Logs insertions and removals when verbose is above zero; changedUpdate does nothing.
 */
class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
            		if( verbose > 0 ) System.out.println("change occured");
		}
		public void removeUpdate(DocumentEvent e) {
        		if( verbose > 0 ) System.out.println("change occured");
		}
		public void changedUpdate(DocumentEvent e) {
		}
		private void calculateValue( DocumentEvent e ) {
			Document doc = e.getDocument();
                        if( verbose > 0 ) System.out.println( "calc: " +
				doc.getProperty( "name" ) );
			if( doc.getProperty( "name" ).equals( xPosString ) ) {
				node.setXPos( xField.getValue() );
			}  
		}
	}
	
	public void actionPerformed(ActionEvent e) {
    	if( verbose > 1 ) System.out.println("Event at " + e.getSource());
	//doing action depending on the node selected

	try{
		//which label string is shown here
		String command = e.getActionCommand();
		System.out.println("command: "+ command);
		
		// Each branch writes one field into the node, then calls newChange on the top graph;
		// position and name changes also repaint the node view.
		if (command.equals(xPosString)) {
			System.out.println("X: "+ xField.getValue()  );
			//takelocation to node-circle new
			node.setXPos(xField.getValue());
			//refreshing child- graph and node-view
			showGraph.getTopGraph().newChange();
			sn.repaint();  
		} 
		else if (command.equals(yPosString)) {
			System.out.println("Y: "+ yField.getValue()  );
			//takelocation to node-circle new
			node.setYPos(yField.getValue());
			//refreshing child- graph and node-view
			showGraph.getTopGraph().newChange();
			sn.repaint();  
		} 
		else if( command.equals( nameString ) ) {
			System.out.println("name: "+ nameField.getText() );
			// Removes the old name from the word list before renaming and adds the new one
			// afterwards, so the list holds the current name.
			showGraph.getWordList().remove(node.getName());
			node.setName( nameField.getText() );
			showGraph.getWordList().add(node.getName());
			//refreshing child- graph and node-view
			showGraph.getTopGraph().newChange();		
			sn.repaint();
		} 
		else if( command.equals( actionString ) ) {
			node.setActionClassName( actionField.getText() );	
			showGraph.getTopGraph().newChange();
		}
		else if( command.equals( tagString ) ) {
			node.setSemTag( tagField.getText() );	
			showGraph.getTopGraph().newChange();
		}
		else if( command.startsWith( "Node@")) {
			Vector v = node.getSuccessors();
	   	        for( int i = 0 ; i < v.size() ; i++) {
				Node nodesuc = ((Link) v.elementAt(i)).getNode();
				if( nodesuc.toString().equals( command ) ) {
					System.out.println( "found node "+ nodesuc.getName() );
					//delete Link between the two Nodes
					node.removeSuccessor(nodesuc);
					removedNodes.add(nodesuc);
					sn.repaint(); 
					showGraph.getTopGraph().newChange();
					// Needs the panel to sit inside a ShowGraph window; otherwise the cast throws
					// and the catch below logs it.
					ShowGraph sg = (ShowGraph)getTopLevelAncestor();
					sg.updateInfoLabel();
				return;
				}     
			}

			// restore links removed before
			for( int i = 0 ; i < removedNodes.size() ; i++) {
				Node nodesuc = removedNodes.get(i);
				if( nodesuc.toString().equals( command ) ) {
					System.out.println( "found node "+ nodesuc.getName() );
					//set Link between the two Nodes
					node.addSuccessor(nodesuc);
					removedNodes.remove(nodesuc);
					showGraph.getTopGraph().newChange();
					ShowGraph sg = (ShowGraph)getTopLevelAncestor();
					sg.updateInfoLabel();
					sn.repaint(); 
				return;
				}     
			}
		}
	} 
	catch(Exception z) { 
		// Any failure while handling an event is logged, and the panel stays usable.
		System.out.println("Exception occured" + z + " in NodeView->actionPerformed");
		z.printStackTrace();
	}
  }
 
}
