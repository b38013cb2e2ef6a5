/**
 * VXML grammar element: the lattice file the recognizer uses.
 */
public class VxGrammar extends VxItem
{
    /**
     * Path of the lattice file, kept exactly as written in the element.
     */
    String src;

    VxGrammar (String src)
    { this.src = src;
    }

    String getSrc ()
    { return src;
    }
}
