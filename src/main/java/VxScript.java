/**
 * Script item whose text builds up from appended chunks; execute evaluates it as JavaScript in the
 * scope that VxValue shares, then discards the result and returns null.
 */
public class VxScript extends VxItem
{
    // Script
    String text = "";
    VxScript ()
    {
    }

    VxScript (String text)
    { this.text = text;
    }

    void append (char[] buf, int off, int len)
    { text = text + new String (buf, off, len);
    }

    String getText ()
    { return text;
    }

    // Execution
    String execute () throws Exception
    { System.out.println ("Executing VxScript " + name);
      System.out.println ("Text: " + text);
      VxValue.evaluate (text);
      return null;
    } // ------  Execution of Scripts
}
