/*
 * Swing text field for whole numbers. Its document filters each insertion down to an optional
 * leading minus sign and digits, and beeps for anything else. getValue parses the text with a US,
 * integer-only number format.
 */
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField 
{
    private Toolkit toolkit;
    private NumberFormat integerFormatter;

    public WholeNumberField (int value, int columns) 
    { super(columns);
      toolkit = Toolkit.getDefaultToolkit();
      // Without grouping, 1234 formats as "1234", which the field's document (digits only) takes.
      integerFormatter = NumberFormat.getNumberInstance (Locale.US);
      integerFormatter.setGroupingUsed (false);
      integerFormatter.setParseIntegerOnly (true);
      setValue (value);
    }

    public int getValue() 
    { int retVal = 0;
      try 
      { retVal = integerFormatter.parse (getText()).intValue ();
      } 
      catch (ParseException e) 
      { toolkit.beep();
      }
      return retVal;
    }

    public void setValue (int value) 
    { setText (integerFormatter.format(value));
    }

    /**
     * Swing calls this while building the field, so the filter is in place before the
     * constructor's setValue inserts text.
     */
    protected Document createDefaultModel() 
    { return new WholeNumberDocument();
    }

    protected class WholeNumberDocument extends PlainDocument 
    {
        public void insertString (int offs, String str, AttributeSet a) 
        	throws BadLocationException 
	{ char[] s = str.toCharArray ();
	  char[] chars = new char[s.length];
	  int fill = 0;
	  int pos = 0;
	  // Accept -
	  if (s.length > 0 && s[0] == '-') chars[fill++] = s[pos++];
	  // The loop starts after a kept minus and runs to s.length, since chars has the same length
	  // as s.
	  for (int ix = pos; ix < chars.length; ix += 1)
	  { if (Character.isDigit (s[ix]))
	      chars[fill++] = s[ix];
	    else
	    { toolkit.beep();
	      System.err.println ("insertString: " + s[ix]);
	    }
	  }
	  // Only the kept characters are inserted, so "1a2" becomes "12" with one beep.
	  super.insertString(offs, new String (chars, 0, fill), a);
        }
    }
}
