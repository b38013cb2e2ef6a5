/*
 * Base node of the processing tree: it holds a name, expression, value, timeout, an optional
 * prompt, no-input and help blocks, and an ordered list of child items. Subclasses override append
 * to take parsed content and execute to run. The GUI, one Recognizer, the stop flag and the help
 * word are static, so all items share them. setVGui must be called before the GUI is used and
 * before the recognizer needs its meter.
 */
import java.util.LinkedList;

public class VxItem {
    static VGui gui = null;

    static Recognizer recognizer = new Recognizer ();

    static boolean stopFlag = false;

    // Name of help for recognition
    static String helpName = "Hilfe";

    /**
     * Sets the shared flag and passes it on to the recognizer so both stay in step; clearStopFlag
     * resets both the same way.
     */
    static void setStopFlag ()
    { stopFlag = true;
      recognizer.setStopFlag (); 
    }

    static void clearStopFlag ()
    { stopFlag = false;
      recognizer.clearStopFlag ();
    }

    // ----------------------------------------------------------------------
    // VxItem, a basic element in the processing tree.
    //
    protected String name = null;
    protected String expr = null;
    protected String value = null;
    protected String id;
    /**
     * Holds milliseconds once setTimeout has parsed a value; 0 until then.
     */
    protected float timeout = 0f;

    VxPrompt  prompt = null;
    VxBlock   noInput = null;
    VxBlock   help = null;

    /**
     * Set by setReprompt and never reset here, so once a block asks for a reprompt it keeps asking
     * on every later run.
     */
    boolean  reprompt = false;

    /**
     * The argument must be non-null because its meter is fetched at once and handed to the shared
     * recognizer.
     */
    static void setVGui (VGui gui)
    { VxItem.gui = gui;
      recognizer.addJMeter (VxItem.gui.getJMeter ());
    }

    // Item list, nonempty for group items
    LinkedList items = new LinkedList ();

    // Add a new item
    void add (VxItem i)
    { items.add (i);
    }

    // Request that the prompt is played again
    void setReprompt ()
    { reprompt = true;
    }

    boolean getReprompt ()
    { return reprompt;
    }

    // Set grammar; nothing to do for a plain item
    void setGrammar (VxGrammar g)
    {
    }

    void clear ()
    { // Nothing to clear for a plain item
    }

    void setPrompt(VxPrompt p)
    { prompt = p;
    }

    void setNoInput (VxBlock b)
    { noInput = b;
    }

    void setHelp (VxBlock b)
    { help = b;
    }

    void setName (String name)
    { this.name = name;
    }

    void setValue (String value)
    { this.value = value;
    }

    String getValue()
    { return value;
    }

    boolean hasValue ()
    { return (value != null);
    }

    void setExpr (String expr)
    { this.expr = expr;
    }

    void setID (String id)
    { this.id = id;
      // An item without a name gets "ID:" plus the id, so a name set earlier wins, while a later
      // setName still replaces this one.
      if (name == null)
	name = "ID:" + id;
    }

    void setTimeout (String to)
    { System.out.println ("Timeout: " + to);
      // "ms" must be tested before "s", since "300ms" also ends with "s"; "300ms" gives 300 and
      // "2.5s" gives 2.5 * 1000 = 2500.
      if (to.endsWith("ms"))
      { timeout = Float.parseFloat (to.substring(0, to.length() - 2));
	System.out.println ("Timeout: " + to);
      }
      else if (to.endsWith("s"))
      { timeout = Float.parseFloat (to.substring(0, to.length() - 1));
	timeout *= 1000.0f;
	System.out.println ("Timeout: " + timeout + "ms");
      }
      else
	System.out.println ("Do not understand timeout: " + to);
    }

    float getTimeout ()
    { return timeout;
    }

    String getName ()
    { return name;
    }

    /**
     * A plain item ignores appended text, audio and values; subclasses that take content override
     * these.
     */
    void append (char[] buf, int off, int len)
    {
    }

    void append (String buf)
    {
    }

    void append (VxValue v)
    {
    }

    void append (VxAudio a)
    {
    }

    // Execution
    String execute () throws Exception
    { System.out.println ("Executing VxItem " + name);
      // Nothing to run for a plain item, so null is returned as the result.
      return null;
    }

    // Print the items to be executed
    void printExItems ()
    { System.out.println ("========================================");
      System.out.println ("Start Execution " + getName() + ", " + items.size() + " Items");
      for (int ix = 0; ix < items.size(); ix += 1)
      { VxItem i = (VxItem) items.get(ix);
	System.out.println (name + "::item " + ix + ": " + i.getName ());
      }
      System.out.println ("========================================");
    }

    // Clear all
    void clearAll ()
    { for (int ix = 0; ix < items.size(); ix += 1)
      { VxItem i = (VxItem) items.get(ix);
	// Only direct children are cleared, each through its own clear; clearAll does not recurse.
	i.clear ();
      }
    }
}
