/*
 * Menu item that gathers choices and prompt content, then runs a small state machine in execute.
 * State 0 plays the prompt, 1 listens, 2 runs the choice whose text matches, 3 handles no input
 * and 4 handles the help word. The loop ends when a choice runs, recognition fails, or no choice
 * matches.
 */
import java.util.LinkedList;

public class VxMenu extends VxItem
{
    // -------------------- Menu -------------------------
    // Menu Choices
    LinkedList choices = new LinkedList ();

    // Value   
    String  erkannt = null;
    /**
     * Returns the last recognized text rather than the inherited value field; this is null before
     * the first execute.
     */
    String getValue ()
    { return erkannt;
    }

    void addChoice (VxChoice v)
    { choices.add (v);
    }

    void append (char[] buf, int off, int len)
    { if (prompt == null) prompt = new VxPrompt ();
      prompt.append (buf, off, len);
    }

    void append (VxAudio a)
    { if (prompt == null) prompt = new VxPrompt ();
      prompt.append (a);
    }

    String execute () throws Exception
    { System.out.println ("Executing Menu " + name);
      System.out.println ("Choices: ");
      System.out.println("-------------------------------------");
      for (int ix = 0; ix < choices.size(); ix += 1)
      { VxChoice v = (VxChoice) choices.get(ix);
	System.out.println("  " + v.getText ());
      }
      System.out.println("-------------------------------------");
      // A state of -1 ends the loop.
      int state = 0;
      while (state >= 0)
      { switch(state)
        { case 0:
	  { if (prompt != null)
	    { gui.clearPrompt();
	      prompt.play ();
	    }
	    state = 1;
	  }
	  // Case 0 has no break, so listening starts straight after the prompt plays.
	  case 1:
	  { // Without a prompt the recognizer keeps its timeout.
	    if (prompt != null)
	    { System.out.println ("timeout: " + prompt.getTimeout());
	      recognizer.setTimeout(prompt.getTimeout ());
	    }
	    // The result is tested against "#NOINPUT#", "#FAIL#" and the help word; any other text is
	    // treated as a choice.
	    erkannt = recognizer.recognize(choices);
	    System.out.println ("Erkannt:" + erkannt);
	    if (erkannt.equals ("#NOINPUT#"))
	    { if (!recognizer.getErrors ().equals (""))
		gui.setError(recognizer.getErrors ());
	      state = 3;
	    }
	    else if (erkannt.equals ("#FAIL#"))
	    { gui.setError ("FAIL: " + recognizer.getErrors ());
	      return "#FAIL#";
	    }
	    else if (erkannt.equals (helpName))
	    { state = 4;
	    }
	    else
	    { System.out.println("-------------------------------------");
	      state = 2;
	    }
	  }
	  break;
	  case 2:
	  { gui.setResult (erkannt);
	    // The first choice whose text equals the result exactly runs and its result is returned;
	    // if none matches, state -1 ends the loop and null is returned.
	    for (int ix = 0; ix < choices.size(); ix += 1)
	    { VxChoice v = (VxChoice) choices.get(ix);
	      if (erkannt.equals (v.getText ()))
		return v.execute();
	    }
	    state = -1;
	  }
	  break;
	  // NO INPUT
	  case 3:
	  { if (noInput != null)
	    { noInput.execute ();
	      // A reprompt request sends control back to state 0; this break leaves only the switch,
	      // so the while loop goes on.
	      if (noInput.getReprompt ())
	      { state = 0;
		break;
	      }
	    }
	    // Listen again without prompt
	      state = 1;
	  }
	  break;
	  // HELP
	  case 4:
	  { if (help != null)
	    { help.execute ();
	      // The same reprompt rule as for no input: state 0 replays the prompt, otherwise
	      // listening resumes at state 1.
	      if (help.getReprompt ())
	      { state = 0;
		break;
	      }
	    }
	    // Listen again without prompt
	      state = 1;
	  }
	  break;
	}
      }
      return null;
    }

}
