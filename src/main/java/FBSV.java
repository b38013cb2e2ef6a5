/*
 * Contract through which a graph node hands control and messages to its attached behaviour.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Starts the VoiceXML interpreter from the settings in fbsv.ini and runs documents on a background
 * worker. main prepares the temp directory, speech input and TTS, builds the GUI and starts a
 * worker on the start file. The worker calls execute, which parses one file at a time with a
 * validating SAX parser into a list of items, runs the items in order, and moves to another file
 * when an item throws a goto exception. currentWorker and the volatile stopRequest flag are shared
 * between the GUI thread and the worker. stopThread raises the flag and waits until the worker
 * clears it or finishes, and startThread calls it before starting a new run.
 */
public class FBSV {

  VGui gui;
  MeinHandler handler;
  XMLReader xr=null;
  /**
   * File run by execute() and by a worker started with null; main sets it to the start file.
   */
  String lastFile=null;
  /**
   * Base URI of the file being run; goto targets are resolved against it.
   */
  URI oldURI=null;
  /**
   * Worker of the current run, or null when none runs; set before the worker starts and cleared by
   * the worker when it finishes.
   */
  volatile SwingWorker currentWorker=null;
  /**
   * Set by stopThread and cleared by the worker, either at the next item check or at the end of
   * its run; volatile because two threads read and write it.
   */
  volatile boolean stopRequest=false;

  FBSV() {
    gui=new VGui();
    gui.show();
	gui.setFBSV(this);
  }


  /* stops the current run over a wave file (if not finished)
   * and waits until everything is stopped
   */

  void stopThread() {
	  // With no active run this does nothing; otherwise the static stop flags of WGD and VxItem
	  // are raised as well and cleared only after the wait, so the next run does not start with
	  // them set.
	  if (currentWorker!=null) {  // thread running
		  System.out.println("Stop running thread");
		  stopRequest=true;
          WGD.       setStopFlag();
		  VxItem.    setStopFlag();
		  try {
			  // The worker clears stopRequest, either between items or when its run ends, and that
			  // ends this wait; so does a worker that ended before it saw the request.
			  while (stopRequest && currentWorker!=null) {
				  System.out.print(".");System.out.flush();
				  Thread.sleep(100);
			  }
			  // The loop can leave as soon as currentWorker is null, before the worker has reset
			  // stopRequest, so it is cleared here as well.
			  stopRequest=false;
		  } catch (Exception e) {
			  System.out.println("Exception " + e);
			  e.printStackTrace();
			  gui.setError("Exception " + e);
		  }
		  WGD.       clearStopFlag();
		  VxItem.    clearStopFlag();
		  System.out.println("running thread has stopped");
	  }

  }

  /* start the VoiceXML execution. The started thread is an object
   * of the SwingWorker class. The current worker is needed to
   * find out whether another execution is already running.
   */

  void startThread(String fn) {
	  // Any earlier run is stopped and waited for first.
	  stopThread();
      // StartWorker runs fn, or the file last stored with setLastFile for null.
      SwingWorker worker = new StartWorker(gui, fn) {
            @Override
            public Object construct() {
				// After the run returns, the two cleared fields tell stopThread that no run is
				// active.
				super.construct();
				currentWorker=null;
				stopRequest=false;
                return null;
            }
        };
	  // Set before start() so that a stopThread call right after this one finds the new worker.
	  currentWorker=worker;
      worker.start();
   }


  void setLastFile(String lastFile) {
       this.lastFile=lastFile;
   }


  void execute() {
	execute(lastFile);
  }


  void execute(String fileName) {
    gui.setError("Working on " + fileName);

    Logger.printSeparator();
    Logger.println("Starting with: "+fileName);
    Logger.printSeparator();

   // Each pass handles one file; fileName is set to null after parsing and only a goto sets it
   // again, so the loop ends when the items finish without a goto.
   while (fileName  !=null) {
    System.out.println("In XML file: " + fileName  );
    System.out.println("========================================");

    // A new handler per file, so the item list holds only this file's items.
    handler =new MeinHandler(gui); 
    try {
      SAXParser sx=SAXParserFactory.newInstance().newSAXParser();
      xr=sx.getXMLReader();
	  xr.setContentHandler(handler);
	  xr.setErrorHandler(handler);

	 //** Validation
    String featureId = "http://xml.org/sax/features/validation";
    Logger.println("SAX Setup successfull");


    // Turn on validation.
    xr.setFeature(featureId, true);
    // Do not resolve external general entities.
    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);

    // Can we ask?
    try {
      if (xr.getFeature(featureId)) {
        Logger.println("Parser is validating.");
      } else {
        Logger.println("Parser is not validating.");
      }
    } catch (SAXNotRecognizedException x) {
      Logger.println("Can't tell.");
    } catch (SAXNotSupportedException x) {
      Logger.println("Wrong time to ask.");
    }

	Logger.printSeparator();
	 //** Validation 

      xr.parse(fileName); // parse the document

	} catch (SAXException e) {
	  System.out.println("Exception " + e);
	  // A SAX exception whose text ends with EOF is not treated as an error: control falls through
	  // and runs the items collected so far. Any other SAX exception marks validation errors in
	  // the GUI and ends the run.
	  if (!e.toString().endsWith("EOF")) {  // TODO: find better end mechanism
	      e.printStackTrace();
		  gui.setError("Exception " + e);
		  Logger.println("Exception " + e);
		  gui.setValidationErrors();
		  return;
   	    }
	} catch (MalformedURLException me) {
	   // A malformed URL is only reported and the collected items still run; it must be caught
	   // before the general Exception below, as it is a subclass of it.
	   gui.setError("Exception " + me);
	   Logger.println("Exception " + me);
	} catch (Exception e) {
	  // Any other parse failure marks validation errors and ends the run.
	  System.out.println("Exception " + e);
	  e.printStackTrace();
	  gui.setError("Exception " + e);
	  Logger.println("Exception " + e);
	  gui.setValidationErrors();
	  return;
	}

	// create Base URI
	try {
		// A name that is not a valid URI throws here and is retried as a file URI built from the
		// path, e.g. my menu.vxml in the working directory becomes file:/<dir>/my%20menu.vxml,
		// since the space is encoded.
		oldURI=new URI(fileName);
	} catch (URISyntaxException me) {
       	 me.printStackTrace();
	 gui.setError("Exception " + me);
	 Logger.println("Exception " + me);

	 System.out.println("Datei:" + fileName);
	 fileName=new File(fileName).toURI().toString();  // paranoid solution
	 System.out.println("Datei:" + fileName);
	 gui.appendError("\nRetrying with " + fileName);
 	 try {
		oldURI=new URI(fileName);
		gui.appendError(" OKAY ");
	 } catch (Exception me2) {
       	 gui.setError("Exception " + me2);
	 }
	}

    
      // Cleared so the outer loop ends unless a goto below sets the next file.
      fileName=null;

	  System.out.println("Parse completed");
    
      System.out.println("========================================");
	  // The first pass only lists the items; the second runs them.
	  Vector v = handler.getVxItems();
      System.out.println("Start Execution, " + v.size() +" Items");
      for (int i=0;i<v.size();i++) {
        VxItem vx = (VxItem) v.get(i);
		   System.out.println("item " + i + ": " + vx.getName() );
		 }
	  System.out.println("========================================");

      for (int i=0;i<v.size();i++) {
		// Checked before each item: clearing the flag here ends stopThread's wait, and the return
		// ends the worker's run.
		if (stopRequest) {stopRequest=false; return;}
        VxItem vx = (VxItem) v.get(i);
		   System.out.println("item " + i + ": " + vx.getName() );
		   Logger.println("VoiceXML::item " + i + ": " + vx.getName() );
          try {
		   String res=vx.execute();
		   // A STOPPED result ends the whole run; any other result, including null, moves on to
		   // the next item.
		   if (res!=null &&  res.equals("STOPPED")) return;
          } catch (VxGotoUrlException eurl) {  // <goto next="url">
		    // The exception message carries the goto target, resolved against the current file,
		    // e.g. next.vxml with oldURI file:/app/vxml/index.vxml gives file:/app/vxml/next.vxml,
		    // which the outer loop parses next.
		    String target=eurl.getMessage();
			System.out.println("Next file: " + target);
			 // now construct next URL
			 try {
				URI nuri;
				nuri = new URI(target);
			    System.out.println("new URI: " + nuri);
			    URI r=oldURI.resolve(nuri);
			    System.out.println("old URI: " + oldURI);
			    System.out.println("new URI (rel): " + r);
			    fileName=r.toString();
				Logger.printSeparator();Logger.println("Next file: " + fileName);
			} catch (Exception me) {
       	        		 System.out.println("Exception " + me);
	        		 me.printStackTrace();
	 				 gui.setError("Exception " + me);
				 	 Logger.println("Exception " + me);
				 	 // A target that cannot be resolved ends the run, since fileName stays null.
				 	 fileName=null;
				 	 break;
			}
			System.out.println("Next file (rel): " + fileName);
			// The remaining items of this file are not run; the outer loop continues with the new
			// file.
			break;
	 } catch (Exception e) {
	      // Any other item failure is reported and the next item still runs.
	      System.out.println("Exception " + e);
	      e.printStackTrace();
	      gui.setError("Exception " + e);
	      Logger.println("Exception " + e);
         }
          
     }
   }
  }

  public static void main(String[] args) throws Exception {

	  String iniName="fbsv.ini";
	  String firstFile="index.vxml";
	  String tmpDir="tmp";
      Properties prop=new Properties();

	  // Keys read from fbsv.ini are VXMLstart, tmpDir and TextInput; a missing or unreadable file
	  // only prints the exception and the defaults stay.
	  try {
          	  FileInputStream ini=new FileInputStream(iniName);
          	  prop.load(ini);
          	  ini.close();
          	  firstFile=prop.getProperty("VXMLstart",firstFile);
          	  tmpDir=prop.getProperty("tmpDir",tmpDir);
	  } catch (Exception e) {
		  System.out.println("Exception: " + e);
	  }
	  File tdir=new File(tmpDir);
	  if (!tdir.exists()) {
		  tdir.mkdir();
		  System.out.println("New directory created: ");
		  System.out.println(tdir.getAbsolutePath());
	  }

	  // A start file beginning with .. is turned into an absolute file URI against the working
	  // directory, e.g. ../vxml/index.vxml run from /opt/fbsv becomes file:/opt/vxml/index.vxml.
	  if (firstFile.startsWith("..")) {
	          File f=new File(firstFile);
	     	  	  String fn=f.getCanonicalPath();
		  System.out.println("neu : " + fn);
		  System.out.println("neu URI: " +  f.toURI());
		  firstFile=f.toURI().toString();
	  }

	  System.out.println("Testing HTK");
	  // Starting HVite checks that HTK is installed; if exec throws, input falls back to typed
	  // text, otherwise TextInput from the ini file decides, default false.
	  try {
	          Process p=Runtime.getRuntime().exec("HVite");
                  String vit;
		  BufferedReader outPut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		  // Reads HVite's output until the stream ends, so its text appears on the console.
		  while ( (vit=outPut.readLine()) != null ) {
			  System.out.println(vit);
		  }
          	  outPut.close();
		  Recognizer.setTextInput(Boolean.valueOf(prop.getProperty("TextInput","false")));
	 } catch (Exception e) {
		  System.out.println("HVite not found, Please install HTK ");
		  Recognizer.setTextInput(true);
	 }	 

	  TTS.setUp(prop);

      FBSV fbsv = new FBSV();
	  fbsv.setLastFile(firstFile);
	  fbsv.gui.getMenue().addFile(firstFile);
      // null makes the worker run lastFile, the start file set just above.
      fbsv.startThread(null);
  }
}
