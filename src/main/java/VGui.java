import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
* Ein User-Interface fuer den VXML-Interpreter
*/
public class VGui extends JFrame implements ActionListener {
  /**
   * Read only once, in initComponents, so setFontSize affects only windows built after the call.
   */
  static int fontSize = 16; // font size
  static String version = "0.97 June 2007";
  /**
   * Relative name, so it resolves against the working directory; it holds one recent-file entry
   * per line, oldest first.
   */
  static String fileFile = "vxmlfiles.txt"; // save file history in this file
  /**
   * Index order matters: 0 is shown after a reset, 1 after the first warning and 2 on validation
   * failure, matching validIcons.
   */
  static String[] validImageNames = {"V16_okay","V16_naja","V16_fail"};
  /** Anzeige des Erkennungsergebnisses */
  JLabel label = new JLabel("--------");
  /** Ausgabe der TTS-Texte und erkannten Phrase */
  JTextArea prompt = new JTextArea("Bitte sprechen:");
  /** Hier werden Fehler angezeigt */
  JTextArea fehlerMeldungen = new JTextArea();
  File fileOpenDirectory= null;
  /**
   * Stays null until setFBSV is called; the Nochmal, Stop, Öffnen and recent-file commands all
   * dereference it.
   */
  FBSV fbsv=null;
  JMeter meter = new JMeter();
  VMenue fbm;
  JToolBar toolBar = new JToolBar();
  JButton validButton;
  /**
   * Warnings collected since the last resetValidationMessages; only emptiness decides the icon.
   */
  ArrayList<String> supportMessages=new ArrayList<String>();
  ImageIcon[] validIcons=new ImageIcon[validImageNames.length];

  public VGui() {
	  initComponents();
	  makeIcons();
    this.repaint();
  }

  public void setFileOpenDirectory(File dir) {
    this.fileOpenDirectory = dir;
  }

  public static void setFontSize(int p) {
    fontSize = p;
  }

  public void setFBSV(FBSV r) {
    fbsv = r;
  }

  public JMeter getJMeter() {
	  return meter;
  }
  public VMenue getMenue() {
    return fbm;
  }

  private void makeIcons() {

	  for (int i=0; i<validImageNames.length; i++) {
		  String path= "images/"+ validImageNames[i] + ".gif";
		  URL imgURL = VGui.class.getResource(path);
		  validIcons[i]=new ImageIcon(imgURL, "Valid");
	  }
  }

  private void initComponents() {
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    setTitle("FB VXML Browser");
    // The menu must exist before the history file is read, because each line read is handed to its
    // addFile.
    fbm = new VMenue(this);
    this.setJMenuBar(fbm.getMenuBar());
	  String toolTipText = null;
	  String altText = null;
	  String actionCommand;

    // Toolbar
	  // Laden/Anzeigen Button
	  actionCommand = "D_\u00d6ffnen";
	  altText = "\u00d6ffnen";
	  toolTipText = "Datei "+altText;

	  // makeNavigationButton registers this frame as listener, and "D_Öffnen" equals the Datei
	  // menu's own command, so toolbar button and menu item run the same branch of
	  // actionPerformed.
	  JButton button =
		  makeNavigationButton("Open16",
			  actionCommand,
			  toolTipText,
			  altText);
	  toolBar.add(button);

    // Validation button
	  actionCommand = "V_Valid";
	  toolTipText = "Validierung Okay";
	  altText = "Validierung";

	  // Kept in a field so the validation methods can later swap its icon and tooltip.
	  validButton =
		  makeNavigationButton("V16_okay",
			  actionCommand,
			  toolTipText,
			  altText);
	  toolBar.add(validButton);

    // NOCHMAL button
	  actionCommand = "D_Nochmal";
	  toolTipText = "Erneut starten";
	  altText = "Starten";

	  button =
		  makeNavigationButton("Play16",
			  actionCommand,
			  toolTipText,
			  altText);
	  toolBar.add(button);

    // STOP button
	  actionCommand = "D_Stop";
	  toolTipText = "Dialog abbrechen";
	  altText = "Stop";

	  button =
		  makeNavigationButton("Stop16",
			  actionCommand,
			  toolTipText,
			  altText);
	  toolBar.add(button);

    // Built menu of previously opened files
	  LineNumberReader in =null;
	  try {
      in = new LineNumberReader(new FileReader(fileFile));
      String line=null;
      // The final readLine returns null, which addFile ignores, so the do-while passes it once and
      // then stops; entries are added in file order.
      do {
        line = in.readLine();
        fbm.addFile(line);
      } while(line !=null);
      in.close();
	  } catch(Exception ex) {
      System.out.println("Can not open file <"+fileFile+">");
      ex.printStackTrace();
	  }
    // set component properties
    Font f=new Font("SansSerif",Font.PLAIN,fontSize);
    label.setFont(f);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setPreferredSize(new java.awt.Dimension(500, 60));

    prompt.setFont(f);
    prompt.setPreferredSize(new java.awt.Dimension(500,140));
    prompt.setWrapStyleWord(true);

    fehlerMeldungen.setLineWrap(true);
    fehlerMeldungen.setPreferredSize(new java.awt.Dimension(500,70));
    meter.setPreferredSize(new java.awt.Dimension(60, 70));
    getContentPane().setLayout(new BorderLayout());
    // hor layout manager for the 'left'  panel
    JPanel pleft =new JPanel();
    pleft.setLayout(new GridLayout(0,1));
    JScrollPane sP =new JScrollPane(prompt);

    // toolbar ist fuer die menue icons
	  getContentPane().add(toolBar, BorderLayout.PAGE_START);
    getContentPane().add(sP, BorderLayout.CENTER);
    // put in meter panel right
    getContentPane().add(meter, BorderLayout.EAST);
    // constrain south region JTextArea
    getContentPane().add(fehlerMeldungen, BorderLayout.SOUTH);
    // NORTH is already the toolbar, so the result label sits inside it after the buttons.
    toolBar.add(label); // NORTH is taken by the toolbar (PAGE_START)
  pack();
  }

  /**
   * Adds a blank line instead of erasing, so earlier turns stay visible as separated blocks.
   */
  void clearPrompt() {
    prompt.append("\n");
  }
  /** Display the prompt text string in prompt area*/
  void setPrompt(String s) {
    prompt.append(s+"\n");
    // grow the text area with the appended text
    if(s.length()>prompt.getColumns()){
      prompt.setColumns(s.length());
    }
    System.out.println("line count: "+prompt.getLineCount());
    // Rows follow the line count so the preferred height grows inside the scroll pane; the caret
    // at the end scrolls to the newest line, and length-1 is at least 0 because the text just got
    // a newline.
    prompt.setRows(prompt.getLineCount());
    prompt.setCaretPosition(prompt.getText().length()-1);
    prompt.revalidate();
  }
  /** Display the recognition result string*/
  void setResult(String result) {
    label.setText(result);
  }
  /** Display the last error string */
  void setError(String s) {
    fehlerMeldungen.setText(s);
  }

  /** add the last error string */
  void appendError(String s) {
    // No separator is inserted; callers supply their own line breaks.
    fehlerMeldungen.setText(fehlerMeldungen.getText()+ s);
  }

  void setValidationErrors() {
	  validButton.setToolTipText("Validierung fehlgeschlagen");
	  validButton.setIcon(validIcons[2]);
  }
    /**
	 * display the GUI Symbol for no validation errors
	 */
	void resetValidationMessages() {
		// clear error Log
		supportMessages.clear();
		validButton.setToolTipText("Validierung okay");
		validButton.setIcon(validIcons[0]);
	}

    /**
	 * Store the message until VXML validation is finished
	 * @param s
	 */
	void appendSupport(String s) {
		// The icon changes only for the first warning after a reset; if no warning was stored yet,
		// this also replaces an icon set by setValidationErrors.
		if(supportMessages.isEmpty()) {
		  validButton.setToolTipText("Warnungen, Details im Logfile");
		  validButton.setIcon(validIcons[1]);
		}
		supportMessages.add(s);
		Logger.println(s);
	}

	/**
	 * Implementation of ActionListener
	 * @param e Action event containing Action command
	 */
  public void actionPerformed(ActionEvent e) {
    // Commands are prefix plus label: D_ file menu, H_ help, R_ and T_ toggles, RF_ a recent file
    // with its name after the prefix.
    String cmd = e.getActionCommand();
    System.out.println(cmd);
    if(cmd.equals("H_\u00dcber")) {
      JOptionPane.showMessageDialog(this,"FH-FB VoiceXML Browser, Version "+version);

    }else if(cmd.equals("H_Hilfe")) {
      JOptionPane.showMessageDialog(this,"Noch keine Hilfe vorhanden");

    }else if(cmd.equals("R_Ein/Aus")) {
      Recognizer.toggleTextInput();

    }else if(cmd.equals("T_Ein/Aus")) {
      TTS.toggleONOFF();

    }else if(cmd.equals("D_Nochmal")) {
      // Passes no file name, unlike the recent-file and open branches.
      fbsv.startThread(null);

    }else if(cmd.equals("D_Stop")) {
      fbsv.stopThread();

    }else if(cmd.startsWith("RF_")) {
      // recent file selected!
      String s = cmd.substring(3);
      // Adding an existing entry moves it to the end, making it the newest.
      fbm.addFile(s);
      try {
        fbsv.startThread(s);
      }
      catch(Exception ex) {
        JOptionPane.showMessageDialog(this,"Exception "+ex);
      }
        // The entries are file: URIs, other names are taken as paths.
        fileOpenDirectory = s.startsWith("file:") ? new File(java.net.URI.create(s)) : new File(s);
    }else if(cmd.equals("D_\u00d6ffnen")) {
      File file=null;
      JFileChooser fc = new JFileChooser();
      fc.setCurrentDirectory(fileOpenDirectory);
      // A null button text lets the chooser use its default approve label.
      int returnVal = fc.showDialog(VGui.this, null);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        try {
          file = fc.getSelectedFile();
        }
        catch(Exception ex) {
          JOptionPane.showMessageDialog(this,"Exception "+ex);
        }
        if(file.exists()) {
          // Stored as a file: URI, so history entries and RF_ commands carry URIs that the
          // recent-file branch converts back.
          String fileURI = file.toURI().toString();
          fbm.addFile(fileURI);
          fbsv.startThread(fileURI);
        }else {
          JOptionPane.showMessageDialog(this,"No such file");
        }
        // The chooser's directory is remembered even when the chosen file did not exist.
        fileOpenDirectory = fc.getCurrentDirectory();
      } else if (returnVal == JFileChooser.CANCEL_OPTION) {
        JOptionPane.showMessageDialog(this,"No file was chosen.");
      }
    } else if(cmd.equals("D_Exit")) {
      // Only this branch calls cleanup; closing the window through EXIT_ON_CLOSE does not run it.
      cleanup();
      System.exit(0);
    }
  }

  /**
   * Closes the log, then overwrites the history file with the current list oldest first, the order
   * initComponents reads back.
   */
  final void cleanup() {
    // save log
    Logger.close();
    // save list of recent files
    ArrayList l = fbm.getRecentFiles();
    PrintWriter out=null;
    try {
      out = new PrintWriter(new FileOutputStream(new File(fileFile)));
    }
    catch(Exception ex) {
      System.out.println("Can not open file <"+fileFile+">");
      ex.printStackTrace();
      // Returns without writing the history when the file cannot be opened; the log is already
      // closed.
      return;
    }
    for(java.util.Iterator<String> i = l.iterator(); i.hasNext(); ) {
      out.println(i.next());
    }
    out.close();
  }

	/**
	 * Create a JButton
	 */
  protected JButton makeNavigationButton(String imageName, String actionCommand, String toolTipText, String altText) {
    //Look for the image.
    String imgLocation = "images/" + imageName + ".gif";
    URL imgURL = VGui.class.getResource(imgLocation);
    //Create and initialize the button.
    JButton button = new JButton();
    button.setActionCommand(actionCommand);
    button.setToolTipText(toolTipText);
    button.addActionListener(this);
    // A missing image is reported and the button shows altText instead.
    if (imgURL != null) {//image found
       button.setIcon(new ImageIcon(imgURL, altText));
    } else {//no image found
       button.setText(altText);
       System.err.println("Resource not found: " + imgLocation);
    }
    return button;
  }


  public static void main(String[] args) throws Exception {
    (new VGui()).show();
  }
  
  /**
   * Estimates visual lines: with wrap off, the preferred height divided by logical lines gives one
   * line's height, and the wrapped height is divided by it; e.g. 5 lines at 100 pixels give 20, so
   * a wrapped height of 160 yields 8.
   */
  public static int getLineCount(JTextArea textArea) {
	    boolean lineWrapSetting = textArea.getLineWrap();
	    textArea.setLineWrap(false);
	    double totalHeight = textArea.getPreferredSize().getHeight();
	    textArea.setLineWrap(lineWrapSetting);
	    double fontHeight = totalHeight / textArea.getLineCount();
	    return (int)(textArea.getPreferredSize().getHeight()/fontHeight);
	  }

}
