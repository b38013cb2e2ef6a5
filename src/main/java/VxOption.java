/**
 * Menu option whose text starts as the constructor argument, or as empty, and grows with each
 * appended character chunk; getText returns it for matching.
 */
public class VxOption extends VxItem
{
    //-----------------------------------------
    String  text = "";
    VxOption()
    {
    }

    VxOption (String n)
    { System.out.println("New option: " + n);
      text = n;
    }

    void append (char buf[], int off, int len)
    { text = text + new String (buf, off, len);
      System.out.println("append option: " + text);
    }

    String getText()
    { return text;
    }

}
