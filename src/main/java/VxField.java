/*
 * A dialog field that plays its prompt, listens and stores the recognized text in VxValue under
 * its name. A state loop handles no-input and help answers until a result arrives or a stop is
 * requested, and the filled flag lets VxForm skip fields already answered by semantic tags.
 */
import java.util.LinkedList;

/**
 * VXML field element
 */

public class VxField extends VxItem {
	
  /**
   * With more than one option and no explicit grammar, these build a temporary grammar.
   */
  LinkedList options=new LinkedList();
	String erkannt=null;
	VxGrammar grammar=null;
	boolean filled=false;


	public VxField() {
		super();
	}
	String getValue() {
		return erkannt;
	}

	void setFilled() {
		filled=true;
	}
	
	/**
	 * Resets only the flag; erkannt and the stored VxValue entry remain.
	 */
	void clear() {
		System.out.println("clear field <"+name+">");
		filled=false;
	}
	void addOption(VxOption o) {
		options.add(o);
	}
	void setGrammar(VxGrammar grammar) {
		this.grammar=grammar;
	}
	String execute() throws Exception{

		System.out.println("Executing field "+name);
		// Returning "FILLED" without prompting lets VxForm move on.
		if(filled) {
			System.out.println("Allready filled");
			Logger.println("Allready filled");
			return "FILLED";
		}
		//
		System.out.println("Options: ");
		System.out.println("-------------------------------------");
		for(int i=0;i<options.size();++i) {
			VxOption o = (VxOption)options.get(i);
			System.out.println("  "+o.getText());
		}
		System.out.println("-------------------------------------");

		// With no grammar and at most one option the recognizer keeps whatever grammar was set
		// before, such as the form's.
		if(grammar!=null) {
			recognizer.setGrammar(grammar.getSrc());
		} else if(options.size()>1) {
			recognizer.buildTmpGrammar(options,name);
		}
		// States: 0 play prompt, 1 recognize, 2 store result, 3 no input, 4 help; -1 ends the
		// loop.
		int state=0;
		while(state>=0) {

			// stop requested?
			if(stopFlag) {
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
				  erkannt = recognizer.recognize();
				  System.out.println("VxField:Erkannt:"+erkannt);
				  if(erkannt.equals("#NOINPUT#")) {
					  if (!recognizer.getErrors().equals("")) gui.setError(recognizer.getErrors());
					  state=3;
					  break;
				  }
				  // A help answer goes to the help handler instead of being stored.
				  if(erkannt.equals(helpName)) {
					  gui.setResult(erkannt);
					  state=4;
					  break;
				  }
				  System.out.println("-------------------------------------");
				  state=2;
				  break;

			case 2: // fill variable with result
				gui.setResult(erkannt);
				// a semantic tag for this name sets the value itself
				if(!recognizer.hasSemTagForName(name))
					VxValue.put(name,erkannt);
				state=-1;
				break;

			  // Reprompt restarts at state 0 with the prompt; otherwise it listens again. There is
			  // no retry limit.
			  case 3: // execute noinput
				  if(noInput!=null) {
					  noInput.execute();
					  // if reprompt go back
					  if(noInput.getReprompt()) {
						  state=0;
					  }else{
						  state=1;
					  }
				  }else{
					  state=1;
				  }
				  break;
			  case 4: // execute Hilfe
				  if(help!=null) {
					  help.execute();
					  // if reprompt go back
					  if(help.getReprompt()) {
						  state=0;
					  }else{
						  state=1;
					  }
				  }else{
					  state=1;
				  }
				  break;
			}// end switch state
		} // end while
		// Reached only after state 2 stored a result.
		return "RECOGNIZED";
	}
}
