import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/**
 ***************************************************************************

 Recognizer calls the HTK recognizer

 *
 *************************************************************************
 */
public class Recognizer{
  /**
   * Separator used only for the save path; the other default paths below hard-code backslashes.
   */
  static  String FS = System.getProperty("file.separator");
  static  String savePath = "autosave";
  static boolean textInput = false;
  /**
   * Static, so a stop requested through any instance ends text polling in every instance.
   */
  static volatile boolean stopFlag = false;
  static int verbose = 0;	 // diagnostics

  String defNetFile = "arbeit\\htkfiles\\networks\\"   + 	  "netzwerk"; // default Grammatik

  String netFile = defNetFile; // aktuelle Grammatik
  String confFile = "arbeit\\htkfiles\\confs\\" 	   + 	  "hvite_audio.cf";
  String hmmDir = "arbeit\\htkfiles\\hmms\\" 	   + 	  "hmm.1";
  String dictionary = "arbeit\\htkfiles\\dicts\\" 	   + 	  "hmmlist";
  String hmmList = "arbeit\\htkfiles\\dicts\\" 	   + 	  "vokabular";
  String hmmMacro = null;
  String tmpGramFile = "tmp.gram";
  String tmpScpFile = "tmp.scp";
  String tmpNetFile = "tmp.slat";
  String recognizer ="HVite"; // Name des Erkennungsprogramms
  String parser = "HParse"; // Name des Parsers
  
  float timeout = 12000.0f; // Timeout für Aufnahme
  boolean hasSemanticTags = false; // semantische Tags in Erkenntnis enthalten?

  TextInput ni = new TextInput();
  Utterance test;
  int sampleRate = 16000; 
  WGD wgd = new  WGD(sampleRate);
  Mlf mlf; // Aktuelle mlf-Datei
  MlfEntry mlfe = null; // Erkanntes Wort
  String saveUser = "unknown"; //Name des Benutzers: wird nicht gesetzt
  Vector semTags =null; // liefere Lexikon-ID (==Graphknoten-ID)/semantic Tag ab
  String errors = ""; // Evtl. Fehler beim Erkennen
  ArrayList<String> dictWords = new ArrayList<String>(); // Alle Woerter im Dictionary

  /****************************
   * Erkennungsergebnis liefern
   ***************************/
  Vector getSemanticTags() {return semTags;}
  boolean hasSemanticTags() {return hasSemanticTags;}
  /************************************
   * Fehler bei der Erkennung abliefern
   ***********************************/
  String getErrors() {return errors;}
  static void setTextInput(boolean ti) {textInput = ti;}
  public static boolean getTextInput() {return textInput;}
  static void toggleTextInput() {textInput = !textInput;}
  void setStopFlag() {stopFlag = true;} // Erkennen abbrechen
  void clearStopFlag() {stopFlag = false;} // in Erkennung starten
  /************************************* 
   * semantisches Tag name existiert oder nicht? 
   * *****************************************/
  boolean hasSemTagForName(String name) {
    if (semTags == null) return false;
    for (int i = 0; i< semTags.size(); i++) {
      String st = (String) semTags.get(i);
      // Tags have the form "name:value", as written by buildTmpGrammar. The ":" keeps "a" from
      // matching a tag "ab:x".
      if (st.startsWith(name + ":")) return true;
    }
    return false;
  }

  public Recognizer() {
	  /// Name der ini-Datei
		
    String iniFile = "fbsv.ini"; 
    /// Vorbereitung, Programmstart
    
    Utterance.setDefaultSampleRate(sampleRate);
    
    Properties vp = new Properties();
    // Without the ini file the defaults apply.
    try {
      FileInputStream in = new FileInputStream(iniFile);
      vp.load(in);
      in.close();
    }
    catch(Exception e) {
      System.out.println("Exception: " + e);
    }
    try {
      // If the dictionary cannot be read, the exception is only printed. dictWords may then be
      // empty or partial, so checkWords reports those words as missing.
      dictionary = vp.getProperty("htkDictionary",dictionary);
      hmmList = vp.getProperty("htkHMMList",hmmList);
      hmmDir = vp.getProperty("htkHMMDir",hmmDir);
      hmmMacro = vp.getProperty("htkHMMMacro",hmmMacro);
      confFile = vp.getProperty("HViteConfig", confFile);
      recognizer =vp.getProperty("recognizer",recognizer);
      parser =vp.getProperty("parser",parser);
      //
      // Lies die erlaubten Woerter aus dictionary
      //
      LineNumberReader dr = new LineNumberReader(new FileReader(dictionary));
      String zeile = null;
      while (true) {
	zeile = dr.readLine();
	if (zeile == null) break;
	
	// Only the first token of each line is the word. An empty line or a line with leading
	// whitespace gives "" as strings[0].
	String[] strings = zeile.split("\\s+"); // Breche in Woerter an white space
	dictWords.add(strings[0]);
	if (verbose > 0) System.out.println(strings[0]);
      }
      dr.close();
    }
    catch(Exception e) {
      System.out.println("Exception: " + e);
      e.printStackTrace();
    }
  } // Ende: Konstruktor

  //////////////////////////////////////////////////
  // Setze die aktuelle Grammatik
  //////////////////////////////////////////////////
  public void setGrammar(String gram) {netFile = gram; 
  
  System.out.println("Grammar in setGrammar: "+ gram);
  
  }

  /**
   * Non-positive values are ignored, and the previous timeout stays.
   */
  void setTimeout(float to) { if (to > 0.0f) timeout = to;}

  void addJMeter(JMeter m) {wgd.addListener(m);}

  /********************************************************
   * Baue den Dateinamen fuer die naechste Aufnahme
   */
  
  String buildSaveName() {
    // -1 is taken to mean the user directory does not exist yet. It is created and the index
    // fetched again.
    int ui = UserDB.freeIndexUserWord("in", savePath, saveUser);
    if (ui == -1) {
      UserDB.makeDir(savePath); // Sichere Pfad und User
      UserDB.makeUser(savePath, saveUser);
      ui = UserDB.freeIndexUserWord("in", savePath, saveUser);
    }
    // With ui 3 the name ends in autosave, unknown, "in#3.wav".
    String waveFileName =  UserDB.getAbsolutePath() + savePath + FS + saveUser + 
      FS + "in" + '#' + ui + ".wav";
    // Waveform in diese Zieldatei schreiben
    return waveFileName;
  }

  /*
  /// Prüfen ob die verwendeten Wörter (Terminale) im Dictionary stehen
  */
  String checkWords() {
    ArrayList<String> missingWords = new ArrayList<String>();
    Graph g;
    try {
      g = new Graph(netFile);
      ArrayList<String> words = g.getWords(); // hol Liste von Terminalen
      for (String word: words) {
	// "!NULL" marks the empty start/end nodes, not a spoken word.
	if (word.equals("!NULL")) continue;
	// Each missing word is listed only once.
	if (!dictWords.contains(word) && !missingWords.contains(word)) {
	  missingWords.add(word);
	}
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      // A non-empty return is treated by recognize like missing words.
      return e.toString(); // liefere Fehlertext
    }

    // recognize tests for exactly "" to mean all words were found.
    if (missingWords.isEmpty()) return ""; // Alle Woerter in Dictionary
    String msg = "Words not in dictionary " + dictionary + ":\n";
    for (String w: missingWords) {
      msg += w + " ";
    }
    System.out.println("checkWords: <" + msg + ">");
    return msg; // einige/alle nicht vorhanden, liefere Warnung
  } // Ende: checkWords
  /** Baut aus der Liste von VxOptions eine temporaere Grammatik.
    buildTmpGrammar schreibt zu jeder VxOption mit Wert ein semantisches Tag (id:Wert), das 
    Tag wird nur am letzten Wortknoten der Option eingetragen
    netFile wird auf die neue Grammatik umgesetzt
    */
  void buildTmpGrammar(LinkedList vxul, String id) {
    Graph g = new Graph();
    Node start = new Node("!NULL");
    Node end = new Node("!NULL");

    g.add(start);
    g.add(end);
    for (int i = 0;i < vxul.size(); i++) {
      VxOption vxo = (VxOption)vxul.get(i);
        String text = vxo.getText(); // Text einer Option
        // trim first so leading blanks don't give an empty first word. An empty option text still
        // gives one node labelled "".
        String [] words = text.trim().split("\\s+"); // Breche in Woerter an white space
        Node [] wordnodes = new Node[words.length]; // Array von Wortknoten
        for (int w = 0; w < words.length; w++) { // Knoten fuer diese Option
  	wordnodes[w] = new Node(words[w]);
  	if (w > 0) wordnodes[w-1].addSuccessor(wordnodes[w]); 
  	g.add(wordnodes[w]);
        }
        // Each option becomes its own path start -> words -> end, so the grammar accepts exactly
        // one option.
        start.addSuccessor(wordnodes[0]); // Mit Start verbinden
        wordnodes[words.length - 1].addSuccessor(end); // und mit Ende
        if (vxo.hasValue()) {
  	// Tag ergibt sich aus dem Slotnamen und dem Wert
  	wordnodes[words.length - 1].setSemTag(id + ":" + vxo.getValue().replaceAll(" ", "_"));
        }
    }
    // The tagged graph must be saved before removeSemTags, which changes g. tmp.lat is the same
    // graph without tags.
    g.save(tmpNetFile);
    g.removeSemTags();
    g.save("tmp.lat");
    // The name ends in ".slat", so every recognize() converts it with HBuild and reads the tags
    // back from it.
    netFile = tmpNetFile; // wir erkennen auf temporaerer Grammatik
  }

  String recognize(LinkedList vxul) throws Exception {
    // Reset on every call so an earlier temporary grammar is not reused. An empty list recognizes
    // on the default grammar.
    netFile = defNetFile;
    if (vxul.size() > 0) buildTmpGrammar(vxul, "");
    return recognize();
  }

  /*****************************************************************
   *  Hier laeuft tatsaechlich die HTK-Erkennung und das Parsen ab
   (geeignet fuer Aufruf aus anderen Programmen, wenn die qrammatik schon gesetzt ist)
   ****************************************************************/
  String recognize() throws Exception{
    errors = "";
    // Per-call results are cleared so a failed call returns no stale tags.
    semTags = null;
    Graph g = null;
    Process process;
    String t; // eingegebener Text
    String saveFileName = buildSaveName(); // Name fuer Soundfile
    BufferedReader er;
    String erzeile;

    hasSemanticTags = false;

    // Only a .slat grammar keeps g non-null, and that later selects graph-based semantics instead
    // of MLF tags.
    String latFile = netFile; // Grammatik fuer den Erkenner
    if (netFile.endsWith(".slat")) { //Eingabegrammatik
      try {
        g = new Graph(netFile);
        ArrayList<String> words = g.getWords(); // hol Liste von Terminalen
        String wordFile = netFile.replaceAll("\\.slat", ".txt");
        PrintWriter out = new PrintWriter(new FileOutputStream(new File(wordFile)));
        for (String word: words) { // jedes Wort enspricht 1 Zeile:
					out.println(word);
        }
        out.close();
        latFile = netFile.replaceAll("\\.slat", ".lat");
        String cmd = "HBuild -x " + netFile + " " + wordFile + " " + latFile;

        Logger.println("Convert slat file:");
        Logger.println(cmd);
        process = Runtime.getRuntime().exec(cmd);
        // netFile stays on the .slat, so every recognition on it yields its tags. The recognizer
        // reads the .lat, which must be finished first.
        process.waitFor();
      }
      catch (Exception e) {
        e.printStackTrace();
		    throw new RecognitionException("no grammar file"); // Fehlerbedingung
      }
    } //Ende if

    String checkResult = checkWords(); // sind alle Woerter im Dictionary?
    if (!checkResult.equals("")) {
      // einige Woerter nicht im Dictionary
      errors = checkResult; // Fehlermeldung merken
      // In text mode missing words are only kept in errors, and input continues.
      if (!textInput) throw new RecognitionException("words not in dictionary"); // oder kommt Text in das Aufnahmefenster
    }
		

    if (textInput) { // Initialisiere TextInput
      // Texteingabe initialisieren
      ni.setVisible(true); //Fenster anzeigen
      ni.pack(); //Fenstergröße anpassen

      String line = null;
      while (true) {
	line = ni.getInput(); //lies
	// Stop is checked before the input, so a line arriving in the same round is dropped.
	if (stopFlag) {
	  return "#STOP";
	} 
		
	try {Thread.sleep(300);} catch(Exception e) {e.printStackTrace();}
	if (line != null) break; // Eingabe da, los gehts
      }
      System.out.println("textInput: " + line);
      // Every line starting with "#" is returned unchecked. The other result markers ("#STOP",
      // "#FAIL#", "#NOINPUT#") share this prefix.
      if (line.startsWith("#")) return line; // Steuerkommando direkt zurueckgeben

      t=line; // verwende Zeile in textInput
      mlfe = new MlfEntry();
      mlfe.setNewTrans(t);

      try {
	// If the graph cannot be loaded, the exception is only printed and the typed line is accepted.
	if (!new Graph(netFile).mlfEntryInNet(mlfe)) {
	  System.out.println("NO MATCH");
	  return "#FAIL#";
	  // Eintrag nicht in Grammatik
	}
      }
      catch(Exception e) {
	e.printStackTrace();
      }
    }
    else {   // Audio Variante
      ///// Spracherkennung

      String cmdLine;

      try {
	System.out.println("timeout: "+timeout);
	if (!wgd.isUtt(timeout)) return "#NOINPUT#"; // Nichts eingegeben
	System.out.println("Save wave form into file " + saveFileName);
	Logger.println(saveFileName);
	short[] uttsh = wgd.getUtt();
      // Optionales Zwischenspeichern einer Datei fuer nachfolgende Analyse
	test = new Utterance();
	test.InsertWave(uttsh); // In Utterance einfuegen
	test.WriteWave(saveFileName); // speichere Utterance
      }

      catch (Exception ex) {
	ex.printStackTrace();
	throw new RecognitionException("no recording"); // Fehlerbedingung
      }

      // Anchored at the end: "in#3.wav" becomes "in#3.mlf".
      String mlfFileName = saveFileName.replaceAll("wav$", "mlf");

      try {
	PrintWriter out = new PrintWriter(new FileOutputStream(tmpScpFile));
	out.println(saveFileName);
	out.close();
	cmdLine = 	recognizer + " " +
	  " -S " + tmpScpFile + " -w " + latFile +
	  " -i " + mlfFileName +
	  " -C " + confFile;
	// A macro file takes the place of the HMM directory; only one of them is passed.
	if (hmmMacro == null) cmdLine += " -d " + hmmDir;
	else cmdLine += " -H " + hmmMacro;
	cmdLine += " " + dictionary +
	  " " + hmmList + " " + saveFileName;
	System.out.println(cmdLine);
	// Aktuelle Kommandozeile ins Log eintragen
	Logger.printSeparator();
	Logger.println("Command line for recognizer:");
	Logger.println(cmdLine);
	process = Runtime.getRuntime().exec(cmdLine);
 // Folgende Zeilen fuer Debugzwecke
	final BufferedReader dr = new BufferedReader(new InputStreamReader(process.getInputStream()));
	// stdout is read on a thread of its own while stderr is read here, so neither pipe can fill up
	// and block the recognizer.
	Thread output = new Thread() {
	  public void run() {
	    try {
	      String zeile;
	      while ((zeile = dr.readLine()) != null) {
		System.out.println(zeile); // einfach am Bildschirm sichtbar machen
	      }
	      dr.close();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	};
	output.start();
 // Folgende Zeilen muessen wohl zwecks Prozessende noch gelesen werden
	er = new BufferedReader(new InputStreamReader(process.getErrorStream()));
	while ((erzeile = er.readLine()) != null) {
	  System.out.println("Error: " + erzeile);
	  // stderr lines are appended to errors without a separator.
	  errors += erzeile;
	}
 	er.close();
	output.join();
      }
      catch (Exception e) {
	e.printStackTrace();
	throw new RecognitionException("recognizer not started"); // Fehlerbedingung
      }
      ///// Lies das Ergebnis aus mlfFileName
      try {
	mlf = new Mlf(mlfFileName, null);
      }
      catch(Exception e) {
	e.printStackTrace();
	throw new RecognitionException("no result file"); // Fehlerbedingung
      }

      // The entry is looked up by the wave file name that was passed to the recognizer.
      mlfe = mlf.getEntry(saveFileName);
      if (mlfe == null) {
      System.out.println("Nichts erkannt");
		  return "#NOINPUT#";
      }
    } // end else
    Logger.println("Recognizer:Erkannt:" + mlfe.text());
    System.out.println("Recognizer:Erkannt:" + mlfe.text());

    if (g == null) { // Keine Semantik gesetzt?
      Vector vs = mlfe.getSemanticTags();
      if (vs != null) {
      	hasSemanticTags = true;
      	for (int i = 0; i < vs.size(); i++) {
	  	System.out.println(vs.elementAt(i));
      	}
      semTags = vs;
      }
    }
    else { // Hole Semantik aus dem Graph
      System.out.println("Recognizer:Semantics:");

      g.entryInNetS(mlfe.getStrings()); // Erkanntes Ergebnis im Graph suchen

      ArrayList<String> semanticTags = g.getSemanticTags();
      System.out.println("Recognizer:SemanticTags:" + semanticTags);
      if (semanticTags != null && semanticTags.size() > 0) {
				hasSemanticTags = true;
				semTags = new Vector();
				// The list holds pairs. An element without ":" gets the element after it appended,
				// e.g. "yes" and "n3" give "yes: n3". "colour:dark_red" gives "colour:dark red".
				for (int i = 0; i < semanticTags.size(); i+=2) {
	  		String st = semanticTags.get(i).replaceAll("_", " ");
	  			if (st.indexOf(":") < 0) st += ": " + semanticTags.get(i+1);
		  	System.out.println(st);
		  	Logger.println(st);
	  		semTags.add(st);
				}
      }
    }//end else
    return mlfe.text();
  } // Ende: recognize()
} // Ende: Klasse Recognizer
