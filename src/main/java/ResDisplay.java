/*
 * Shows recognition results in a window: a ResDisplayPanel in the center draws them, and a bar
 * along the bottom chooses the sort order or limits the list to ten entries. update turns the list
 * into an array, sorts it and hands that same array to the panel. The sort buttons set a static
 * mode on RecResult and sort this array in place. The panel keeps the same reference, so a repaint
 * shows the new order without another update call.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 *************************************************************************
 *
 * Scoring from recognition result
 *
 *************************************************************************
 */

public class  ResDisplay  extends JFrame implements ActionListener, ItemListener{
    static final int WIDTH = 300;
    
    int verbose = 0;// diagnostics
    RecResult[] resultList; // Auszugebende Ergebnisse initialisieren wir nur von der Koordination her
    boolean showUser = false;
    
    int xsize = WIDTH; int ysize = 400; // Fenstergroesse
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    GlobalParams  GloPa;
    
    ResDisplayPanel rdp = new ResDisplayPanel();
    
    public ResDisplay() {
	super ("Results");
	setLocation(0,270);
	setSize(xsize, ysize);
	setBackground(Color.lightGray);
	initComponents();
    } // end: default-Konstructor
    
    public ResDisplay(GlobalParams gp) { // Konstruktor 
	super ("Results");
	GloPa = gp;
	WinInfo wininfo = GloPa.getWinInfo("Result");
	setLocation(wininfo.xloc,wininfo.yloc);
	setSize(wininfo.xsize,wininfo.ysize);
	setBackground(Color.lightGray);
	initComponents();
    } // end: Konstruktor
    
    void initComponents() {
	getContentPane().setLayout( new BorderLayout() );
	getContentPane().add("Center", rdp );
			
	JPanel jp = new JPanel();
	JLabel jl = new JLabel("Sort by: ");
	jp.add(jl);
	ButtonGroup bg = new ButtonGroup();
	JRadioButton jbu = new JRadioButton("User", true);
	jbu.setToolTipText("Sort results by user name");
	jbu.addItemListener(this);
	jp.add(jbu);
	bg.add(jbu);
	JRadioButton jbw = new JRadioButton("Word");
	jbw.setToolTipText("Sort results by word");
	jbw.addItemListener(this);
	jp.add(jbw);
	bg.add(jbw);
	   
	JRadioButton jbs = new JRadioButton("Score");
	jbs.addItemListener(this);
	jbs.setToolTipText("Sort results by score");
	jp.add(jbs);
	bg.add(jbs);
   
	JCheckBox jcb = new JCheckBox("Top 10", false);
	jcb.addItemListener(this);
	jcb.setToolTipText("Show only 10 best results");
	jp.add(jcb);
	getContentPane().add("South", jp);
    } // end: initComponents

    /**
     *
     *  Neue Ergebnisliste und  und Nutzeranzeigeindikator werden uebergeben.
     *  Diese Ergebnis-Liste wird an die rdp-Instanz gereicht.
     *  
     *  param _showUser
     *
     */
    public void update(ArrayList<RecResult> al, boolean _showUser) {

	if (al.isEmpty()) {
	    System.out.println("ResDisplay:update: No words");
	    // With a null array the sort handlers skip sorting, and the panel draws "No words".
	    resultList = null; // null initialisieren nur von der Koordination her
	}
	else { // Array umbauen
	    // toArray reuses this one-element array only when the list holds exactly one result;
	    // longer lists get a new array of the right size.
	    RecResult[] r = new RecResult[1];
	    resultList = al.toArray(r);
	    // The sort follows whatever mode RecResult currently holds, so an order picked earlier
	    // also applies to newly arriving results.
	    Arrays.sort(resultList);
	    System.out.println("ResDisplay:update: " + resultList.length + "words");
	}  

	rdp.updateScore(resultList, _showUser);
    }
    
    /**
     * Item Listener: Sortiermodus bzw. Top-10-Anzeige umschalten
     */
    public void itemStateChanged(ItemEvent e) {
	// The branch is chosen by the button text, so changing a label here means changing its
	// comparison below.
	String cmd = ((JToggleButton)(e.getItemSelectable())).getLabel();
	System.out.println("Button "+ cmd);
	if (cmd.equals("User")) { 
	    RecResult.setSortMode(0);
	    if (resultList != null) Arrays.sort(resultList); 
	} else if (cmd.equals("Word")) {
	    RecResult.setSortMode(1);
	    if (resultList != null) Arrays.sort(resultList);
	} else if (cmd.equals("Score")) {
	    RecResult.setSortMode(2);
	    if (resultList != null) Arrays.sort(resultList);
	} else if (cmd.equals("Top 10")) {
	    // The check box fires once on each change, so toggling keeps the panel flag in step with
	    // the box.
	    rdp.toggleTopTen();

	    	
	}
	repaint();
    }
    
    /**
     * Only logs the command; the controls above register as item listeners, not action listeners.
     */
    public void actionPerformed(ActionEvent evt) {
	if ( verbose > 1) {System.out.println("Event at " + evt.getSource());};
	String cmd = evt.getActionCommand();
	System.out.println("command: " + cmd);
    }
} // end: ResDisplay
