/*
 * Background worker that runs the last or the given VXML file.
 */
class StartWorker extends SwingWorker {
	final String fileName;
	final VGui gui;

    StartWorker (VGui gui, String fileName) {
		super();
		this.gui = gui;
		this.fileName = fileName;
    }
    public Object construct() {
    	VxValue.reset();
    	// A null name calls execute() without a file and leaves the last file unchanged.
    	if(fileName==null) {
    		gui.fbsv.execute();
    	}else {
    		gui.fbsv.execute(fileName);
    		gui.fbsv.setLastFile(fileName);
    	}
    	return null;
    }
}
