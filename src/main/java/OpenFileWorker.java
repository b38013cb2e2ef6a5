/*
 * Background worker that runs the given VXML file.
 */
class OpenFileWorker extends SwingWorker {
  final String fileName;
  final VGui gui;

  OpenFileWorker (VGui gui, String fileName) {
    super();
    this.gui = gui;
    this.fileName = fileName;
  }
  /**
   * Same steps as FileWorker: reset values, run the file, then record it.
   */
  public Object construct() {
    VxValue.reset();
        	gui.fbsv.execute(fileName);
    		gui.fbsv.setLastFile(fileName);
    	
    	return null;
  }
}
