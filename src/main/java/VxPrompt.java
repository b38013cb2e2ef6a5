/*
 * A prompt is an ordered list of playables. Text chunks are trimmed and wrapped as TextOut, while
 * audio and value items are stored as they are. play runs them in the order they were appended.
 */
import java.util.LinkedList;

public class VxPrompt extends VxItem
{
    // Playable List
    LinkedList playables = new LinkedList ();

    // Call Back
    void append (char[] ch, int off, int len)
    { String str = new String (ch, off, len).trim();
      // Trimming drops chunks that are only whitespace, such as line breaks between markup, so
      // they are never spoken.
      if (str.length() > 0)
      { TextOut t = new TextOut (str);
        playables.add(t);
      }
    }

    void append (String ch)
    { String str = ch.trim ();
      if (str.length() > 0)
      { TextOut t = new TextOut(str);
        playables.add (t);
      }
    }

    void append (VxAudio a)
    { playables.add (a);
    }

    void append (VxValue v)
    { playables.add (v);
    }

    // -----------------------------------------------------
    // Methods
    // -----------------------------------------------------
    // Execute, do the audio stuff
    // -----------------------------------------------------
    void play ()
    { for (int ix = 0; ix < playables.size(); ix += 1)
      { Playable p = (Playable) playables.get(ix);
	System.out.println("VxPrompt play: " + p);
	// An exception from one playable is shown on the GUI, and playing goes on with the next one.
	try
	{ p.play ();
	}
	catch (Exception e)
	{ gui.setError (e.toString ());
	}
      }
    }
}
