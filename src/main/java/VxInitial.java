/**
 * Initial item: plays the prompt and waits for input
 */

public class VxInitial extends VxItem {

	public VxInitial() {
		super();
	}

	/**
	 * Same state machine as VxField, but it stores no variable and sets no grammar, so the form's
	 * grammar applies.
	 */
	String execute() throws Exception{
  	System.out.println("Executing initial "+name);


    String ret=null;
    int state=0;
    while(state>=0) {

    	// stop requested?
    	if(stopFlag) {
    		Logger.println("Stopped by parent");
         System.out.println("Stopped by parent");
         return "STOPPED";
         }

      switch(state)  {

    	case 0: // execute prompt
      	if(prompt!=null) {
	      	gui.clearPrompt();
        	prompt.play();
      	}
     	 	state=1;
      	// fall through into recognition

      case 1: // recognize
      	// Without a prompt the recognizer keeps its timeout.
      	if(prompt!=null) {
      		System.out.println("timeout: "+prompt.getTimeout());
      		recognizer.setTimeout(prompt.getTimeout());
      	}
	      ret = recognizer.recognize();
      	System.out.println("Erkannt:"+ret);

      	if(ret.equals("#NOINPUT#")) {
      		if (!recognizer.getErrors().equals("")) gui.setError(recognizer.getErrors());
        	state=3;
	        break;
	      }

	      if(ret.equals(helpName)) {
          gui.setResult(ret);
          state=4;
    			break;  
        }
        
        System.out.println("-------------------------------------");
    		state=2;
        break;

      case 2: // fill variable with result
        gui.setResult(ret);
        state=-1;
      	break;

      case 3: // execute noinput
      	if(noInput!=null) {
        	noInput.execute();
        	// if reprompt go back
        	if(noInput.getReprompt()) {
        		state=0;
        	} else {
        		state=1;
        	}
      	} else
       		state=1;
      	break;
      case 4: // execute Hilfe
      	if(help!=null) {
        	help.execute();
        	// if reprompt go back
        	if(help.getReprompt()) {
        		state=0;
        	} else {
        		state=1;
        	}
      	} else
       		state=1;
      	break;
      }// end switch state
    } // end while
    // VxForm applies semantic tags after this result.
    return "RECOGNIZED";
	}
}
