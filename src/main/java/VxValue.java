/*
 * Variable store and JavaScript evaluation built on Rhino. One static Hashtable, Context and scope
 * are shared, so a value set by put is visible both to token lookup and to evaluated scripts. As a
 * Playable, an instance evaluates its own name as an expression, shows the result on the GUI and
 * speaks it through TTS.
 */
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class VxValue extends VxItem implements Playable
{
    static Hashtable varTab = new Hashtable ();

    /**
     * Context.enter ties the context to the thread that runs this static initializer.
     */
    static Context cx = Context.enter ();
    static Scriptable scope = cx.initStandardObjects ();

    /**
     * The new scope loses every property set by put, but varTab keeps its entries, so
     * resolveVariables still finds them.
     */
    static void reset ()
    { cx = Context.enter ();
      scope = cx.initStandardObjects ();
    }

    VxValue ()
    {
    }
    
    VxValue (String n)
    { this ();
      name = n;
    }

    String getName ()
    { return name;
    }

    // Put Value via JavaScript
    public static void put (String name, String value)
    { System.out.println ("Add variable <" + name + "> with value <" + value + ">");
      varTab.put (name, value);
      // The value is wrapped for JavaScript and stored as a scope property, so scripts can use the
      // name as a variable.
      Object jvalue = Context.javaToJS (value, scope);
      ScriptableObject.putProperty (scope, name, jvalue);
    }

    // Replace each token by its variable value
    public static String resolveVariables (String text)
    { StringTokenizer st = new StringTokenizer (text);
      // Each whitespace-separated token is looked up in varTab; a missing token concatenates as
      // "null", so "a b" with only a="1" gives "1 null ", and every token ends with a space.
      String result = "";
      while (st.hasMoreTokens())
      { String t = st.nextToken ();
	System.out.println ("Token: " + t);
        result = result + varTab.get (t) + " ";
      }
      return result;
    }
    
    // Evaluate JavaScript
    public static String evaluate (String script)
    { System.err.println ("JS<: " + script);
      Object result = cx.evaluateString(scope, script, "<cmd>", 1, null);
      // Context.toString gives the JavaScript string form, for example "undefined" for a script
      // whose last statement yields no value.
      String outs = Context.toString(result);
      System.err.println ("JS>: " + outs);
      return outs;
    }

    public void play ()
    { System.out.println ("Variable: <" + name + ">");
      // The name is evaluated as a script, so it may be a variable or any expression.
      String value = evaluate (name);
      System.out.println ("Value: <" + value + ">");
      // The GUI is optional, but the value is spoken either way.
      if (gui != null)
        gui.setPrompt (value);
      TTS.play (value);
    }


}
