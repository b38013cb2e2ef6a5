import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 *************************************************************************
 *
 * Scoring from recognition result
 *
 *************************************************************************
 */

public class  ResDisplayPanel  extends JPanel {
    static final int WIDTH = 300;
    RecResult[] resultList; // Auszugebende Ergebnisse initialisieren wir nur von der Koordination her
    boolean showUser = false;
    boolean topTen = false;
    
    int xsize = WIDTH; int ysize = 400; // Fenstergroesse
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    
    public ResDisplayPanel() {
	setLocation(0,270);
	setSize(xsize, ysize);
	setBackground(Color.lightGray);
    } // end: Konstruktor
    
    public void toggleTopTen() {
	topTen = !topTen;
    }

    /**
     *
     *  Neue Ergebnisliste und  und Nutzeranzeigeindikator werden uebergeben.
     *  Anzeigezirkel ist in paintComponent
     *
     *  param _showUser
     *
     */

    public void updateScore(RecResult[] results, boolean _showUser) {
	resultList = results;
	showUser = _showUser;
	repaint();
    }
    
    @Override
    public void paintComponent(Graphics g) {
	// Ausgabefaehige Liste, hole Geometriedaten des Panels

	super.paintComponent(g);
	// These local sizes hide the fields, so drawing follows the current panel size.
	int xsize = getSize().width;
	int ysize = getSize().height - getInsets().top;
	System.out.println("ResDisplayPanel:: " + resultList);
	if (resultList == null || resultList.length == 0) {
	    System.out.println("ResDisplayPanel:: " + resultList);
	    g.setFont(new Font("SansSerif", Font.PLAIN, 36));
	    g.setColor(Color.red);
	    g.drawString("No words", xsize*3/10, ysize/2);
	    return;
	}
	
	int  elements = resultList.length;
	// Top 10 shows the first ten entries of the sorted array.
	if (topTen & (elements > 10) ) elements = 10;
	// E.g. height 380 with 10 entries gives 38 px per line.
	int ysz_line = ysize/elements; // gibt Verteilungszeile vor
	int yoff = getInsets().top + 10;
	
	g.clearRect(0, getInsets().top, xsize, ysize);
	
	double minVal = Double.MAX_VALUE; // MinMax finden, wir uebersetzen auf den Bereich des Panels
	double maxVal = -Double.MAX_VALUE;
	// A score of 1000.0 marks "no match" and is left out of the range. The range covers the whole
	// list, not just the ten shown.
	for (RecResult r: resultList) if ( r.score != 1000.0) {// Mark for not recognized 
	  if ( r.score < minVal ) minVal = r.score;
	    if ( r.score > maxVal ) maxVal = r.score;
	}
	
	int histLeft = 10; // Abstand vom linken Panelrand
	int histDelta = 5;
	int histWidth = xsize-2*histLeft-histDelta; // Breitenzugabe
	
	g.setFont( font );
	for( int i = 0; i < elements; i++) {
	  	   String message ="";
		   if (showUser)  message +=  resultList[i].user + ": ";
		   message += resultList[i].word + ": ";
		   while (message.length() < 10) message += " " ; // String ins Raster ziehen
		  
		   if ( resultList[i].score != 1000.0 ) {
		     String st = ""+ Math.rint(resultList[i].score*100)/100.0; // auf zwei Stellen runden
		     // E.g. 0.004 rounds to "0.0" and is shown as 0.004. A small negative score gives
		     // "-0.0" and keeps two places.
		     if ( st.equals("0.0") ) st = ""+ Math.rint(resultList[i].score*1000)/1000.0; // wenig aussagekraeftige Scores liefern zum besseren Vergleich trotzdem dreistellige Scores
		     message += st; // Score anhaengen
		     g.setColor(Color.black); // Hinschreiben des Titels
		     g.drawString(message , 10, ysz_line*i + yoff);
		     
		     int histHigh = ysz_line/4;
		     // Balkenlaenge: kleinster Score ergibt den laengsten Balken
		     int histShift = (int) ((resultList[i].score-maxVal)/ (minVal-maxVal) * histWidth ); 
		     g.setColor(Color.blue);
		     // histDelta keeps the largest score's bar 5 px wide instead of invisible.
		     g.fillRect(histLeft, (ysz_line*i + yoff), histShift+histDelta, histHigh);
		   } 
		   else {
		       message += " No match found!"; 
		       g.setColor(Color.red);
		       g.drawString(message , 10, ysz_line*i + yoff);
		   }
	}
    }
} // end: ResDisplayPanel
