/**
 * VXML goto element: continues with a form item (nextitem, "#name") or another document (next),
 * the target of expr being evaluated when the goto runs.
 */
public class VxGoto extends VxItem
{
    String next = null;
    String nextItem = null;

    void setNext (String next)
    { this.next = next;
    }

    void setNextItem (String nextItem)
    { this.nextItem = nextItem;
    }

    /**
     * Never returns normally: the caller gets the target as an exception. nextitem wins over expr
     * and next; a target such as "#second" names a form item, and any other, such as "b.vxml",
     * names a document.
     */
    String execute () throws Exception
    { System.out.println ("Executing goto");
      if (nextItem != null)
	throw new VxGotoItemException (nextItem);
      String target = (expr != null) ? VxValue.evaluate (expr) : next;
      if (target.startsWith ("#"))
	throw new VxGotoItemException (target.substring (1));
      throw new VxGotoUrlException (target);
    }
}
