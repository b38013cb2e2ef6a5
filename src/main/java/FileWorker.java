/*
 * Background worker that runs the given VXML file.
 */
class FileWorker extends SwingWorker {
	final String fileName;
	final VGui gui;

    FileWorker (VGui gui, String fileName) {
		super();
		this.gui = gui;
		this.fileName = fileName;
    }
    /**
     * The file is recorded as the last file only after execute returns.
     */
    public Object construct() {
    	VxValue.reset();
    		gui.fbsv.execute(fileName);
    		gui.fbsv.setLastFile(fileName);
    	return null;
    }
}
