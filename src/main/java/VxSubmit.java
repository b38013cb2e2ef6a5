/*
 * Turns the namelist variables into a URL-encoded query string. It then ends execution with a
 * VxGotoUrlException whose target is next with that query attached.
 */
import java.net.URLEncoder;

/**
 * VXML submit element: sends the variables of the namelist to next as a query string and goes on
 * with the document that answers.
 */
public class VxSubmit extends VxItem
{
    String next;
    String namelist;

    VxSubmit (String next, String namelist)
    { this.next = next;
      this.namelist = namelist;
    }

    String execute () throws Exception
    { String query = "";
      if (namelist != null)
      { for (String var : namelist.trim ().split ("\\s+"))
	{ if (var.length () == 0) continue;
	  query += (query.length () == 0 ? "" : "&") + URLEncoder.encode (var, "UTF-8") + "="
	    + URLEncoder.encode (VxValue.evaluate (var), "UTF-8");
	}
      }
      System.out.println ("Submit to " + next + " with " + query);
      if (query.length () == 0)
	throw new VxGotoUrlException (next);
      throw new VxGotoUrlException (next + (next.indexOf ('?') < 0 ? "?" : "&") + query);
    }
}
