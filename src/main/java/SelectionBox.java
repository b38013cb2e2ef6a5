/*
 * A modal dialog that offers strings in a combo box. Each selection is copied into result and into
 * an editable text field. OK hides the dialog, so the caller's blocking show returns and it can
 * read getResult or the possibly edited getLabelText.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

class SelectionBox extends JDialog implements ActionListener {
    String result = null;
    JComboBox windowList;
    JTextField label = new JTextField();
    
    public SelectionBox(Frame p, String t, String [] a) {
	super(p, "Selection", true); // modal
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setBackground(Color.lightGray);
	setLayout(new GridLayout(0,1));
	Point pt = p.getLocation(); // starte neben dem Parent
	setLocation(pt.x+50, pt.y+50);
	windowList = new JComboBox(a);
	
	add(new Label(t));
	windowList.addActionListener(this);
	add(windowList);
	add(label);
	Button ok = new Button("OK");
	ok.addActionListener(this);
	// The array must hold at least one entry, or this access throws.
	result = a[0]; // Vorbelegung mit erstem Eintrag
	label.setText(result);
	add(ok);
	pack();
	requestFocus();
    }
    
    public void actionPerformed(ActionEvent e) {
	// The combo box sends its own action command rather than "OK", so it falls through to the
	// selection branch.
	if (e.getActionCommand().equals("OK")) { // OK geklickt
	    setVisible(false);
	}
	else {
	    result = (String) windowList.getSelectedItem();
	    label.setText(result);
	}
    }
    
    public String getResult() {
	return(result); // selektierter Wert
    }
    public String getLabelText() {
	return label.getText(); // string in  label
    }
}             // Ende: Klasse SelectionBox
