/*
 * A window for testing a word graph held by a ShowNodes object: sentences are typed or generated
 * in a text area, one per line, and a narrow area beside it shows okay or FAIL for each line. The
 * buttons send action events to actionPerformed, which picks the action by comparing the command
 * text with the button labels. The number field sets how many random sentences the random and
 * sorted buttons draw. The document listeners only log changes when verbose is above zero.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * graphTester: allows to play around with the graph
 *
 */
public class GraphTester extends JFrame 
		implements 
			ActionListener,  
			DocumentListener  , 
			ItemListener {

	/**
	 * Button labels, also the action commands that actionPerformed compares against.
	 */
	private static final String check = "check";
	private static final String random = "random";
	private static final String all    = "sorted";
	private static final String numAlt = "numAlt";
	private static final String allText = "Generate random sentences and shows a sorted list";


	int verbose=0;
	/**
	 * Count of sentences to draw; read from numAltField when random or sorted is pressed.
	 */
	int nRandom=10;
	/**
	 * Source of random sentences and of the membership test; main passes null.
	 */
	ShowNodes showNodes=null;

	JTextArea inputArea;
	/**
	 * Holds one result line per input line and sits left of inputArea so the rows line up.
	 */
	JTextArea okayArea;
	boolean asAlternatives=false;
	WholeNumberField numAltField;

	public GraphTester(ShowNodes sn) {
	  super("Graph Tester");

	  showNodes=sn;

	  Component cc = createComponents();
	  getContentPane().add(cc, BorderLayout.CENTER);
  }

  public static void main(String[] args) {
        GraphTester gt=new GraphTester(null);
		gt.setVisible(true);
		gt.pack();
  }


  public Component createComponents() {
       JPanel p= new JPanel();
		p.setLayout(new BorderLayout());
		JPanel q= new JPanel();
		p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		inputArea = new JTextArea();
		// Rows and columns are the least size, so the area grows with its text and scrolls.
		inputArea.setRows(14);
		inputArea.setColumns(27);
		inputArea.setLineWrap(false);
		inputArea.setWrapStyleWord(true);
		inputArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
		inputArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		inputArea.getDocument().addDocumentListener(this);

		okayArea = new JTextArea();
		okayArea.setRows(14);
		okayArea.setColumns(3);
		okayArea.setLineWrap(false);
		okayArea.setWrapStyleWord(true);
		okayArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
		okayArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		okayArea.getDocument().addDocumentListener(this);

	    JButton button  = new JButton(check);
        button.addActionListener(this);
		q.add(button);

	    JButton button2 = new JButton(random);
        button2.addActionListener(this);
		q.add(button2);

	    JButton button3 = new JButton(all);
		button3.setToolTipText(allText);
        button3.addActionListener(this);
		q.add(button3);

		// the checkbox is created but not shown
		Checkbox cb1 = new Checkbox("Alternatives",asAlternatives);
		cb1.addItemListener(this);

	        // Whole-number entry, 4 columns wide, starting at nRandom.
	        numAltField = new WholeNumberField(nRandom, 4);
	        numAltField.addActionListener(this);
		numAltField.setActionCommand(numAlt);
		q.add(numAltField);
		
		JPanel r= new JPanel();
		r.add(okayArea);
		r.add(inputArea);
		// Both areas share one panel inside a single scroll pane, so they scroll together and
		// their lines stay side by side.
		p.add(BorderLayout.CENTER,new JScrollPane(r));
		p.add(BorderLayout.SOUTH,q);

		return p;
}

 

  //Required by DocumentListener.
    public void insertUpdate(DocumentEvent e) {
	if (verbose>0) System.out.println("change occured");
    }

    //Required by DocumentListener.
    public void removeUpdate(DocumentEvent e) {
	if (verbose>0) System.out.println("change occured");
    }

    //Required by DocumentListener.
    public void changedUpdate(DocumentEvent e) {
        //we won't ever get this with a PlainDocument
    }

    private void calculateValue(DocumentEvent e) {
	e.getDocument();
    }

    public void actionPerformed(ActionEvent evt) {
	if (verbose>1) System.out.println("Event at "+evt.getSource());
	try {
		String command= evt.getActionCommand();
		System.out.println("command: " + command);
		if (command.equals(check)) {
			okayArea.setText("");
			String inp=inputArea.getText();
			// split drops trailing empty strings, so the newline after the last generated sentence
			// adds no extra line.
			String[] lines=inp.split("\n");
			System.out.println(inp);
			for (int i=0;i<lines.length;i++) {
				System.out.println(i+": "+lines[i]);
				// Each line is trimmed and split on runs of whitespace; an empty line gives one
				// empty word, and entryInNet decides whether the word sequence is accepted by the
				// net.
				String[] names=lines[i].trim().split("\\s+");
				for (int j=0;j<names.length;j++) {
					System.out.println(j+" <"+names[j]+">");
				}
				boolean okay=showNodes.entryInNet(names);
				System.out.println(okay);
				if (okay) okayArea.append("okay\n"); else okayArea.append("FAIL\n");
			}
		} else if (command.equals(random)) {
			inputArea.setText("");
			okayArea.setText("");
			nRandom=numAltField.getValue();
			// Each sentence widens inputArea to the longest line, counting its newline, and adds
			// an empty line to okayArea so both keep the same row count.
			for (int i=0;i<nRandom;i++) {
				String sRandom=showNodes.getRandomSentence()+"\n";
				inputArea.append(sRandom);
				if (sRandom.length()>inputArea.getColumns())
					inputArea.setColumns(sRandom.length());
				okayArea.append("\n");
			}
			// Rows are set to the requested count so the areas grow to show every sentence.
			inputArea.setRows(nRandom);
			okayArea.setRows(nRandom);
			repaint();
		} else if (command.equals(all)) {
			inputArea.setText("");
			okayArea.setText("");
			nRandom=numAltField.getValue();
			// A TreeSet drops duplicate sentences and keeps them sorted, so fewer than nRandom
			// lines may appear, e.g. 10 draws with 3 repeats give 7 lines; rows are still set to
			// nRandom.
			TreeSet ts=new TreeSet();
			for (int i=0;i<nRandom;i++) {
				ts.add(showNodes.getRandomSentence());
			}
			System.out.println(ts.size()+" Sentences ");
			Iterator it=ts.iterator();
			while (it.hasNext()) {
				String sRandom=(String) it.next();
				inputArea.append(sRandom+"\n");
				if (sRandom.length()>inputArea.getColumns())
					inputArea.setColumns(sRandom.length());
				okayArea.append("\n");
			};
			inputArea.setRows(nRandom);
			okayArea.setRows(nRandom);
			repaint();
		} else System.out.println("Unknown command <"+command+">");
	} catch (Exception e) {
		// Failures of any button action are printed and the window keeps running.
		System.out.println("Exception occured" +e +" in GraphTester->actionPerformed" );
		e.printStackTrace();
	}
    } 

    /** Implement the ItemListener interface */
    public void itemStateChanged(ItemEvent e) {
	Checkbox cb1=(Checkbox) e.getItemSelectable();
	String label=cb1.getLabel();
	System.out.println("Checkbox "+label);
	// Stores the checkbox state in asAlternatives.
	asAlternatives=cb1.getState();
    }
}
